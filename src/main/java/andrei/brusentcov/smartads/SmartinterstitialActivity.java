/*
 * Full-screen in-house ad: onCreate fetches the ConnectivityManager, applies Helper's landscape
 * restriction for phones, inflates the layout and fills it with a random HouseAdData. Tapping the
 * ad area opens the app's store page, and the close button behaves like Back.
 */
package andrei.brusentcov.smartads;

import andrei.brusentcov.fractioncalculator.free.R;
import andrei.brusentcov.schoolcalculator.logic.Helper;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

public class SmartinterstitialActivity extends Activity {

    ConnectivityManager cm;
    final Random rnd = new Random();


    /**
     * The ad currently displayed, kept in a field so the click listener reads the same ad that
     * InitAd drew.
     */
    HouseAdData data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Must be set before CheckInternetConnection runs, since that method reads cm.
        cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        Helper.DisallowLanscapeForPhones(this);
        setContentView(R.layout.activity_smart_interstitial);

        findViewById(R.id.btnCloseAd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Runs after setContentView, because InitAd looks up views in the inflated layout.
        InitAd();

    }

    void InitAd(){
        data = HouseAdData.GetRandomAdvert(rnd );
        ImageView imgAdBanner = (ImageView) findViewById(R.id.imgAdBanner);
        TextView txtAdAppName = (TextView) findViewById(R.id.txtAdAppName);
        TextView txtAdAppDscription = (TextView) findViewById(R.id.txtAdAppDscription);

        imgAdBanner.setImageResource(data.Icon);
        txtAdAppName.setText(data.AppName);
        txtAdAppDscription.setText(data.AppDescription);
        findViewById(R.id.rlInterstitialAdvert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AdHelpers.ProcessOfflineBannerClick(
                        data,
                        CheckInternetConnection(),
                        SmartinterstitialActivity.this);
            }
        });
    }

    public boolean CheckInternetConnection(){
        boolean isConnected = false;
        try {
            NetworkInfo activeNetwork =  cm.getActiveNetworkInfo();
            isConnected = activeNetwork != null && activeNetwork.isConnected();
        }catch(Throwable e){}

        return isConnected;
    }
}
