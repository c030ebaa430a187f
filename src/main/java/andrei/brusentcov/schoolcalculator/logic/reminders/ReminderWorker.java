/*
 * When WorkManager runs it, posts the same reminder notification as the alarm receiver; a tap
 * opens the subclass's main fractions activity.
 */
package andrei.brusentcov.schoolcalculator.logic.reminders;

import andrei.brusentcov.fractioncalculator.MainFractionsActivity;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Posts the reminder when WorkManager runs it.
 */
public abstract class ReminderWorker extends Worker {
    /**
     * The id is fixed, so a new reminder replaces one that is still showing.
     */
    static final int NOTIFICATION_ID = 107;

    public ReminderWorker(Context context, WorkerParameters parameters) {
        super(context, parameters);
    }

    public abstract Class<? extends MainFractionsActivity> getMainActivityClass();

    @NonNull
    @Override
    public Result doWork() {
        ReminderReceiver.ShowReminder(getApplicationContext(), NOTIFICATION_ID, getMainActivityClass());
        return Result.success();
    }
}
