package andrei.brusentcov.schoolcalculator.logic;

import android.content.Context;

/**
 * Size, scroll offsets and paints of the squared paper. Positions on it are given in cells of
 * one line height.
 */
public class DrawData {
    /**
     * Cell size in density independent pixels.
     */
    public static final float LINE_HEIGHT_DP = 28;

    public float Width;
    public float Height;

    final float lineHeight;
    final Paints paints;
    float xOffset;
    float yOffset;

    public DrawData(Context context) {
        lineHeight = LINE_HEIGHT_DP * context.getResources().getDisplayMetrics().density;
        paints = new Paints(lineHeight);
    }

    public float GetLineHeight() {
        return lineHeight;
    }

    public Paints GetPaints() {
        return paints;
    }

    public float GetXOffset() {
        return xOffset;
    }

    public float GetYOffset() {
        return yOffset;
    }

    public void SetXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public void SetYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    /**
     * True while the history is scrolled away from the input row.
     */
    public boolean isShifted() {
        return yOffset != 0;
    }
}
