/*
 * Places an operator symbol as a control that takes no input: typed symbols and touches are
 * ignored, it always reports empty, never enters input mode and is one symbol height wide. It
 * round-trips through toString and Parse as X offset, Y offset and operator character.
 */
package andrei.brusentcov.fractioncalculator.logic.operations2;

import andrei.brusentcov.schoolcalculator.logic.DrawData;
import andrei.brusentcov.schoolcalculator.logic.format.SymbolCommand;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Operation extends Control {

    public final static String NAME="op";

    public char OperationType;

    public Operation(Root parent, char oper) {
        super(parent);
        OperationType=oper;
    }

    Operation(Root parent, char oper, float offsetX, float offsetY) {
        super(parent, offsetX, offsetY);
        OperationType=oper;
    }

    public final static int OPERATION_WIDTH =1; // in symbol heights
    @Override
    public float getWidth() {
        return OPERATION_WIDTH;
    }



    @Override
    public void Draw(Canvas canvas, float X, float Y, DrawData drawData) {
        Paint symbolPaint = drawData.GetPaints().Symbol1Paint;
        // Half a unit is added to OffsetY before SymbolCommand draws the operator character with
        // Symbol1Paint.
        SymbolCommand.DrawSymbol(OperationType, canvas, X, Y, OffsetX, OffsetY+0.5f, drawData, symbolPaint);
    }

    @Override
    public void Input(char symbol)   {
    }


    @Override
    public boolean IsEmpty()  {
        return true;
    }

    @Override
    public void Touch(float tX, float tY, DrawData drawData) {

    }

    @Override
    public boolean IsInInputMode() {
        return false;
    }

    @Override
    public String toString() {
        return toString(NAME, this.OffsetX, this.OffsetY, this.OperationType);
    }

    public static Operation Parse(Root parent, String data) {
        String[] pp = ParseParams(data);
        float xParam = Float.parseFloat(pp[0]);
        float yParam = Float.parseFloat(pp[1]);
        // Only the first character of the third parameter is kept, and an empty third parameter
        // throws here.
        char operParam= pp[2].toCharArray()[0];
        Operation result= new Operation(parent, operParam, xParam, yParam );

        return result;
    }
}
