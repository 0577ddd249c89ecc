/*
 * Shows a full-screen ruler whose printed scale is sized from the display's pixel density so that
 * its centimetre marks match real centimetres, with two vertical markers the user drags to measure
 * a distance shown in cm, decimal inches and 32nds of an inch. onCreate works out all geometry,
 * then starts a setup thread and creates the view. onResume starts the render thread and onPause
 * stops and joins it. State lives in public fields shared by the UI thread (onTouch) and the
 * render thread (RulerView.run). The calibrate button switches to a stretch mode where dragging a
 * panel changes stretchScale, which multiplies both the drawn scale and every cm/pixel conversion.
 * runCount, stretchScale and both marker positions in cm persist in SharedPreferences.
 */
package selredor.spirit.level.ruler.level.bubble;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import app.ruler.setup.Ruler11Setup;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

/**
 * Every field is public and written from more than one thread: touch handling runs on the UI
 * thread while RulerView.run reads the same fields and also clears the press flags.
 */
public class Ruler11 extends AppCompatActivity implements View.OnTouchListener {
    /**
     * Calibrate button rectangle in screen pixels; the hit test uses strict inequalities, so a
     * touch exactly on an edge misses.
     */
    public float calibrateButtonHeight;
    public float calibrateButtonWidth;
    public float calibrateButtonX;
    public float calibrateButtonY;
    /**
     * Set by a touch and cleared by the render thread once 200 ms have passed since
     * calibratePressTime.
     */
    public boolean calibratePressed;
    public long calibratePressTime;
    /**
     * Distance in cm with two decimals, rebuilt by updateLabels, for example "1.50 cm".
     */
    public String valueText = "";
    public float valueX;
    public float valueY;
    /**
     * Clipboard text built by updateLabels; the copy button ignores touches while this is empty.
     */
    public String copyText = "";
    public float copyButtonHeight;
    public float copyButtonWidth;
    public float copyButtonX;
    public float copyButtonY;
    public boolean copyFlashing;
    public long copyFlashStart;
    public float screenHeight;
    public float screenWidth;
    /**
     * Gates both touch handling and the render thread's choice between the loading ring and the
     * ruler.
     */
    public boolean drawingReady = false;
    public String inchLabel = "";
    public String fractionLabel = "";
    public float inchTextX;
    public float inchTextY;
    public float backgroundWidth;
    public float backgroundX;
    public float backgroundY;
    public float backgroundHeight;
    /**
     * Marker position and finger x captured at ACTION_DOWN; during a drag the marker sits at start
     * + (x - touchStart), so it keeps its original offset from the finger.
     */
    public float dragStartMarker1;
    public float dragTouchStart1;
    public boolean draggingMarker1;
    /**
     * Screen x of marker 1, always derived from marker1Cm through cmToPx or clamped next to it;
     * only the cm value is saved.
     */
    public float marker1X = 0.0F;
    /**
     * Default used only when the preferences have no stored value yet.
     */
    public float marker1Cm = 0.7F;
    public float dragStartMarker2;
    public float dragTouchStart2;
    public boolean draggingMarker2;
    public float marker2X = 0.0F;
    public float marker2Cm = 2.2F;
    /**
     * 0 means measuring with the markers and 1 means adjusting stretchScale. The calibrate button
     * toggles between them.
     */
    public int stretchMode = 0;
    public float topScaleHeight;
    public float topScaleX;
    public float topScaleY;
    public float topScaleWidth;
    public float bottomScaleHeight;
    public float bottomScaleX;
    public float bottomScaleY;
    public float bottomScaleWidth;
    public float resetButtonHeight;
    public float resetButtonX;
    public float resetButtonY;
    public float resetButtonWidth;
    public boolean resetPressed;
    public long resetPressTime;
    /**
     * Set at the end of onResume; until then touches are ignored.
     */
    public boolean resumed = false;
    /**
     * Half-width of the band around a marker line inside which a touch grabs that marker.
     */
    public float dragHitSlop;
    /**
     * Screen pixels from the left edge of the unstretched scale bitmap to its zero mark; both
     * conversions multiply it by stretchScale.
     */
    public float zeroOffsetPx = 0.0F;
    /**
     * Incremented on each onResume and saved; a value of 0 is the only case in which the
     * density-fallback toast is shown.
     */
    public int runCount = 0;
    /**
     * Extra multiplier on the density-derived scale; 1 means the ruler is drawn purely from the
     * reported dpi.
     */
    public float stretchScale = 1.0F;
    public float stretchScaleAtStart = 1.0F;
    public float stretchPanelHeight;
    public float stretchPanelWidth;
    public float stretchPanelX;
    public float stretchPanelY;
    /**
     * Horizontal pixel displacement of the stretch panel; it follows the finger while dragging and
     * slides back to 0 afterwards.
     */
    public float stretchOffset = 0.0F;
    public boolean stretchDragging;
    public float dragStartOffset = 0.0F;
    public float dragTouchX = 0.0F;
    /**
     * Fraction of the screen width per millisecond at which the panel slides back; for example
     * 0.002 × 16 ms × 1080 px gives about 34.6 px per frame.
     */
    public float slideFactor = 0.002F;
    public Bitmap backgroundBitmap;
    public Bitmap calibrateButtonBitmap;
    public Bitmap copyButtonBitmap;
    public Bitmap resetButtonBitmap;
    public float hoverButtonWidth;
    public float hoverButtonHeight;
    public Bitmap calibrateButtonHoverBitmap;
    public Bitmap copyButtonHoverBitmap;
    public Bitmap resetButtonHoverBitmap;
    public Bitmap topScaleBitmap;
    public Bitmap bottomScaleBitmap;
    public Bitmap stretchBitmap;
    public Bitmap stretchHoverBitmap;
    public Canvas frameCanvas;
    public float xCmPerPixel;
    public float yCmPerPixel;
    public long currentFrameTime;
    public float rotationDegrees = 0.0F;
    /**
     * Entry n is n/32 inch in lowest terms; entry 0 is empty so an exact whole inch prints no
     * fraction.
     */
    public String[] fractionNames = new String[]
            {"", "1/32", "1/16", "3/32", "1/8", "5/32", "3/16", "7/32", "1/4", "9/32", "5/16", "11/32", "3/8", "13/32", "7/16", "15/32",
                    "1/2", "17/32", "9/16", "19/32", "5/8", "21/32", "11/16", "23/32", "3/4", "25/32", "13/16", "27/32", "7/8", "29/32", "15/16", "31/32"};
    public long previousFrameTime;
    public Thread setupThread;
    /**
     * The loading ring fills in 15 steps of 24 degrees each.
     */
    public int loadingProgress = 0;
    public RulerView rulerView;
    public Paint normalPaint;
    public Paint highlightPaint;
    public Paint pressedPaint;
    public Paint markerPaint;
    public Paint markerIdlePaint;
    public Paint dragPaint;
    public Paint dragEdgePaint;
    public Paint dragCenterPaint;
    public Paint rangePaint;
    public Paint arrowPaint;
    public Paint valuePaint;
    public Paint inchPaint;
    public Paint unitPaint;
    public Path loadingPath;
    public float xPxPerCm;
    public float yPxPerCm;
    public SharedPreferences prefs;
    // Geometry of the scale bitmaps in bitmap pixels; the zero mark and the last mark are bitmapCmSpan cm apart.
    public float bitmapCmSpan = 30.0F;
    /**
     * X of the last mark in bitmap pixels; with the zero mark at 68 the span is 4785.5 px for 30
     * cm, about 159.5 bitmap pixels per cm.
     */
    public float bitmapLastMarkPx = 4853.5F;
    public float bitmapHeightPx = 250.0F;
    public float bitmapZeroMarkPx = 68.0F;
    /**
     * Width of the whole bitmap in cm, computed in onCreate from the mark geometry.
     */
    public float bitmapLengthCm;
    public float bitmapWidthPx = 5000.0F;
    public float bottomBitmapHeightPx = 250.0F;
    public float bottomBitmapWidthPx = 5000.0F;
    public float screenWidthCm;
    public float screenHeightCm;
    /**
     * Reused by the render thread for each scaled draw so no Matrix is allocated per frame.
     */
    public Matrix tmpMatrix = new Matrix();
    public float xDpi;
    public float yDpi;
    public Typeface labelTypeface;

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, and
        // FLAG_TRANSLUCENT_STATUS would otherwise override that colour.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(this.getResources().getColor(R.color.main_status_ruler));

        // Window features must be requested before setContentView adds content, which happens at
        // the end of this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        xDpi = getResources().getDisplayMetrics().xdpi;
        yDpi = getResources().getDisplayMetrics().ydpi;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Converts the rotation constant to degrees; this value is only used to decide whether to
        // swap the two densities.
        int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_0) {
            rotationDegrees = 0.0F;
        }

        if (rotation == Surface.ROTATION_90) {
            rotationDegrees = 90.0F;
        }

        if (rotation == Surface.ROTATION_180) {
            rotationDegrees = 180.0F;
        }

        if (rotation == Surface.ROTATION_270) {
            rotationDegrees = 270.0F;
        }

        // For a quarter-turn rotation the two densities are exchanged before any of them is used.
        if (rotationDegrees == 90.0F || rotationDegrees == 270.0F) {
            float temp = xDpi;
            xDpi = yDpi;
            yDpi = temp;
        }

        // Loaded before the density check so that runCount is known when deciding whether to show
        // the toast.
        loadPreferences();
        // Falls back to 160 dpi on both axes when a density is non-positive or one is at most 40%
        // of the other; for example xDpi 100 with yDpi 300 fails because 100 ≤ 120.
        if (xDpi <= 0.0F || yDpi <= 0.0F || xDpi <= 0.4F * yDpi || yDpi <= 0.4F * xDpi) {
            xDpi = 160.0F;
            yDpi = 160.0F;
            if (runCount == 0) {
                Toast toast = Toast.makeText(this, "Unable to Autoscale Ruler.  Touch CAL to Calibrate first.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }

        // At 160 dpi this gives about 62.99 px per cm, so a 1080 px wide screen is about 17.15 cm
        // wide.
        xPxPerCm = xDpi / 2.54F;
        xCmPerPixel = 1.0F / xPxPerCm;
        screenWidthCm = screenWidth * xCmPerPixel;
        yPxPerCm = yDpi / 2.54F;
        yCmPerPixel = 1.0F / yPxPerCm;
        screenHeightCm = screenHeight * yCmPerPixel;
        float markSpanPx = bitmapLastMarkPx - bitmapZeroMarkPx;
        // The part of the bitmap outside the mark span is converted to cm at the span's own rate
        // and added to the 30 cm: (5000 − 4785.5) / 159.52 + 30 ≈ 31.34 cm.
        bitmapLengthCm = (bitmapWidthPx - markSpanPx) / (markSpanPx / bitmapCmSpan) + bitmapCmSpan;
        // Equivalent to bitmapLengthCm × xPxPerCm, since screenWidth / screenWidthCm is xPxPerCm;
        // at 160 dpi that is about 1974 px, wider than most screens.
        topScaleWidth = bitmapLengthCm / screenWidthCm * screenWidth;
        // screen pixels per bitmap pixel
        float bitmapToScreen = topScaleWidth / bitmapWidthPx;
        // At 160 dpi bitmapToScreen is about 0.395, giving a scale about 98.7 px high and a zero
        // mark about 26.9 px from the left edge.
        topScaleHeight = bitmapHeightPx * bitmapToScreen;
        zeroOffsetPx = bitmapToScreen * bitmapZeroMarkPx;
        bottomScaleWidth = topScaleWidth;
        // The bottom scale shares the top's width but keeps its own bitmap's aspect ratio.
        bottomScaleHeight = topScaleWidth / bottomBitmapWidthPx * bottomBitmapHeightPx;
        topScaleY = 0.0F;
        topScaleX = 0.0F;
        // Anchors the bottom scale against the bottom edge of the screen.
        bottomScaleY = screenHeight - bottomScaleHeight;
        bottomScaleX = 0.0F;
        // Seeding both times together keeps the first frame's dt small.
        currentFrameTime = System.currentTimeMillis();
        previousFrameTime = currentFrameTime;
        // The setup thread receives this activity and runs while the view is created; onPause
        // waits for it if it is still alive.
        setupThread = new Thread(new Ruler11Setup(this));
        setupThread.start();
        // The view's render thread is not started here; onResume creates and starts it.
        rulerView = new RulerView(this);
        rulerView.setOnTouchListener(this);
        setContentView(rulerView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the volatile flag ends the render loop after its current frame; the join then
        // waits so no canvas is locked after pause returns.
        rulerView.running = false;

        try {
            rulerView.thread.join();
        } catch (InterruptedException thrown) {
            thrown.printStackTrace();
        }

        // Saving happens after the render thread has stopped and before the setup thread is
        // joined.
        savePreferences();
        if (setupThread.isAlive()) {
            try {
                setupThread.join();
            } catch (InterruptedException thrown) {
                thrown.printStackTrace();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        rulerView.running = true;
        // A Java Thread cannot be restarted, so each resume builds a fresh one around the same
        // view.
        rulerView.thread = new Thread(rulerView);
        rulerView.thread.start();
        // Clearing the press and drag flags prevents a drag or highlight from surviving a pause.
        resetPressed = false;
        calibratePressed = false;
        copyFlashing = false;
        stretchDragging = false;
        draggingMarker1 = false;
        draggingMarker2 = false;
        // Reloading and then calling refreshMarkers recomputes marker pixels from the saved cm
        // values at the saved stretchScale; the incremented runCount is written at the next save.
        loadPreferences();
        runCount += 1;
        refreshMarkers();
        // Set last so that touches are accepted only once marker positions and labels are
        // consistent.
        resumed = true;
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @SuppressLint("WrongConstant")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // While not ready, events are consumed and still delayed by the sleep below.
        if (!drawingReady || !resumed) {
            // do nothing
        } else {
            int action;
            int index;
            float x;
            float y;

            action = event.getActionMasked();
            // Only the down, move, up and cancel actions are handled; other pointer actions fall
            // through the switch untouched.
            index = event.getActionIndex();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    x = event.getX(index);
                    y = event.getY(index);
                    boolean touchedButton = false;
                    // The calibrate button toggles stretch mode. On leaving it, markers are placed at
                    // the new scale, and any marker that would fall past the right edge goes back
                    // to 0 cm.
                    if (x > calibrateButtonX && x < calibrateButtonX + calibrateButtonWidth &&
                            y > calibrateButtonY && y < calibrateButtonY + calibrateButtonHeight) {
                        calibratePressed = true;
                        calibratePressTime = System.currentTimeMillis();
                        // Example when leaving stretch mode at 160 dpi and scale 1: 20 cm maps to
                        // 62.99 × 20 + 26.9 ≈ 1286.7 px, past a 1080 px screen, so that marker
                        // returns to 0 cm at about 26.9 px.
                        if (stretchMode == 1) {
                            marker1X = cmToPx(marker1Cm);
                            if (marker1X > screenWidth) {
                                marker1Cm = 0.0F;
                                marker1X = cmToPx(0.0F);
                            }
                            marker2X = cmToPx(marker2Cm);
                            if (marker2X > screenWidth) {
                                marker2Cm = 0.0F;
                                marker2X = cmToPx(0.0F);
                            }
                            refreshMarkers();
                            stretchMode = 0;
                        } else {
                            stretchMode = 1;
                        }
                        // Marks the touch as used by a button so the same press cannot also grab a
                        // marker.
                        touchedButton = true;
                    }
                    // The reset button acts only in stretch mode. It resets the scale to 1 and
                    // saves at once.
                    if (x > resetButtonX && x < resetButtonX + resetButtonWidth &&
                            y > resetButtonY && y < resetButtonY + resetButtonHeight) {
                        // A hit here never sets touchedButton, so in measure mode the same touch
                        // may still start a marker drag.
                        if (stretchMode == 1) {
                            resetPressed = true;
                            resetPressTime = System.currentTimeMillis();
                            stretchScale = 1.0F;
                            savePreferences();
                        }
                    }
                    if (x > copyButtonX && x < copyButtonX + copyButtonWidth &&
                            y > copyButtonY && y < copyButtonY + copyButtonHeight) {
                        // Copying needs a non-empty measurement and measure mode; for markers 1.5
                        // cm apart the clip is "1.50 cm, 0.59 inch (19/32)".
                        if (copyText.length() > 0) {
                            if (stretchMode == 0) {
                                copyFlashing = true;
                                copyFlashStart = System.currentTimeMillis();
                                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                clipboardManager.setPrimaryClip(ClipData.newPlainText("Ruler Measurement", copyText));
                                Toast finalToast = Toast.makeText(this, "\"" + copyText + "\" copied to clipboard", Toast.LENGTH_SHORT);
                                finalToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                                finalToast.show();
                                touchedButton = true;
                            }
                        }
                    }
                    // The panel's hit area moves with stretchOffset; the start finger x, offset
                    // and scale are saved so the drag is computed from total displacement.
                    if (stretchMode == 1) {
                        if (x > stretchPanelX + stretchOffset &&
                                x < stretchPanelX + stretchOffset + stretchPanelWidth &&
                                y > stretchPanelY && y < stretchPanelY + stretchPanelHeight) {
                            stretchDragging = true;
                            dragTouchX = x;
                            dragStartOffset = stretchOffset;
                            stretchScaleAtStart = stretchScale;
                        }
                    } else if (!touchedButton) {
                        // Marker 1 is taken only when the touch is within its band and strictly
                        // closer to it than to marker 2.
                        if (x > marker1X - dragHitSlop && x < marker1X + dragHitSlop) {
                            if (Math.abs(x - marker1X) < Math.abs(x - marker2X)) {
                                draggingMarker1 = true;
                                dragTouchStart1 = x;
                                dragStartMarker1 = marker1X;
                                touchedButton = true;
                            }
                        }
                        // Otherwise marker 2 is taken if within its band; for markers at 100 and
                        // 110 px and a touch at 105, the distances tie, so marker 2 is grabbed.
                        if (x > marker2X - dragHitSlop && x < marker2X + dragHitSlop) {
                            if (!touchedButton) {
                                draggingMarker2 = true;
                                dragTouchStart2 = x;
                                dragStartMarker2 = marker2X;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    x = event.getX(index);
                    y = event.getY(index);

                    float newX;
                    float newCm;

                    // While moving only the drag of the current mode follows the finger; lifting ends any drag.
                    if (stretchDragging && (action == MotionEvent.ACTION_UP || stretchMode == 1)) {
                        stretchOffset = dragStartOffset + (x - dragTouchX);
                        // Scale changes by half the drag as a fraction of screen width: dragging a
                        // full 1080 px right on a 1080 px screen gives ×1.5, and dragging 540 px
                        // left gives ×0.75.
                        stretchScale = stretchScaleAtStart * (1.0F + 0.5F * ((x - dragTouchX) / screenWidth));
                        if (action == MotionEvent.ACTION_UP) {
                            stretchDragging = false;
                            // The new scale is saved only when the finger lifts.
                            savePreferences();
                        }
                    }

                    if (draggingMarker1 && (action == MotionEvent.ACTION_UP || stretchMode != 1)) {
                        // The marker is kept between 0 and screenWidth − 2 px so the line stays on
                        // screen.
                        newX = dragStartMarker1 + (x - dragTouchStart1);
                        if (newX < 0.0F) {
                            newX = 0.0F;
                        }
                        if (newX >= screenWidth - 1.0F) {
                            newX = screenWidth - 2.0F;
                        }
                        newCm = pxToCm(newX);
                        // A position left of the zero mark gives negative cm and snaps to the zero
                        // mark; for example 10 px with the zero mark at 26.9 px becomes 0 cm at
                        // 26.9 px.
                        if (newCm < 0.0F) {
                            newCm = 0.0F;
                            newX = cmToPx(0.0F);
                        }
                        marker1Cm = newCm;
                        marker1X = newX;
                        if (action == MotionEvent.ACTION_UP) {
                            draggingMarker1 = false;
                        }
                        // Labels are rebuilt on every move so the readout follows the finger.
                        updateLabels();
                    }

                    if (draggingMarker2 && (action == MotionEvent.ACTION_UP || stretchMode != 1)) {
                        newX = dragStartMarker2 + (x - dragTouchStart2);
                        if (newX < 0.0F) {
                            newX = 0.0F;
                        }
                        if (newX >= screenWidth - 1.0F) {
                            newX = screenWidth - 2.0F;
                        }
                        newCm = pxToCm(newX);
                        if (newCm < 0.0F) {
                            newCm = 0.0F;
                            newX = cmToPx(0.0F);
                        }
                        marker2Cm = newCm;
                        marker2X = newX;
                        if (action == MotionEvent.ACTION_UP) {
                            draggingMarker2 = false;
                        }
                        updateLabels();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled drag stops without saving; the marker stays where it was last
                    // moved.
                    stretchDragging = false;
                    draggingMarker1 = false;
                    draggingMarker2 = false;
                    break;
            }
        }

        try {
            // Every delivered event holds the UI thread for 20 ms, which throttles how often moves
            // are handled.
            Thread.sleep(20L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    public final void updateLabels() {
        // Taking the absolute difference makes the result independent of which marker is on the
        // left.
        float distanceCm = Math.abs(marker1Cm - marker2Cm);
        valueText = String.format(Locale.US, "%.2f", distanceCm) + " cm";

        float distanceInches = distanceCm / 2.54F;
        inchLabel = String.format(Locale.US, "%.2f", distanceInches) + " inch";

        // Rounds to the nearest 32nd; 1.5 cm is 0.5906 in, ×32 = 18.9, rounding to 19, giving
        // whole 0 and index 19, "19/32".
        int totalThirtySeconds = Math.round(distanceInches * 32.0F);
        // The distance is never negative, so the remainder stays within 0..31 for the table
        // lookup.
        int fractionIndex = totalThirtySeconds % 32;
        int wholeInches = (int) Math.floor(totalThirtySeconds / 32);

        String fractionText = "";
        if (fractionIndex >= 0 && fractionIndex < 32) {
            String wholePart = wholeInches > 0 ? String.valueOf(wholeInches) + " " : "";
            // A distance that rounds to zero 32nds gets no fraction label; 0.03 cm is 0.38 of a
            // 32nd and rounds to 0.
            if (wholeInches == 0) {
                if (fractionIndex == 0) {
                    fractionText = "";
                } else {
                    fractionText = "(" + wholePart + fractionNames[fractionIndex] + ")";
                }
            } else {
                fractionText = "(" + wholePart + fractionNames[fractionIndex] + ")";
            }
        }
        fractionLabel = fractionText;
        // Joins the cm and inch readouts in the form "X.XX cm, Y.YY inch (fraction)".
        copyText = valueText + ", " + inchLabel + " " + fractionLabel;
    }

    public final float cmToPx(float cm) {
        // Computes (cm × xPxPerCm + zeroOffsetPx) × stretchScale, matching the scale bitmap drawn
        // from x 0 and scaled about its own origin; at 160 dpi and scale 1.2, 2 cm gives (125.98 +
        // 26.9) × 1.2 ≈ 183.5 px.
        return xPxPerCm * cm * stretchScale + zeroOffsetPx * stretchScale;
    }

    public final void loadPreferences() {
        // Also sets prefs, which savePreferences needs, so this must run before any save.
        prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Missing keys are first written with the current field values, so on first run the
        // defaults (0, 1, 0.7, 2.2) are stored before being read back.
        if (!prefs.contains("RunCount")) {
            editor.putInt("RunCount", runCount);
        }
        if (!prefs.contains("StretchScale")) {
            editor.putFloat("StretchScale", stretchScale);
        }
        if (!prefs.contains("Marker1_cm")) {
            editor.putFloat("Marker1_cm", marker1Cm);
        }
        if (!prefs.contains("Marker2_cm")) {
            editor.putFloat("Marker2_cm", marker2Cm);
        }
        // commit writes synchronously on the calling thread.
        editor.commit();

        runCount = prefs.getInt("RunCount", runCount);
        stretchScale = prefs.getFloat("StretchScale", stretchScale);
        marker1Cm = prefs.getFloat("Marker1_cm", marker1Cm);
        marker2Cm = prefs.getFloat("Marker2_cm", marker2Cm);
    }

    public final void refreshMarkers() {
        // Negative saved positions are raised to 0 cm before conversion.
        if (marker1Cm < 0.0F) {
            marker1Cm = 0.0F;
        }
        if (marker2Cm < 0.0F) {
            marker2Cm = 0.0F;
        }
        marker1X = cmToPx(marker1Cm);
        marker2X = cmToPx(marker2Cm);
        // A marker past the right edge is pulled to screenWidth − 2 and its cm recomputed, so the
        // saved value matches what is drawn.
        if (marker1X >= screenWidth - 1.0F) {
            marker1X = screenWidth - 2.0F;
            marker1Cm = pxToCm(marker1X);
        }
        if (marker2X >= screenWidth - 1.0F) {
            marker2X = screenWidth - 2.0F;
            marker2Cm = pxToCm(marker2X);
        }
        updateLabels();
    }

    public final void savePreferences() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("RunCount", runCount);
        editor.putFloat("StretchScale", stretchScale);
        editor.putFloat("Marker1_cm", marker1Cm);
        editor.putFloat("Marker2_cm", marker2Cm);
        editor.commit();
    }

    public final float pxToCm(float px) {
        // Exact inverse of cmToPx because screenWidthCm / screenWidth equals 1 / xPxPerCm, giving
        // (px − zeroOffsetPx × stretchScale) / (stretchScale × xPxPerCm); 183.5 px at scale 1.2
        // maps back to 2 cm.
        return screenWidthCm / stretchScale * ((px - zeroOffsetPx * stretchScale) / screenWidth);
    }

    /**
     * Inner SurfaceView whose run method is the render loop, drawing directly from the enclosing
     * activity's fields.
     */
    public class RulerView extends SurfaceView implements Runnable {
        /**
         * Volatile so the UI thread's change in onPause and onResume is seen by the render loop.
         */
        public volatile boolean running = false;
        public SurfaceHolder holder = getHolder();
        public Thread thread = null;

        public RulerView(Context context) {
            super(context);
        }

        @Override
        public void run() {
            while (running) {
                // Frames are drawn only while the surface exists.
                if (holder.getSurface().isValid()) {
                    currentFrameTime = System.currentTimeMillis();
                    // If under 10 ms has passed since the previous frame, the loop sleeps once for
                    // 10 ms; dt then feeds the panel's slide-back.
                    if (currentFrameTime - previousFrameTime < 10L) {
                        try {
                            Thread.sleep(10L);
                        } catch (InterruptedException e) {
                        }
                        currentFrameTime = System.currentTimeMillis();
                    }
                    long dt = currentFrameTime - previousFrameTime;
                    previousFrameTime = currentFrameTime;

                    Paint loadingTextPaint;
                    Paint loadingArcPaint;

                    // Loading screen: a ring of radial ticks grows with loadingProgress around a
                    // centred "Loading" label.
                    if (!drawingReady) {
                        loadingTextPaint = new Paint();
                        loadingTextPaint.setColor(Color.argb(255, 255, 255, 250));
                        loadingTextPaint.setTextSize(screenHeight * 0.11F);
                        loadingTextPaint.setStrokeWidth(1.0F);

                        loadingArcPaint = new Paint();
                        loadingArcPaint.setColor(Color.argb(255, 220, 210, 190));
                        loadingArcPaint.setStrokeWidth(5.0F);

                        frameCanvas = holder.lockCanvas();
                        frameCanvas.drawRGB(0, 0, 0);
                        // 24 degrees per progress unit, capped at a full circle once
                        // loadingProgress reaches 15.
                        float progressAngle = loadingProgress * 360.0F / 15.0F;
                        if (progressAngle > 360.0F) {
                            progressAngle = 360.0F;
                        }
                        float angleIndex = 0.0F;
                        while (angleIndex < progressAngle) {
                            // Tick alpha rises from 50 towards 200 around the ring; once progress
                            // passes 120°, ticks below 1.5 × (progress − 120) are 54 brighter, so
                            // at 240° the first 180° are brightened.
                            float colorFraction = 150.0F * angleIndex / 360.0F;
                            int colorComponent = (int) (50.0F + colorFraction);
                            if (progressAngle > 120.0F) {
                                if (angleIndex < 1.5F * (progressAngle - 120.0F)) {
                                    colorComponent = (int) (104.0F + colorFraction);
                                }
                            }
                            loadingArcPaint.setAlpha(colorComponent);
                            float arcRadius = screenHeight * 0.3F;
                            // Subtracting 90 degrees starts the ring at the top; each tick runs
                            // from 0.3 to 0.21 of the screen height from the centre.
                            float arcAngle = (float) ((angleIndex - 90.0F) / 180.0F * Math.PI);
                            float cosArc = (float) (arcRadius * Math.cos(arcAngle));
                            float sinArc = (float) (arcRadius * Math.sin(arcAngle));
                            frameCanvas.drawLine(screenWidth * 0.5F + cosArc, screenHeight * 0.5F + sinArc,
                                    screenWidth * 0.5F + cosArc * 0.7F, screenHeight * 0.5F + sinArc * 0.7F,
                                    loadingArcPaint);
                            angleIndex += 1.0F;
                        }

                        float textHalfWidth = loadingTextPaint.measureText("Loading") * 0.5F;
                        loadingPath = new Path();
                        // With an angle of 0 the path is a horizontal line exactly as wide as the
                        // text, centred on the screen, with the text drawn 0.04 of the screen
                        // height below it.
                        float pathCos = (float) (textHalfWidth * Math.cos(0.0D));
                        float pathSin = (float) (textHalfWidth * Math.sin(0.0D));
                        loadingPath.moveTo(screenWidth * 0.5F - pathCos, screenHeight * 0.5F - pathSin);
                        loadingPath.lineTo(screenWidth * 0.5F + pathCos, screenHeight * 0.5F + pathSin);
                        frameCanvas.drawTextOnPath("Loading", loadingPath, 0.0F, screenHeight * 0.04F, loadingTextPaint);
                    } else {
                        currentFrameTime = System.currentTimeMillis();
                        frameCanvas = holder.lockCanvas();
                        frameCanvas.drawRGB(0, 0, 0);
                        frameCanvas.drawBitmap(backgroundBitmap, backgroundX, backgroundY, null);
                        // Scaling about the bitmap's origin puts the zero mark at zeroOffsetPx ×
                        // stretchScale, the same place cmToPx uses; the bottom scale's y uses its
                        // scaled height so it stays on the bottom edge.
                        if (stretchScale != 1.0F) {
                            tmpMatrix.reset();
                            tmpMatrix.postScale(stretchScale, stretchScale);
                            tmpMatrix.postTranslate(topScaleX, topScaleY);
                            frameCanvas.drawBitmap(topScaleBitmap, tmpMatrix, null);
                            tmpMatrix.reset();
                            tmpMatrix.postScale(stretchScale, stretchScale);
                            tmpMatrix.postTranslate(bottomScaleX, screenHeight - bottomScaleHeight * stretchScale);
                            frameCanvas.drawBitmap(bottomScaleBitmap, tmpMatrix, null);
                        } else {
                            frameCanvas.drawBitmap(topScaleBitmap, topScaleX, topScaleY, null);
                            frameCanvas.drawBitmap(bottomScaleBitmap, bottomScaleX, bottomScaleY, null);
                        }

                        // Stretch mode shows only the panel; the markers and range are drawn only
                        // in measure mode.
                        if (stretchMode == 1) {
                            Bitmap bitmapToUse;
                            if (stretchDragging) {
                                bitmapToUse = stretchHoverBitmap;
                            } else {
                                // slide the stretch panel back to its rest position
                                if (Math.abs(stretchOffset) > 0.0F) {
                                    if (stretchOffset > 0.0F) {
                                        stretchOffset -= slideFactor * dt * screenWidth;
                                        if (stretchOffset < 0.0F) {
                                            stretchOffset = 0.0F;
                                        }
                                    }
                                    if (stretchOffset < 0.0F) {
                                        stretchOffset += slideFactor * dt * screenWidth;
                                        if (stretchOffset > 0.0F) {
                                            stretchOffset = 0.0F;
                                        }
                                    }
                                }
                                bitmapToUse = stretchBitmap;
                            }
                            frameCanvas.drawBitmap(bitmapToUse, stretchPanelX + stretchOffset, stretchPanelY, null);
                        } else {
                            // A dragged marker is drawn with three extra layered paints, and
                            // markerPaint is drawn on top in both states.
                            if (draggingMarker1) {
                                frameCanvas.drawLine(marker1X, 0.0F, marker1X, screenHeight, dragPaint);
                                frameCanvas.drawLine(marker1X, 0.0F, marker1X, screenHeight, dragEdgePaint);
                                frameCanvas.drawLine(marker1X, 0.0F, marker1X, screenHeight, dragCenterPaint);
                            } else {
                                frameCanvas.drawLine(marker1X, 0.0F, marker1X, screenHeight, markerIdlePaint);
                            }
                            frameCanvas.drawLine(marker1X, 0.0F, marker1X, screenHeight, markerPaint);
                            if (draggingMarker2) {
                                frameCanvas.drawLine(marker2X, 0.0F, marker2X, screenHeight, dragPaint);
                                frameCanvas.drawLine(marker2X, 0.0F, marker2X, screenHeight, dragEdgePaint);
                                frameCanvas.drawLine(marker2X, 0.0F, marker2X, screenHeight, dragCenterPaint);
                            } else {
                                frameCanvas.drawLine(marker2X, 0.0F, marker2X, screenHeight, markerIdlePaint);
                            }
                            frameCanvas.drawLine(marker2X, 0.0F, marker2X, screenHeight, markerPaint);
                            frameCanvas.drawRect(marker1X, 0.0F, marker2X, screenHeight, rangePaint);
                        }

                        // The render thread clears the press highlights. The calibrate highlight
                        // lasts 200 ms, and the reset and copy highlights last 350 ms.
                        if (calibratePressed) {
                            frameCanvas.drawBitmap(calibrateButtonHoverBitmap, calibrateButtonX, calibrateButtonY, highlightPaint);
                            frameCanvas.drawBitmap(calibrateButtonBitmap, calibrateButtonX, calibrateButtonY, highlightPaint);
                            if (System.currentTimeMillis() - calibratePressTime > 200L) {
                                calibratePressed = false;
                            }
                        } else if (stretchMode == 1) {
                            frameCanvas.drawBitmap(calibrateButtonHoverBitmap, calibrateButtonX, calibrateButtonY, pressedPaint);
                            frameCanvas.drawBitmap(calibrateButtonBitmap, calibrateButtonX, calibrateButtonY, pressedPaint);
                        } else {
                            frameCanvas.drawBitmap(calibrateButtonBitmap, calibrateButtonX, calibrateButtonY, null);
                        }

                        if (resetPressed) {
                            frameCanvas.drawBitmap(resetButtonHoverBitmap, resetButtonX, resetButtonY, highlightPaint);
                            frameCanvas.drawBitmap(resetButtonBitmap, resetButtonX, resetButtonY, highlightPaint);
                            if (System.currentTimeMillis() - resetPressTime > 350L) {
                                resetPressed = false;
                            }
                        } else if (stretchMode == 1 && stretchScale != 1.0F) {
                            frameCanvas.drawBitmap(resetButtonBitmap, resetButtonX, resetButtonY, null);
                        } else {
                            frameCanvas.drawBitmap(resetButtonBitmap, resetButtonX, resetButtonY, normalPaint);
                        }

                        if (copyFlashing) {
                            frameCanvas.drawBitmap(copyButtonHoverBitmap, copyButtonX, copyButtonY, highlightPaint);
                            frameCanvas.drawBitmap(copyButtonBitmap, copyButtonX, copyButtonY, highlightPaint);
                            if (System.currentTimeMillis() - copyFlashStart > 350L) {
                                copyFlashing = false;
                            }
                        } else if (stretchMode == 0 && copyText.length() > 0) {
                            frameCanvas.drawBitmap(copyButtonBitmap, copyButtonX, copyButtonY, null);
                        } else {
                            frameCanvas.drawBitmap(copyButtonBitmap, copyButtonX, copyButtonY, normalPaint);
                        }

                        if (stretchMode == 0) {
                            // Arrowhead size is 1.7% of the screen height but at most 30% of the
                            // marker gap; with a 1920 px height and markers 50 px apart it is 15
                            // px rather than 32.6 px.
                            float arrowSetback = 0.017F * screenHeight;
                            float arrowDistance = 0.3F * Math.abs(marker1X - marker2X);
                            float arrowGap = 0.5F * screenHeight;
                            if (arrowDistance < arrowSetback) {
                                arrowSetback = arrowDistance;
                            }
                            // Negating the size when marker 2 is on the left keeps both heads
                            // pointing at their own marker.
                            if (marker2X < marker1X) {
                                arrowSetback = -arrowSetback;
                            }

                            frameCanvas.drawLine(marker1X, arrowGap, marker2X, arrowGap, arrowPaint);
                            frameCanvas.drawLine(marker1X, arrowGap, marker1X + arrowSetback, arrowGap - arrowSetback, arrowPaint);
                            frameCanvas.drawLine(marker1X, arrowGap, marker1X + arrowSetback, arrowGap + arrowSetback, arrowPaint);
                            frameCanvas.drawLine(marker2X, arrowGap, marker2X - arrowSetback, arrowGap - arrowSetback, arrowPaint);
                            frameCanvas.drawLine(marker2X, arrowGap, marker2X - arrowSetback, arrowGap + arrowSetback, arrowPaint);
                            frameCanvas.drawText(valueText, valueX, valueY, valuePaint);

                            float inchWidth = inchPaint.measureText(inchLabel);
                            frameCanvas.drawText(inchLabel, inchTextX, inchTextY, inchPaint);
                            // The fraction is placed right after the measured width of the inch
                            // label and drawn with its own paint.
                            frameCanvas.drawText(" " + fractionLabel, inchTextX + inchWidth, inchTextY, unitPaint);
                        }
                    }
                    // Both branches lock the canvas, so one post here completes either kind of
                    // frame.
                    holder.unlockCanvasAndPost(frameCanvas);
                }
            }
        }
    }
}
