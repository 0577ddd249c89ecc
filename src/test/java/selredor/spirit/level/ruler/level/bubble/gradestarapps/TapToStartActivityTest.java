package selredor.spirit.level.ruler.level.bubble.gradestarapps;

import android.content.Intent;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import c.b.b.a.a.e_2;
import c.b.b.a.a.h;
import c.b.b.a.a.l;
import com.google.ads.mediation.admob.AdMobAdapter;
import selredor.spirit.level.ruler.level.bubble.AppTestBase;
import selredor.spirit.level.ruler.level.bubble.MainActivity;
import selredor.spirit.level.ruler.level.bubble.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TapToStartActivityTest extends AppTestBase {

    private TapToStartActivity open() {
        TapToStartActivity screen = Robolectric.buildActivity(TapToStartActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return screen;
    }

    private static h banner(TapToStartActivity screen) {
        return (h) ((RelativeLayout) screen.findViewById(R.id.adView)).getChildAt(0);
    }

    @Test
    public void startOpensTheMainMenuBelowABanner() {
        TapToStartActivity screen = open();
        assertEquals(GradeStarApps_Const.bannerAdUnitId, banner(screen).adUnitId);
        assertTrue(banner(screen).lastRequest.networkExtras.isEmpty());
        screen.findViewById(R.id.btnStart).performClick();
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // A fresh screen is opened so that its banner request is built after storeAdsConst(1); the
        // first screen's request was built before it.
        storeAdsConst(1);
        e_2 request = banner(open()).lastRequest;
        assertEquals("1", request.networkExtras.get(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void theFirstLaunchIsMarkedOnce() {
        assertFalse(app().getSharedPreferences(app().getPackageName(), 0).getBoolean("install_pref", false));
        open();
        assertTrue(app().getSharedPreferences(app().getPackageName(), 0).getBoolean("install_pref", false));
    }

    @Test
    public void backOpensTheExitScreenThroughALoadedInterstitial() {
        TapToStartActivity screen = open();
        screen.onBackPressed();
        assertEquals(ExitActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // With fill on, the load that open() idles through succeeds, so back shows the ad instead
        // of leaving at once. ExitActivity starts only after the next idle runs the posted open
        // and close callbacks, and a new lastRequest shows that a reload followed.
        l.fill = true;
        screen = open();
        e_2 firstRequest = screen.interstitialAd.lastRequest;
        screen.onBackPressed();
        assertNull(nextStartedActivity());
        shadowOf(getMainLooper()).idle();
        assertEquals(ExitActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertNotSame(firstRequest, screen.interstitialAd.lastRequest);
    }

    @Test
    public void theCloseBroadcastFinishesIt() {
        TapToStartActivity screen = open();
        app().sendBroadcast(new Intent("ACTION_CLOSE"));
        // Broadcast delivery waits on the main looper, so it is idled before the check.
        shadowOf(getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
