/*
 * Abstract WorkManager Worker whose constructor asks the subclass for a ReminderConfig from the
 * application context as soon as it is built.
 */
package elletia.andrei.myandroidutils.reminders;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public abstract class ReminderWorker extends Worker {

    public static abstract class ReminderConfig{

    };

    public ReminderWorker(Context c, WorkerParameters workerParams)
    {
        super(c, workerParams);
        // The returned config is discarded, and this runs inside the super constructor, so
        // subclass field initialisers have not run yet.
        createConfig(getApplicationContext());
    }

    @Override
    public ListenableWorker.Result doWork() {
        getApplicationContext();

        try {
                throw null;
        }
        catch (Throwable throwable) {
            throw null;
        }

    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract ReminderConfig createConfig(Context context);
}
