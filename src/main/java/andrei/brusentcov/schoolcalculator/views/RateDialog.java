/*
 * Shows a rating prompt. Its positive button opens the store page for this app's own package;
 * closing only dismisses the dialog.
 */
package andrei.brusentcov.schoolcalculator.views;

import andrei.brusentcov.schoolcalculator.R;
import andrei.brusentcov.smartads.AdHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Asks for a rating of the app on its own store page.
 */
public class RateDialog {
    final Activity Host;

    public RateDialog(Activity host) {
        Host = host;
    }

    public void show() {
        new AlertDialog.Builder(Host)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getPackageName returns the running app's id, so each edition opens its
                        // own store page.
                        AdHelpers.OpenLinkInMarket(Host.getPackageName(), Host);
                    }
                })
                .setNegativeButton(R.string.close, null)
                .show();
    }
}
