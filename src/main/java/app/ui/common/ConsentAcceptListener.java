/*
 * Handles the accept button of a consent dialog. It stores 0 under ads_const, closes the dialog
 * and finishes the consent screen.
 */
package app.ui.common;

import android.app.Dialog;
import android.view.View;

import selredor.spirit.level.ruler.level.bubble.gradestarapps.ChangeConsent_Activity;

public class ConsentAcceptListener implements View.OnClickListener {

    public final ChangeConsent_Activity activity;

    public final Dialog dialog;

    public ConsentAcceptListener(ChangeConsent_Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.activity.prefsEditor.putInt("ads_const", 0);
        this.activity.prefsEditor.commit();
        // The dialog is dismissed before the activity finishes, so its window is not left attached
        // to a finished activity.
        this.dialog.dismiss();
        this.activity.finish();
    }
}
