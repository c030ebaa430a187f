/*
 * Keeps CommandInfo entries in insertion order: append adds at the end and appendFirst at the
 * front. Both return the builder itself, so calls can be chained, and toString renders the held
 * commands as one string.
 */
package andrei.brusentcov.schoolcalculator.logic.data;

import e.b_2;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class CommandsBuilder
{
    public static final int $stable = 8;
    private final ArrayList<CommandInfo> commands = new ArrayList<>();

    public final CommandsBuilder append(b_2<?> command, int step)
    {
        // A null command throws here, so nothing is added to the list.
        Intrinsics.checkNotNullParameter(command, "command");
        this.commands.add(new CommandInfo(command, step));
        return this;
    }

    /**
     * Inserts the entry at index 0, before the commands already held.
     */
    public final CommandsBuilder appendFirst(b_2<?> command, int step)
    {
        Intrinsics.checkNotNullParameter(command, "command");
        commands.add(0, new CommandInfo(command, step));
        return this;
    }

    /**
     * Returns the live list rather than a copy, so callers that change it change this builder.
     */
    public final ArrayList<CommandInfo> getCommands() {
        return this.commands;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // For two commands the output is "A B " with a trailing space, and for none it is the
        // empty string; steps are never written.
        for (var c : commands) {
            sb.append(c.getCommand().toString());
            sb.append(' ');
        }

        return sb.toString();
    }
}
