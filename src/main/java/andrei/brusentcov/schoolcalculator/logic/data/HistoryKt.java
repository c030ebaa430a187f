/*
 * Returns the list's last element, or defaultValue when the list is empty: [3, 7] gives 7 and []
 * gives defaultValue.
 */
package andrei.brusentcov.schoolcalculator.logic.data;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class HistoryKt {
    public static final <T> T lastOrDefault(List<? extends T> list, T defaultValue) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        return list.isEmpty() ? defaultValue : list.get(list.size() - 1);
    }
}
