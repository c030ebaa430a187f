/*
 * Draws a line segment as a display-only element, anchored at its offset, with its end point
 * stored as x and y deltas from that anchor. Draw picks a paint from the color key and draws to
 * (OffsetX+x, OffsetY+y). toString and Parse convert it to and from the shared text format.
 */
package andrei.brusentcov.fractioncalculator.logic.operations2.primitives;

import andrei.brusentcov.fractioncalculator.logic.operations2.Root;
import andrei.brusentcov.schoolcalculator.logic.DrawData;
import andrei.brusentcov.schoolcalculator.logic.Paints;
import andrei.brusentcov.schoolcalculator.logic.format.LineCommand;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Line  extends Primitive {

    public static final String NAME="line";
    public static final String Color1="c1";
    public static final String Color2="";

    String color;
    /**
     * These are distances from the start point to the end point, not absolute coordinates.
     */
    float x;
    float y;


    /**
     * The layout width is the x delta, so a purely vertical line (x = 0) reports zero width.
     */
    @Override
    public float getWidth() {
        return x;
    }

    public Line(Root root) {
        super(root);
    }

    public Line(Root root, float x0, float y0, float x, float y, String color) {
        super(root, x0, y0);
        this.x=x;
        this.y=y;
        this.color=color;
    }

    @Override
    public void Draw(Canvas canvas, float offsetX, float offsetY, DrawData data) {
        Paints painterList =data.GetPaints();

        // The Color2 check runs last and wins. An unknown key leaves the paint null for DrawLine.
        Paint p = color.equals(Color1)?painterList.Line1Paint:null;
        p = color.equals(Color2)?painterList.Line2Paint:p;

        LineCommand.DrawLine(canvas, offsetX,offsetY, this.OffsetX, this.OffsetY, this.OffsetX+x, this.OffsetY+y, data, p);
    }

    @Override
    public String toString() {
        return toString(NAME,this.OffsetX,this.OffsetY,x,y,color);
    }

    /**
     * The parsed w and h become the x and y deltas. For example, fields 1,2,5,0 give a horizontal
     * line from (1,2) to (6,2).
     */
    public static Line Parse(Root root, String params){
        String[] pp=ParseParams(params);

        float x=Float.parseFloat(pp[0]);
        float y=Float.parseFloat(pp[1]);
        float w=Float.parseFloat(pp[2]);
        float h=Float.parseFloat(pp[3]);

        String color=pp[4];

        Line f=new Line(root, x,y,w,h,color);

        return f;
    }
}
