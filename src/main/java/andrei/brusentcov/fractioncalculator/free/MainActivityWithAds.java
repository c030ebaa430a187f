/*
 * Extends the main fractions screen: after normal creation it attaches the banner-ad fragment
 * through the GDPR helper, and it makes reminder scheduling do nothing.
 */
package andrei.brusentcov.fractioncalculator.free;

import andrei.brusentcov.fractioncalculator.MainFractionsActivity;

import android.os.Bundle;

import elletia.andrei.mygdprlibrary.GDPRFragment;

public class MainActivityWithAds extends MainFractionsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GDPRFragment.AddFragmentTo(this, new FractionCalculatorBannerAdsFragment());
    }

    @Override
    public void ScheduleReminders() {

    }
}
