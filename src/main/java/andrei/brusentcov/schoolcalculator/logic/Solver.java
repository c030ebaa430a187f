package andrei.brusentcov.schoolcalculator.logic;

import android.app.Activity;

/**
 * The notebook keeps one for its host; the fraction rows solve themselves.
 */
public class Solver {
    final Activity Host;

    public Solver(Activity host) {
        Host = host;
    }
}
