/*
 * Handles the rate button of the exit dialog. When the device reports a network, it views the Play
 * Store details URL built from the app's package name. Otherwise it shows a centred no-connection
 * toast.
 */
package app.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import selredor.spirit.level.ruler.level.bubble.gradestarapps.ExitActivity;

public class ExitRateListener implements View.OnClickListener {

    public final ExitActivity activity;

    public final Dialog dialog;

    public ExitRateListener(ExitActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        boolean status;
        // getActiveNetworkInfo returns null when there is no default network, so the null test
        // must come before isConnectedOrConnecting.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A network that is still connecting counts as available, so the store link may be tried
        // before the connection is fully up.
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
            status = false;
        } else {
            status = true;
        }
        if (status) {
            // open this app's store page
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.activity.context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.activity.startActivity(intent);
        } else {
            Toast toast = Toast.makeText(this.activity.getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        // The dismissal runs after either branch, so the dialog closes even when no store page is
        // opened.
        this.dialog.dismiss();
    }
}
