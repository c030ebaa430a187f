package elletia.andrei.myads;

import andrei.brusentcov.smartads.AdHelpers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Puts a banner into the activity's ads container when started; when the banner fails to load,
 * the offline advert takes its place, and a tap on it opens the promoted app's store page.
 */
public abstract class BannerAdsFragment extends Fragment {

    public abstract int GetAdsContainerId();

    public abstract int GetOfflineBannerLayoutID();

    /**
     * A string resource id whose text is the promoted app's id.
     */
    public abstract int GetOfflineBannerPromotedAppID();

    public abstract String GetAdmobAPPId(Context context);

    public abstract String GetPublisherId(Context context);

    public abstract String GetprivacyPolicyURL(Context context);

    public abstract String GetAdmobBannerId(Context context);

    @Override
    public void onStart() {
        super.onStart();
        final Activity activity = requireActivity();
        final ViewGroup container = activity.findViewById(GetAdsContainerId());
        container.removeAllViews();

        AdView adView = new AdView(activity);
        container.addView(adView);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(GetAdmobBannerId(activity));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                ShowOfflineBanner(activity, container);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    void ShowOfflineBanner(final Activity activity, ViewGroup container) {
        container.removeAllViews();
        View advert = activity.getLayoutInflater().inflate(GetOfflineBannerLayoutID(), container, false);
        container.addView(advert);
        advert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdHelpers.OpenLinkInMarket(activity.getString(GetOfflineBannerPromotedAppID()), activity);
            }
        });
    }
}
