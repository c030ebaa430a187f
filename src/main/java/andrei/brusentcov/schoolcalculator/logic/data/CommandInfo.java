/*
 * Holds one b_2 command paired with an int step as an immutable entry for CommandsBuilder. The
 * constructor throws on a null command before any field is set.
 */
package andrei.brusentcov.schoolcalculator.logic.data;

import e.b_2;

import kotlin.jvm.internal.Intrinsics;

public final class CommandInfo {
    public static final int $stable = 8;
    private final b_2<?> Command;
    private final int Step;

    public CommandInfo(b_2<?> command, int step) {
        Intrinsics.checkNotNullParameter(command, "Command");
        this.Command = command;
        this.Step = step;
    }

    public final b_2<?> getCommand() {
        return Command;
    }

    public final int getStep() {
        return Step;
    }
}
