/*
 * Tests of the exit screen. On opening it shows a rate dialog with an h view in its adView layout.
 * The dialog's yes button starts the store page in a new task when online, or shows a toast when
 * offline, and either way it closes; the dialog's no button only closes it. The screen's own yes
 * button finishes both itself and an earlier tap-to-start screen, no finishes only itself, and
 * back is ignored. Each test first puts one item in the shared static AppItem list, so the exit
 * screen finds a non-empty list.
 */
package selredor.spirit.level.ruler.level.bubble.gradestarapps;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import c.b.b.a.a.h;
import selredor.spirit.level.ruler.level.bubble.AppTestBase;
import selredor.spirit.level.ruler.level.bubble.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest extends AppTestBase {

    @Before
    public void shareAList() {
        TapToStartActivity.AppItem item = new TapToStartActivity.AppItem();
        item.iconUrl = "file:///no-icon.png";
        TapToStartActivity.AppItem.allItems.add(item);
    }

    private static ExitActivity open() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // Idling lets the rate dialog come up before the test looks for it.
        shadowOf(getMainLooper()).idle();
        return exit;
    }

    @Test
    public void theRateDialogOpensTheStorePageOnlineAndCancelCloses() {
        open();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertTrue(((RelativeLayout) rate.findViewById(R.id.adView)).getChildAt(0) instanceof h);
        rate.findViewById(R.id.lin_rate_yes).performClick();
        Intent store = nextStartedActivity();
        // The web store address ends in this app's own package name.
        assertEquals("http://play.google.com/store/apps/details?id=" + app().getPackageName(), store.getDataString());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(rate.isShowing());

        open();
        rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.lin_rate_no).performClick();
        // Declining starts nothing, as the null next activity below shows.
        assertFalse(rate.isShowing());
        assertNull(nextStartedActivity());

        // With the network off, yes starts nothing, shows a toast and still closes the dialog.
        goOffline();
        open();
        rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.lin_rate_yes).performClick();
        assertNull(nextStartedActivity());
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertFalse(rate.isShowing());
    }

    @Test
    public void yesClosesTheAppNoClosesTheScreenBackDoesNothing() {
        // Tap-to-start is created first, so the test can see whether exit's yes reaches back and
        // finishes it too.
        TapToStartActivity tapToStart = Robolectric.buildActivity(TapToStartActivity.class).setup().get();
        ExitActivity exit = open();
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        // No finishes only the exit screen and leaves tap-to-start running.
        exit.noButton.performClick();
        assertTrue(exit.isFinishing());
        assertFalse(tapToStart.isFinishing());

        exit = open();
        exit.yesButton.performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(exit.isFinishing());
        assertTrue(tapToStart.isFinishing());
    }
}
