/*
 * Gives the shared banner-ad fragment the same resources as the main banner fragment, except for
 * the banner unit ID, which is a fixed literal rather than a string resource.
 */
package andrei.brusentcov.fractioncalculator.free;

import android.content.Context;

import elletia.andrei.myads.BannerAdsFragment;

public class FractionCalculatorBannerAdsFragmentTest extends BannerAdsFragment {

    @Override
    public int GetAdsContainerId() {
        return R.id.flAdContainerMain;
    }

    @Override
    public int GetOfflineBannerLayoutID() {
        return R.layout.offline_advert;
    }

    @Override
    public int GetOfflineBannerPromotedAppID() {
        return R.string.pro_version_id;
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
    public String GetprivacyPolicyURL(Context context) {
        return context.getString(R.string.fraction_calculator__privacy_poolicy_url);
    }

    /**
     * Ignores the Context, so the value is the same on every call and never comes from the app's
     * resources.
     */
    @Override
    public String GetAdmobBannerId(Context context) {
        return "ca-app-pub-3940256099942544/6300978111";
    }
}
