/*
 * Holds the character codes the calculator uses for keys, operators and comparison signs, plus two
 * calculation-type numbers. It also has a test that picks out the four arithmetic operators, and a
 * pass-through to the shared promoted-apps list.
 */
package andrei.brusentcov.fractioncalculator.logic;

import andrei.brusentcov.schoolcalculator.logic.PromotedApps;
import andrei.brusentcov.schoolcalculator.views.MoreAppsDialog;

import android.app.Activity;

public class C {


    public static final char EMPTY_OPERATION = '#';
    public static final char EMPTY = '@';
    public static final char CLEAR = '☼';
    public static final char BACKSPACE = 'C';

    public static final char FRAC_WITH_INT = 'f';
    public static final char FRAC = 'F';

    public static final char LCD = 'd';
    public static final char TO_IMPROPER = 'i';
    public static final char COMP = '✓';

    public static final char BRACKETS = 'B'; // ( )
    public static final char GO = '=';
    public static final char ERASE = 'E';
    public static final char NUMBER = 'N';
    public static final char LEFT = 'L';
    public static final char RIGHT = 'R';

    public static final char DIV = '÷';
    public static final char ADD = '+';
    public static final char SUB = '–'; // это знак тире
    public static final char ROOT = 'R';
    public static final char MULT = '×';
    public static final char MULT_DOT = '·';

    public static final char GREATER = '>';
    public static final char LESS = '<';
    public static final char LESS_OR_EQ = '≤';

    public static final int CALC_TYPE_DIVISION = 1;
    public static final int CALC_TYPE_FRACTIONS = 2;


    /**
     * Returns true only for DIV, ADD, MULT and SUB; MULT_DOT and every other code give false.
     */
    public static boolean isOperation(char elem) {
        if (elem == DIV || elem == ADD || elem == MULT || elem == SUB)
            return true;
        return false;
    }

    /**
     * Delegates to PromotedApps with the same activity; nothing here filters or changes the
     * result.
     */
    public static MoreAppsDialog.AppAdData[] getPromotedApps(Activity activity){
        return PromotedApps.getPromotedApps(activity);
    }
}
