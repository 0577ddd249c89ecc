/*
 * Opens the privacy policy screen from the tap-to-start screen. The intent is built from the
 * activity's context field and started through the activity itself.
 */
package app.ui.common;

import android.content.Intent;
import android.view.View;

import selredor.spirit.level.ruler.level.bubble.gradestarapps.Privacy_Policy_activity;
import selredor.spirit.level.ruler.level.bubble.gradestarapps.TapToStartActivity;

public class TapToStartPrivacyListener implements View.OnClickListener {

    public final TapToStartActivity activity;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity.context, Privacy_Policy_activity.class);
        // If a privacy policy activity is already in this task, CLEAR_TOP closes everything above
        // it rather than adding a duplicate.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
    }

    public TapToStartPrivacyListener(TapToStartActivity activity) {
        this.activity = activity;
    }
}
