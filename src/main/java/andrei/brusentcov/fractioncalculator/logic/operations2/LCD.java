/*
 * Shows a labelled function with two fraction inputs and, when solved, brings both fractions to a
 * common denominator. Solving copies the current expression into root's solution lines, clears it,
 * and gets the common denominator from root.calculateLCM. For each fraction whose multiplier
 * exceeds one, it adds a line showing the conversion. It returns null, so SolveFunctions drops it
 * from the list. Keys and touches are routed to the focused argument.
 */
package andrei.brusentcov.fractioncalculator.logic.operations2;

import andrei.brusentcov.fractioncalculator.R;
import andrei.brusentcov.fractioncalculator.logic.C;
import andrei.brusentcov.schoolcalculator.logic.DrawData;
import andrei.brusentcov.schoolcalculator.logic.format.TextCommand;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.math.BigInteger;
import java.util.ArrayList;

public class LCD extends Function
{
    public static float SPACE_FOR_BRACKET = 1;
    public static float SPACE_FOR_SEMICOLON = 1;// число больше нуля
    public static String NAME = "";

    String sign;
    FractionInputState inputState;


    public LCD(Root root, float x, float y, ArrayList<IControl> args, FractionInputState inputState, String sign)
    {
        super(root, x, y, args);
        this.inputState = inputState;
        this.sign = sign;
    }


    /**
     * The label comes from app resources, and the first fraction starts focused. The second is
     * placed two cells plus a separator further right, and the state is set to NUMERATOR through
     * its inputState.
     */
    public LCD(Root root, FractionInputState inputState)
    {
        super(root);
        this.inputState = inputState;
        this.sign = inputState.Host.getString(R.string.lcd);
        Fraction r1 = new Fraction(root, this.inputState);
        r1.setShowEmptyCells(true);
        r1.setIsInputMode(true);
        r1.SetOffsetX(OffsetX + sign.length() + SPACE_FOR_BRACKET);
        args.add(r1);
        Fraction r2 = new Fraction(root, this.inputState);
        r2.setShowEmptyCells(true);
        r2.setIsInputMode(false);
        r2.inputState.setState(FractionInputState.FractionStateEnum.NUMERATOR);
        r2.SetOffsetX(OffsetX + sign.length() + SPACE_FOR_BRACKET + 2 + SPACE_FOR_SEMICOLON);
        args.add(r2);
    }


    @Override
    protected IControl SolveSelf(ArrayList<IControl> parent) {
        // Empty cells and focus are cleared on both arguments, and the layout is redone, before
        // the expression is copied into the solution lines.
        applyToArguments(new ApplyToFraction()
        {
            @Override
            public void Apply(Fraction r) {
                r.setShowEmptyCells(false);
                r.setIsInputMode(false);
            }
        });
        root.RearrangeInput();
        ArrayList<IControl> innerParent = (ArrayList<IControl>) parent.clone();
        root.solutionLines.add(innerParent);
        parent.clear();

        Fraction r1 = (Fraction) args.get(0);
        Fraction r2 = (Fraction) args.get(1);
        BigInteger int1 = r1.getInt();
        BigInteger int2 = r2.getInt();
        BigInteger n1 = r1.getNumerator();
        BigInteger n2 = r2.getNumerator();
        BigInteger d1 = r1.getDenominator();
        BigInteger d2 = r2.getDenominator();

        //ДЕЛАЕМ LCD
        root.height += Root.FREE_SPACE;
        // With d1 = 4, d2 = 6 and a result of 12, the multipliers are m1 = 3 and m2 = 2. A
        // multiplier of one means the fraction already has that denominator, so it gets no line.
        BigInteger lcd = root.calculateLCM(inputState, true, true, d1, d2);

        //c какими множителями в LCD
        BigInteger m1 = lcd.divide(d1);
        BigInteger m2 = lcd.divide(d2);
        r1.clone();
        r2.clone();
        ArrayList<IControl> arr1 = new ArrayList<>();
        boolean hasSolution = true;
        if (m1.compareTo(BigInteger.ONE) > 0)
        {
            FracToLCD(hasSolution, r1, int1, n1, lcd, m1, arr1, true);
            arr1 = new ArrayList<>();
        }
        if (m2.compareTo(BigInteger.ONE) > 0)
        {
            FracToLCD(hasSolution, r2, int2, n2, lcd, m2, arr1, true);
        }

        Root.Rearrange(innerParent);

        return null;
    }


    /**
     * Adds one solution line: original fraction, arrow, an intermediate fraction whose numerator
     * text joins numerator and multiplier, arrow, converted fraction. For 1/4 with lcd 12 and
     * multiplier 3, the converted fraction is 3/12. Height grows by a fraction row when isFirst is
     * set.
     */
    private Fraction FracToLCD(
            boolean isSolution,
            Fraction r,
            BigInteger int1,
            BigInteger n1,
            BigInteger lcd,
            BigInteger m1,
            ArrayList<IControl> arr1,
            boolean isFirst
    )
    {
        if (isSolution)
        {
            arr1.add(r.CL());
            arr1.add(r.OP(C.GO));
            arr1.add(r.FRAC(int1.toString(), n1.toString() + "" + m1.toString(), lcd.toString()));
            arr1.add(r.OP(C.GO));
        }
        Fraction r11 = r.FRAC(int1, n1.multiply(m1), lcd);
        if (isSolution)
        {
            arr1.add(r11);
            Root.Rearrange(arr1);
            root.solutionLines.add(arr1);
            if (isFirst)
            {
                root.height += Fraction.SPACE2SKIP;
            }
        }
        return r11;
    }


    @Override
    public void Draw(Canvas canvas, float dx, float dy, DrawData dd) {

        Paint textPaint = dd.GetPaints().TextPaint;
        Paint textPaintBig = dd.GetPaints().TextPaintBig;
        TextCommand.DrawText(sign.toCharArray(), canvas, dx, dy, OffsetX, OffsetY + 0.5f, dd, textPaint);
        TextCommand.DrawText(new char[]{}, canvas, dx, dy, OffsetX + sign.length(), OffsetY + 0.5f, dd, textPaintBig);

        Fraction r1 = (Fraction) args.get(0);
        Fraction r2 = (Fraction) args.get(1);
        // Offsets are recomputed on every draw. The second argument starts after the first's
        // current width plus a bracket cell, so it moves as the first grows.
        r1.SetOffsetX(OffsetX + sign.length() + SPACE_FOR_BRACKET);
        r1.Draw(canvas, dx, dy, dd);
        TextCommand.DrawText(new char[]{}, canvas, dx, dy, r1.OffsetX + r1.getWidth(), OffsetY + 0.5f, dd, textPaintBig);
        r2.SetOffsetX(r1.OffsetX + r1.getWidth() + SPACE_FOR_BRACKET);
        r2.Draw(canvas, dx, dy, dd);
        TextCommand.DrawText(new char[]{}, canvas, dx, dy, r2.OffsetX + r2.getWidth(), OffsetY + 0.5f, dd, textPaintBig);

    }


    @Override
    public void Touch(float x, float y, DrawData dd)
    {
        Fraction r1 = (Fraction) args.get(0);
        Fraction r2 = (Fraction) args.get(1);
        //касание одного аргумента снимает ввод с другого
        if (r1.isTouch(x, y, dd))
        {
            r2.setIsInputMode(false);
        }
        if (r2.isTouch(x, y, dd))
        {
            r1.setIsInputMode(false);
        }
        // After the other argument's focus is cleared, the touch is still forwarded to both
        // arguments.
        super.Touch(x, y, dd);
    }


    @Override
    public void Input(char c) {
        // Deleting keys may remove the whole function when its arguments are empty. If the
        // expression became empty, the key is consumed.
        if ((c == C.BACKSPACE || c == C.ERASE || c == C.EMPTY))
        {
            if (SelfRemoveIfEmpty())
            {
                return;
            }
        }
        if (c == C.LEFT || c == C.RIGHT)
        {
            // Arrow keys move focus and are then still passed to whichever argument is focused.
            MoveFocus(c == C.LEFT);
        }
        if (C.isOperation(c))
        {
            // Operator keys are ignored inside the function.
            return;
        }
        for (IControl arg : args)
        {
            if (arg.IsInInputMode())
            {
                arg.Input(c);
            }
        }
    }


    @Override
    public float getWidth() {
        // Label length, two bracket cells, one separator cell and the widths of all arguments.
        float answer = sign.length() + 2 * SPACE_FOR_BRACKET + SPACE_FOR_SEMICOLON;
        for (IControl r : args)
        {
            answer += r.getWidth();
        }
        return answer;
    }


    @Override
    public String toString() {
        String params = argumentsToString();
        return toString(NAME, OffsetX, OffsetY, sign, params);
    }


    public static LCD Parse(Root root, FractionInputState inputState, String str)
    {
        // Reads x, y, label, then the encoded arguments, in the order toString writes them.
        String[] args = ParseParams(str);
        float x1 = Float.parseFloat(args[0]);
        float y1 = Float.parseFloat(args[1]);
        String sign = args[2];
        ArrayList<IControl> arguments = parseArguments(root, inputState, args[3]);
        return new LCD(root, x1, y1, arguments, inputState, sign);
    }


    @Override
    public boolean IsInInputMode()
    {
        return true;
    }
}
