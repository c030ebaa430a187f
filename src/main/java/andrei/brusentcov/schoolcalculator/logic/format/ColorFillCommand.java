package andrei.brusentcov.schoolcalculator.logic.format;

import andrei.brusentcov.schoolcalculator.logic.DrawData;

import android.graphics.Canvas;
import android.graphics.Paint;

public class ColorFillCommand {
    /**
     * Corners are in cells from the origin (originX, originY), which is in pixels.
     */
    public static void DrawFillRect(Canvas canvas, float originX, float originY, float x1, float y1, float x2, float y2, DrawData data, Paint paint) {
        float lineHeight = data.GetLineHeight();
        canvas.drawRect(originX + x1 * lineHeight, originY + y1 * lineHeight, originX + x2 * lineHeight, originY + y2 * lineHeight, paint);
    }
}
