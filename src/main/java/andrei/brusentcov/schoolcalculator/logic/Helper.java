package andrei.brusentcov.schoolcalculator.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.Base64;
import android.view.WindowManager;

import java.nio.charset.StandardCharsets;

public class Helper {

    public static void SetWindowWakeFlags(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Phones stay in portrait; screens of 600 dp and wider may turn.
     */
    public static void DisallowLanscapeForPhones(Activity activity) {
        Configuration configuration = activity.getResources().getConfiguration();
        if (configuration.smallestScreenWidthDp < 600)
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static boolean IsAppInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * One line with no wrapping, because the text becomes part of a stored row.
     */
    public static String toBase64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String fromBase64(String base64) {
        return new String(Base64.decode(base64, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /**
     * Store links to the app's page, the store app's own first, then its web page.
     */
    public static String[] getAppLinks(String appId) {
        return new String[]{
                "market://details?id=" + appId,
                "https://play.google.com/store/apps/details?id=" + appId
        };
    }

    /**
     * Opens the link; returns what went wrong, or null once it is opened.
     */
    public static Throwable OpenLinkSafe(String url, Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return null;
        } catch (Throwable t) {
            return t;
        }
    }
}
