/*
 * Sets up the home screen, which offers two tools (a bubble level and a ruler) and shows a banner
 * and the interstitialAd object. onCreate reads the stored "ads_const" value into adsConst once,
 * and both the banner request and every call to reloadInterstitialAd branch on it. A tap on either
 * tool stores its number in pendingTarget. If interstitialAd reports ready, f() is called and the
 * launch is left to the listener's c() callback, which reloads and then opens the tool matching
 * pendingTarget. The options menu leads to mail, store, share, privacy and consent screens.
 */
package selredor.spirit.level.ruler.level.bubble;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import c.b.b.a.a.c_2;
import c.b.b.a.a.e_2;
import c.b.b.a.a.f;
import c.b.b.a.a.l;

import com.google.ads.mediation.admob.AdMobAdapter;

import selredor.spirit.level.ruler.level.bubble.gradestarapps.ChangeConsent_Activity;
import selredor.spirit.level.ruler.level.bubble.gradestarapps.GradeStarApps_Const;
import selredor.spirit.level.ruler.level.bubble.gradestarapps.Privacy_Policy_activity;

public class MainActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public LinearLayout bubbleLevelLayout, rulerLevelLayout;
    /**
     * Created once in onCreate and given a new request after each c() callback. Both click
     * handlers check it for null and readiness to decide whether to launch at once or wait for the
     * callback.
     */
    public l interstitialAd;
    public SharedPreferences prefs;
    public Context context;
    /**
     * Copy of "ads_const", read once in onCreate with a default of 0. A value of 0 gives plain
     * requests, and any other value adds the extras bundle. A value stored by the consent screen
     * takes effect here only when onCreate runs again.
     */
    public int adsConst;
    /**
     * Tool to open from the c() callback: 1 opens BubbleActivity and 2 opens Ruler. The initial 0
     * matches neither, so a callback before any tap opens nothing.
     */
    public int pendingTarget;
    public RelativeLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        // Setting FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and clearing FLAG_TRANSLUCENT_STATUS are both
        // needed for setStatusBarColor on the next line to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.main_status));
        setContentView(R.layout.activity_main);
        context = this;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The home-as-up button is handled in onOptionsItemSelected, where it finishes this
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.toolbar_back_white_dark_icon);
        Drawable overFlowIcon = getDrawable(R.drawable.toolbar_menu_white_dark_icon);
        toolbar.setOverflowIcon(overFlowIcon);

        bubbleLevelLayout = findViewById(R.id.li_bubble_level);
        rulerLevelLayout = findViewById(R.id.li_ruler_level);

        // lookup the preference for user consent
        prefs = getSharedPreferences("pref_ads", MODE_PRIVATE);
        adsConst = prefs.getInt("ads_const", 0);
        adContainer = findViewById(R.id.adView);

        interstitialAd = new l(this);
        interstitialAd.d(GradeStarApps_Const.interstitialAdUnitId);
        // Clicks that called f() end up in this callback. It issues a new request first, then
        // opens the tool chosen by pendingTarget. The two ifs are separate, but pendingTarget
        // holds only one value, so at most one screen opens.
        interstitialAd.c(new c_2() {
            @Override
            public void c() {
                reloadInterstitialAd();
                if (pendingTarget == 1) {
                    Intent i = new Intent(MainActivity.this, BubbleActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                if (pendingTarget == 2) {
                    Intent i = new Intent(MainActivity.this, Ruler.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        });
        // First request, built with the same adsConst branch used by every later reload.
        reloadInterstitialAd();

        // code for ads
        final c.b.b.a.a.h adView;

        // Both branches create the same banner, sized by getAdSize and placed in adContainer. They
        // differ only in the else branch's extras bundle, registered under AdMobAdapter with "npa"
        // set to "1".
        if (adsConst == 0) {
            adView = new c.b.b.a.a.h(this);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(GradeStarApps_Const.bannerAdUnitId);
            adContainer.addView(adView);

            e_2.a_2 builder = new e_2.a_2();
            e_2 adRequest = builder.c();
            adView.a(adRequest);
        }
        else {
            adView = new c.b.b.a.a.h(this);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(GradeStarApps_Const.bannerAdUnitId);
            adContainer.addView(adView);

            e_2.a_2 builder = new e_2.a_2();
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.a(AdMobAdapter.class, extras);

            e_2 adRequest = builder.c();
            adView.a(adRequest);
        }

        // pendingTarget is set before the checks so that the callback knows the target. A null
        // interstitialAd opens BubbleActivity at once. A ready one (a() true) gets f(), and the
        // launch moves to c(). Otherwise the screen opens at once.
        bubbleLevelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingTarget = 1;
                if (interstitialAd == null) {
                    Intent i = new Intent(MainActivity.this, BubbleActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else if (interstitialAd.a()) {
                    interstitialAd.f();
                } else {
                    Intent i = new Intent(MainActivity.this, BubbleActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        });

        // Same three cases as the bubble tap, with pendingTarget 2 and Ruler as the target.
        rulerLevelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingTarget = 2;
                if (interstitialAd == null) {
                    Intent i = new Intent(MainActivity.this, Ruler.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                } else if (interstitialAd.a()) {
                    interstitialAd.f();
                } else {
                    Intent i = new Intent(MainActivity.this, Ruler.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        });
    }

    /**
     * Builds a fresh request on each call and passes it to interstitialAd.b. It is called from
     * onCreate and from every c() callback, and it reads adsConst, so it depends on onCreate
     * having set that field.
     */
    public final void reloadInterstitialAd() {
        e_2.a_2 builder;
        e_2 adRequest;

        if (adsConst == 0) {
            builder = new e_2.a_2();
            builder.a.d.add("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID");
            adRequest = builder.c();
            interstitialAd.b(adRequest);
        }
        else {
            // The else branch matches the banner's: the same request plus the "npa" extras bundle
            // under AdMobAdapter.
            builder = new e_2.a_2();
            builder.a.d.add("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID");
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.a(AdMobAdapter.class, extras);
            adRequest = builder.c();
            interstitialAd.b(adRequest);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Finishing returns the user to whatever screen lies beneath this one.
            case android.R.id.home:
                finish();
                return true;
            case R.id.contact:
                // The "message/rfc822" type limits the chooser to apps that accept mail, and the
                // subject and body start empty.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("message/rfc822");
                i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@levelapp.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "");
                i.putExtra(Intent.EXTRA_TEXT, "");
                // The catch lets the item still return true, without a crash, if starting the
                // chooser throws ActivityNotFoundException.
                try {
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (android.content.ActivityNotFoundException ex) {
                }
                return true;
            case R.id.rate:
                // The store page is opened only while isNetworkAvailable is true. Otherwise a
                // centered short toast is shown and nothing is launched.
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            case R.id.share:
                if (isNetworkAvailable()) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // The package name is appended, so the shared link points to this app's own
                    // listing.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi! I'm using a Digital Spirit Level : Level Bubble & Ruler Application. Check it out:http://play.google.com/store/apps/details?id=" + getPackageName());
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, "Share with Friends"));
                }
                else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            case R.id.privacy:
                // The privacy and consent screens are started with the application context and
                // CLEAR_TOP, with no network check.
                Intent i3 = new Intent(getApplicationContext(), Privacy_Policy_activity.class);
                i3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i3);
                return true;

            case R.id.change_consent:
                Intent i_consent = new Intent(getApplicationContext(), ChangeConsent_Activity.class);
                i_consent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i_consent);
                return true;

            default:
                // Items not matched here go to the superclass, which returns its own result.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Computes the banner width in dp from the full display width and hands it, with the activity,
     * to f.a.
     */
    public final f getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Example: widthPixels 1080 at density 2.625 gives 1080 / 2.625 = 411.43, which the int
        // cast truncates to 411 dp.
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        // Convert the ad width to DP units.
        int adWidth = (int) (adWidthPixels / density);
        // Return the ad size.
        return f.a(this, adWidth);
    }

    /**
     * Returns false when there is no active network (netInfo is null). A network that is still
     * connecting counts as available.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
