/*
 * Decides which ad requests to make, then leaves for TapToStartActivity. With a network, it asks
 * the consent library for the user's status and stores 0 for personalized or 1 for
 * non-personalized as ads_const in pref_ads. For an unknown status it shows its own consent dialog
 * instead; otherwise it loads an interstitial. Without a network, SplashOpenTask runs after 3
 * seconds. loadAds sets adsReady and, 15 seconds later, moves to TapToStartActivity if the flag is
 * still set. goToTapToStart clears the flag, so a second trigger does nothing.
 */
package selredor.spirit.level.ruler.level.bubble.gradestarapps;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.common.SplashAcceptListener;
import app.ui.common.SplashAdListener;
import app.ui.common.SplashDeclineListener;
import app.ui.common.SplashOpenTask;
import app.ui.common.SplashPrivacyListener;

import androidx.appcompat.app.AppCompatActivity;

import c.b.b.a.a.e_2;
import c.b.b.a.a.l;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;

import selredor.spirit.level.ruler.level.bubble.R;

public class SplashActivity extends AppCompatActivity {
    private SharedPreferences prefs;
    /**
     * Public so the consent dialog's listener classes can reach the same editor.
     */
    public SharedPreferences.Editor prefsEditor;
    public ProgressBar progressBar;
    private Context context;
    private int adsConst;
    /**
     * Set true as soon as the interstitial request is issued and cleared by goToTapToStart, so the
     * 15-second timer navigates only if nothing has navigated yet.
     */
    public boolean adsReady = false;
    public l interstitialAd;
    private e_2 adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.splashactivity);
        prefs = getSharedPreferences("pref_ads",
                Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        context = this;
        progressBar = findViewById(R.id.progressBar);
        // Multiplying by black tints the spinner black.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#000000"), android.graphics.PorterDuff.Mode.MULTIPLY);
        ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // A connection that is still being set up counts as connected.
        final boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
        if (isConnected) {
            ConsentInformation consentInformation = ConsentInformation.getInstance(this);
            String[] publisherIds = {"YOUR_PUBLISHER_ID"};
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    ConsentInformation consentInformation = ConsentInformation.getInstance(SplashActivity.this);
                    // When e() is false, the status is not inspected, and ads load with whatever
                    // ads_const is stored, or 0 by default.
                    if (consentInformation.e()) {

                        if(consentStatus == ConsentStatus.PERSONALIZED) {
                            // Personalized ads
                            prefsEditor.putInt("ads_const", 0);
                            // commit writes synchronously, so loadAds, which runs right after,
                            // reads the new value.
                            prefsEditor.commit();
                        } else if(consentStatus == ConsentStatus.NON_PERSONALIZED) {
                            // Non-personalized ads
                            prefsEditor.putInt("ads_const", 1);
                            prefsEditor.commit();
                        } else {
                            // Returns without calling loadAds. For UNKNOWN the flow waits on the
                            // consent dialog; any other status stops here.
                            if(consentStatus == ConsentStatus.UNKNOWN) {
                                // Request user consent
                                showConsentForm(SplashActivity.this);
                            }
                            return;
                        }
                    }

                    loadAds();
                }

                // A failed consent update still loads ads, using the stored ads_const.
                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                    // User's consent status failed to update.
                    loadAds();
                }
            });

        } else {
            // After 3000 ms on the main thread, the flow hands off to SplashOpenTask with no
            // consent check and no ad request.
            Handler handler = new Handler();
            Runnable runnable = new SplashOpenTask(this);
            handler.postDelayed(runnable, 3000);
        }
    }

    /**
     * Static, so it takes the activity explicitly and passes it to each listener along with the
     * dialog.
     */
    public static void showConsentForm(final SplashActivity splashActivity) {
        final Dialog dialog = new Dialog(splashActivity);
        dialog.setContentView(R.layout.consent_form_grade_star_apps);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Neither outside taps nor the back key dismiss the dialog, so the user has to pick an
        // option.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        LinearLayout yesOption = dialog.findViewById(R.id.lin_yes);
        LinearLayout noOption = dialog.findViewById(R.id.lin_no);
        TextView privacyButton = dialog.findViewById(R.id.txt_privacy);
        Spanned result = Html.fromHtml("<a href='https://privacy.example/policy'>Learn how our partners will collect and use data under our Privacy Policy.</a>");
        privacyButton.setText(result);

        privacyButton.setOnClickListener(new SplashPrivacyListener(splashActivity));
        yesOption.setOnClickListener(new SplashAcceptListener(splashActivity, dialog));
        noOption.setOnClickListener(new SplashDeclineListener(splashActivity, dialog));
        dialog.show();
    }

    /**
     * Back exits the whole app: it runs AppExitHandler.onAppExit, sends the task to the back,
     * finishes, and then ends the process.
     */
    @Override
    public void onBackPressed() {
        AppExitHandler.onAppExit();
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * The 15000 ms timer is posted before the ad request, so it fires even if the ad listener
     * never calls back.
     */
    public void loadAds() {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(adsReady) {
                    goToTapToStart();
                }
            }
        }, 15000);
        adsConst = prefs.getInt("ads_const", 0);
        // Only 1 adds the npa=1 extras for AdMobAdapter; 0, the default when the key is missing,
        // and any other value give a plain request.
        if (adsConst == 1) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            e_2.a_2 builder = new e_2.a_2();
            builder.a(AdMobAdapter.class, extras);
            adRequest = builder.c();
        }else {
             adRequest = new e_2.a_2()
                    .c();
        }

        interstitialAd = new l(this);
        interstitialAd.d(GradeStarApps_Const.interstitialAdUnitId);
        interstitialAd.b(adRequest);
        // Set right after the request is issued, not when the ad finishes loading. Unless
        // goToTapToStart has already run, the timer moves on at 15 s whatever happens to the load.
        adsReady = true;
        interstitialAd.c(new SplashAdListener(this));
    }

    /**
     * Clears adsReady first so the pending timer won't start TapToStartActivity a second time, and
     * finish removes the splash from the back stack.
     */
    public void goToTapToStart() {
        adsReady = false;
        startActivity(new Intent(SplashActivity.this,
                TapToStartActivity.class));
        finish();
    }

}
