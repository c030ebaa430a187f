/*
 * Supplies the shared banner-ad fragment with this app's settings. The privacy policy URL and the
 * AdMob app, publisher and banner IDs are read from string resources through the given Context.
 * The ad container, offline banner layout and promoted-app entry are returned as raw resource IDs.
 */
package andrei.brusentcov.fractioncalculator.free;

import android.content.Context;

import elletia.andrei.myads.BannerAdsFragment;

/**
 * Каждое активити, где баннер, нужно добавить в этом фрагменте правила (какие ID показать)
 */
public class FractionCalculatorBannerAdsFragment extends BannerAdsFragment {
    public static final String TAG = "AdsFragment";

    @Override
    public String GetprivacyPolicyURL(Context context) {
        return context.getString(R.string.fraction_calculator__privacy_poolicy_url);
    }

    @Override
    public String GetAdmobBannerId(Context context) {
        return context.getString(R.string.fraction_calc_footer_banner_id);
    }

    @Override
    public String GetAdmobAPPId(Context context) {
        return context.getString(R.string.fraction_calc_admob_app_id);
    }

    @Override
    public String GetPublisherId(Context context) {
        return context.getString(R.string.fraction_calc_admob_publisher_id);
    }

    @Override
    public int GetAdsContainerId() {
        return R.id.flAdContainerMain;
    }

    @Override
    public int GetOfflineBannerLayoutID() {
        return R.layout.offline_advert;
    }

    /**
     * Returns the string resource ID itself, not the resolved text, unlike the getters that take a
     * Context.
     */
    @Override
    public int GetOfflineBannerPromotedAppID() {
        return R.string.pro_version_id;
    }
}
