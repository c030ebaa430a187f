/*
 * Checks the free edition's reminder chain under Robolectric. Stopping MainActivityF starts
 * AlarmServiceF, which schedules a future alarm aimed at ReminderReceiverF. The receiver posts a
 * notification that opens MainActivityF and starts the service again. A WorkManager run of
 * ReminderWorkerFree posts a notification that opens MainActivityWithAds.
 * MainFractionsActivity.IsActive is a static flag the receiver checks, so tests set it explicitly
 * before calling the receiver.
 */
package andrei.brusentcov.schoolcalculator.logic.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andrei.brusentcov.fractioncalculator.MainFractionsActivity;
import andrei.brusentcov.fractioncalculator.free.AlarmServiceF;
import andrei.brusentcov.fractioncalculator.free.MainActivityF;
import andrei.brusentcov.fractioncalculator.free.MainActivityWithAds;
import andrei.brusentcov.fractioncalculator.free.ReminderReceiverF;
import andrei.brusentcov.fractioncalculator.free.ReminderWorkerFree;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Executor;

/**
 * Job 9: the alarm service, its receiver and the worker.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    final Application application = RuntimeEnvironment.getApplication();

    Notification posted(int id) {
        // The shadow's getNotification returns null when nothing was posted under that id.
        return shadowOf(application.getSystemService(NotificationManager.class)).getNotification(id);
    }

    String opens(Notification notification) {
        // The notification's content intent names the activity that a tap would open.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @After
    public void resetWorkManager() {
        // Clearing the delegate after each test keeps a WorkManager instance installed by one test
        // out of the next.
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void stoppingTheCalculatorStartsTheAlarmService() {
        Robolectric.buildActivity(MainActivityF.class).setup().pause().stop();
        assertEquals(AlarmServiceF.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void alarmReachesTheReceiverWhichRemindsAndSetsTheNextOne() {
        // The service is created first, then its handler is called directly with a null intent.
        Robolectric.buildService(AlarmServiceF.class).create().get().onHandleIntent(null);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(application.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ReminderReceiverF.class.getName(), fired.getComponent().getClassName());

        // The flag is cleared so the receiver treats the calculator as inactive and posts the
        // reminder.
        MainFractionsActivity.IsActive = false;
        new ReminderReceiverF().onReceive(application, fired);
        assertEquals(MainActivityF.class.getName(), opens(posted(ReminderReceiverF.NOTIFICATION_ID)));
        assertEquals(AlarmServiceF.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void noReminderWhileTheCalculatorIsActive() {
        MainFractionsActivity.IsActive = true;
        new ReminderReceiverF().onReceive(application, new Intent());
        MainFractionsActivity.IsActive = false;
        assertNull(posted(ReminderReceiverF.NOTIFICATION_ID));
    }

    @Test
    public void workManagerRunsTheWorkerThatReminds() throws Exception {
        // A direct executor runs every task on the calling thread, so the enqueue and the work
        // itself finish before get() returns.
        Executor direct = Runnable::run;
        Configuration config = new Configuration.Builder()
                .setDefaultProcessName(application.getPackageName())
                .setExecutor(direct).setTaskExecutor(direct).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(application, config, new WorkManagerTaskExecutor(direct), true));
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ReminderWorkerFree.class).build();
        WorkManager.getInstance(application).enqueue(request).getResult().get();
        ShadowLooper.idleMainLooper();

        // The work must have succeeded and posted its notification under ReminderWorker's id,
        // opening the ads activity.
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(application).getWorkInfoById(request.getId()).get().getState());
        assertEquals(MainActivityWithAds.class.getName(), opens(posted(ReminderWorker.NOTIFICATION_ID)));
    }
}
