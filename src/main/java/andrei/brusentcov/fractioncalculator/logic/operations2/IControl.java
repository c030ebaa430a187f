/*
 * Contract for each item in an expression: drawing, key and touch input, focus, width, position
 * offsets and emptiness.
 */
package andrei.brusentcov.fractioncalculator.logic.operations2;

import andrei.brusentcov.schoolcalculator.logic.DrawData;

import android.graphics.Canvas;

public interface IControl
{

    void Draw(Canvas canvas, float dx, float dy, DrawData dd);


    void Input(char c);


    boolean IsInInputMode();


    void Touch(float x, float y, DrawData dd);


    float getWidth();


    void SetOffset(float x, float y);


    void SetOffsetX(float x);


    void SetOffsetY(float y);


    boolean IsEmpty();

}
