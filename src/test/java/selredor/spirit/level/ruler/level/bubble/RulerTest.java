/*
 * Robolectric tests of the Ruler activity in landscape with native graphics, so drawn frames can
 * be read pixel by pixel. Each test calls open(), which waits for the loader thread and swaps in a
 * BitmapSurfaceHolder sized to the screen before start and resume, so every frame lands in a
 * readable bitmap. Gestures go straight to the activity as its touch listener. The tests then read
 * the activity's fields to check art sizes, marker positions, readout texts, stretch mode, the
 * copy and info buttons, and the values that survive a reopen. stopDrawing pauses the activity
 * after each test if its view is still running.
 */
package selredor.spirit.level.ruler.level.bubble;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulerTest extends AppTestBase {
    /**
     * Background colour expected in the middle of a fully loaded frame.
     */
    private static final int CREAM = 0xFFEDE4CC;
    private ActivityController<Ruler> controller;
    private Ruler ruler;
    private BitmapSurfaceHolder holder;
    private RulerGestures gestures;

    /**
     * The loader thread is joined first so that its work is finished before the screen sizes are
     * read for the holder. The holder is assigned before start and resume so that even the first
     * frame goes to the bitmap.
     */
    private Ruler open() throws InterruptedException {
        controller = Robolectric.buildActivity(Ruler.class).create();
        ruler = controller.get();
        ruler.loaderThread.join();
        holder = new BitmapSurfaceHolder((int) ruler.screenWidthPx, (int) ruler.screenHeightPx);
        ruler.rulerView.surfaceHolder = holder;
        controller.start().resume();
        gestures = new RulerGestures(ruler, ruler.rulerView);
        return ruler;
    }

    @After
    public void stopDrawing() {
        // Tests that already paused are skipped here, so the controller is never paused twice.
        if (ruler != null && ruler.rulerView.running) {
            controller.pause();
        }
    }

    @Test
    public void itLoadsItsArtWithARingThenDrawsTheScalesAndMarkers() throws Exception {
        open();
        // The button size b is one seventh of the screen height. The square buttons are b by b,
        // and the stretch art is 2b by b.
        float b = ruler.modeButtonWidth;
        assertEquals((int) (ruler.screenHeightPx / 7), (int) b);
        RulerGestures.assertSize(ruler.backgroundBitmap, ruler.screenWidthPx, ruler.screenHeightPx);
        for (Bitmap button : new Bitmap[]{ruler.modeButtonBitmap, ruler.calibrateButtonBitmap, ruler.copyButtonBitmap,
                ruler.modeButtonPressedBitmap, ruler.copyButtonPressedBitmap}) {
            RulerGestures.assertSize(button, b, b);
        }
        RulerGestures.assertSize(ruler.stretchBitmap, 2 * b, b);
        RulerGestures.assertSize(ruler.stretchDragBitmap, 2 * b, b);
        RulerGestures.assertSize(ruler.leftRulerBitmap, ruler.rulerScale, ruler.tickSpacing);
        RulerGestures.assertSize(ruler.rightRulerBitmap, ruler.rulerWidthPx, ruler.rulerHeightPx);

        // With loaded false, the frame shows a black corner and a lit pixel a quarter of the way
        // down the centre column. Two frames are awaited so that at least one is drawn after the
        // flag changed.
        ruler.loaded = false;
        holder.awaitFrames(2);
        int w = holder.frame.getWidth(), h = holder.frame.getHeight();
        assertEquals(Color.BLACK, holder.frame.getPixel(2, 2));
        assertTrue(holder.frame.getPixel(w / 2, (int) (h * 0.25f)) != Color.BLACK); // the ring's top ray

        ruler.loaded = true;
        holder.awaitFrames(2);
        // Pausing before reading pixels means no new frame replaces holder.frame while it is
        // checked.
        controller.pause();
        assertEquals(0xFFF9C74F, holder.frame.getPixel(5, 20));      // top scale
        assertEquals(0xFF90BE6D, holder.frame.getPixel(5, h - 20));  // bottom scale
        assertEquals(CREAM, holder.frame.getPixel(5, h / 2));        // background
        // A pixel 5 px above the centre line, at the first marker's x, differs from cream, which
        // shows the marker is drawn.
        assertTrue(holder.frame.getPixel(Math.round(ruler.marker1Px), h / 2 - 5) != CREAM);
    }

    @Test
    public void draggingTheMarkersGivesTheReadout() throws Exception {
        open();
        // Fresh markers are 1.5 cm apart, which is 0.5906 inch. That is 18.9 thirty-seconds of an
        // inch, rounding to 19/32.
        assertEquals("1.50 cm", ruler.cmText);
        assertEquals("0.59 inch", ruler.inchText);
        assertEquals("(19/32)", ruler.fractionText);

        float y = ruler.screenHeightPx / 2;
        // The drag moves marker 2 by two centimetres' worth of pixels, from 2.2 to 4.2 cm. The
        // span becomes 3.5 cm, or 1.378 inch. That is 44.1 thirty-seconds, rounding to 44/32,
        // which reduces to 1 3/8.
        gestures.drag(ruler.marker2Px, y, ruler.marker2Px + 2 * ruler.pixelsPerCmX, y);
        assertEquals(4.2f, ruler.marker2Cm, 1e-3f);
        assertEquals("3.50 cm, 1.38 inch (1 3/8)", ruler.copyText);

        // markers stay on screen and snap to the zero tick
        gestures.drag(ruler.marker1Px, y, ruler.marker1Px - 200, y);
        // A drag 200 px to the left clamps marker 1 at 0 cm, and 0 cm sits at zeroOffsetPx, not at
        // pixel 0.
        assertEquals(0f, ruler.marker1Cm, 0f);
        assertEquals(ruler.zeroOffsetPx, ruler.marker1Px, 1e-3f);
        gestures.drag(ruler.marker2Px, y, ruler.marker2Px + 1000, y);
        // An overshooting drag stops marker 2 two pixels short of the right edge.
        assertEquals(ruler.screenWidthPx - 2, ruler.marker2Px, 0f);

        // the readout rounds to the nearest 1/32 inch
        ruler.marker1Cm = 0;
        ruler.marker2Cm = 0;
        ruler.updateReadout();
        // A zero span has no fraction, so copyText keeps only the trailing space before where the
        // bracket would be.
        assertEquals("0.00 cm, 0.00 inch ", ruler.copyText);
        ruler.marker2Cm = 0.3f;
        ruler.updateReadout();
        // 0.3 cm is 0.118 inch, or 3.78 thirty-seconds. That rounds to 4/32, shown reduced as 1/8.
        assertEquals("(1/8)", ruler.fractionText);
        ruler.marker2Cm = 2.54f;
        ruler.updateReadout();
        // 2.54 cm is exactly 32/32, so the whole part is 1 and the fraction part inside the
        // bracket is empty.
        assertEquals("(1 )", ruler.fractionText);
    }

    @Test
    public void calTogglesStretchModeWhereThePanelScalesAndResetRestoresTheScale() throws Exception {
        open();
        float b = ruler.modeButtonWidth;
        // A tap on the mode button switches to stretch mode, which is mode 1.
        gestures.tap(ruler.modeButtonX, ruler.modeButtonY, b, b);
        assertEquals(1, ruler.mode);
        float marker2Px = ruler.marker2Px;
        // In stretch mode, a drag below the stretch panel does not move the markers.
        gestures.drag(marker2Px, ruler.screenHeightPx * 0.8f, marker2Px + 50, ruler.screenHeightPx * 0.8f); // below the stretch panel
        assertEquals(marker2Px, ruler.marker2Px, 0f);

        float panelX = ruler.stretchBaseX + ruler.stretchBitmapWidth / 2;
        float panelY = ruler.stretchBitmapY + ruler.stretchBitmapHeight / 2;
        // Dragging the panel half a screen width to the right gives a scale of 1.25, which is also
        // written to the prefs file. Half a width to the left gives 0.75 below.
        gestures.drag(panelX, panelY, panelX + ruler.screenWidthPx / 2, panelY);
        assertEquals(1.25f, ruler.stretchScale, 1e-5f);
        assertEquals(1.25f, app().getSharedPreferences("prefs", 0).getFloat("StretchScale", 0), 1e-5f);

        // In stretch mode, the calibrate button resets the scale to 1 and stores that value too.
        gestures.tap(ruler.calibrateButtonX, ruler.calibrateButtonY, b, b);
        assertEquals(1f, ruler.stretchScale, 0f);
        assertEquals(1f, app().getSharedPreferences("prefs", 0).getFloat("StretchScale", 0), 0f);

        // The panel is drawn at its base plus stretchOffset, and the offset has not yet returned
        // to zero after the reset. So the drag must start where the panel currently sits.
        panelX = ruler.stretchBaseX + ruler.stretchOffset + ruler.stretchBitmapWidth / 2; // still sliding back
        gestures.drag(panelX, panelY, panelX - ruler.screenWidthPx / 2, panelY);
        assertEquals(0.75f, ruler.stretchScale, 1e-5f);
        gestures.tap(ruler.modeButtonX, ruler.modeButtonY, b, b);
        assertEquals(0, ruler.mode);
        // Back in normal mode, marker 2 is still at 2.2 cm. Its pixel position is the zero offset
        // plus 2.2 cm of pixels, both multiplied by the 0.75 scale.
        assertEquals(ruler.cmToPixel(2.2f), ruler.marker2Px, 0f);
        assertEquals(ruler.zeroOffsetPx * 0.75f + 2.2f * ruler.pixelsPerCmX * 0.75f, ruler.marker2Px, 1e-3f);
        // Outside stretch mode, the calibrate button leaves the stored scale alone.
        gestures.tap(ruler.calibrateButtonX, ruler.calibrateButtonY, b, b);
        assertEquals(0.75f, ruler.stretchScale, 1e-5f);
    }

    @Test
    public void copyPutsTheMeasurementOnTheClipboardAndInfoShowsTheScreenSize() throws Exception {
        open();
        gestures.tap(ruler.copyButtonX, ruler.copyButtonY, ruler.copyButtonWidth, ruler.copyButtonWidth);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text joins the cm, inch and fraction readouts, and the toast quotes it.
        assertEquals("1.50 cm, 0.59 inch (19/32)", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("\"1.50 cm, 0.59 inch (19/32)\" copied to clipboard", ShadowToast.getTextOfLatestToast());

        // After switching to stretch mode, the copy tap shows no toast.
        gestures.tap(ruler.modeButtonX, ruler.modeButtonY, ruler.modeButtonWidth, ruler.modeButtonWidth);
        ShadowToast.reset();
        gestures.tap(ruler.copyButtonX, ruler.copyButtonY, ruler.copyButtonWidth, ruler.copyButtonWidth);
        assertNull(ShadowToast.getLatestToast());

        gestures.tap(ruler.infoButtonX, ruler.infoButtonY, ruler.infoButtonWidth, ruler.infoButtonWidth);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(info.isShowing());
        StringBuilder texts = new StringBuilder();
        // The dialog's text is gathered from every view under its decor view, so the test does not
        // depend on which widget holds the line.
        AppHost.collectTexts(info.getWindow().getDecorView(), texts);
        // 470 pixels at 160 dpi is 470 / 160 × 2.54 ≈ 7.46 cm.
        assertTrue(texts.toString(), texts.toString().contains("Screen width = 7.46 cm (470 pixels)"));
    }

    @Test
    public void markersScaleAndRunCountPersistAndAnUnusableDensityFallsBackTo160Dpi() throws Exception {
        // An xdpi of 20 is rejected, so pixelsPerCmX falls back to 160 dpi, about 62.99 px per cm,
        // and a toast asks for calibration.
        app().getResources().getDisplayMetrics().xdpi = 20f;
        open();
        assertEquals(160f / 2.54f, ruler.pixelsPerCmX, 1e-4f);
        assertEquals("Unable to Autoscale Ruler.  Touch CAL to Calibrate first.", ShadowToast.getTextOfLatestToast());
        float y = ruler.screenHeightPx / 2;
        gestures.drag(ruler.marker2Px, y, ruler.marker2Px + 2 * ruler.pixelsPerCmX, y);
        ruler.stretchScale = 1.5f;
        // The marker moved by the drag, the scale set directly on the field and the run count all
        // come back on the next open.
        controller.pause();

        ShadowToast.reset();
        open();
        // Even with xdpi still at 20, the second launch shows no autoscale toast.
        assertNull(ShadowToast.getLatestToast());
        assertEquals(2, ruler.runCount);
        assertEquals(4.2f, ruler.marker2Cm, 1e-3f);
        assertEquals(1.5f, ruler.stretchScale, 0f);
        // No marker drag is in progress after reopening, even though the last gesture moved marker
        // 2.
        assertFalse(ruler.dragMarker2);
    }
}
