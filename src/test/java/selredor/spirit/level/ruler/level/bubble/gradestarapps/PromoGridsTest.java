/*
 * Tests the promo grids on the tap-to-start and exit screens against a local PromoServer that
 * serves a JSON app list and an icon. AsyncTask work goes to a paused executor, so runTasks can
 * drive it in a fixed order: idle the main looper so requests are queued, run every queued task,
 * then idle briefly so the results reach the UI. The checks cover tile count, four columns each a
 * quarter of the screen wide with names shown whole, the store intents, and the install and click
 * counts the server records. They also cover reuse of the shared static AppItem list by the exit
 * screen, and what happens with no server, an empty list or an entry without an icon.
 */
package selredor.spirit.level.ruler.level.bubble.gradestarapps;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import promo.PromoServer;
import selredor.spirit.level.ruler.level.bubble.AppTestBase;
import selredor.spirit.level.ruler.level.bubble.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths
public class PromoGridsTest extends AppTestBase {
    /**
     * The stock list; its sibling icon.png is also copied beside every custom list written by
     * data().
     */
    private static final Path APPS = Paths.get("stubs/promo/apps.json");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every AsyncTask is held here instead of running on a thread, so no request reaches the
     * server until runTasks calls runAll.
     */
    private final PausedExecutorService tasks = new PausedExecutorService();
    private PromoServer server;

    @Before
    public void pauseBackgroundTasks() {
        ShadowPausedAsyncTask.overrideExecutor(tasks);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        // shutdownNow drops any tasks a test left queued, so none of them spill into the next
        // test.
        tasks.shutdownNow();
    }

    private String serve(Path data) throws Exception {
        // The address tests use always comes from baseUrl, not from a fixed port.
        server = new PromoServer(0, data).start();
        return server.baseUrl();
    }

    private Path data(String json) throws Exception {
        File dir = folder.newFolder();
        // Each custom list gets its own temporary folder with the icon copied in, so it is served
        // the same way as the stock data.
        Files.copy(APPS.resolveSibling("icon.png"), dir.toPath().resolve("icon.png"));
        return Files.write(dir.toPath().resolve("apps.json"), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Opens tap-to-start with its server requests pointed at baseUrl, and runs them. */
    private TapToStartActivity openTapToStart(String baseUrl) {
        TapToStartActivity screen = Robolectric.buildActivity(TapToStartActivity.class).setup().get();
        // The fetch is queued but not yet run at this point, so setting baseUrl before runTasks is
        // enough to redirect it.
        screen.baseUrl = baseUrl;
        runTasks();
        return screen;
    }

    private ExitActivity openExit(String baseUrl) {
        ExitActivity screen = Robolectric.buildActivity(ExitActivity.class).setup().get();
        ReflectionHelpers.setField(screen, "baseUrl", baseUrl);
        runTasks();
        return screen;
    }

    private void runTasks() {
        shadowOf(getMainLooper()).idle();
        tasks.runAll();
        // The short timed idle delivers main-looper work posted with a small delay after the tasks
        // finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static RecyclerView grid(android.app.Activity screen) {
        return screen.findViewById(R.id.ad_recycle_view);
    }

    private static String title(RecyclerView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.appname)).getText().toString();
    }

    /** The grid spans the screen, four tiles of a quarter each, and every name shows whole. */
    private static void assertSpansTheScreen(android.app.Activity screen, RecyclerView grid) {
        int width = screen.getWindow().getDecorView().getWidth();
        assertEquals(width, grid.getWidth());
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Integer division: a 1080 px wide screen expects tiles of 270 px.
            assertEquals(width / 4, grid.getChildAt(i).getWidth());
            TextView name = grid.getChildAt(i).findViewById(R.id.appname);
            // A name counts as cut when its measured text is wider than its TextView.
            assertTrue(name.getText() + " cut", name.getPaint().measureText(name.getText().toString()) <= name.getWidth());
        }
    }

    @Test
    public void tapToStartFillsItsGridAndATileOpensTheStoreAndIsCounted() throws Exception {
        String baseUrl = serve(APPS);
        TapToStartActivity screen = openTapToStart(baseUrl);
        RecyclerView grid = grid(screen);
        // The stock list gives five tiles laid out in four columns.
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("Compass", title(grid, 0));
        assertSpansTheScreen(screen, grid);
        assertEquals(5, TapToStartActivity.AppItem.allItems.size());
        // Opening tap-to-start reports one install for this package, and reopening it below leaves
        // the count at one.
        assertEquals(1, server.installs(app().getPackageName()));
        ImageView icon = grid.getChildAt(0).findViewById(R.id.appicon);
        // Polls for up to about five seconds in 20 ms steps, idling each time so that the loaded
        // image can be set on the view.
        for (int waited = 0; icon.getDrawable() == null && waited < 5000; waited += 20) {
            Thread.sleep(20); // Picasso fetches on its own threads
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull(icon.getDrawable());

        grid.getChildAt(1).performClick();
        // A tile opens the store app's page for its package. After runTasks, the server has one
        // click tagged "1" for it; the exit grid tags its clicks "2".
        assertEquals("market://details?id=example.promo.flashlight", nextStartedActivity().getDataString());
        runTasks();
        assertEquals(1, server.clicks("example.promo.flashlight", "1"));

        screen.privacyText.performClick();
        assertEquals(Privacy_Policy_activity.class.getName(), nextStartedActivity().getComponent().getClassName());

        openTapToStart(baseUrl);
        assertEquals(1, server.installs(app().getPackageName()));
    }

    @Test
    public void withoutAStoreAppATileOpensTheWebStorePage() throws Exception {
        TapToStartActivity screen = openTapToStart(serve(APPS));
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=example.promo.compass"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web URL resolves to a browser, and activity checks are on, so the store app
        // intent cannot start and the tile falls back to the web page.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
        grid(screen).getChildAt(0).performClick();
        assertEquals(web.getDataString(), nextStartedActivity().getDataString());
    }

    @Test
    public void theExitGridUsesTheSharedListOrFetchesItAndATileIsCounted() throws Exception {
        String baseUrl = serve(APPS);
        openTapToStart(baseUrl);
        ExitActivity exit = openExit(baseUrl);
        // With the shared list already filled by tap-to-start, the exit screen queues no fetch.
        assertFalse(tasks.hasQueuedTasks());
        assertEquals(5, grid(exit).getAdapter().getItemCount());

        // Emptying the shared list makes the exit screen fetch, and that fetch refills the list
        // with five items.
        TapToStartActivity.AppItem.allItems.clear();
        exit = openExit(baseUrl);
        assertEquals(5, TapToStartActivity.AppItem.allItems.size());
        RecyclerView grid = grid(exit);
        assertEquals("Sound Meter", title(grid, 3));
        assertSpansTheScreen(exit, grid);
        grid.getChildAt(3).performClick();
        assertEquals("market://details?id=example.promo.soundmeter", nextStartedActivity().getDataString());
        runTasks();
        assertEquals(1, server.clicks("example.promo.soundmeter", "2"));
        assertEquals(0, server.clicks("example.promo.soundmeter", "1"));
    }

    @Test
    public void noServerOrAnEmptyListLeavesTheGridsEmptyAndABadEntryKeepsTheOnesBefore() throws Exception {
        String down = serve(APPS);
        // A stopped server's address makes the fetch fail. The shared list stays empty, and the
        // exit screen has no grid view at all.
        server.stop();
        openTapToStart(down);
        assertEquals(0, TapToStartActivity.AppItem.allItems.size());
        assertNull(grid(openExit(down)));

        String empty = serve(data("[]"));
        // An empty JSON array also leaves both screens without a grid view.
        assertNull(grid(openTapToStart(empty)));
        assertNull(grid(openExit(empty)));
        server.stop();

        // The second entry has no app_icon, so only the first entry is kept and the third is
        // dropped along with it.
        String bad = serve(data("[{\"app_name\": \"One\", \"app_desc\": \"d\", \"package_name\": \"p.one\", \"app_icon\": \"{base}icon/1.png\"},"
                + " {\"app_name\": \"Two\", \"app_desc\": \"d\", \"package_name\": \"p.two\"},"
                + " {\"app_name\": \"Three\", \"app_desc\": \"d\", \"package_name\": \"p.three\", \"app_icon\": \"{base}icon/3.png\"}]"));
        assertEquals(1, grid(openTapToStart(bad)).getAdapter().getItemCount());
        assertEquals(1, TapToStartActivity.AppItem.allItems.size());
        // Clearing the list makes the exit screen fetch the bad list itself, and it ends with the
        // same single tile.
        TapToStartActivity.AppItem.allItems.clear();
        assertEquals(1, grid(openExit(bad)).getAdapter().getItemCount());
    }
}
