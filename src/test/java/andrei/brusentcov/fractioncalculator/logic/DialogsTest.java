/*
 * Opens the side buttons' dialogs on MainActivityF, clicks their items and buttons through
 * Robolectric's shadows, and checks the store links started, the saved settings and the back-press
 * flow. press returns the newest alert dialog after a click. storeLinkOpened idles the main
 * looper, then reads the data of the next started activity intent. Launch counts and settings are
 * stored, so a second start() in one test counts as a later launch of the app.
 */
package andrei.brusentcov.fractioncalculator.logic;

import static andrei.brusentcov.fractioncalculator.logic.Keyboard.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andrei.brusentcov.fractioncalculator.R;
import andrei.brusentcov.fractioncalculator.free.MainActivityF;
import andrei.brusentcov.schoolcalculator.logic.C;
import andrei.brusentcov.schoolcalculator.logic.PromotedApps;
import andrei.brusentcov.schoolcalculator.logic.data.ApplicationData;
import andrei.brusentcov.schoolcalculator.logic.data.Task;
import andrei.brusentcov.schoolcalculator.views.DrawingSurfaceViewV2;
import andrei.brusentcov.schoolcalculator.views.MoreAppsDialog;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.orm.SugarRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Random;

/**
 * Job 8: the side buttons' dialogs and the back flow, from MainActivityF.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    MainActivityF activity;

    void start() {
        // No controller is kept, and each call builds a new activity. Stored data such as the
        // launch count carries over between calls.
        activity = Robolectric.buildActivity(MainActivityF.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    AlertDialog press(int id) {
        activity.findViewById(id).performClick();
        // This returns the last dialog shown, so a click that opens no dialog returns an earlier
        // one.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    CharSequence title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle();
    }

    String storeLinkOpened() {
        ShadowLooper.idleMainLooper();
        // The started intent is taken off the shadow's queue, so each call reads the next one.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void settingsKeepKeyboardForNextStartAndClearHistory() {
        start();
        type(activity, "1/2 + 1/3 =");
        AlertDialog settings = press(R.id.btnSettings);
        shadowOf(settings).clickOnItem(FractionsNotebook.KEYBOARD_TYPE_K2);
        // The item click stores the big keyboard as the choice. The neutral button clears the
        // history from memory and from the table.
        settings.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.notebook.Tasks.isEmpty());
        assertEquals(0, SugarRecord.count(Task.class));

        start();
        // The new activity opens on the big keypad, so the choice was saved.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flBigNumpad).getVisibility());
        assertTrue(activity.notebook.Tasks.isEmpty());
    }

    @Test
    public void rateOpensTheAppsOwnStorePage() {
        start();
        press(R.id.btnLike).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The rate prompt's positive button opens the store page of the app's own package.
        assertEquals("market://details?id=andrei.brusentcov.fractioncalculator.free", storeLinkOpened());
    }

    @Test
    public void moreAppsListsThePromotedAppsAndOpensOne() {
        start();
        AlertDialog moreApps = press(R.id.btnMoreApps);
        assertEquals(PromotedApps.getPromotedApps(activity).length, moreApps.getListView().getAdapter().getCount());
        // Item 1 of the list opens the store page of the eye-exercises app id.
        shadowOf(moreApps).clickOnItem(1);
        assertEquals("market://details?id=" + activity.getString(R.string.eye_exercises_app_id), storeLinkOpened());
    }

    @Test
    public void removeAdsButtonShowsTheBuyProMessage() {
        start();
        DrawingSurfaceViewV2 surface = activity.findViewById(R.id.drawingSurfaceView);
        // A frame is drawn first so the top button's rectangle is known before touching it.
        surface.drawFrame(new Canvas(Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888)));
        RectF button = activity.notebook.getTopButtonRect();
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, button.centerX(), button.centerY(), 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, button.centerX(), button.centerY(), 0));

        AlertDialog buyPro = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.buy_pro_title), title(buyPro));
        buyPro.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=" + C.PRO_VERSION_ID, storeLinkOpened());
    }

    @Test
    public void backShowsMoreAppsOnceOrTheForcedRatePromptThenExits() {
        start();
        // On the first launch, back shows the more-apps dialog and the activity stays open. A
        // second back finishes it.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.more_apps), title(ShadowAlertDialog.getLatestAlertDialog()));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        start();
        start();
        // By the third launch in this test, back shows the rate prompt instead.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.rate_title), title(ShadowAlertDialog.getLatestAlertDialog()));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateIsForcedOnceAndMoreAppsWhileOneIsMissing() {
        start();
        Random rnd = new Random();
        ApplicationData data = ApplicationData.Load(activity);
        // The count is set one below the threshold, so rating is not forced. One increment reaches
        // the threshold and forces it. The saved data then makes a reloaded copy answer false, so
        // the prompt is forced only once.
        data.TimesLunched = ApplicationData.RATE_AFTER_LAUNCHES - 1;
        assertFalse(data.ForceShowRate(rnd));
        data.IncTimesLunched();
        assertTrue(data.ForceShowRate(rnd));
        data.save();
        assertFalse(ApplicationData.Load(activity).ForceShowRate(rnd));

        // More apps is offered at first. Once every promoted app is installed in the shadow
        // package manager, it is not offered.
        assertTrue(data.ShowMoreApps(rnd, activity));
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        for (MoreAppsDialog.AppAdData app : PromotedApps.getPromotedApps(activity)) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = app.AppId;
            packageManager.installPackage(installed);
        }
        assertFalse(data.ShowMoreApps(rnd, activity));
    }
}
