/*
 * Opens the privacy policy screen when the link on the consent screen is tapped. The consent
 * screen and its dialog stay as they are, so the user can come back and still decide.
 */
package app.ui.common;

import android.content.Intent;
import android.view.View;

import selredor.spirit.level.ruler.level.bubble.gradestarapps.ChangeConsent_Activity;
import selredor.spirit.level.ruler.level.bubble.gradestarapps.Privacy_Policy_activity;

public class ConsentPrivacyListener implements View.OnClickListener {

    public final ChangeConsent_Activity activity;

    public ConsentPrivacyListener(ChangeConsent_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, Privacy_Policy_activity.class);
        // If a privacy policy activity is already in the task, CLEAR_TOP closes the activities
        // above it instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
    }
}
