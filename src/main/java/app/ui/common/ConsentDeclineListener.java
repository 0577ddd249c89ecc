/*
 * Handles the decline button of the consent dialog. It stores 1 under ads_const where accept
 * stores 0, then closes the dialog and the consent screen.
 */
package app.ui.common;

import android.app.Dialog;
import android.view.View;

import selredor.spirit.level.ruler.level.bubble.gradestarapps.ChangeConsent_Activity;

public class ConsentDeclineListener implements View.OnClickListener {

    public final ChangeConsent_Activity activity;

    public final Dialog dialog;

    public ConsentDeclineListener(ChangeConsent_Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.activity.prefsEditor.putInt("ads_const", 1);
        this.activity.prefsEditor.commit();
        this.dialog.dismiss();
        // The dialog's own dismissal is not enough here, because finishing the activity is what
        // leaves the consent screen.
        this.activity.finish();
    }
}
