package andrei.brusentcov;

import android.content.res.Configuration;
import android.os.Bundle;

/**
 * A part of an activity that its host calls from the matching lifecycle methods.
 */
public abstract class Extension {

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
