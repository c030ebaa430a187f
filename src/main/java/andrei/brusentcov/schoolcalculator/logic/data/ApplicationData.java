package andrei.brusentcov.schoolcalculator.logic.data;

import andrei.brusentcov.schoolcalculator.logic.Helper;
import andrei.brusentcov.schoolcalculator.logic.PromotedApps;
import andrei.brusentcov.schoolcalculator.views.MoreAppsDialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

/**
 * The app's settings and counters, kept in shared preferences.
 */
public class ApplicationData {
    static final String PREFERENCES = "ApplicationData";
    /**
     * The rate prompt is forced once, on the first back press from this launch on.
     */
    public static final int RATE_AFTER_LAUNCHES = 3;

    final SharedPreferences preferences;
    public int KeyBoardType;
    public int CalculatorType;
    public int TimesLunched;
    public boolean IsRateShown;

    ApplicationData(SharedPreferences preferences) {
        this.preferences = preferences;
        KeyBoardType = preferences.getInt("KeyBoardType", 0);
        CalculatorType = preferences.getInt("CalculatorType", 0);
        TimesLunched = preferences.getInt("TimesLunched", 0);
        IsRateShown = preferences.getBoolean("IsRateShown", false);
    }

    public static ApplicationData Load(Context context) {
        return new ApplicationData(context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE));
    }

    public ApplicationData IncTimesLunched() {
        TimesLunched++;
        return this;
    }

    public void save() {
        preferences.edit()
                .putInt("KeyBoardType", KeyBoardType)
                .putInt("CalculatorType", CalculatorType)
                .putInt("TimesLunched", TimesLunched)
                .putBoolean("IsRateShown", IsRateShown)
                .commit();
    }

    /**
     * True once: from the RATE_AFTER_LAUNCHES-th launch on, until the prompt has been shown. The
     * caller saves the state before it shows the prompt.
     */
    public boolean ForceShowRate(Random rnd) {
        if (IsRateShown || TimesLunched < RATE_AFTER_LAUNCHES)
            return false;
        IsRateShown = true;
        return true;
    }

    /**
     * True while any promoted app is not installed on this device.
     */
    public boolean ShowMoreApps(Random rnd, Activity activity) {
        for (MoreAppsDialog.AppAdData app : PromotedApps.getPromotedApps(activity))
            if (!Helper.IsAppInstalled(app.AppId, activity))
                return true;
        return false;
    }
}
