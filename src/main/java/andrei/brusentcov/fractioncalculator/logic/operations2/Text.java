/*
 * A read-only control that draws a fixed string with the first symbol paint at its own offset. It
 * never takes input or touches and reports itself as empty. Its width is one unit per character,
 * and it serializes its position and Base64-encoded text.
 */
package andrei.brusentcov.fractioncalculator.logic.operations2;

import andrei.brusentcov.schoolcalculator.logic.DrawData;
import andrei.brusentcov.schoolcalculator.logic.Helper;
import andrei.brusentcov.schoolcalculator.logic.format.TextCommand;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Control for rendering dynamical text
 */
public class Text extends Control
{
    @Override
    public void Touch(float x, float y, DrawData drawData){}

    @Override
    public boolean IsEmpty()
    {
        return true;
    }

    @Override
    public boolean IsInInputMode()
    {
        return false;
    }

    @Override
    public void Input(char snd){}

    /**
     * Encoded as Base64 when serialized, so its raw characters are not written into the saved
     * string.
     */
    String text;
    public static final String NAME = "txt";
    public Text(Root root, String text)
    {
        super(root);
        this.text = text;
    }

    Text(Root root, String text, float x, float y)
    {
        super(root, x, y);
        this.text = text;
    }

    @Override
    public void Draw(Canvas canvas, float x0, float y0, DrawData drawData)
    {
        Paint paint = drawData.GetPaints().Symbol1Paint;
        TextCommand.DrawText(text.toCharArray(), canvas, x0, y0, OffsetX, OffsetY, drawData, paint);
    }

    @Override
    public String toString()
    {
        return toString(NAME, OffsetX, OffsetY, Helper.toBase64(text));
    }
    public static Text Parse(Root root, String str)
    {
        String[] data = ParseParams(str);
        float x = Float.parseFloat(data[0]);
        float y = Float.parseFloat(data[1]);
        String text = Helper.fromBase64(data[2]);
        return new Text(root, text, x, y);
    }

    @Override
    public float getWidth()
    {
        // One width unit per character; for example "LCM=12" is 6 units wide.
        return text.length();
    }
}
