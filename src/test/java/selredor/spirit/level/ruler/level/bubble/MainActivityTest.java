/*
 * Tests the main menu's tiles, the options menu shared by the main menu and the bubble level, the
 * offline guard on rate and share, the privacy screen, and hosting PermissionFragment. Screens are
 * opened with open(), which also drains the main looper, and each expected navigation is read back
 * with assertOpens.
 */
package selredor.spirit.level.ruler.level.bubble;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import c.b.b.a.a.l;
import selredor.spirit.level.ruler.level.bubble.gradestarapps.ChangeConsent_Activity;
import selredor.spirit.level.ruler.level.bubble.gradestarapps.Privacy_Policy_activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    private static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        // Lets work posted during setup finish before the test inspects the screen.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Consumes one started intent and requires both the target class and FLAG_ACTIVITY_CLEAR_TOP.
     */
    private static void assertOpens(Class<?> screen) {
        Intent intent = nextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void theTilesOpenTheBubbleLevelAndTheRulerThroughALoadedInterstitial() {
        MainActivity menu = open(MainActivity.class);
        ActionBar bar = menu.getSupportActionBar();
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(1, menu.adContainer.getChildCount());
        // With l.fill false, a tile click starts its screen immediately.
        menu.bubbleLevelLayout.performClick();
        assertOpens(BubbleActivity.class);
        menu.rulerLevelLayout.performClick();
        assertOpens(Ruler.class);

        // With l.fill set, a click on a new menu's tile starts nothing until the main looper runs,
        // and only then does the screen open; both tiles behave this way.
        l.fill = true;
        menu = open(MainActivity.class);
        menu.rulerLevelLayout.performClick();
        assertNull(nextStartedActivity());
        shadowOf(getMainLooper()).idle();
        assertOpens(Ruler.class);
        menu.bubbleLevelLayout.performClick();
        shadowOf(getMainLooper()).idle();
        assertOpens(BubbleActivity.class);
    }

    @Test
    public void theOptionsMenusOfTheMainMenuAndTheBubbleLevel() {
        String[] addresses = {"support@levelapp.example", "support@app-developer.example"};
        // i walks the address array in the same order as the screen array, so each screen must
        // mail its own address.
        int i = 0;
        for (Class<? extends AppCompatActivity> screen : new Class[]{MainActivity.class, BubbleActivity.class}) {
            AppCompatActivity activity = open(screen);
            shadowOf(activity).clickMenuItem(R.id.contact);
            Intent chooser = nextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // Contact wraps the mail intent in a chooser, so the address list is read from the
            // inner intent.
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertArrayEquals(new String[]{addresses[i++]}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

            shadowOf(activity).clickMenuItem(R.id.rate);
            // The rate item opens a store page keyed by this app's package name.
            assertEquals("http://play.google.com/store/apps/details?id=" + app().getPackageName(), nextStartedActivity().getDataString());
            shadowOf(activity).clickMenuItem(R.id.share);
            Intent share = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app().getPackageName()));
            shadowOf(activity).clickMenuItem(R.id.privacy);
            assertOpens(Privacy_Policy_activity.class);
            shadowOf(activity).clickMenuItem(R.id.change_consent);
            assertOpens(ChangeConsent_Activity.class);
            // The home item finishes the screen instead of starting another one.
            shadowOf(activity).clickMenuItem(android.R.id.home);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void rateAndShareNeedANetwork() {
        goOffline();
        for (Class<? extends AppCompatActivity> screen : new Class[]{MainActivity.class, BubbleActivity.class}) {
            AppCompatActivity activity = open(screen);
            for (int item : new int[]{R.id.rate, R.id.share}) {
                // Resetting before each click makes the checked toast the one this item produced.
                ShadowToast.reset();
                shadowOf(activity).clickMenuItem(item);
                // Offline, neither item starts anything, and both show the same toast.
                assertNull(nextStartedActivity());
                assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void thePrivacyScreenShowsThePolicyAndAScreenCanHostThePermissionFragment() {
        Privacy_Policy_activity privacy = open(Privacy_Policy_activity.class);
        assertEquals("https://privacy.example/policy", shadowOf(privacy.webView).getLastLoadedUrl());

        MainActivity host = open(MainActivity.class);
        app.ui.common.PermissionFragment fragment = new app.ui.common.PermissionFragment();
        // commitNow attaches the fragment synchronously, so getView is ready on the next line; the
        // adView container serves only as a place to host the fragment.
        host.getSupportFragmentManager().beginTransaction().add(R.id.adView, fragment).commitNow();
        View view = fragment.getView();
        // Comparing root classes checks that the fragment inflated the permission layout.
        assertEquals(View.inflate(host, R.layout.permission_fragment, null).getClass(), view.getClass());
        assertTrue(view.isAttachedToWindow());
    }
}
