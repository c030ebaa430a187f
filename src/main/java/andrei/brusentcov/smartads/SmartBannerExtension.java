/*
 * Shows a banner in a host activity's container: a Google Mobile Ads smart banner when the network
 * is up, otherwise a randomly chosen in-house ad that opens its store page on click. The host must
 * forward lifecycle calls: onCreate fetches the ConnectivityManager, and onStart finds the
 * container and reads the two ad heights, then routes through onConfigurationChanged, which sizes
 * the container and loads an ad. onRestart reloads it, and a failed online load falls back to the
 * in-house banner.
 */
package andrei.brusentcov.smartads;

import andrei.brusentcov.Extension;
import andrei.brusentcov.fractioncalculator.free.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class SmartBannerExtension extends Extension {

    final
    int AdUnitResId;
    final
    int AdContainerId;
    public final Activity Host;

    public SmartBannerExtension(Activity host, int adUnitResId, int adContainerId){
        Host=host;
        AdUnitResId=adUnitResId;
        AdContainerId=adContainerId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        cm = (ConnectivityManager) Host.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Until this runs adContainer is null, so configuration changes arriving earlier neither
        // resize nor load anything.
        adContainer = (ViewGroup) Host.findViewById(AdContainerId);

        final Resources r = Host.getResources();
        adHeightLandscape =r.getDimensionPixelSize(R.dimen.ad_height_landscape);
        adHeightPortrait=r.getDimensionPixelSize(R.dimen.ad_height_portrait);

        adContainer.setMinimumHeight(adHeightLandscape);

        // Applies the orientation-specific height for the current configuration and triggers the
        // first ad load.
        onConfigurationChanged(r.getConfiguration());
    }

    @Override
    public void onRestart() {
        ShowAds();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (adContainer != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                adContainer.setMinimumHeight(adHeightLandscape);
            } else {
                adContainer.setMinimumHeight(adHeightPortrait);
            }

            ShowAds();
        }
    }

    ViewGroup adContainer;
    int adHeightLandscape;
    int adHeightPortrait;

    ConnectivityManager cm;


    /**
     * Chooses the source on every call: online ad when CheckInternetConnection returns true,
     * in-house banner otherwise.
     */
    private void ShowAds(){
        if (CheckInternetConnection()){
            ShowAdmobAdd();
        }else{
            ShowOfflineAd();
        }
    }

    private void ShowAdmobAdd(){

        if (adContainer != null)
        {
            // Clears any previous banner so repeated loads on restart or rotation replace rather
            // than stack ads.
            adContainer.removeAllViews();

            final Resources r = Host.getResources();

            AdView adView = new AdView(Host);
            adContainer.addView(adView);

            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(r.getString(AdUnitResId));

            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            // Fall back to the offline banner when the ad fails to load.
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // An ad that fails after the connectivity check still leaves the slot filled
                    // with an in-house banner.
                    ShowOfflineAd();
                }
            });

            adView.loadAd(adRequest);
        }
    }

    @SuppressLint("InflateParams")
    private void ShowOfflineAd(){
        adContainer.removeAllViews();

        // Inflated without a parent, which the suppressed lint warning refers to; addView then
        // attaches it.
        View offlineBanner = Host.getLayoutInflater().inflate(R.layout.offline_banner, null);

        adContainer.addView(offlineBanner);

        InitAd(offlineBanner);
    }


    final Random rnd = new Random();
    void InitAd(View offlineBanner){

        // A fresh random ad is chosen each time the offline banner is shown, so rotation can
        // change it.
        final HouseAdData data = HouseAdData.GetRandomAdvert(rnd );

        ImageView imgAdBanner = (ImageView) offlineBanner.findViewById(R.id.imgAdBanner);
        TextView  txtAdAppName = (TextView) offlineBanner.findViewById(R.id.txtAdAppName);
        TextView  txtAdAppDscription = (TextView) offlineBanner.findViewById(R.id.txtAdAppDscription);

        imgAdBanner.setImageResource(data.Icon);
        txtAdAppName.setText(data.AppName);
        txtAdAppDscription.setText(data.AppDescription);

        offlineBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The connectivity flag is evaluated at click time, not when the banner was shown.
                AdHelpers.ProcessOfflineBannerClick(
                            data,
                            CheckInternetConnection(),
                            Host);
            }
        });
    }

    public boolean CheckInternetConnection(){
        boolean isConnected = false;
        try {
             // If cm is null because onCreate was not called, the resulting exception is caught
             // and the method reports no connection.
             NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
             isConnected = activeNetwork != null && activeNetwork.isConnected();
        }catch (Throwable e){
            e.printStackTrace();
        }

        return isConnected;
    }
}
