/*
 * Draws a text label at an offset scaled by line height, using a smaller paint for the small size,
 * and writes itself as X, Y, text, size, which is the order Parse reads back.
 */
package andrei.brusentcov.fractioncalculator.logic.operations2;

import andrei.brusentcov.schoolcalculator.logic.DrawData;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Mark extends Text {
    public final static String NAME="mark";

    public final static String SIZE_NORMAL="normal";
    public final static String SIZE_SMALL="small";

    String size;

    public Mark(Root parent, String text, String size) {
        super(parent, text);
        this.size=size;
    }

    Mark(Root parent, String text, float offsetX, float offsetY, String size) {
        super(parent, text, offsetX, offsetY);
        this.size=size;
    }

    @Override
    public void Draw(Canvas canvas, float X, float Y, DrawData drawData) {
        // Only SIZE_SMALL selects Symbol4Paint; any other size value uses TextPaint.
        Paint paint;
        if (this.size.equals(SIZE_SMALL))
            paint = drawData.GetPaints().Symbol4Paint;
        else
            paint = drawData.GetPaints().TextPaint;

        float lineHeight=drawData.GetLineHeight();
        // Offsets are scaled by line height, then the text moves left by a tenth of a line and up
        // by an eighteenth; with line height 36 and OffsetX 1, x is X+36-3.6.
        canvas.drawText(this.text, X+this.OffsetX*lineHeight-0.1f*lineHeight, Y+this.OffsetY*lineHeight-lineHeight/18, paint);
    }

    @Override
    public String toString() {
        return toString(NAME, this.OffsetX, this.OffsetY, this.text, this.size);
    }

    public static Mark Parse(Root parent, String data) {
        String[] pp=ParseParams(data);
        float Xparam=Float.parseFloat(pp[0]);
        float Yparam=Float.parseFloat(pp[1]);
        String textParam=pp[2];
        String sizeParam=pp[3];
        Mark result= new Mark(parent, textParam, Xparam, Yparam, sizeParam);

        return  result;
    }

    @Override
    public float getWidth() {
        // The integer division runs before widening to float, so a three-character label reports
        // width 1.
        return this.text.length()/2;
    }
}
