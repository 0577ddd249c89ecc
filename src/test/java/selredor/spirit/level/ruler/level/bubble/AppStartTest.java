/*
 * Checks the launch path: the manifest's Application is GradeStarApps_Const, the launcher intent
 * targets SplashActivity, and that screen inflates a layout with the progress bar. A second test
 * runs Application.onCreate twice against do2 and checks how its fields change.
 */
package selredor.spirit.level.ruler.level.bubble;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import c.b.b.a.e.a.do2;
import selredor.spirit.level.ruler.level.bubble.gradestarapps.GradeStarApps_Const;
import selredor.spirit.level.ruler.level.bubble.gradestarapps.SplashActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theLauncherShowsTheSplashLayout() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GradeStarApps_Const);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertNotNull(splash.findViewById(R.id.progressBar));
    }

    @Test
    public void theAdSdkSetupRunsToItsInitCallbackOncePerProcess() {
        // Clears do2's static instance, so the onCreate below builds it anew instead of reusing
        // the one from the Application that the runner already created.
        ReflectionHelpers.setStaticField(do2.class, "instance", null);
        RuntimeEnvironment.getApplication().onCreate();
        do2 sdk = do2.e();
        assertTrue(sdk.d);
        assertEquals(1, sdk.a.size());
        assertFalse(sdk.e);
        // The assertion on e holds only after this idle runs the queued main-looper work.
        shadowOf(getMainLooper()).idle();
        assertTrue(sdk.e);

        // A second onCreate in the same process keeps the same instance, so a grows to two entries
        // instead of restarting at one.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(2, sdk.a.size());
        assertNotNull(sdk.c_4);
    }
}
