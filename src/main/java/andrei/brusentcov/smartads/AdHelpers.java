/*
 * Opens a promoted app's store page from the ad's AppID string resource.
 */
package andrei.brusentcov.smartads;

import andrei.brusentcov.schoolcalculator.logic.Helper;

import android.app.Activity;

public class AdHelpers {

    public static void ProcessOfflineBannerClick(HouseAdData data, boolean isConnectedToTheInternet, Activity a)
    {
        {
            OpenLinkInMarket(a.getResources().getString(data.AppID), a);
        }
    }

    public static void OpenLinkInMarket(String appId, Activity a){
        String[] links = Helper.getAppLinks(appId);
        // Tries links in order, stopping at the first that opens without returning a throwable; if
        // all fail, nothing happens.
        for (String url:links) {

            Throwable t = Helper.OpenLinkSafe(url, a);
            if (t == null) return;
        }
    }
}
