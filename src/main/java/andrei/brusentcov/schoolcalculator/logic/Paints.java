/*
 * Builds the fixed set of anti-aliased paints used for drawing. Text sizes and line widths scale
 * from the cell size, so the paper keeps its proportions on any screen density.
 */
package andrei.brusentcov.schoolcalculator.logic;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * Every paint of the squared paper, sized to its line height.
 */
public class Paints {
    public final Paint GridPaint;
    public final Paint TextPaint;
    public final Paint TextPaintBig;
    public final Paint Symbol1Paint;
    public final Paint Symbol2Paint;
    public final Paint Symbol4Paint;
    public final Paint Line1Paint;
    public final Paint Line2Paint;
    public final Paint ColorFill1Paint;
    public final Paint ColorFill2Paint;
    public final Paint ColorFillErrorPaint;

    public Paints(float lineHeight) {
        GridPaint = paint(0xffc6dbef, 0);
        // A stroke width of 1 gives grid lines one pixel wide at any density.
        GridPaint.setStrokeWidth(1);
        TextPaint = paint(Color.BLACK, 0.85f * lineHeight);
        TextPaintBig = paint(Color.BLACK, 1.4f * lineHeight);
        Symbol1Paint = paint(0xff0d47a1, 0.85f * lineHeight);
        Symbol2Paint = paint(0xff2e7d32, 0.85f * lineHeight);
        Symbol4Paint = paint(0xffc62828, 0.5f * lineHeight);
        Line1Paint = paint(Color.BLACK, 0);
        // A 28 dp cell at density 2 is 56 px, so the line is 56 / 14 = 4 px wide. Cells under 28
        // px keep the 2 px minimum.
        Line1Paint.setStrokeWidth(Math.max(2, lineHeight / 14));
        Line2Paint = paint(0xffc62828, 0);
        Line2Paint.setStrokeWidth(Math.max(2, lineHeight / 14));
        ColorFill1Paint = paint(0xfffff3c4, 0);
        ColorFill2Paint = paint(0xffc8e6c9, 0);
        ColorFillErrorPaint = paint(0xffffcdd2, 0);
    }

    static Paint paint(int color, float textSize) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // The grid, line and fill paints pass 0 and keep Paint's default text size.
        if (textSize > 0)
            paint.setTextSize(textSize);
        return paint;
    }
}
