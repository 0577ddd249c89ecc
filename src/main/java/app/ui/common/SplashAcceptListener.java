/*
 * Handles the accept button of the splash consent dialog. It stores 0 under ads_const, closes the
 * dialog, shows the progress bar and starts ad loading on the splash activity. Unlike the
 * consent-screen listener, it keeps the activity open.
 */
package app.ui.common;

import android.app.Dialog;
import android.view.View;

import selredor.spirit.level.ruler.level.bubble.gradestarapps.SplashActivity;

public class SplashAcceptListener implements View.OnClickListener {

    public final SplashActivity activity;

    public final Dialog dialog;

    public SplashAcceptListener(SplashActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.activity.prefsEditor.putInt("ads_const", 0);
        this.activity.prefsEditor.commit();
        this.dialog.dismiss();
        this.activity.progressBar.setVisibility(View.VISIBLE);
        this.activity.loadAds();
    }
}
