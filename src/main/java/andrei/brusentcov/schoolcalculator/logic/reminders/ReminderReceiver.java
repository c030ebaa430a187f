/*
 * Handles the alarm broadcast. It posts a notification unless the subclass reports its main
 * activity as active, then starts the subclass's alarm service. That service sets the next alarm a
 * day later, so the reminders repeat as a chain. ShowReminder is static, so the WorkManager worker
 * posts the same notification through it.
 */
package andrei.brusentcov.schoolcalculator.logic.reminders;

import andrei.brusentcov.schoolcalculator.R;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Fired by the alarm of AlarmService: reminds of the app while it is not in use, and has the
 * next alarm set.
 */
public abstract class ReminderReceiver extends BroadcastReceiver {
    static final String CHANNEL_ID = "reminders";

    public abstract int getNotificationId();

    public abstract boolean isMainActive();

    public abstract Class<?> getAlarmServiceClass();

    public abstract Class<?> getMainActivityClass();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the notification is skipped while the main activity is active; the chain carries on
        // either way.
        if (!isMainActive())
            ShowReminder(context, getNotificationId(), getMainActivityClass());
        // Starting the service on every broadcast keeps the chain going. Without this call no
        // later alarm would be set.
        context.startService(new Intent(context, getAlarmServiceClass()));
    }

    /**
     * Posts the reminder; a tap on it opens the activity.
     */
    public static void ShowReminder(Context context, int notificationId, Class<?> activityClass) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from Android 8.0 on. Creating a channel that already exists
        // leaves a single channel, so it can be done on each reminder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
        Intent open = new Intent(context, activityClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notification id doubles as the request code, so reminders with different ids keep
        // separate pending intents.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(notificationId, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_reminder)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build());
    }
}
