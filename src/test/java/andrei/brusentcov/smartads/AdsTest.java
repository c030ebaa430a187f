/*
 * Robolectric tests that drive the app's advert views and check where a click leads. Each test
 * builds an activity, clicks an advert and compares the URI of the next started activity, read by
 * storeLinkOpened, with a market details link. For house adverts, storeLinkOf derives the expected
 * link from whichever HouseAdData entry has the displayed app name, so the tests pass whichever
 * advert is picked. Tests hosting a banner idle the main looper first, so that posted work such as
 * AdView's load-failure report has run.
 */
package andrei.brusentcov.smartads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andrei.brusentcov.fractioncalculator.free.MainActivityF;
import andrei.brusentcov.fractioncalculator.free.MainActivityWithAds;
import andrei.brusentcov.fractioncalculator.free.R;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;

/**
 * Job 10: the banner fragment's offline advert, the interstitial, and SmartBannerExtension.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    static String storeLinkOpened(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    /**
     * The store link of the house advert whose name is shown.
     */
    static String storeLinkOf(Activity activity, TextView name) {
        // The loop has no bound of its own and ends only when an advert's name matches the shown
        // text.
        for (int id = 0; ; id++) {
            HouseAdData data = HouseAdData.GetAdvertByID(id);
            if (activity.getString(data.AppName).contentEquals(name.getText()))
                return "market://details?id=" + activity.getString(data.AppID);
        }
    }

    @Test
    public void bannerFragmentShowsTheOfflineAdvertWhichOpensTheProVersion() {
        MainActivityWithAds activity = Robolectric.buildActivity(MainActivityWithAds.class).setup().get();
        // Runs the tasks queued on the main looper, including AdView's posted onAdFailedToLoad
        // call, so the offline advert is in place before the container is inspected.
        ShadowLooper.idleMainLooper();
        ViewGroup container = activity.findViewById(R.id.flAdContainerMain);
        // Exactly one child means the offline advert alone fills the container.
        assertEquals(1, container.getChildCount());
        container.getChildAt(0).performClick();
        assertEquals("market://details?id=" + activity.getString(R.string.pro_version_id), storeLinkOpened(activity));
    }

    @Test
    public void interstitialShowsAHouseAdvertOpensItAndCloses() {
        SmartinterstitialActivity activity = Robolectric.buildActivity(SmartinterstitialActivity.class).setup().get();
        TextView name = activity.findViewById(R.id.txtAdAppName);
        // A non-empty name shows that an advert was filled in when the activity was set up.
        assertFalse(name.getText().toString().isEmpty());
        activity.findViewById(R.id.rlInterstitialAdvert).performClick();
        assertEquals(storeLinkOf(activity, name), storeLinkOpened(activity));
        activity.findViewById(R.id.btnCloseAd).performClick();
        // Clicking the close button must finish the activity.
        assertTrue(activity.isFinishing());

        // each advert shows its own description
        HashSet<String> descriptions = new HashSet<>();
        HouseAdData data;
        // Ids are walked from 0 until the lookup gives null; HashSet.add returns false for a
        // repeat, so any two adverts sharing a description fail the assertion.
        for (int id = 0; (data = HouseAdData.GetAdvertByID(id)) != null; id++)
            assertTrue(descriptions.add(activity.getString(data.AppDescription)));
    }

    @Test
    public void smartBannerExtensionShowsAHouseAdvertInItsContainer() {
        Activity activity = Robolectric.buildActivity(MainActivityF.class).setup().get();
        SmartBannerExtension banner = new SmartBannerExtension(activity, R.string.fraction_calc_footer_banner_id, R.id.flAdContainerMain);
        // The extension's lifecycle is driven by hand, onCreate with no saved state and then
        // onStart, before the looper is idled.
        banner.onCreate(null);
        banner.onStart();
        ShadowLooper.idleMainLooper();

        ViewGroup container = activity.findViewById(R.id.flAdContainerMain);
        TextView name = container.findViewById(R.id.txtAdAppName);
        container.getChildAt(0).performClick();
        assertEquals(storeLinkOf(activity, name), storeLinkOpened(activity));
    }
}
