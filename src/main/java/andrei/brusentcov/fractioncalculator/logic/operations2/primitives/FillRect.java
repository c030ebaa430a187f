/*
 * Draws a filled rectangle as a display-only element, stored as its top-left offset, width, height
 * and a color key. Draw picks a paint from the key and fills from (OffsetX, OffsetY) to
 * (OffsetX+Width, OffsetY+Height). toString and Parse convert it to and from the shared text
 * format.
 */
package andrei.brusentcov.fractioncalculator.logic.operations2.primitives;

import andrei.brusentcov.fractioncalculator.logic.operations2.Root;
import andrei.brusentcov.schoolcalculator.logic.DrawData;
import andrei.brusentcov.schoolcalculator.logic.Paints;
import andrei.brusentcov.schoolcalculator.logic.format.ColorFillCommand;

import android.graphics.Canvas;
import android.graphics.Paint;

public class FillRect  extends Primitive {

    public static final String NAME="fill";
    public static final String Color1="";
    public static final String Color2="";

    String color;
    float Width;
    float Height;


    /**
     * The width reported for layout is the stored rectangle width.
     */
    @Override
    public float getWidth() {
        return Width;
    }

    public FillRect(Root root) {
        super(root);
    }

    public FillRect(Root root, float x0, float y0, float w, float h, String color) {
        super(root, x0, y0);
        Width=w;
        Height=h;
        this.color=color;
    }

    @Override
    public void Draw(Canvas canvas, float offsetX, float offsetY, DrawData data) {
        Paints painterList =data.GetPaints();

        // A match on Color2 replaces the Color1 choice. A key that matches neither leaves the
        // paint null, and it is passed to DrawFillRect unchanged.
        Paint p = color.equals(Color1)?painterList.ColorFill1Paint:null;
        p = color.equals(Color2)?painterList.ColorFill2Paint:p;

        ColorFillCommand.DrawFillRect(canvas, offsetX,offsetY, this.OffsetX, this.OffsetY, this.OffsetX+Width, this.OffsetY+Height, data, p);
    }

    @Override
    public String toString() {
        return toString(NAME,this.OffsetX,this.OffsetY,Width,Height,color);
    }

    /**
     * Reads x, y, width, height and color in the order toString writes them after NAME. A bad
     * number makes Float.parseFloat throw NumberFormatException.
     */
    public static FillRect Parse(Root root, String params){
        String[] pp=ParseParams(params);

        float x=Float.parseFloat(pp[0]);
        float y=Float.parseFloat(pp[1]);
        float w=Float.parseFloat(pp[2]);
        float h=Float.parseFloat(pp[3]);

        String color=pp[4];

        FillRect f=new FillRect(root, x,y,w,h,color);

        return f;
    }
}
