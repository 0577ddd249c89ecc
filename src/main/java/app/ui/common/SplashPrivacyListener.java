/*
 * Opens the privacy policy screen from the splash screen without finishing the splash activity or
 * dismissing its dialog, so going back returns to them.
 */
package app.ui.common;

import android.content.Intent;
import android.view.View;

import selredor.spirit.level.ruler.level.bubble.gradestarapps.Privacy_Policy_activity;
import selredor.spirit.level.ruler.level.bubble.gradestarapps.SplashActivity;

public class SplashPrivacyListener implements View.OnClickListener {

    public final SplashActivity activity;

    public SplashPrivacyListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, Privacy_Policy_activity.class);
        // CLEAR_TOP closes the activities above an existing privacy policy instance in the task
        // instead of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
    }
}
