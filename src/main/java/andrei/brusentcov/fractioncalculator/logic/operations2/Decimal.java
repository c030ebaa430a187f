/*
 * Holds a decimal number typed one key at a time as text, and draws it on the grid canvas with a
 * highlight and cursor while it has focus. Input edits the text, and it keeps the shared
 * FractionInputState told whether a decimal point may still be typed. A typed operator either
 * starts a new Operation and Fraction or replaces the last operator. toFraction turns the text
 * into a Fraction with a power-of-ten denominator. toString and Parse write and read the offset,
 * text and input-mode flag in the same order.
 */
package andrei.brusentcov.fractioncalculator.logic.operations2;

import andrei.brusentcov.fractioncalculator.logic.C;
import andrei.brusentcov.schoolcalculator.logic.DrawData;
import andrei.brusentcov.schoolcalculator.logic.Paints;
import andrei.brusentcov.schoolcalculator.logic.format.ColorFillCommand;
import andrei.brusentcov.schoolcalculator.logic.format.LineCommand;
import andrei.brusentcov.schoolcalculator.logic.format.TextCommand;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.math.BigDecimal;
import java.math.BigInteger;

public class Decimal extends Control
{
    public static float HEIGHT = 2;
    public static final int SPACE2SKIP = Root.CONTROL_HEIGHT + Root.FREE_SPACE;
    public static final String NAME = "decimal";

    String sInt;
    boolean isInInputMode;
    FractionInputState inputState;


    /**
     * A bare zero is stored as empty text and a negative zero as a lone minus sign, so typing
     * starts fresh. The decimal-point flag is set from the passed text.
     */
    public Decimal(Root root, FractionInputState inputState, String sInt) {
        super(root);
        this.inputState = inputState;
        this.sInt = sInt;
        if (sInt.equals("0"))
        {
            this.sInt = "";
        }
        if (sInt.equals("-0"))
        {
            this.sInt = "-";
        }
        inputState.setIsFloatingPointAvailable(!sInt.contains("."));
    }


    public Decimal(Root root, FractionInputState inputState)
    {
        super(root);
        this.inputState = inputState;
        this.sInt = "";
    }


    /**
     * Returns the whole part, truncated toward zero: "12.7" gives 12 and "-3.9" gives -3. Empty
     * text or a lone minus is handled first because BigDecimal cannot parse it.
     */
    public BigInteger getInt()
    {
        if(sInt.length()==0||sInt.equals("-"))
        {
            return BigInteger.ZERO;
        }
        else
        {
            return new BigDecimal(sInt).toBigInteger();
        }
    }


    /**
     * Counts one cell per character, but the point shares a cell, so "0.5" is 3 - 1 = 2 cells.
     * Empty text takes one cell only while in input mode, so the cursor has room.
     */
    public float getWidth() {
        float result = 0;
        if (sInt.length() == 0)
        {
            if(isInInputMode)
            {
                result++;
            }
        }
        else
        {
            result += sInt.length(); //integer part
        }
        //точка не занимает отдельной клетки
        if (sInt.contains("."))
        {
            result--;
        }
        return result;
    }


    @Override
    public boolean IsEmpty() {
        return this.sInt == null || this.sInt.length() == 0;
    }


    /**
     * Hit test on the control's box, widened by half a cell on every side so touches near the
     * edges still count.
     */
    public boolean isTouch(float x, float y, DrawData dd)
    {
        return !(x < OffsetX - 0.5f || x > OffsetX + getWidth() + 0.5f || y < OffsetY - 0.5f || y > OffsetY + HEIGHT + 0.5f);
    }


    @Override
    public void Touch(float x, float y, DrawData dd)
    {
        if (!isTouch(x, y, dd))
        {
            return;
        }
        // Other controls lose input mode first. Then the layout is redone, since an empty decimal
        // grows to one cell once focused.
        root.DiscardInput();
        setIsInputMode(true);
        root.RearrangeInput();
    }


    @Override
    public void Draw(Canvas canvas, float dx, float dy, DrawData dd)
    {
        DrawInt(canvas, dx, dy, dd);
    }


    private void DrawInt(Canvas canvas, float dx, float dy, DrawData dd)
    {
        // Minus signs are swapped for the calculator's subtraction glyph before drawing.
        DrawNumber(canvas, dx, dy, dd, OffsetX, OffsetY - 0.5f, sInt.replace('-', C.SUB), FractionInputState.FractionStateEnum.INTEGER, true);
    }


    private void DrawNumber(Canvas canvas, float dx, float dy, DrawData dd, float x, float y, String s, FractionInputState.FractionStateEnum state, boolean isBigPaint)
    {

        Paints paints = dd.GetPaints();
        Paint textPaint;
        if (isBigPaint)
        {
            textPaint = paints.TextPaintBig;
        }
        else
        {
            textPaint = paints.TextPaint;
        }

        //рисуем подстосновку
        if (isInInputMode && inputState.getState() == state)
        {
            // Drawn only when this control is focused and the shared state matches the drawn part.
            // The cursor sits at the right edge, at least one cell from the left even for empty
            // text.
            float bottom = y + 1 - (isBigPaint ? 0.03f : 0.1f);
            float right = x + Math.max(s.length(), 1) - (isBigPaint ? 0.2f : 0);
            //курсор справа от числа
            LineCommand.DrawLine(canvas, dx, dy, right, y + (isBigPaint ? -0 : 0.1f), right, bottom, dd, paints.Line1Paint);
            ColorFillCommand.DrawFillRect(canvas, dx, dy, x, y + 0, x + s.length(), y + 1, dd, paints.ColorFill1Paint);
        }

        //рисуем само число
        if (s.length() != 0)
        {
            float left = x - (isBigPaint ? 0.2f : 0);
            float height = y + 1 + (isBigPaint ? 0.05f : 0);
            TextCommand.DrawText(s.toCharArray(), canvas, dx, dy, left, height, dd, textPaint);
        }
        else
        {
            if (isInInputMode)
            {
                ColorFillCommand.DrawFillRect(canvas, dx, dy, x, y, x + 1, y + 1, dd, paints.ColorFill1Paint);
            }
        }
    }


    public boolean IsInInputMode() {
        return isInInputMode;
    }


    /**
     * Checks run in order: a point on empty text becomes "0.", and a second point or a leading
     * zero is ignored. Then the point, a digit (only in the INTEGER state), backspace or erase
     * edits the text, so typing '.', '5' gives "0.5".
     */
    public void Input(char c)
    {
        if (!IsInInputMode()) return;
        boolean isSeparator = c == '.';
        boolean isZero = c == '0';

        if (isSeparator && sInt.length() == 0)
        {
            sInt = "0.";
            return;
        }
        if (isSeparator && sInt.contains("."))
            return;
        if (isZero && sInt.length() == 0)
            return;

        if (isSeparator)
        {
            sInt = sInt + ".";
        }
        if (Character.isDigit(c) && inputState.getState() == FractionInputState.FractionStateEnum.INTEGER)
        {
            sInt = sInt + c;
        }
        if (c == C.BACKSPACE && sInt.length() > 0)
        {
            sInt = sInt.substring(0, sInt.length() - 1);
        }
        if (c == C.ERASE)
        {
            sInt = "";
        }

        //если оператор стал последним
        if (C.isOperation(c))
        {
            // With a number typed, an operator ends it: the operator and a new Fraction are
            // appended to root, and focus passes to that fraction's numerator. With empty text the
            // last operator on root is replaced instead.
            if (sInt.length() > 0)
            {
                //добавляем всё, что правее
                root.Add(new Operation(root, c));
                Fraction r = new Fraction(root, inputState);
                setIsInputMode(false);
                r.setIsInputMode(true);
                r.inputState.setState(FractionInputState.FractionStateEnum.NUMERATOR);
                root.Add(r);
            }
            //если уже был просто оператор
            else
            {
                root.ChangeLastOperation(c);
            }
        }
        inputState.setIsFloatingPointAvailable(!sInt.contains("."));
    }


    public void setIsInputMode(boolean isInputMode) {
        this.isInInputMode = isInputMode;
    }



    // С учётом знака дроби!!!!
    public Fraction toFraction()
    {
        // "3.050" gives whole part "3" and decimals "050". The denominator is 10^3 = "1000", and
        // the numerator is "50" once leading zeros are dropped. All-zero decimals such as "7.00"
        // leave numerator and denominator empty, and a whole part of "0" becomes empty, so "0.5"
        // gives "", "5", "10".
        String[] parts = sInt.split("\\.");
        //если только знак
        String intPart = parts.length == 0 ? "" : parts[0];
        //дробной части может не быть
        String remaining = (parts.length < 2) ? "" : parts[1];
        //нулевая целая часть не нужна
        intPart = (intPart.length() == 0 || intPart.equals("0")) ? "" : intPart;
        //если нет остатка, но было целочисленное деление - знаменатель пустой
        String denominator;
        if (remaining.matches("0*"))
        {
            remaining = "";
            denominator = "";
        }
        else
        {
            //иначе, нужно посчитать знаменатель по десятичной части и сократить её
            int decimalPartSize = remaining.length();
            denominator = BigInteger.TEN.pow(decimalPartSize).toString();
            while (remaining.length() > 0 && remaining.charAt(0) == '0')
            {
                remaining = remaining.substring(1, remaining.length());
            }
        }

        return new Fraction(this.root, this.inputState, intPart, remaining, denominator, OffsetX, OffsetY);
    }


    @Override
    public String toString() {
        return toString(NAME, OffsetX, OffsetY, sInt, isInInputMode);
    }


    /**
     * Reads x offset, y offset, text, then input-mode flag. The text is set directly, so the
     * constructor's zero handling and point-flag update are not applied.
     */
    public static Decimal Parse(Root root, FractionInputState inputState, String str)
    {
        Decimal result = new Decimal(root, inputState);
        String[] args = ParseParams(str);
        result.OffsetX = Float.parseFloat(args[0]);
        result.OffsetY = Float.parseFloat(args[1]);
        result.sInt = args[2];
        result.isInInputMode = Boolean.parseBoolean(args[3]);
        return result;
    }
}
