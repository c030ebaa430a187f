package andrei.brusentcov.schoolcalculator.logic.data;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class HistoryKt {
    /**
     * Gives defaultValue only for an empty list; a null last element is still returned.
     */
    public static final <T> T lastOrDefault(List<? extends T> $this$lastOrDefault, T defaultValue) {
        Intrinsics.checkNotNullParameter($this$lastOrDefault, "<this>");
        return $this$lastOrDefault.isEmpty() ? defaultValue : $this$lastOrDefault.get($this$lastOrDefault.size() - 1);
    }
}
