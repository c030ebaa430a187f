/*
 * Turns the house advert records into rows for the more-apps dialog, and checks the device
 * language against a list.
 */
package andrei.brusentcov.schoolcalculator.logic;

import andrei.brusentcov.schoolcalculator.views.MoreAppsDialog;
import andrei.brusentcov.smartads.HouseAdData;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class PromotedApps {

    /**
     * The house adverts, in their order.
     */
    public static MoreAppsDialog.AppAdData[] getPromotedApps(Activity activity) {
        ArrayList<MoreAppsDialog.AppAdData> apps = new ArrayList<>();
        HouseAdData data;
        // Ids are read from 0 upward until GetAdvertByID returns null. The adverts therefore need
        // consecutive ids: a gap hides every later advert.
        for (int id = 0; (data = HouseAdData.GetAdvertByID(id)) != null; id++) {
            apps.add(new MoreAppsDialog.AppAdData(data.Icon,
                    activity.getString(data.AppName),
                    activity.getString(data.AppDescription),
                    activity.getString(data.AppID)));
        }
        return apps.toArray(new MoreAppsDialog.AppAdData[0]);
    }

    public static boolean CheckIfCurrentLanguageIsAcccepted(String[] languages) {
        // Compares only the default locale's language code, such as "en", not its country. An
        // empty list accepts nothing.
        return Arrays.asList(languages).contains(Locale.getDefault().getLanguage());
    }
}
