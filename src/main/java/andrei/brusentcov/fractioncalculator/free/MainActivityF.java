/*
 * Main fractions activity whose reminder scheduling starts AlarmServiceF through an explicit
 * intent built on the application context.
 */
package andrei.brusentcov.fractioncalculator.free;

import andrei.brusentcov.fractioncalculator.MainFractionsActivity;

import android.content.Intent;

public class MainActivityF extends MainFractionsActivity {

    @Override
    public void ScheduleReminders() {
        Intent service = new Intent(getApplicationContext(), AlarmServiceF.class);
        startService(service);
    }

}
