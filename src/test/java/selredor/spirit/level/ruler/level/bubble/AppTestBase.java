/*
 * Base for the Robolectric tests. A @Before hook puts static switches and the app's shared item
 * list back to their defaults, and small helpers reach the application, the network shadow,
 * started intents and the ads preference.
 */
package selredor.spirit.level.ruler.level.bubble;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import c.b.b.a.a.l;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import selredor.spirit.level.ruler.level.bubble.gradestarapps.TapToStartActivity;

import static org.robolectric.Shadows.shadowOf;

/** Resets the stand-ins' test switches and the app's shared list, which outlive a test. */
public abstract class AppTestBase {

    /**
     * Static fields keep their values across tests in one JVM, so this resets them and every test
     * starts from the same values whatever the previous one left.
     */
    @Before
    public void resetSharedState() {
        ConsentInformation.status = ConsentStatus.UNKNOWN;
        ConsentInformation.inEeaOrUnknown = true;
        ConsentInformation.failure = null;
        ConsentInformation.replyDelayMillis = 0;
        l.fill = false;
        TapToStartActivity.AppItem.allItems = new ArrayList<>();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void goOffline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Returns -1 when ads_const has never been stored.
     */
    protected static int storedAdsConst() {
        return app().getSharedPreferences("pref_ads", 0).getInt("ads_const", -1);
    }

    protected static void storeAdsConst(int value) {
        // commit() writes synchronously, so a read right after it sees the value.
        app().getSharedPreferences("pref_ads", 0).edit().putInt("ads_const", value).commit();
    }
}
