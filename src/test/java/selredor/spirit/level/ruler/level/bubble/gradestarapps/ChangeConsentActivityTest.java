/*
 * Tests of the screen that lets the user change ad consent. ConsentInformation's static
 * inEeaOrUnknown and replyDelayMillis fields shape the consent reply, and the ads constant is
 * checked through AppTestBase's stored value. Inside the EEA a form appears: yes stores 0, no
 * stores 1, and either choice closes the form and finishes the screen. Outside the EEA it stores 0
 * with no form, and pressing back before a delayed reply finishes the screen without the form ever
 * showing.
 */
package selredor.spirit.level.ruler.level.bubble.gradestarapps;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import com.google.ads.consent.ConsentInformation;
import selredor.spirit.level.ruler.level.bubble.AppTestBase;
import selredor.spirit.level.ruler.level.bubble.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangeConsentActivityTest extends AppTestBase {

    private ChangeConsent_Activity open() {
        ChangeConsent_Activity screen = Robolectric.buildActivity(ChangeConsent_Activity.class).setup().get();
        // Idling lets the consent reply run, so the status text and any form are in place when
        // open returns.
        shadowOf(getMainLooper()).idle();
        return screen;
    }

    @Test
    public void inTheEeaTheFormStoresTheChoiceAndClosesTheScreen() {
        ChangeConsent_Activity screen = open();
        assertEquals("You are in EEA Country ", screen.statusText.getText().toString());
        Dialog form = ShadowDialog.getLatestDialog();
        // The privacy link opens the policy screen while leaving the form up for a choice.
        form.findViewById(R.id.txt_privacy).performClick();
        assertEquals(Privacy_Policy_activity.class.getName(), nextStartedActivity().getComponent().getClassName());
        form.findViewById(R.id.lin_yes).performClick();
        assertEquals(0, storedAdsConst());
        assertFalse(form.isShowing());
        assertTrue(screen.isFinishing());

        screen = open();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_no).performClick();
        assertEquals(1, storedAdsConst());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void outsideTheEeaItStoresPersonalizedAds() {
        ConsentInformation.inEeaOrUnknown = false;
        // A 1 is stored first, so reading 0 afterwards proves the screen wrote a value.
        storeAdsConst(1);
        ChangeConsent_Activity screen = open();
        assertEquals("You are not in EEA Country ", screen.statusText.getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, storedAdsConst());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backBeforeTheReplyClosesTheScreenWithoutAForm() {
        ConsentInformation.replyDelayMillis = 1000;
        // open() is not used here, because the looper must not idle before back is pressed ahead
        // of the one-second reply.
        ChangeConsent_Activity screen = Robolectric.buildActivity(ChangeConsent_Activity.class).setup().get();
        screen.onBackPressed();
        // The delayed reply arrives after back and must still not bring up the form.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
