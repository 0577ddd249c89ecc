/*
 * Shows the consent status screen. onCreate opens the "pref_ads" preferences and asks
 * ConsentInformation for an update, and the listener decides what to show. In one branch the text
 * names an EEA country and a modal form with accept, decline and privacy listeners is shown. In
 * the other the text names a non-EEA country and "ads_const" is stored as 0, which MainActivity
 * reads on its next onCreate. Back runs BackPressHook.onBack and then finishes.
 */
package selredor.spirit.level.ruler.level.bubble.gradestarapps;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import selredor.spirit.level.ruler.level.bubble.R;

import app.ui.common.ConsentAcceptListener;
import app.ui.common.ConsentDeclineListener;
import app.ui.common.ConsentPrivacyListener;

public class ChangeConsent_Activity extends AppCompatActivity {

    public TextView statusText;
    public SharedPreferences prefs;
    /**
     * Kept from onCreate so the listener, which runs later, can write through it.
     */
    public SharedPreferences.Editor prefsEditor;

    @Override
    public void onBackPressed() {
        // The hook runs before finish, while the activity is still alive.
        BackPressHook.onBack();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_consent);

        // lookup the preference for user consent
        prefs = getSharedPreferences("pref_ads", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        statusText = findViewById(R.id.txtConcent);
        String[] publisherIds = {"YOUR_PUBLISHER_ID"};
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        // The reply arrives only through the listener, so statusText keeps its layout text until
        // then.
        consentInformation.requestConsentInfoUpdate(
                publisherIds, new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        ConsentInformation consentInformation = ConsentInformation.getInstance(getBaseContext());
                        // The consentStatus argument is not read; the branch depends only on
                        // consentInformation.e().
                        if (consentInformation.e()) {
                            statusText.setText("You are in EEA Country ");

                            // A new dialog is built on each reply. Since a tap outside does not
                            // dismiss it, the yes and no listeners, which receive the dialog along
                            // with the activity, are its handlers.
                            Dialog dialog = new Dialog(ChangeConsent_Activity.this);
                            dialog.setContentView(R.layout.consent_form_grade_star_apps);
                            // The transparent window background lets the layout's own shape show
                            // instead of the default dialog frame.
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setCanceledOnTouchOutside(false);
                            LinearLayout lin_yes = dialog.findViewById(R.id.lin_yes);
                            LinearLayout lin_no = dialog.findViewById(R.id.lin_no);
                            TextView txt_privacy = dialog.findViewById(R.id.txt_privacy);
                            // Html.fromHtml renders the anchor as link-styled text, but the tap is
                            // handled by ConsentPrivacyListener.
                            txt_privacy.setText(Html.fromHtml("<a href='https://levelapp.example/privacy'>Learn how our partners will collect and use data under our Privacy Policy.</a>"));
                            txt_privacy.setOnClickListener(new ConsentPrivacyListener(ChangeConsent_Activity.this));
                            lin_yes.setOnClickListener(new ConsentAcceptListener(ChangeConsent_Activity.this, dialog));
                            lin_no.setOnClickListener(new ConsentDeclineListener(ChangeConsent_Activity.this, dialog));
                            // A reply that comes after back has closed the screen shows no form.
                            if (!isFinishing()) dialog.show();
                        }
                        else {
                            statusText.setText("You are not in EEA Country ");
                            // Stores 0, the default that MainActivity reads, so its next requests
                            // carry no extras bundle. commit writes synchronously before the
                            // method continues.
                            prefsEditor.putInt("ads_const", 0);
                            prefsEditor.commit();
                        }
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
                    }
                });
    }
}
