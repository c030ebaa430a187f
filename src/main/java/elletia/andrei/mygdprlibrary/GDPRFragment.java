package elletia.andrei.mygdprlibrary;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Hands the ads fragment to the activity. Asking for consent is Google's service and is not
 * part of this build.
 */
public class GDPRFragment {

    public static void AddFragmentTo(FragmentActivity activity, Fragment adsFragment) {
        activity.getSupportFragmentManager().beginTransaction().add(adsFragment, null).commit();
    }
}
