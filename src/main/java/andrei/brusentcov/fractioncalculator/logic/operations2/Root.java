/*
 * Holds a fraction calculator task as a row of controls, plus the solution lines built when it is
 * solved, and routes key input, layout, drawing and serialization through them. Keys arrive at
 * Input, which handles reset, decimal-point conversions and function keys itself and forwards all
 * other keys to the controls in input mode. GO calls Solve once every fraction and function is
 * complete. Solve works on a copy, ranks multiplication and division before addition and
 * subtraction, folds each operation and its two neighbours into one result, and appends that
 * result to the task. The height field counts rows used and grows as solution lines are added;
 * toString and Parse turn the whole state into a separator-delimited string and back.
 */
package andrei.brusentcov.fractioncalculator.logic.operations2;

import andrei.brusentcov.fractioncalculator.R;
import andrei.brusentcov.fractioncalculator.logic.C;
import andrei.brusentcov.fractioncalculator.logic.MathHelper;
import andrei.brusentcov.fractioncalculator.logic.operations2.primitives.FillRect;
import andrei.brusentcov.fractioncalculator.logic.operations2.primitives.Line;
import andrei.brusentcov.schoolcalculator.logic.DrawData;
import andrei.brusentcov.schoolcalculator.logic.data.Task;

import android.graphics.Canvas;

import androidx.core.util.Pair;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.ListIterator;

public class Root
{
    /**
     * Splits the serialized task from its solution lines; only the first two parts of a split on
     * it are read by Parse.
     */
    public static String SOLUTION_SEPARATOR = "#";
    /**
     * Joins controls within one line; split treats it as a regex, so ParseControls escapes it.
     */
    public static String CONTROLS_SEPARATOR = "$";
    public static String LINES_SEPARATOR = "@";
    /**
     * Rows taken by the input line; Reset sets height to this value.
     */
    public static int CONTROL_HEIGHT = 2;
    /**
     * Blank rows added after each generated solution row.
     */
    public static int FREE_SPACE = 1;
    String result = "";
    /**
     * The line being entered; it is locked by Add, RemoveLast, ChangeLastOperation and
     * isTaskComplete, and by DrawLine while it is drawn.
     */
    ArrayList<IControl> task = new ArrayList<>();
    ArrayList<ArrayList<IControl>> solutionLines = new ArrayList<>();
    /**
     * Rows used by task and solution together; reported as the task height by toTask.
     */
    int height;
    /**
     * Origin of the last Draw call; Draw stores it together with y0.
     */
    float x0;
    float y0;
    boolean isSolved;

    public Root()
    {
    }

    /**
     * Starts with a single empty fraction in numerator input.
     */
    public Root(FractionInputState state)
    {
        this();
        Reset(state);
    }

    /**
     * Finds an input state to reuse, from the first Fraction or from the first argument of a
     * Function, and resets with it; if none is found the task stays as it is.
     */
    public void Reset()
    {
        FractionInputState state = null;
        for (IControl control : task)
        {
            Class type = control.getClass();
            if (Fraction.class.isAssignableFrom(type))
            {
                state = ((Fraction)control).inputState;
                break;
            }
            else if (Function.class.isAssignableFrom(type))
            {
                IControl arg = ((Function) control).args.get(0);
                type = arg.getClass();
                if (type.isAssignableFrom(Fraction.class))
                {
                    state = ((Fraction)arg).inputState;
                    break;
                }
            }
        }
        if (state != null) Reset(state);
    }

    /**
     * Leaves exactly one empty fraction in input mode and drops any solution; the state is marked
     * as outside a function because a function key may have set it earlier.
     */
    public void Reset(FractionInputState state)
    {
        state.setIsInsideFunction(false);
        task.clear();
        solutionLines.clear();
        Fraction fraction = new Fraction(this, state);
        fraction.setIsInputMode(true);
        fraction.inputState.setState(FractionInputState.FractionStateEnum.NUMERATOR);
        Add(fraction);
        height = CONTROL_HEIGHT;
    }

    /**
     * True only for the state Reset(state) leaves: one control, a fraction, with nothing typed.
     */
    boolean isEmpty()
    {
        if(task.size() != 1) return false;
        if(!task.get(0).getClass().isAssignableFrom(Fraction.class)) return false;
        return ((Fraction)task.get(0)).isEmpty();
    }

    public boolean isSolved()
    {
        return isSolved;
    }

    public int getWidth()
    {
        // Width is the widest line, counted in the same units as each control's getWidth.
        int res = task == null ? 0 : getLineWidth(task);
        for (ArrayList<IControl> line : solutionLines)
            res = Math.max(res, getLineWidth(line));
        return res;
    }

    int getLineWidth(ArrayList<IControl> line)
    {
        int res = 0;
        synchronized (line)
        {
            for (IControl control : line)
                res += control.getWidth();
        }
        return res;
    }

    /**
     * Needs at least operand, operation, operand; the second-to-last control is the operation in
     * front of the operand being typed, e.g. index 1 in [a, +, b].
     */
    public void ChangeLastOperation(char op)
    {
        synchronized (task)
        {
            if (task.size() <3 ) return;
            IControl control = task.get(task.size() - 2);
            if (control.getClass().isAssignableFrom(Operation.class))
                ((Operation)control).OperationType = op;
        }
    }

    /**
     * Offsets are recomputed on each add so the new control sits right after the previous one.
     */
    public void Add(IControl control)
    {
        synchronized (task)
        {
            task.add(control);
            RearrangeInput();
        }
    }

    /**
     * Acts only when the given control is the last one and is not the sole control; it removes
     * that control and the operation before it. For example, removing b from [a, +, b] leaves [a],
     * and a takes over b's input mode.
     */
    public void RemoveLast(IControl control)
    {
        synchronized (task)
        {
            if (task.size() == 1) return;
            if (!task.get(task.size() - 1).equals(control)) return;
            task.remove(control);
            if (task.size() > 0)
                task.remove(task.size() - 1);
            IControl last = task.get(task.size() - 1);
            if (last.getClass().isAssignableFrom(Fraction.class))
                ((Fraction)last).setIsInputMode(control.IsInInputMode());
        }
    }

    public void RearrangeInput()
    {
        Rearrange(task);

    }
    /**
     * Lays controls left to right: each offset is the start x plus the widths of those before it,
     * so widths 3, 1, 2 from 0 give offsets 0, 3, 4.
     */
    public static void Rearrange(ArrayList<IControl> line)
    {
        Rearrange(line, 0);
    }

    public static void Rearrange(ArrayList<IControl> line, float x)
    {
        for (IControl control : line)
        {

            // Fractions are validated before their width is read, so the offset of each following
            // control uses the validated width.
            if (control.getClass().isAssignableFrom(Fraction.class))
                ((Fraction)control).Validate();
            control.SetOffsetX(x);
            x += control.getWidth();
        }
    }

    /**
     * Every task control gets the touch and decides itself whether it is hit; solution lines get
     * no touches.
     */
    public void Touch(float x, float y, DrawData data)
    {
        for (IControl con : task)
            con.Touch(x, y, data);
    }

    /**
     * All lines share one origin; each control carries its own row and offset.
     */
    public void Draw(Canvas canvas, float x0, float y0, DrawData data)
    {
        this.x0 = x0;
        this.y0 = y0;
        if (task != null)
            DrawLine(canvas, x0, y0, data, task);
        synchronized (solutionLines)
        {
            for (int i = 0; i < solutionLines.size(); i++)
            {
                DrawLine(canvas, x0, y0, data, solutionLines.get(i));
            }
        }
    }

    /**
     * A change to the line made from another thread during drawing aborts only this line's
     * drawing; the exception is swallowed and the next frame redraws.
     */
    public void DrawLine(Canvas canvas, float x, float y, DrawData data, ArrayList<IControl> line)
    {
        try
        {
            synchronized (line)
            {
                ListIterator<IControl> iter = line.listIterator();
                while (iter.hasNext())
                {
                    IControl control = iter.next();
                    if (control != null) control.Draw(canvas, x, y, data);
                }
            }
        }
        catch (ConcurrentModificationException ex)
        {
        }
    }

    /**
     * An empty task is never complete; otherwise every fraction and every function must be
     * complete, and operations and other controls are not checked.
     */
    public boolean isTaskComplete()
    {
        if(task.size() == 0) return false;
        synchronized (task)
        {
            ListIterator<IControl> iter = task.listIterator();
            while (iter.hasNext())
            {
                IControl control = iter.next();
                Class type = control.getClass();
                if (Fraction.class.isAssignableFrom(type) && !((Fraction)control).isComplete()) return false;
                else if (Function.class.isAssignableFrom(type) && !((Function)control).isFunctionComplete()) return false;
            }
            return true;
        }
    }

    /**
     * Handles keys in order: reset, decimal point, backspace, erase, function keys, GO; anything
     * not consumed reaches the controls in input mode.
     */
    public void Input(char snd)
    {
        if (snd == C.CLEAR) //reset
        {
            Reset();
            return;
        }

        // Falls through to the controls when no fraction in input mode can be turned into a
        // decimal.
        if(snd == '.') //input decimal point
            if (processPointInput(task)) return;

        if (snd == C.BACKSPACE) //erase last decimal point
            if (processPointErase(task, false)) return;

        if (snd == C.ERASE) //erase: convert decimal back to fraction
            if (processPointErase(task, true)) return;

        //a sole empty fraction can be turned into a function (LCD, COMP, ToImproper)
        if(snd == C.LCD || snd == C.COMP || snd == C.TO_IMPROPER)
        {
            // The function reuses the empty fraction's input state, so further keys edit its
            // argument.
            if(isEmpty())
            {
                LCD lcd = null; COMP comp = null; ToImproper toImpr = null;
                Fraction fr = (Fraction)task.get(0);
                if(snd == C.LCD) lcd = new LCD(this, fr.inputState);
                if(snd == C.COMP) comp = new COMP(this, fr.inputState);
                if(snd == C.TO_IMPROPER) toImpr = new ToImproper(this, fr.inputState);


                task.clear();
                Function val = lcd != null ? lcd : comp != null ? comp : toImpr;
                task.add(val);
                fr.inputState.setIsInsideFunction(true);
            }
            else
            {
                // With a task already present, it is solved if complete, otherwise cleared, and
                // the same key is sent again to start a function.
                if(isTaskComplete()) Input(C.GO);
                else Reset();

                Input(snd);
            }
        }

        // GO is consumed even when the task is incomplete, so it never reaches the controls.
        if (snd == C.GO)
        {
            if(isTaskComplete())
                Solve();
            return;
        }

        //send command to each control in input mode (a copy: an operation adds controls to task)
        for (IControl control : new ArrayList<>(task))
        {
            if (control.IsInInputMode())
                control.Input(snd);
        }


    }

    /**
     * Replaces each decimal in place with its fraction, placed at the decimal's offset and on row
     * rowNo, then re-lays the line; returns whether any decimal was found.
     */
    public static boolean replaceDecimalsWithFractions(ArrayList<IControl> task, int rowNo)
    {
        boolean res = false;
        for (int i = 0; i < task.size(); i++)
        {
            IControl control = task.get(i);
            Class type = control.getClass();
            res |= Decimal.class.isAssignableFrom(type);
            if (Decimal.class.isAssignableFrom(type))
            {
                Decimal decimal = (Decimal)control;
                Fraction fraction = decimal.toFraction();
                fraction.clone(decimal.OffsetX, rowNo);
                task.remove(i);
                task.add(i, fraction);
            }
        }
        Rearrange(task);
        return res;
    }

    /**
     * Turns the first fraction in input mode that can convert, while its integer part is being
     * typed, into a decimal carrying that integer and a trailing point; for example "12" becomes
     * "12." and an empty integer becomes "0.".
     */
    public static boolean processPointInput(ArrayList<IControl> task)
    {
        ArrayList<IControl> controls = getControlsInInputMode(task);
        for (IControl control : controls)
            if (Fraction.class.isAssignableFrom(control.getClass()))
            {
                Fraction fraction = (Fraction)control;
                if (fraction.canConvertToDecimal())
                {
                    if (fraction.inputState.getState() == FractionInputState.FractionStateEnum.INTEGER)
                    {
                        Decimal decimal = new Decimal(fraction.root, fraction.inputState);
                        decimal.sInt = fraction.sInt + ".";
                        if (decimal.sInt.equals(".")) decimal.sInt = "0.";
                        decimal.setIsInputMode(true);
                        int index = task.indexOf(fraction);
                        task.remove(index);
                        task.add(index, decimal);
                        Rearrange(task);
                        return true;
                    }
                }
            }
        return false;
    }

    /**
     * Turns the first decimal in input mode back into a fraction whose integer part is its digits
     * with every point removed and whose numerator and denominator are empty. With isFullNumber
     * false, only a decimal ending in "." qualifies, so backspace after "3." gives the integer
     * "3"; ERASE converts any decimal.
     */
    public static boolean processPointErase(ArrayList<IControl> task, boolean isFullNumber)
    {
        ArrayList<IControl> controls = getControlsInInputMode(task);
        for (IControl control : controls)
            if (Decimal.class.isAssignableFrom(control.getClass()))
            {
                Decimal decimal = (Decimal)control;
                // Decimals that do not qualify are skipped, so a later one in input mode can still
                // be converted.
                if (!isFullNumber && !decimal.sInt.endsWith(".")) continue;
                Fraction fraction = new Fraction(
                        decimal.root,
                        decimal.inputState,
                        decimal.sInt.replace(".",""),
                        "",
                        "",
                        0,
                        0
                );
                int index = task.indexOf(decimal);
                task.remove(index);
                fraction.setIsInputMode(true);
                task.add(index, fraction);
                Rearrange(task);
                return true;
            }
        return false;
    }

    /**
     * Returns a new list, so callers can replace controls in task while iterating it.
     */
    private static ArrayList<IControl> getControlsInInputMode(ArrayList<IControl> task)
    {
        ArrayList<IControl> res = new ArrayList<>();
        for (IControl control : task)
            if (control.IsInInputMode())
                res.add(control);
        return res;
    }

    /**
     * Ends editing on every control so that solving and drawing see final values.
     */
    public void DiscardInput()
    {
        for (IControl control : task)
        {
            Class type = control.getClass();
            if (type.isAssignableFrom(Fraction.class))
                ((Fraction)control).setIsInputMode(false);
            else if (type.isAssignableFrom(Decimal.class))
                ((Decimal)control).setIsInputMode(false);
            else if (Function.class.isAssignableFrom(type))
                ((Function)control).DiscardInput();
        }
        RearrangeInput();
    }

    /**
     * Solves the task; the displayed task keeps its decimals because they are replaced only in the
     * copy. Single-operation tasks use the row count this method sets instead of what Solve(list)
     * adds. With decimals, one extra row is added for the converted fractions. Without decimals,
     * height is reset to 0, and the task is cleared once solved.
     */
    public void Solve()
    {
        // decimals are replaced with fractions, e.g. 0,27 becomes 27 / 100
        ArrayList<IControl> task = (ArrayList<IControl>) this.task.clone();

        //Fractionize and rearrange
        boolean hasDecimal = replaceDecimalsWithFractions(task, height);

        //single operation without functions (f.e. 5 / 6 + 1 / 6)
        boolean isSingleOperationCase = getFunctions(this.task).size() == 0 && getOperations(this.task).size() == 1;

        //add one row, if we have decimals moved to fraction column
        if(hasDecimal && isSingleOperationCase) height ++;
        //remove solution, if single operation
        if(isSingleOperationCase && !hasDecimal) height = 0;

        Fraction result = Solve(task);

        //single operation case without decimals: clear the task
        if(isSingleOperationCase && !hasDecimal)
        {
            this.task.clear();
            onSolved();
            return;
        }

        // A null result, when there was nothing to solve, leaves the task unchanged.
        if(result != null)
        {
            //add operation and result to presentation
            Add(new Operation(this, C.GO));
            Add(result);
        }

        onSolved();
    }

    //returns result of task
    public Fraction Solve(ArrayList<IControl> task)
    {
        // Works on a copy so the caller's list is not modified; DiscardInput below acts on this
        // root's task, not on this list. With one operation the operands are the controls at
        // indices 0 and 2, and the step index passed on is -1.
        task = (ArrayList<IControl>)task.clone();
        //detect case with single fraction element
        boolean isSingleIntegerElement = task.size() == 1 && Fraction.class.isAssignableFrom(task.get(0).getClass());
        //discard input mode of controls still being edited


        DiscardInput();
        //solve functions
        task = Function.SolveFunctions(task);
        //get operations
        ArrayList<Operation> operations = getOperations(task);

        //no operations and not a single fraction element: nothing to solve
        if(operations.size() == 0 && !isSingleIntegerElement) return null;

        //calculate task order
        int[] order = getOperationsOrder(operations);

        // A lone fraction is answered by its simplified copy after one free row.
        if(operations.size() == 0)
        {
            height += FREE_SPACE;
            Fraction fraction = ((Fraction)task.get(0)).clone();
            fraction.simplifyIfPossible(true, false);
            return fraction;
        }
        //just one operation
        else if(operations.size() == 1)
        {
            Pair<Fraction, Fraction> pair = new Pair<>((Fraction)task.get(0), (Fraction)task.get(2));
            Pair<Fraction, Fraction> p = new Pair<>(pair.first.clone(), pair.second.clone());
            return performOperation(-1, operations.get(0), p);

        }

        if(operations.size() > 1)
        {
            // A line of "(n)" marks above the operations shows the order of steps.
            ArrayList<IControl> numLine = getNumbersLine(operations, order);
            solutionLines.add(numLine);
        }

        //for each operation
        for (int i = 0; i < operations.size(); i++)
        {

            // Finds which operation has rank i. For a + b × c − d the order is [1, 0, 2], so step
            // 0 picks ×, step 1 picks + and step 2 picks −.
            int counter = 0;
            for(;;)
            {
                if(i == order[counter]) break;
                else counter ++;
            }
            Operation currOp = operations.get(counter);

            // Operands are cloned before the operation so the fractions in the list are left
            // untouched.
            Pair<Fraction, Fraction> pair = getOperationSurrounding(task, currOp);

            Pair<Fraction, Fraction> p = new Pair<>(pair.first.clone(), pair.second.clone());

            Fraction result = performOperation(i, currOp, p);


            // The list shrinks by two controls per step, and the last step's result is the answer.
            task = replaceOperationWithResult(task, currOp, result);

            if (i == operations.size() - 1)
                return result;

        }

        //We should never reach this point
        throw new IllegalStateException("Solution was not found");
    }

    /**
     * Marks the task solved and revalidates every fraction in every line.
     */
    void onSolved()
    {
        isSolved = true;
        ValidateFractions(task);
        for (ArrayList<IControl> line : solutionLines)
            ValidateFractions(line);
    }

    private void ValidateFractions(ArrayList<IControl> line)
    {
        for (IControl control : line)
            if (control.getClass().isAssignableFrom(Fraction.class))
                ((Fraction)control).Validate();
    }

    //performs operation on two fractions
    private static Fraction performOperation(int i, Operation currOp, Pair<Fraction, Fraction> surround)
    {
        // Any other operation type returns null, which makes replaceOperationWithResult throw in
        // the multi-step path.
        if(currOp.OperationType == C.ADD)
            return Sum(surround.first, surround.second, i);
        else if(currOp.OperationType == C.SUB)
            return Sub(surround.first, surround.second, i);
        else if(currOp.OperationType == C.MULT)
            return Mult(surround.first, surround.second, i);
        else if(currOp.OperationType == C.DIV)
            return Div(surround.first, surround.second, i);
        return null;
    }

    static Fraction Sum(Fraction a, Fraction b, int i)
    {
        return a.sum(b, i, true);
    }

    /**
     * Computes the LCM of the arguments and, when asked, writes its working as text lines: one
     * "n=decomposition" line per argument, then the localized LCM label with the composition and
     * the value. Each line adds 1 + FREE_SPACE rows to height. Steps are skipped when MathHelper
     * reports the LCM as not useful, when showSteps is false, or when all but at most one argument
     * pass MathHelper.isSimple; for example, with three arguments, two passing is enough.
     */
    public BigInteger calculateLCM(FractionInputState inputState, boolean showSteps, boolean suppressSimpleCase, BigInteger ... args)
    {
        boolean isSimpleCase = false;
        if(!suppressSimpleCase)
        {
            int simple = 0;
            for (BigInteger arg : args)
                if (MathHelper.isSimple(arg))
                    simple++;
            isSimpleCase = simple >= args.length - 1;
        }
        MathHelper.LCMResult lcmResult = MathHelper.calculateLCM(args);
        if(!lcmResult.IsUsefull || !showSteps || isSimpleCase) return lcmResult.LCM;

        ArrayList<IControl> line = new ArrayList<>();
        String str;
        for (int i = 0; i < lcmResult.Args.length; i++)
        {
            line = new ArrayList<>();
            str = lcmResult.Args[i].toString() + "=";
            str += MathHelper.decompositionToString(lcmResult.Decompositions[i]);
            line.add(new Text(this, str, 0, height));
            solutionLines.add(line);
            height ++;
            height += FREE_SPACE;
            // A fresh list is started, so the closing LCM line gets a line of its own.
            line = new ArrayList<>();
        }

        str = inputState.Host.getString(R.string.lcm) + "=" + lcmResult.LCMCompositionString + "=" + lcmResult.LCM;
        line.add(new Text(this, str, 0, height));
        solutionLines.add(line);
        height ++;
        height += FREE_SPACE;
        return lcmResult.LCM;
    }

    static Fraction Mult(Fraction a, Fraction b, int i)
    {
        return a.mult(b, i, true);
    }

    static Fraction Sub(Fraction a, Fraction b, int i)
    {
        return a.sub(b, i, true);
    }

    static Fraction Div(Fraction a, Fraction b, int i)
    {
        return a.div(b, i, true);
    }

    //get pair of fractions, surrounding this operation
    Pair<Fraction, Fraction> getOperationSurrounding(ArrayList<IControl> task, Operation operation)
    {
        // Returns the controls just before and just after the operation; they are cast to
        // Fraction, so both neighbours must be fractions.
        for (int i = 0; i < task.size(); i++)
        {
            if(task.get(i).equals(operation))
            {
                return new Pair<>((Fraction)task.get(i-1), (Fraction)task.get(++i));
            }

        }
        throw new IllegalStateException("OPERATION SURROUNDING WAS NOT FOUND");
    }

    /**
     * Remove operation, and two surrounding fractions from task, placing result instead
     * @param task List of controls, contains operation and surrounding fractions
     * @param operation operation, we will replace
     * @param result Fraction result to place
     * @return new List of controls
     */
    ArrayList<IControl> replaceOperationWithResult(ArrayList<IControl> task, Operation operation, Fraction result)
    {
        if(result == null) throw new IllegalStateException("ERROR WHILE REPLACING OPERATION WITH RESULT. RESULT IS NULL.");
        for (int i = 0; i < task.size(); i++)
        {
            if (task.get(i).equals(operation))
            {
                // Indices are removed from highest to lowest so each stays valid. For [a, +, b, ×,
                // c] with × at 3, removing 4, 3 and 2 leaves [a, +], and the result goes in at 2,
                // giving [a, +, r].
                task.remove(i + 1); task.remove(i); i--;task.remove(i);
                task.add(i, result);
                return task;
            }
        }
        throw new IllegalStateException("ERROR WHILE REPLACING OPERATION WITH RESULT");
    }

    private ArrayList<IControl> getNumbersLine(ArrayList<Operation> operations, int[] order)
    {
        ArrayList<IControl> res = new ArrayList<>();
        for (int i = 0; i < operations.size(); i++)
        {
            // Each mark sits slightly right of its operation and above the row, labelled with its
            // 1-based rank; order [1, 0, 2] gives (2), (1), (3).
            res.add(new Mark(this, "(" + (order[i] + 1) + ")", operations.get(i).OffsetX + 0.25f, -0.75f, Mark.SIZE_SMALL));
        }
        return res;
    }

    /**
     * Collects the operations in list order; getOperationsOrder and getNumbersLine use positions
     * in this list.
     */
    private ArrayList<Operation> getOperations(ArrayList<IControl> task)
    {
        ArrayList<Operation> res = new ArrayList<>();
        for (IControl control : task)
            if(control.getClass().isAssignableFrom(Operation.class))
                res.add((Operation)control);
        return res;
    }
    private ArrayList<Function> getFunctions(ArrayList<IControl> task)
    {
        ArrayList<Function> res = new ArrayList<>();
        for (IControl control : task)
            if(Function.class.isAssignableFrom(control.getClass()))
                res.add((Function)control);
        return res;
    }

    /**
     * Ranks multiplication and division first, left to right, then addition and subtraction after
     * them.
     */
    private int[] getOperationsOrder(ArrayList<Operation> operations)
    {
        int[] order = new int[operations.size()];
        if(order.length == 1) order[0] = 0;
        else
        {
            int index = countOperations(operations, order, 0, C.MULT, C.DIV);
            countOperations(operations, order, index, C.ADD, C.SUB);

        }
        return order;
    }

    /**
     * Gives consecutive ranks, starting at index, to the operations whose type is one of ops, and
     * returns the next free rank.
     */
    private int countOperations(ArrayList<Operation> operations, int[] order, int index, char ... ops)
    {
        for (int i = 0; i < operations.size(); i++)
        {
            char opType = operations.get(i).OperationType;
            boolean eq = false;
            for (char op : ops)
                eq |= op == opType;
            if(eq)
                order[i] = index++;
        }
        return index;
    }

    /**
     * Produces the task controls joined by "$"; when there is a solution it adds "#" and the
     * solution lines joined by "@", for example A$B$C#D@E$F.
     */
    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append(controlsToString(task));
        if(solutionLines.size() == 0) return result.toString();
        //if we have solution, add solution separator
        result.append(SOLUTION_SEPARATOR);
        for (int i = 0; i < solutionLines.size(); i++)
        {
            result.append(controlsToString(solutionLines.get(i)));
            //if we have next line, add lines separator
            if(i != solutionLines.size() - 1) result.append(LINES_SEPARATOR);
        }
        return result.toString();
    }

    String controlsToString(ArrayList<IControl> task)
    {
        if (task == null)
            return "";
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < task.size(); i++)
        {
            result.append(task.get(i).toString());
            //if we don't have last element, add controls separator
            if(i != task.size() - 1) result.append(CONTROLS_SEPARATOR);
        }
        return result.toString();
    }
    /**
     * Parses a control from its "type:params" string form.
     */
    public static IControl GetControl(Root root, FractionInputState inputState, String src)
    {
        // The form is type, delimiter, parameters; a type that matches no NAME yields null.
        String[] data = src.split(Control.CONTROL_DELIMITER);
        String type = data[0];
        String body = data[1];
        IControl res = null;
        if (type.equals(Fraction.NAME)) res = Fraction.Parse(root, inputState, body);
        if (type.equals(Operation.NAME)) res = Operation.Parse(root, body);
        if (type.equals(Mark.NAME)) res = Mark.Parse(root, body);
        if (type.equals(Line.NAME)) res = Line.Parse(root, body);
        if (type.equals(FillRect.NAME)) res = FillRect.Parse(root, body);
        if (type.equals(Text.NAME)) res = Text.Parse(root, body);
        if(type.equals(LCD.NAME)) res = LCD.Parse(root, inputState, body);
        if(type.equals(COMP.NAME)) res = COMP.Parse(root, inputState, body);
        if(type.equals(ToImproper.NAME)) res = COMP.Parse(root, inputState, body);
        if(type.equals(Decimal.NAME)) res = Decimal.Parse(root, inputState, body);
        return res;
    }

    /**
     * The separator is escaped because "$" alone is an end-of-input anchor in a regex. An empty
     * string splits into one empty part, which gives an empty list.
     */
    static  ArrayList<IControl> ParseControls(Root root, FractionInputState inputState, String str)
    {
        ArrayList<IControl> task = new ArrayList<>();
        String[] controls = str.split("\\"+CONTROLS_SEPARATOR);
        if(controls == null || controls.length == 0 || controls[0].length() == 0) return task;
        for (String control : controls)
            task.add(Root.GetControl(root, inputState, control));
        return task;
    }

    /**
     * Reverses toString; the root is built with the no-argument constructor, so height stays 0 and
     * isSolved stays false.
     */
    public static Root Parse(FractionInputState inputState, String data)
    {
        Root root = new Root();
        //if we have no solution
        if(!data.contains(SOLUTION_SEPARATOR))
        {
            root.task = ParseControls(root, inputState, data);
        }
        //else if have solution
        else
        {
            String[] sols = data.split(SOLUTION_SEPARATOR);
            String task = sols[0];
            String solution = sols[1];
            //parse task
            root.task = ParseControls(root, inputState, task);
            //parse solution
            if(!solution.contains(LINES_SEPARATOR))
                root.solutionLines.add(ParseControls(root, inputState, solution));
            else
            {
                String[] lines = solution.split(LINES_SEPARATOR);
                for (String line : lines)
                    root.solutionLines.add(ParseControls(root, inputState, line));
            }
        }

        return root;
    }

    /**
     * Packs width, height and the serialized form into a Task, which fromTask can turn back into a
     * Root.
     */
    public Task toTask()
    {
        Task task = new Task();
        task.RenderType = C.CALC_TYPE_FRACTIONS;
        task.Width = getWidth();
        task.Height = height;
        task.Data = this.toString();
        task.Result = result;
        return task;
    }
    public static Root fromTask(FractionInputState inputState, Task task)
    {
        return Root.Parse(inputState, task.Data);
    }
}
