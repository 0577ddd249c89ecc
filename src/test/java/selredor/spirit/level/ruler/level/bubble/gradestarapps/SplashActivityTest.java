/*
 * Tests the splash screen's consent and interstitial flow, with ConsentInformation's static fields
 * and l.fill choosing the path. startSplash sets the activity up and idles so the consent reply is
 * handled. Without a shown ad, tap-to-start opens after three seconds, and a 15-second fallback
 * must not open it again. A personalized status stores 0; a non-personalized one stores 1 and adds
 * AdMob extras to the ad request. Outside the EEA the stored value is kept, a failed update still
 * leads on, offline skips the ad, an unknown EEA status shows a form, and back ends the process.
 */
package selredor.spirit.level.ruler.level.bubble.gradestarapps;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;
import java.time.Duration;

import c.b.b.a.a.l;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import selredor.spirit.level.ruler.level.bubble.AppTestBase;
import selredor.spirit.level.ruler.level.bubble.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestBase {

    private SplashActivity startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return splash;
    }

    private static void assertTapToStartOpensAfterThreeSeconds(SplashActivity splash) {
        assertNull(nextStartedActivity());
        // Nothing has started before three seconds of looper time pass.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(TapToStartActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // the 15 s fallback does not open it a second time
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertNull(nextStartedActivity());
    }

    @Test
    public void onlineTheConsentStatusDecidesAndNoFillOpensTapToStart() {
        ConsentInformation.status = ConsentStatus.PERSONALIZED;
        storeAdsConst(1);
        SplashActivity splash = startSplash();
        // The stored 1 is replaced by 0, which shows the personalized status was written.
        assertEquals(0, storedAdsConst());
        assertTapToStartOpensAfterThreeSeconds(splash);

        ConsentInformation.status = ConsentStatus.NON_PERSONALIZED;
        startSplash();
        assertEquals(1, storedAdsConst());
        // A non-personalized request carries network extras keyed by the AdMob adapter class.
        assertTrue(startSplash().interstitialAd.lastRequest.networkExtras.containsKey(com.google.ads.mediation.admob.AdMobAdapter.class));
    }

    @Test
    public void outsideTheEeaTheStoredChoiceStaysAndAFailedUpdateStillLoadsAds() {
        ConsentInformation.inEeaOrUnknown = false;
        storeAdsConst(1);
        SplashActivity splash = startSplash();
        assertEquals(1, storedAdsConst());
        assertNull(ShadowDialog.getLatestDialog());
        assertTapToStartOpensAfterThreeSeconds(splash);

        ConsentInformation.inEeaOrUnknown = true;
        // Even with the consent update failing, the splash still reaches tap-to-start on the
        // three-second path.
        ConsentInformation.failure = "no answer";
        assertTapToStartOpensAfterThreeSeconds(startSplash());
    }

    @Test
    public void aFilledInterstitialOpensTapToStartWhenLoadedAndTheSplashClosesWithTheAd() {
        ConsentInformation.status = ConsentStatus.PERSONALIZED;
        l.fill = true;
        SplashActivity splash = startSplash();
        // With l.fill set, tap-to-start opens as soon as the ad loads, without the three-second
        // wait.
        assertEquals(TapToStartActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertFalse(splash.interstitialAd.a()); // shown
        assertTrue(splash.isFinishing());
        // The later fallback does not open tap-to-start a second time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertNull(nextStartedActivity());
    }

    @Test
    public void offlineTapToStartOpensAfterThreeSecondsWithoutConsent() {
        goOffline();
        SplashActivity splash = startSplash();
        assertNull(ShadowDialog.getLatestDialog());
        // Offline, no interstitial is created at all.
        assertNull(splash.interstitialAd);
        assertTapToStartOpensAfterThreeSeconds(splash);
    }

    @Test
    public void unknownConsentInTheEeaShowsTheFormWhoseChoicesAreStored() {
        SplashActivity splash = startSplash();
        Dialog form = ShadowDialog.getLatestDialog();
        form.onBackPressed(); // the back key does not dismiss it either: a choice is needed
        assertTrue(form.isShowing());
        // While the form waits, the progress bar is hidden. Twenty seconds pass with nothing
        // started, so neither the three-second nor the 15-second start fires while the form is up.
        assertEquals(View.INVISIBLE, splash.progressBar.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertNull(nextStartedActivity());

        form.findViewById(R.id.txt_privacy).performClick();
        assertEquals(Privacy_Policy_activity.class.getName(), nextStartedActivity().getComponent().getClassName());

        form.findViewById(R.id.lin_yes).performClick();
        assertEquals(0, storedAdsConst());
        assertFalse(form.isShowing());
        // Choosing yes shows the progress bar again, and after idling the usual three-second path
        // runs.
        assertEquals(View.VISIBLE, splash.progressBar.getVisibility());
        shadowOf(getMainLooper()).idle();
        assertTapToStartOpensAfterThreeSeconds(splash);

        startSplash();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_no).performClick();
        assertEquals(1, storedAdsConst());
    }

    @Test
    public void backEndsTheApp() {
        SplashActivity splash = startSplash();
        SecurityManager before = System.getSecurityManager();
        // This security manager allows everything except exit, which it turns into an exception
        // carrying the status. The test survives System.exit that way and can check that the
        // status was 0.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            splash.onBackPressed();
            fail("System.exit was not called");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // The previous manager is restored even when the assertion fails, so later tests can
            // exit normally.
            System.setSecurityManager(before);
        }
        assertTrue(splash.isFinishing());
        // Besides exiting, back finishes the splash and kills the current process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
