/*
 * Gathers commands, each tagged with a step number, in a CommandsBuilder next to result and size
 * fields, then toTask copies all of these into a new Task.
 */
package andrei.brusentcov.schoolcalculator.logic.data;

import e.b_2;

public class AbstractTask
{
    public CommandsBuilder Commands = new CommandsBuilder();
    public String Result;
    public int RenderType;
    public int Height;
    public int Width;

    public CommandsBuilder append(b_2<?> command, int step)
    {
        return Commands.append(command, step);
    }

    public Task toTask()
    {
        var out = new Task();
        out.RenderType = RenderType;
        out.Width = Width;
        out.Height = Height;
        // Data is each command's text followed by one space; the step numbers are not carried
        // over.
        out.Data = Commands.toString();
        out.Result = Result;
        return out;
    }
}
