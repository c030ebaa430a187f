/*
 * Shows the promoted apps as a list inside an AlertDialog, each row built from the offline_banner
 * layout. The dialog's click listener maps the tapped position back into the same array and opens
 * that app's store page.
 */
package andrei.brusentcov.schoolcalculator.views;

import andrei.brusentcov.schoolcalculator.R;
import andrei.brusentcov.smartads.AdHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Lists the promoted apps; a tap opens the app's store page.
 */
public class MoreAppsDialog {

    /**
     * One promoted app: a drawable resource id for the icon, the two display texts, and the
     * package id used to build the store link.
     */
    public static class AppAdData {
        public final int Icon;
        public final String Name;
        public final String Description;
        public final String AppId;

        public AppAdData(int icon, String name, String description, String appId) {
            Icon = icon;
            Name = name;
            Description = description;
            AppId = appId;
        }
    }

    final Activity Host;
    final AppAdData[] apps;

    public MoreAppsDialog(Activity host, AppAdData[] apps) {
        Host = host;
        this.apps = apps;
    }

    public void show() {
        // Each row is the offline banner: icon, name and description.
        ArrayAdapter<AppAdData> adapter = new ArrayAdapter<AppAdData>(Host, R.layout.offline_banner, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The list recycles rows: a view is inflated only when none is passed in. Every
                // field is set on each call, so a reused row never shows the previous app.
                if (convertView == null)
                    convertView = Host.getLayoutInflater().inflate(R.layout.offline_banner, parent, false);
                AppAdData app = getItem(position);
                ((ImageView) convertView.findViewById(R.id.imgAdBanner)).setImageResource(app.Icon);
                ((TextView) convertView.findViewById(R.id.txtAdAppName)).setText(app.Name);
                ((TextView) convertView.findViewById(R.id.txtAdAppDscription)).setText(app.Description);
                return convertView;
            }
        };
        new AlertDialog.Builder(Host)
                .setTitle(R.string.more_apps)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row position. It indexes apps directly because the adapter
                        // was built from the same array.
                        AdHelpers.OpenLinkInMarket(apps[which].AppId, Host);
                    }
                })
                .setNegativeButton(R.string.close, null)
                .show();
    }
}
