/*
 * Tests the Ruler11 screen with real drawing. GraphicsMode NATIVE makes Bitmap pixels genuine, and
 * open() swaps a BitmapSurfaceHolder into the ruler view so its draw thread renders into a
 * readable frame. The tests drag and tap through RulerGestures, then check marker positions,
 * readout texts, stretch calibration, the clipboard and the values kept across a reopen.
 */
package selredor.spirit.level.ruler.level.bubble;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Ruler11Test extends AppTestBase {
    private ActivityController<Ruler11> controller;
    private Ruler11 ruler;
    private BitmapSurfaceHolder holder;
    private RulerGestures gestures;

    private Ruler11 open() throws InterruptedException {
        // Runs only create here, so the holder can be put in place before start and resume.
        controller = Robolectric.buildActivity(Ruler11.class).create();
        ruler = controller.get();
        // Waits for the background setup, so the bitmaps, sizes and typeface exist before they are
        // used.
        ruler.setupThread.join();
        holder = new BitmapSurfaceHolder((int) ruler.screenWidth, (int) ruler.screenHeight);
        ruler.rulerView.holder = holder;
        controller.start().resume();
        gestures = new RulerGestures(ruler, ruler.rulerView);
        return ruler;
    }

    @After
    public void stopDrawing() {
        // Pauses only if a test left the view running, so no draw thread outlives its test.
        if (ruler != null && ruler.rulerView.running) {
            controller.pause();
        }
    }

    @Test
    public void itLoadsItsArtThenDrawsTheScalesMarkersAndButtons() throws Exception {
        open();
        assertTrue(ruler.drawingReady);
        assertNotNull(ruler.labelTypeface);
        RulerGestures.assertSize(ruler.backgroundBitmap, ruler.screenWidth, ruler.screenHeight);
        for (Bitmap button : new Bitmap[]{ruler.calibrateButtonBitmap, ruler.resetButtonBitmap, ruler.copyButtonBitmap,
                ruler.calibrateButtonHoverBitmap, ruler.resetButtonHoverBitmap, ruler.copyButtonHoverBitmap}) {
            RulerGestures.assertSize(button, ruler.calibrateButtonWidth, ruler.calibrateButtonHeight);
        }
        RulerGestures.assertSize(ruler.stretchBitmap, ruler.stretchPanelWidth, ruler.stretchPanelHeight);
        RulerGestures.assertSize(ruler.stretchHoverBitmap, ruler.stretchPanelWidth, ruler.stretchPanelHeight);
        RulerGestures.assertSize(ruler.topScaleBitmap, ruler.topScaleWidth, ruler.topScaleHeight);
        RulerGestures.assertSize(ruler.bottomScaleBitmap, ruler.bottomScaleWidth, ruler.bottomScaleHeight);

        // With drawingReady false, the frame shows a black background with something drawn at a
        // quarter of the height. Two frames are awaited so that at least one is drawn wholly after
        // the flag changed.
        ruler.drawingReady = false;
        holder.awaitFrames(2);
        int w = holder.frame.getWidth(), h = holder.frame.getHeight();
        assertEquals(Color.BLACK, holder.frame.getPixel(2, 2));
        assertTrue(holder.frame.getPixel(w / 2, (int) (h * 0.25f)) != Color.BLACK);

        ruler.drawingReady = true;
        holder.awaitFrames(2);
        // Pausing before reading pixels keeps the draw thread from repainting during the checks.
        controller.pause();
        // Checks the colours of the top strip, the bottom strip and the middle band at the left
        // edge; the pixel at marker1X must differ from the band colour.
        assertEquals(0xFFF9C74F, holder.frame.getPixel(5, 20));
        assertEquals(0xFF90BE6D, holder.frame.getPixel(5, h - 20));
        assertEquals(0xFFEDE4CC, holder.frame.getPixel(5, h / 2));
        assertTrue(holder.frame.getPixel(Math.round(ruler.marker1X), h / 2 - 5) != 0xFFEDE4CC);
        // the reset button, orange, right of the CAL button, blue
        int reset = holder.frame.getPixel((int) (ruler.resetButtonX + 2), (int) (ruler.resetButtonY + 2));
        int cal = holder.frame.getPixel((int) (ruler.calibrateButtonX + 2), (int) (ruler.calibrateButtonY + 2));
        assertTrue(Color.red(reset) > Color.blue(reset));
        assertTrue(Color.blue(cal) > Color.red(cal));
    }

    @Test
    public void draggingTheMarkersGivesTheReadout() throws Exception {
        open();
        // The markers start at 0.7 and 2.2 cm. The 1.50 cm between them is 0.5906 inch, and 0.5906
        // · 32 = 18.9 rounds to 19/32.
        assertEquals("1.50 cm, 0.59 inch (19/32)", ruler.copyText);
        float y = ruler.screenHeight / 2;
        // Dragging by 2 · xPxPerCm moves marker2 by exactly 2 cm, to 4.2. The 3.5 cm length is
        // 1.378 inch, shown to two places, and 1.378 · 32 ≈ 44 gives 44/32 = 1 12/32, reduced to 1
        // 3/8.
        gestures.drag(ruler.marker2X, y, ruler.marker2X + 2 * ruler.xPxPerCm, y);
        assertEquals(4.2f, ruler.marker2Cm, 1e-3f);
        assertEquals("3.50 cm", ruler.valueText);
        assertEquals("1.38 inch", ruler.inchLabel);
        assertEquals("(1 3/8)", ruler.fractionLabel);

        // Past either end the markers clamp: marker1 stops at 0 cm on zeroOffsetPx, and marker2
        // stops two pixels short of the screen's right edge.
        gestures.drag(ruler.marker1X, y, ruler.marker1X - 200, y);
        assertEquals(0f, ruler.marker1Cm, 0f);
        assertEquals(ruler.zeroOffsetPx, ruler.marker1X, 1e-3f);
        gestures.drag(ruler.marker2X, y, ruler.marker2X + 1000, y);
        assertEquals(ruler.screenWidth - 2, ruler.marker2X, 0f);

        // Sets label edge cases directly. A zero length gives no fraction. 0.3 cm is 0.118 inch,
        // and 0.118 · 32 ≈ 3.8 rounds to 4/32 = 1/8. Exactly one inch prints the whole part with
        // an empty fraction, as (1 ).
        ruler.marker1Cm = 0;
        ruler.marker2Cm = 0;
        ruler.updateLabels();
        assertEquals("", ruler.fractionLabel);
        ruler.marker2Cm = 0.3f;
        ruler.updateLabels();
        assertEquals("(1/8)", ruler.fractionLabel);
        ruler.marker2Cm = 2.54f;
        ruler.updateLabels();
        assertEquals("(1 )", ruler.fractionLabel);
    }

    @Test
    public void calTogglesStretchModeWhereThePanelScalesAndResetRestoresTheScale() throws Exception {
        open();
        // CAL enters stretch mode, where marker drags below the stretch panel are ignored.
        gestures.tap(ruler.calibrateButtonX, ruler.calibrateButtonY, ruler.calibrateButtonWidth, ruler.calibrateButtonHeight);
        assertEquals(1, ruler.stretchMode);
        float marker2X = ruler.marker2X;
        gestures.drag(marker2X, ruler.screenHeight * 0.8f, marker2X + 50, ruler.screenHeight * 0.8f); // below the stretch panel
        assertEquals(marker2X, ruler.marker2X, 0f);

        float panelY = ruler.stretchPanelY + ruler.stretchPanelHeight / 2;
        float panelX = ruler.stretchPanelX + ruler.stretchPanelWidth / 2;
        // Half a screen width of drag adds 0.25 to the scale, taking it from 1 to 1.25, and the
        // value is stored under StretchScale in prefs.
        gestures.drag(panelX, panelY, panelX + ruler.screenWidth / 2, panelY);
        assertEquals(1.25f, ruler.stretchScale, 1e-5f);
        assertEquals(1.25f, app().getSharedPreferences("prefs", 0).getFloat("StretchScale", 0), 1e-5f);

        // Reset in stretch mode sets the scale back to 1 and stores that value too.
        gestures.tap(ruler.resetButtonX, ruler.resetButtonY, ruler.resetButtonWidth, ruler.resetButtonHeight);
        assertEquals(1f, ruler.stretchScale, 0f);
        assertEquals(1f, app().getSharedPreferences("prefs", 0).getFloat("StretchScale", 0), 0f);

        panelX = ruler.stretchPanelX + ruler.stretchOffset + ruler.stretchPanelWidth / 2; // still sliding back
        // Dragging left by half a screen width takes the scale from 1 down to 0.75.
        gestures.drag(panelX, panelY, panelX - ruler.screenWidth / 2, panelY);
        assertEquals(0.75f, ruler.stretchScale, 1e-5f);
        // Leaving stretch mode rescales the marker positions: marker2, at 2.2 cm, sits at
        // (zeroOffsetPx + 2.2 · xPxPerCm) · 0.75.
        gestures.tap(ruler.calibrateButtonX, ruler.calibrateButtonY, ruler.calibrateButtonWidth, ruler.calibrateButtonHeight);
        assertEquals(0, ruler.stretchMode);
        assertEquals(ruler.zeroOffsetPx * 0.75f + 2.2f * ruler.xPxPerCm * 0.75f, ruler.marker2X, 1e-3f);
        // Outside stretch mode, reset leaves the scale at 0.75.
        gestures.tap(ruler.resetButtonX, ruler.resetButtonY, ruler.resetButtonWidth, ruler.resetButtonHeight);
        assertEquals(0.75f, ruler.stretchScale, 1e-5f);
    }

    @Test
    public void copyPutsTheMeasurementOnTheClipboard() throws Exception {
        open();
        // The copy button sits at the left edge, at x 0, and its toast quotes the copied text.
        gestures.tap(0, ruler.copyButtonY, ruler.copyButtonWidth, ruler.copyButtonHeight);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1.50 cm, 0.59 inch (19/32)", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("\"1.50 cm, 0.59 inch (19/32)\" copied to clipboard", ShadowToast.getTextOfLatestToast());

        // Once CAL has turned stretch mode on, copy shows no toast.
        gestures.tap(ruler.calibrateButtonX, ruler.calibrateButtonY, ruler.calibrateButtonWidth, ruler.calibrateButtonHeight);
        ShadowToast.reset();
        gestures.tap(0, ruler.copyButtonY, ruler.copyButtonWidth, ruler.copyButtonHeight);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void markersScaleAndRunCountPersistAndAnUnusableDensityFallsBackTo160Dpi() throws Exception {
        // A ydpi of 500 is rejected, so xPxPerCm falls back to 160 dpi: 160 / 2.54 ≈ 62.99 px per
        // cm, and a warning toast is shown.
        app().getResources().getDisplayMetrics().ydpi = 500f;
        open();
        assertEquals(160f / 2.54f, ruler.xPxPerCm, 1e-4f);
        assertEquals("Unable to Autoscale Ruler.  Touch CAL to Calibrate first.", ShadowToast.getTextOfLatestToast());
        float y = ruler.screenHeight / 2;
        gestures.drag(ruler.marker2X, y, ruler.marker2X + 2 * ruler.xPxPerCm, y);
        // Set directly, so the reopen can show that pause stored it.
        ruler.stretchScale = 0.9f;
        controller.pause();

        ShadowToast.reset();
        // The second open, with ydpi still 500, shows no toast, counts a second run, and restores
        // marker2 at 4.2 cm and the 0.9 scale.
        open();
        assertNull(ShadowToast.getLatestToast());
        assertEquals(2, ruler.runCount);
        assertEquals(4.2f, ruler.marker2Cm, 1e-3f);
        assertEquals(0.9f, ruler.stretchScale, 0f);
    }
}
