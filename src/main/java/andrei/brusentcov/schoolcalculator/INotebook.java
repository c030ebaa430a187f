package andrei.brusentcov.schoolcalculator;

import andrei.brusentcov.schoolcalculator.logic.DrawData;
import andrei.brusentcov.schoolcalculator.views.DrawingSurfaceViewV2;

import android.graphics.Canvas;

/**
 * What the drawing surface asks of the notebook it shows.
 */
public interface INotebook {

    void SetSurfaceView(DrawingSurfaceViewV2 surfaceView);

    void Draw(Canvas canvas, DrawData drawData);

    /**
     * x and y are screen coordinates of a tap on the surface.
     */
    void Touch(float x, float y, DrawData drawData);

    void ClearHistory();
}
