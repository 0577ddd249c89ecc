/*
 * Asserts nothing and only prints what comes up. Each round starts every queued activity intent,
 * idles the main looper for 500 ms and prints dialogs not seen before, for ten rounds in all.
 * Activities and dialogs go through the same printer, which walks the view tree depth first.
 */
package selredor.spirit.level.ruler.level.bubble;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app as Android would, with Robolectric as the host. The manifest's
 * Application is created, the launcher intent's activity is started, and the main looper runs
 * for a few seconds; each activity the app starts is started in turn. Every screen that comes up
 * is printed with the texts it shows.
 * Run: mvn -B -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    /**
     * Holds the dialogs already printed. ShadowDialog keeps returning every dialog shown so far,
     * so without this list each dialog would print again every round.
     */
    private final List<Object> shown = new ArrayList<>();

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Ten rounds of 500 ms give five seconds of simulated main-looper time, so work posted
        // with a delay of up to about five seconds gets run.
        for (int halfSeconds = 0; halfSeconds < 10; halfSeconds++) {
            // Drains every queued start before time is advanced, including starts issued by
            // activities that were set up earlier in this same loop.
            for (; intent != null; intent = shadowOf(app).getNextStartedActivity()) {
                // An intent without a component, such as a chooser or view intent, cannot be built
                // as an activity here and is only printed.
                if (intent.getComponent() == null) {
                    System.out.println("Opens " + intent);
                    continue;
                }
                try {
                    // A component whose class isn't on the test classpath is reported as opened
                    // instead of being built.
                    Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    // setup() takes the activity through create, start, resume and visible, so its
                    // views exist before the texts are read.
                    Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
                    print("Screen " + screen.getSimpleName(), activity.getWindow().getDecorView());
                } catch (ClassNotFoundException e) {
                    System.out.println("Opens " + intent);
                }
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (!shown.contains(dialog) && dialog.isShowing()) {
                    shown.add(dialog);
                    print("Dialog", dialog.getWindow().getDecorView());
                }
            }
            // Picks up any activity started during the idle step, so the next round builds it.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void print(String title, View root) {
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.print(title + "\n" + texts);
    }

    /** The texts a view shows, a line each. */
    static void collectTexts(View view, StringBuilder texts) {
        // A hidden view skips its whole subtree, so texts inside a GONE or INVISIBLE container
        // never print.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; each printed line is indented by two spaces and appears in
        // tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
