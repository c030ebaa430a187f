/*
 * Each intent the service handles sets a one-shot wake-up alarm a day ahead, aimed at the
 * subclass's reminder receiver.
 */
package andrei.brusentcov.schoolcalculator.logic.reminders;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;

/**
 * Sets the alarm that fires the reminder receiver a day later; a new start moves it.
 */
public abstract class AlarmService extends IntentService {
    static final long REMIND_AFTER_MS = AlarmManager.INTERVAL_DAY;

    public AlarmService(String name) {
        super(name);
    }

    public abstract Class<? extends ReminderReceiver> getReminderReceiver();

    @Override
    protected void onHandleIntent(Intent intent) {
        // Request code 0 and the same receiver intent match the earlier PendingIntent, which
        // FLAG_UPDATE_CURRENT reuses. The set call then replaces the pending alarm instead of
        // adding a second one.
        PendingIntent alarm = PendingIntent.getBroadcast(this, 0, new Intent(this, getReminderReceiver()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + REMIND_AFTER_MS, alarm);
    }
}
