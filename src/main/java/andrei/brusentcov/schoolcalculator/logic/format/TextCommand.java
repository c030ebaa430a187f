package andrei.brusentcov.schoolcalculator.logic.format;

import andrei.brusentcov.schoolcalculator.logic.DrawData;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TextCommand {
    /**
     * One character a cell, centred in it. (x, y) is the baseline's start in cells from the
     * origin (originX, originY), which is in pixels.
     */
    public static void DrawText(char[] text, Canvas canvas, float originX, float originY, float x, float y, DrawData data, Paint paint) {
        float lineHeight = data.GetLineHeight();
        for (int i = 0; i < text.length; i++) {
            float width = paint.measureText(text, i, 1);
            canvas.drawText(text, i, 1, originX + (x + i + 0.5f) * lineHeight - width / 2, originY + y * lineHeight, paint);
        }
    }
}
