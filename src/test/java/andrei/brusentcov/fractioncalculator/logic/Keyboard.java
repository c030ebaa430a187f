package andrei.brusentcov.fractioncalculator.logic;

import andrei.brusentcov.fractioncalculator.R;
import andrei.brusentcov.schoolcalculator.logic.data.Task;

import android.app.Activity;

import org.robolectric.shadows.ShadowLooper;

/**
 * Types on the small keyboard and reads answers out of stored rows.
 */
class Keyboard {
    static final int[] DIGITS = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};
    static final int[] OPERATIONS = {R.id.btnPlus, R.id.btnMinus, R.id.btnMult, R.id.btnDiv, R.id.btn_go, R.id.btnLeft, R.id.btnRight};

    /**
     * Space-separated keys: "2_3/4 + 1/2 =" (2_3/4 is 2 3/4; L and R move between a function's
     * arguments). A field label chooses each field
     * before its digits, as a user does.
     */
    static void type(Activity activity, String keys) {
        for (String token : keys.split(" ")) {
            int operation = "+–×÷=LR".indexOf(token);
            if (operation >= 0) {
                activity.findViewById(OPERATIONS[operation]).performClick();
                continue;
            }
            String[] mixed = token.split("_");
            String fraction = mixed[mixed.length - 1];
            if (mixed.length == 2 || !fraction.contains("/"))
                digits(activity, R.id.txtFraction, mixed[0]);
            if (fraction.contains("/")) {
                digits(activity, R.id.txtFractionWithInt, fraction.split("/")[0]);
                digits(activity, R.id.txtBrackets, fraction.split("/")[1]);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    static void digits(Activity activity, int field, String digits) {
        activity.findViewById(field).performClick();
        for (char digit : digits.toCharArray())
            activity.findViewById(DIGITS[digit - '0']).performClick();
    }

    /**
     * The answer of a stored row as "int num/den": the row's last fraction, or that of its first
     * solution line when the row itself was moved there.
     */
    static String answer(Task task) {
        String[] parts = task.Data.split("#");
        String row = parts[0].isEmpty() ? parts[1].split("@")[0] : parts[0];
        String[] controls = row.split("\\$");
        String[] f = controls[controls.length - 1].split(":")[1].split(";");
        return (f[2] + " " + (f[3].isEmpty() ? "" : f[3] + "/" + f[4])).trim();
    }
}
