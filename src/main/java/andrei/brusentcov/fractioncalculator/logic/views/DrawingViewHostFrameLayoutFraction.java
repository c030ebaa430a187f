/*
 * Subclass of c_2 whose two-argument constructor passes Context and AttributeSet up to c_2, and
 * whose override of d returns a new k.b_2 built on the given Context.
 */
package andrei.brusentcov.fractioncalculator.logic.views;

import andrei.brusentcov.commondrawing.views.c_2;

import android.content.Context;
import android.util.AttributeSet;

import k.b_2;

public class DrawingViewHostFrameLayoutFraction extends c_2 {
    public DrawingViewHostFrameLayoutFraction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public f.c_2 d(Context context) {
        return new b_2(context);
    }
}
