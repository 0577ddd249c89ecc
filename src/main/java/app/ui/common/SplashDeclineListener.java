package app.ui.common;

import android.app.Dialog;
import android.view.View;

import selredor.spirit.level.ruler.level.bubble.gradestarapps.SplashActivity;

public class SplashDeclineListener implements View.OnClickListener {

    public final SplashActivity activity;

    public final Dialog dialog;

    public SplashDeclineListener(SplashActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Stores 1 under ads_const, the counterpart of accept's 0; the rest matches accept: show
        // the loader, then load ads.
        this.activity.prefsEditor.putInt("ads_const", 1);
        this.activity.prefsEditor.commit();
        this.dialog.dismiss();
        this.activity.progressBar.setVisibility(View.VISIBLE);
        this.activity.loadAds();
    }
}
