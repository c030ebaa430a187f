/*
 * Draws one character in one cell by passing a one-element array to TextCommand, so it is centred
 * the same way as text.
 */
package andrei.brusentcov.schoolcalculator.logic.format;

import andrei.brusentcov.schoolcalculator.logic.DrawData;

import android.graphics.Canvas;
import android.graphics.Paint;

public class SymbolCommand {
    public static void DrawSymbol(char symbol, Canvas canvas, float originX, float originY, float x, float y, DrawData data, Paint paint) {
        TextCommand.DrawText(new char[]{symbol}, canvas, originX, originY, x, y, data, paint);
    }
}
