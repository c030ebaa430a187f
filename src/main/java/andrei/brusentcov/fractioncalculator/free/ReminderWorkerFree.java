/*
 * Adapts the shared reminder worker to this edition: it passes construction straight to the base
 * worker and names MainActivityWithAds as the activity class the base worker asks for.
 */
package andrei.brusentcov.fractioncalculator.free;

import andrei.brusentcov.fractioncalculator.MainFractionsActivity;
import andrei.brusentcov.schoolcalculator.logic.reminders.ReminderWorker;

import android.content.Context;

import androidx.work.WorkerParameters;

public class ReminderWorkerFree extends ReminderWorker {


    public ReminderWorkerFree(Context context, WorkerParameters parameters) {
        super(context, parameters);
    }

    @Override
    public Class<? extends MainFractionsActivity> getMainActivityClass(){
        return MainActivityWithAds.class;
    }
}
