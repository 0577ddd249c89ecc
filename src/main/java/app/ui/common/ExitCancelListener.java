/*
 * Handles the cancel button of the exit dialog. It only dismisses the dialog, so the exit screen
 * stays open; the activity reference is stored but onClick does not use it.
 */
package app.ui.common;

import android.app.Dialog;
import android.view.View;

import selredor.spirit.level.ruler.level.bubble.gradestarapps.ExitActivity;

public class ExitCancelListener implements View.OnClickListener {

    public final ExitActivity activity;

    public final Dialog dialog;

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }

    public ExitCancelListener(ExitActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
}
