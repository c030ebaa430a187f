/*
 * Plugs this package into the shared reminder receiver: notification id 106, AlarmServiceF and
 * MainActivityF as the classes to use, and MainFractionsActivity's static IsActive flag as the
 * main-screen check.
 */
package andrei.brusentcov.fractioncalculator.free;

import andrei.brusentcov.fractioncalculator.MainFractionsActivity;
import andrei.brusentcov.schoolcalculator.logic.reminders.ReminderReceiver;

public class ReminderReceiverF extends ReminderReceiver {

    public static final int NOTIFICATION_ID = 106;
    @Override
    public int getNotificationId() { return NOTIFICATION_ID; }
    @Override
    public boolean isMainActive() { return MainFractionsActivity.IsActive; }
    @Override
    public Class<?> getAlarmServiceClass() {
        return AlarmServiceF.class;
    }
    @Override
    public Class<?> getMainActivityClass() { return MainActivityF.class; }

}
