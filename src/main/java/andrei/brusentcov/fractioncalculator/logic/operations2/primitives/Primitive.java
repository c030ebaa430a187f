/*
 * Serves as the base for display-only drawing elements. It reports itself empty, never enters
 * input mode, and ignores touches and key input, so subclasses supply only the layout width,
 * drawing and text conversion.
 */
package andrei.brusentcov.fractioncalculator.logic.operations2.primitives;

import andrei.brusentcov.fractioncalculator.logic.operations2.Control;
import andrei.brusentcov.fractioncalculator.logic.operations2.Root;
import andrei.brusentcov.schoolcalculator.logic.DrawData;

public abstract class Primitive extends Control {

    public Primitive(Root root) {
        super(root);
    }

    public Primitive(Root root, float x0, float y0) {
        super(root, x0, y0);
    }
    @Override
    public boolean IsEmpty() {
        return true;
    }

    @Override
    public void Touch(float x, float y, DrawData dc) {

    }

    @Override
    public void Input(char key) {

    }

    @Override
    public boolean IsInInputMode() {
        return false;
    }


}
