/*
 * Specializes the shared reminder alarm service, named "AlarmServiceF", so that it reports
 * ReminderReceiverF as its reminder receiver class.
 */
package andrei.brusentcov.fractioncalculator.free;

import andrei.brusentcov.schoolcalculator.logic.reminders.AlarmService;
import andrei.brusentcov.schoolcalculator.logic.reminders.ReminderReceiver;

public class AlarmServiceF  extends AlarmService {
    public AlarmServiceF() {
        super("AlarmServiceF");
    }
    public Class<? extends ReminderReceiver> getReminderReceiver() { return ReminderReceiverF.class; }
}
