/*
 * Turns the landscape screen into a ruler: two vertical markers are dragged to measure a span,
 * which is shown in centimeters, decimal inches and the nearest 1/32 inch, while a second mode
 * lets the user drag an object that rescales the ruler. onCreate derives pixels per centimeter
 * from the display density, computes the ruler's pixel scale and zero-tick offset, starts a
 * RulerSetup thread and installs RulerView as the content. RulerView's own thread repaints the
 * whole surface in a loop, showing a loading animation until loaded is true and then the rulers,
 * markers, buttons and readout. onTouch runs on the UI thread and writes the same public fields
 * the draw thread reads, with no locking between them. cmToPixel and pixelToCm convert marker
 * positions under the current stretchScale, and marker positions, stretchScale and a run counter
 * are kept in SharedPreferences across pauses.
 */
package selredor.spirit.level.ruler.level.bubble;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ruler.setup.RulerSetup;

import java.util.Locale;

/**
 * Acts as both the activity and the touch listener for its own RulerView, so touch handling and
 * drawing share every field below directly.
 */
public class Ruler extends Activity implements View.OnTouchListener
{
    // Frame timing
    public long lastFrameMillis;
    /**
     * Filled from the display rotation in onCreate; at 90 or 270 degrees the x and y densities are
     * swapped before any pixel-per-centimeter math.
     */
    public float rotationDegrees=(float)0.0;

    // Fractions of an inch in 1/32 steps
    public String fractionList[]={"","1/32","1/16","3/32","1/8","5/32","3/16","7/32","1/4",
            "9/32","5/16","11/32","3/8","13/32","7/16","15/32","1/2",
            "17/32","9/16","19/32","5/8","21/32","11/16","23/32","3/4",
            "25/32","13/16","27/32","7/8","29/32","15/16","31/32"};


    // Important dimensions
    public float referenceOffset=(float)30.0;
    /**
     * These reference numbers feed only the calibrationFactor formula and the tick and zero-offset
     * scaling in onCreate; changing one shifts every centimeter reading.
     */
    public float referenceDistance=(float)5000.0;
    public float referenceLength  = (float)4853.5;
    public float baseOffset  = (float)68.0;
    /**
     * Only the ratio of these two heights is used: rulerHeightPx is rulerScale times 250/5000, one
     * twentieth of the ruler width.
     */
    public float leftRulerBaseHeight=(float)250.0;
    public float rightRulerBaseHeight=(float)5000.0;

    // Initial physical markers positions in centimeters
    public float marker1Cm=(float)0.7;
    /**
     * These defaults are written to preferences on the first loadPreferences call and are replaced
     * by stored values afterwards.
     */
    public float marker2Cm=(float)2.2;


    // Startup timing
    public long frameStartMillis;

    /**
     * The draw thread shows CAL as pressed for 350 ms after calibratePressTime, then clears this
     * flag itself.
     */
    public boolean calibratePressed;
    public long calibratePressTime;

    /**
     * MODE shows its pressed look for 200 ms after modePressTime; the draw thread clears the flag.
     */
    public boolean modePressed;
    public long modePressTime;

    /**
     * COPY shows its pressed look for 350 ms after copyPressTime, with the same clearing by the
     * draw thread.
     */
    public boolean copyPressed;
    public long copyPressTime;

    // Dragable region
    public float stretchScale=(float)1.0;    // Scale of the object

    /**
     * Ruler length in centimeters. With the default reference numbers it works out to 30 + (5000 -
     * 4785.5) / (4785.5 / 30), about 31.34.
     */
    public float calibrationFactor;
    /**
     * Ruler width in pixels. Since screenWidthPx / screenWidthCm equals pixelsPerCmX, this is
     * calibrationFactor times pixelsPerCmX; at 160 dpi, 31.34 × 62.99 gives about 1974 px.
     */
    public float rulerScale;

    // Text labels

    public String cmText="";
    /**
     * updateReadout writes these labels and the draw thread reads them each frame; copyText stays
     * empty until the first readout, which keeps COPY inactive.
     */
    public String inchText="";
    public String fractionText="";
    public String copyText="";

    /**
     * Assigned by loadPreferences, which must run before savePreferences, as onCreate arranges.
     */
    public SharedPreferences prefs;


    // Init gauge parameters
    public float rulerWidthPx,rulerHeightPx;
    public float zeroOffsetPx=(float)0.0;   // Pixel location of the zero tick
    /**
     * Tick size in the same reference units as referenceDistance; onCreate converts it to pixels
     * as tickSpacing.
     */
    public float baseTickSize = (float)250.0;
    public float tickSpacing;

    /**
     * Read in onCreate before the density fallback, so the calibration warning toast appears only
     * while no resume has been counted. onResume increments it and onPause saves it.
     */
    public int runCount=0;
    /**
     * Horizontal pixel shift of the stretch object from stretchBaseX while it is dragged; once
     * released, the draw loop eases it back to 0.
     */
    public float stretchOffset=(float)0.0;

    /**
     * Paints and the bitmap and button geometry below are used by the draw loop and the hit tests,
     * but are never assigned in this class.
     */
    public Paint cmTextPaint;
    public Paint inchTextPaint;
    public Paint fractionTextPaint;
    public Paint buttonPaint;
    public Paint pressedPaint;
    public Paint highlightPaint;
    public Paint highlightPaint2;
    public Paint highlightPaint3;
    public Paint modeActivePaint;
    public Paint centerLinePaint;
    public Paint markerLinePaint;
    public Paint rangeFillPaint;
    public Paint arrowPaint;

    // Button dimensions
    public float modeButtonX;
    public float modeButtonY;
    public float modeButtonWidth;
    public float modeButtonHeight;

    public float calibrateButtonX;
    public float calibrateButtonY;
    public float calibrateButtonWidth;
    public float calibrateButtonHeight;

    public float infoButtonX;
    public float infoButtonY;
    public float infoButtonWidth;
    public float infoButtonHeight;

    public float copyButtonX;
    public float copyButtonY;
    public float copyButtonWidth;
    public float copyButtonHeight;


    // Text dimensions
    public float cmTextX;
    public float cmTextY;
    public float cmTextWidth;
    public float inchTextX;
    public float inchTextY;
    public float fractionTextX;
    public float fractionTextY;
    public float fractionTextWidth;
    public float textMargin;
    public float inchTextSize;
    public float fractionTextSize;
    public float cmTextSize;

    // Graphics and placement
    public Bitmap leftRulerBitmap;
    public float leftRulerX;
    public float leftRulerY;
    public Bitmap rightRulerBitmap;
    public float rightRulerX;
    public float rightRulerY;

    public Bitmap backgroundBitmap;
    public float backgroundX;
    public float backgroundY;
    public float backgroundHeight;
    public float backgroundWidth;



    public Bitmap stretchBitmap;
    public float stretchBitmapWidth;
    public float stretchBitmapHeight;
    public float stretchBaseX;
    public float stretchBitmapY;

    public Bitmap stretchDragBitmap;

    public Bitmap calibrateButtonBitmap;
    public Bitmap modeButtonBitmap;
    public Bitmap copyButtonBitmap;

    public Bitmap modeButtonPressedBitmap;
    public Bitmap copyButtonPressedBitmap;
    public float hoverButtonWidth;
    public float hoverButtonHeight;

    /**
     * Holds the canvas locked by the draw thread for the current frame; it is posted at the end of
     * every loop pass.
     */
    public Canvas canvas;


    // Screen dimensions
    public float screenWidthCm;
    /**
     * Pixel and centimeter screen sizes computed once in onCreate; pixelToCm and the INFO dialog
     * rely on them.
     */
    public float screenWidthPx;
    public float screenHeightCm;
    public float screenHeightPx;
    public float screenDiagonalCm;
    public float dotsPerInchX;
    public float dotsPerInchY;
    public float pixelsPerCmX;
    public float pixelsPerCmY;

    /**
     * Reciprocals of pixelsPerCmX and pixelsPerCmY, used to turn pixel screen sizes into
     * centimeters.
     */
    public float cmPerPixelX;
    public float cmPerPixelY;

    // Drag info
    public boolean stretchDragging;
    /**
     * dragStartX, stretchOffsetAtDrag and stretchScaleAtDrag capture the state at touch-down, so
     * each move recomputes from that snapshot instead of adding up increments.
     */
    public float dragStartX=(float)0.0;
    public float stretchOffsetAtDrag=(float)0.0;
    public float stretchDragRate=(float)0.002;  // Speed at which the stretch object returns to its base position, per millisecond
    /**
     * The scale when the drag began; new scales are multiplied onto it, so successive drags
     * compound.
     */
    public float stretchScaleAtDrag=(float)1.0;

    // Dragging markers
    public boolean dragMarker1;
    /**
     * At touch-down each marker's drag records its starting pixel position and touch x; later
     * positions are the start plus the finger's travel.
     */
    public float dragMarker1StartPx;
    public float dragTouchStartX1;
    public float marker1Px=(float)0.0;
    public boolean dragMarker2;
    public float dragMarker2StartPx;
    public float dragTouchStartX2;
    /**
     * marker1Px and marker2Px are derived from the centimeter values through cmToPixel and are
     * recomputed whenever stretchScale or the centimeter values change.
     */
    public float marker2Px=(float)0.0;
    public float markerWidth;
    public float markerLimit;

    /**
     * 0 is the measuring mode with markers and readout; 1 is the stretch mode. The MODE button
     * toggles between them, and no other value is ever assigned.
     */
    public int mode=0;

    // Animation
    public RulerView rulerView;
    /**
     * The draw loop shows only the loading animation, and onTouch ignores all input, until this is
     * true.
     */
    public boolean loaded=false;
    /**
     * Runs RulerSetup with this activity; onPause waits for it if it is still alive.
     */
    public Thread loaderThread;

    /**
     * Reused for every scaled ruler draw, so it is reset before each use.
     */
    public Matrix scaleMatrix=new Matrix();
    public Path loadingPath;

    /**
     * Drives the loading circle: each frame step adds 24 degrees of rays, and the circle is full
     * at frame 15.
     */
    public int loadingFrame=0;

    /**
     * Set at the end of onResume, so touches are ignored until the markers have been refreshed for
     * the current scale.
     */
    public boolean viewReady=false;
    /**
     * Half-width in pixels of the band around a marker that starts a drag.
     */
    public float markerGrabRadius;

    /**
     * Setup order matters: densities are read and, if the display is rotated a quarter turn,
     * swapped; preferences are loaded so runCount is known for the fallback toast; then the scale,
     * offsets and ruler positions are derived, and the loader thread and view are started. The
     * draw thread is not started here but in onResume.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Force landscape mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.main_status_ruler));


        dotsPerInchX = this.getResources().getDisplayMetrics().xdpi;
        dotsPerInchY = this.getResources().getDisplayMetrics().ydpi;

        // Calculate the screen dimensions
        screenWidthPx = this.getResources().getDisplayMetrics().widthPixels;
        screenHeightPx = this.getResources().getDisplayMetrics().heightPixels;

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        if (rotation==Surface.ROTATION_0) rotationDegrees= (float)0.0;
        if (rotation==Surface.ROTATION_90) rotationDegrees= (float)90.0;
        if (rotation==Surface.ROTATION_180) rotationDegrees= (float)180.0;
        if (rotation==Surface.ROTATION_270) rotationDegrees= (float)270.0;

        // At a quarter turn the reported xdpi and ydpi belong to the other axis, so they are
        // swapped to match the width and height in pixels.
        if ((rotationDegrees==90)||(rotationDegrees==270))
        {
            float tempDPI;
            tempDPI=dotsPerInchX;
            dotsPerInchX=dotsPerInchY;
            dotsPerInchY=tempDPI;

        }


        loadPreferences();

        // Falls back to 160 dpi when a density is non-positive or either axis is at most 40% of
        // the other. For example, xdpi 400 with ydpi 150 fails because 150 ≤ 160.
        if ((dotsPerInchX <= 0) || (dotsPerInchY <=0) || (dotsPerInchX <= 0.4f*dotsPerInchY) || (dotsPerInchY <= 0.4f*dotsPerInchX))
        {
            dotsPerInchY = (float)(160);
            dotsPerInchX = (float)(160);
            // Only when no resume has been counted yet; after that the user has already had a
            // chance to calibrate by stretching.
            if (runCount==0)
            {


                Toast toast = Toast.makeText(this, "Unable to Autoscale Ruler.  Touch CAL to Calibrate first.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }

        // Calculate pixels per centimeter.

        pixelsPerCmX= (dotsPerInchX / (float) (2.54));
        cmPerPixelX= (float) (1.0) / pixelsPerCmX;

        pixelsPerCmY= (dotsPerInchY / (float) (2.54));
        cmPerPixelY= (float) (1.0) / pixelsPerCmY;


        // At 160 dpi, pixelsPerCmX is 62.99, so a 1920 px wide screen measures about 30.48 cm.
        screenWidthCm = screenWidthPx * cmPerPixelX;
        screenHeightCm = screenHeightPx * cmPerPixelY;
        screenDiagonalCm = (float) Math.sqrt(screenHeightCm * screenHeightCm + screenWidthCm * screenWidthCm);

        // Calibration factor that adjusts the ruler bitmap's scale to the screen
        calibrationFactor = (referenceOffset+(referenceDistance-(referenceLength-baseOffset))/((referenceLength-baseOffset)/referenceOffset));

        rulerScale=calibrationFactor/screenWidthCm*screenWidthPx;    // Adjust scale based on screen calibration and our physical calibration

        // Pixels per reference unit. At 160 dpi, 1974 / 5000 ≈ 0.395, so tickSpacing ≈ 98.7 px and
        // zeroOffsetPx ≈ 26.9 px.
        float scaleAdjust=rulerScale/referenceDistance;
        tickSpacing=baseTickSize*scaleAdjust;
        zeroOffsetPx=scaleAdjust*baseOffset;

        rulerWidthPx=rulerScale;    // Set the ruler width based on the screen calibration
        rulerHeightPx=(rulerScale/rightRulerBaseHeight)   *leftRulerBaseHeight;

        leftRulerY=(float)0.0;
        leftRulerX=(float)0.0;

        // Pins the second ruler bitmap to the bottom edge; the scaled draw path recomputes this
        // from the scaled height.
        rightRulerY=screenHeightPx-rulerHeightPx;
        rightRulerX=(float)0.0;


        // Seeds both timestamps so the first frame's deltaTime starts near zero.
        frameStartMillis=System.currentTimeMillis();
        lastFrameMillis=frameStartMillis;

        loaderThread = new Thread(new RulerSetup(this));
        loaderThread.start();

        // The touch listener is attached before the view becomes the content, so all touches on
        // the surface go through onTouch.
        rulerView = new RulerView(this);
        rulerView.setOnTouchListener(this);   // Runs function onTouch when the user touches the view
        setContentView(rulerView);


    }



    /**
     * Stops the draw loop and waits for the draw thread to finish before saving, so a frame in
     * progress cannot race with the saved state. It then waits for any loader thread still
     * running. An interrupt while waiting only prints the stack trace.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        rulerView.running = false;

        try
        {
            rulerView.drawThread.join();
        } catch(InterruptedException ex)
        {
            ex.printStackTrace();
        }
        savePreferences();
        if (loaderThread.isAlive())
        {
            try
            {
                loaderThread.join();
            } catch(InterruptedException ex)
            {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Starts a fresh draw thread on each resume, since the previous one ended in onPause. It
     * clears all press and drag flags so nothing left from before the pause stays highlighted or
     * dragging, reloads the stored scale and markers, counts the run, and converts the markers to
     * pixels before enabling touch.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        rulerView.running = true;
        rulerView.drawThread = new Thread(rulerView);
        rulerView.drawThread.start();

        calibratePressed=false;
        modePressed=false;
        copyPressed=false;
        stretchDragging=false;
        dragMarker1=false;
        dragMarker2=false;

        loadPreferences();

        // The new count is stored by the next savePreferences call, made in onPause or after a
        // drag or calibrate.
        runCount=runCount+1;
        refreshMarkers();

        viewReady=true;
    }

    /**
     * SurfaceView whose run method is the render loop; running is volatile, so onPause's write to
     * false is seen by the draw thread and ends the loop.
     */
    public class RulerView extends SurfaceView implements Runnable
    {
        public volatile boolean running = false;
        public SurfaceHolder surfaceHolder;
        public Thread drawThread = null;

        public RulerView(Context context)
        {
            super(context);
            surfaceHolder = getHolder();
        }

        /**
         * Each pass waits for a valid surface, limits the frame rate, locks the canvas, draws
         * either the loading screen or the ruler scene, and posts the canvas. Only the
         * stretch-object easing depends on deltaTime.
         */
        @Override
        public void run()
        {
            while (running)
            {
                // Without a valid surface, lockCanvas has nothing to draw into, so the pass is
                // skipped and the loop spins until the surface is created.
                if (!surfaceHolder.getSurface().isValid())
                    continue;

                // Throttle the frame rate
                frameStartMillis=System.currentTimeMillis();
                // If less than 10 ms have passed since the last frame, the thread sleeps 10 ms, so
                // frames are at least about 10 ms apart.
                if (frameStartMillis - lastFrameMillis <10)
                {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                    }
                    frameStartMillis=System.currentTimeMillis();
                }
                // Calculate time between frames in ms
                float deltaTime=frameStartMillis- lastFrameMillis;
                lastFrameMillis=frameStartMillis;

                if (!loaded)
                {
                    // Loading screen
                    Paint textPaint=new Paint();
                    textPaint.setColor(Color.argb(255,255,255,250));
                    textPaint.setTextSize(screenHeightPx*0.11f);
                    textPaint.setStrokeWidth((float)(1.0));

                    Paint rayPaint=new Paint();
                    rayPaint.setColor(Color.argb(255,220,210,190));
                    rayPaint.setStrokeWidth((float)(5.0));


                    canvas = surfaceHolder.lockCanvas();
                    canvas.drawRGB(0, 0, 0);

                    // Circle loader
                    float rayInc= (float)1.0;    // Number of degrees between each ray
                    // Each loadingFrame adds 24 degrees (360/15); the limit is capped at a full
                    // circle.
                    float rayLimit=(float)loadingFrame*360/(float)15;    // Cap off the number of rays at this
                    if (rayLimit>(float)360.0)  rayLimit=(float)360.0;

                    for (float degree=(float)0.0;degree<rayLimit;degree+=rayInc)
                    {
                        // Alpha rises from 50 at the top to 200 at a full turn. Once more than 120
                        // degrees are drawn, the rays below (rayLimit − 120) × 1.5 use alphaStep +
                        // 104 instead; for example, at rayLimit 240 the rays under 180 degrees are
                        // brighter.
                        float alphaStep=150*degree/360;
                        int rayAlpha = (int) (50+alphaStep);
                        if (rayLimit>120)
                            if (degree<(rayLimit-120)*1.5f)
                                rayAlpha=(int)(alphaStep+104);
                        rayPaint.setAlpha(rayAlpha);

                        // Subtracting 90 degrees starts the sweep at 12 o'clock. Each ray runs
                        // from 30% to 21% of the screen height out from the center.
                        float rayAngle=(float)((degree-90)/180*Math.PI);
                        float rayesX1=(float)(Math.cos(rayAngle)*(screenHeightPx*0.3f));
                        float rayesY1=(float)(Math.sin(rayAngle)*(screenHeightPx*0.3f));
                        canvas.drawLine(screenWidthPx*0.5f+rayesX1,screenHeightPx*0.5f+rayesY1,rayesX1*0.7f+screenWidthPx*0.5f,rayesY1*0.7f+screenHeightPx*0.5f,rayPaint);
                    }

                    // Text loader
                    float xO=(float)0.0;
                    // The path is a horizontal segment as wide as the word and centered on the
                    // screen, so drawTextOnPath centers "Loading", lowered by 4% of the height.
                    float textHalfWidth=textPaint.measureText("Loading");
                    textHalfWidth=textHalfWidth*0.5f+xO;
                    xO=(float)(textHalfWidth*Math.cos(0.0));
                    float yO=(float)(textHalfWidth*Math.sin(0.0));
                    loadingPath = new Path();
                    loadingPath.moveTo(screenWidthPx*0.5f-xO,screenHeightPx*0.5f -yO);
                    loadingPath.lineTo(screenWidthPx*0.5f+xO,screenHeightPx*0.5f +yO);
                    canvas.drawTextOnPath("Loading", loadingPath, 0, screenHeightPx*0.04f, textPaint);

                }
                else
                {
                    // Update frame start time
                    frameStartMillis=System.currentTimeMillis();

                    // Both branches lock the canvas, and the unlockCanvasAndPost after the if/else
                    // posts it.
                    canvas = surfaceHolder.lockCanvas();
                    canvas.drawRGB(0, 0, 0);
                    canvas.drawBitmap(backgroundBitmap,backgroundX,backgroundY,null);

                    // Left and right rulers
                    if (stretchScale != (float)1.0) {
                        scaleMatrix.reset();
                        scaleMatrix.postScale(stretchScale, stretchScale);
                        scaleMatrix.postTranslate(leftRulerX, leftRulerY);
                        canvas.drawBitmap(leftRulerBitmap, scaleMatrix, null);

                        scaleMatrix.reset();
                        scaleMatrix.postScale(stretchScale, stretchScale);
                        scaleMatrix.postTranslate(rightRulerX, screenHeightPx - (rulerHeightPx*stretchScale));
                        canvas.drawBitmap(rightRulerBitmap, scaleMatrix, null);
                    }
                    else
                    {
                        canvas.drawBitmap(leftRulerBitmap,leftRulerX,leftRulerY,null);
                        canvas.drawBitmap(rightRulerBitmap,rightRulerX,rightRulerY,null);
                    }



                    // Draw the physical markers
                    if (mode!=1)
                    {
                        // A dragged marker is drawn with the three highlight paints layered. The
                        // center line is drawn over either style, and the range between the
                        // markers is filled last.
                        if (dragMarker1)
                        {
                            canvas.drawLine(marker1Px, 0, marker1Px, screenHeightPx, highlightPaint);
                            canvas.drawLine(marker1Px, 0, marker1Px, screenHeightPx, highlightPaint2);
                            canvas.drawLine(marker1Px, 0, marker1Px, screenHeightPx, highlightPaint3);
                        }
                        else
                            canvas.drawLine(marker1Px, 0, marker1Px, screenHeightPx, markerLinePaint);
                        canvas.drawLine(marker1Px, 0, marker1Px, screenHeightPx, centerLinePaint);
                        if (dragMarker2)
                        {
                            canvas.drawLine(marker2Px, 0, marker2Px, screenHeightPx, highlightPaint);
                            canvas.drawLine(marker2Px, 0, marker2Px, screenHeightPx, highlightPaint2);
                            canvas.drawLine(marker2Px, 0, marker2Px, screenHeightPx, highlightPaint3);
                        }
                        else
                            canvas.drawLine(marker2Px, 0, marker2Px, screenHeightPx, markerLinePaint);
                        canvas.drawLine(marker2Px, 0, marker2Px, screenHeightPx, centerLinePaint);
                        canvas.drawRect(marker1Px, 0, marker2Px, screenHeightPx, rangeFillPaint);
                    }
                    else
                    {
                        if (stretchDragging)
                        {
                            canvas.drawBitmap(stretchDragBitmap, stretchBaseX+stretchOffset, stretchBitmapY, null);
                        }
                        else
                        {
                            // Eases the released object back toward 0 by stretchDragRate ×
                            // deltaTime × screenWidthPx per frame, snapping to 0 if it would
                            // overshoot. On a 1920 px screen with 16 ms frames that is about 61 px
                            // per frame, so a full screen width takes 500 ms.
                            if (Math.abs(stretchOffset) > 0)
                            {
                                // Move the stretch object back toward its base position
                                if ((stretchOffset > 0) && (0 > (stretchOffset -= stretchDragRate * deltaTime * screenWidthPx)))
                                    stretchOffset = 0;
                                if ((stretchOffset < 0) && (0 < (stretchOffset += stretchDragRate * deltaTime * screenWidthPx)))
                                    stretchOffset = 0;
                            }

                            canvas.drawBitmap(stretchBitmap, stretchBaseX+stretchOffset, stretchBitmapY, null);
                        }
                    }

                    // Mode Button state
                    if (modePressed) {
                        canvas.drawBitmap(modeButtonPressedBitmap, modeButtonX, modeButtonY, pressedPaint);
                        canvas.drawBitmap(modeButtonBitmap, modeButtonX, modeButtonY, pressedPaint);
                        // The pressed flag is cleared here on the draw thread, so the pressed look
                        // lasts as long as the draw loop keeps running.
                        if (System.currentTimeMillis()-modePressTime>200) modePressed=false;
                    }
                    else
                    {
                        if (mode==1)
                        {
                            canvas.drawBitmap(modeButtonPressedBitmap, modeButtonX, modeButtonY, modeActivePaint);
                            canvas.drawBitmap(modeButtonBitmap, modeButtonX, modeButtonY, modeActivePaint);
                        }
                        else
                            canvas.drawBitmap(modeButtonBitmap, modeButtonX, modeButtonY, null);
                    }


                    // Calibrate Button State
                    if (calibratePressed)
                    {
                        canvas.drawBitmap(calibrateButtonBitmap, calibrateButtonX, calibrateButtonY, pressedPaint);
                        if (System.currentTimeMillis() - calibratePressTime > 350)
                            calibratePressed=false;
                    }
                    else if ((mode==1)&&(stretchScale!=1.0f))
                    {
                        canvas.drawBitmap(calibrateButtonBitmap, calibrateButtonX, calibrateButtonY, null);
                    }
                    else
                    {
                        canvas.drawBitmap(calibrateButtonBitmap, calibrateButtonX, calibrateButtonY, buttonPaint);
                    }

                    // Copy Button State
                    if (copyPressed)
                    {
                        canvas.drawBitmap(copyButtonPressedBitmap, copyButtonX, copyButtonY, pressedPaint);
                        canvas.drawBitmap(copyButtonBitmap, copyButtonX, copyButtonY, pressedPaint);
                        if (System.currentTimeMillis() - copyPressTime > 350)
                            copyPressed=false;
                    }
                    else if ((mode==0)&&(copyText.length()>0))
                    {
                        canvas.drawBitmap(copyButtonBitmap, copyButtonX, copyButtonY, null);
                    }
                    else
                    {
                        canvas.drawBitmap(copyButtonBitmap, copyButtonX, copyButtonY, buttonPaint);
                    }

                    // Mode of app
                    if (mode==0)
                    {
                        // The arrowhead size is 1.7% of the height, reduced to 30% of the marker
                        // gap. For example, at 1080 px height and a 40 px gap it shrinks from 18.4
                        // to 12. The sign flips when marker2 is left of marker1, so both heads
                        // still point outward at the markers.
                        float triSize=screenHeightPx*0.017f;
                        // Limit the arrow head to 30% of the marker distance
                        float triHalfLen = Math.abs(marker1Px - marker2Px)*(float)0.3;
                        float triY=screenHeightPx*0.5f;
                        if (triHalfLen < triSize)
                            triSize = triHalfLen;
                        if (marker2Px < marker1Px)
                            triSize = -triSize;
                        canvas.drawLine(marker1Px, triY, marker2Px, triY, arrowPaint);
                        canvas.drawLine(marker1Px, triY, marker1Px+triSize,triY-triSize, arrowPaint);
                        canvas.drawLine(marker1Px, triY, marker1Px+triSize,triY+triSize, arrowPaint);
                        canvas.drawLine(marker2Px, triY, marker2Px-triSize,triY-triSize, arrowPaint);
                        canvas.drawLine(marker2Px, triY, marker2Px-triSize,triY+triSize, arrowPaint);

                        canvas.drawText(cmText, cmTextX, cmTextY, cmTextPaint);
                        // The fraction label is placed just after the measured width of the inch
                        // label, on the same baseline.
                        float inchTextWidth = inchTextPaint.measureText(inchText);
                        canvas.drawText(inchText, inchTextX, inchTextY, inchTextPaint);
                        canvas.drawText(" "+fractionText, inchTextX+inchTextWidth, inchTextY, fractionTextPaint);
                    }

                }
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }




    }

    /**
     * Handles input only after loading and resume. A down event first tests the MODE, CAL, COPY
     * and INFO rectangles, whose edges are excluded. In mode 0 it then picks a marker to drag
     * unless a button took the touch; in mode 1 it checks the stretch object, which ignores
     * buttonProcessed. Move and up events recompute positions from the down-time snapshot. Up also
     * ends the drag and saves or refreshes the readout. Every call then blocks the UI thread for
     * 20 ms.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (loaded && viewReady)
        {
            float eventX, eventY;
            boolean buttonProcessed;

            final int action = event.getActionMasked();
            final int actionIndex = event.getActionIndex();

            switch (action)
            {
                case MotionEvent.ACTION_DOWN:
                {
                    // Get the X,Y location of the touch event
                    eventX = event.getX(actionIndex);
                    eventY = event.getY(actionIndex);

                    // Prevent processing other controls once a button handled the touch
                    buttonProcessed=false;


                    // See if MODE button is touched
                    if ((eventX > modeButtonX) && (eventX < (modeButtonX+modeButtonWidth)) && (eventY > modeButtonY) && (eventY < (modeButtonY+modeButtonHeight)))
                    {
                        modePressed=true;
                        buttonProcessed=true;
                        modePressTime=System.currentTimeMillis();
                        // Leaving mode 1 applies the new stretchScale to the markers; a marker
                        // that would land past the right edge is reset to 0 cm before the clamps
                        // in refreshMarkers.
                        if (mode==1)
                        {
                            // Check marker position to stay on screen
                            marker1Px = cmToPixel(marker1Cm);
                            if (marker1Px > screenWidthPx)
                            {
                                marker1Cm = (float) 0.0;
                                marker1Px = cmToPixel(marker1Cm);
                            }
                            marker2Px = cmToPixel(marker2Cm);
                            if (marker2Px > screenWidthPx)
                            {
                                marker2Cm = (float) 0.0;
                                marker2Px = cmToPixel(marker2Cm);
                            }

                            refreshMarkers();
                            mode = 0;
                        }
                        else
                            mode=1;
                    }

                    // See if CALIBRATE button is touched
                    if ((eventX > calibrateButtonX) && (eventX < (calibrateButtonX + calibrateButtonWidth)) && (eventY > calibrateButtonY) && (eventY < (calibrateButtonY + calibrateButtonHeight)))
                    {
                        // Outside mode 1 a CAL tap does nothing. Inside it, the scale resets to 1
                        // and is stored immediately.
                        if (mode==1)
                        {
                            calibratePressed=true;
                            calibratePressTime=System.currentTimeMillis();
                            stretchScale=(float)(1.0);
                            savePreferences();
                        }
                    }

                    // See if COPY button is touched
                    if ((eventX > copyButtonX) && (eventX < (copyButtonX + copyButtonWidth)) && (eventY > copyButtonY) && (eventY < (copyButtonY + copyButtonHeight)))
                    {
                        if ((copyText.length()>0)&&(mode==0))
                        {
                            buttonProcessed = true;
                            copyPressed=true;
                            copyPressTime=System.currentTimeMillis();
                            ClipboardManager clipboard = (ClipboardManager)
                                    getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Ruler Measurement", copyText);
                            clipboard.setPrimaryClip(clip);
                            Toast toast = Toast.makeText(this, "\""+copyText+"\""+" copied to clipboard", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
                            toast.show();
                        }
                    }

                    // See if INFO button is touched
                    if ((eventX > infoButtonX) && (eventX < (infoButtonX + infoButtonWidth)) && (eventY > infoButtonY) && (eventY < (infoButtonY + infoButtonHeight)))
                    {
                        buttonProcessed = true;

                        // Builds a dialog with a title and three gray lines giving the computed
                        // screen width, height and diagonal in centimeters, and the width and
                        // height in pixels.
                        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
                        LinearLayout myMessage = new LinearLayout(this);
                        TextView textVu=new TextView(this);
                        myMessage.setOrientation(LinearLayout.VERTICAL);

                        LinearLayout mySubMessage = new LinearLayout(this);
                        mySubMessage.setOrientation(LinearLayout.HORIZONTAL);

                        textVu.setText("Info");
                        textVu.setTextSize((float)(20.0));
                        textVu.setPadding(4, 0, 4, 2);
                        mySubMessage.addView(textVu);
                        myMessage.addView(mySubMessage);

                        textVu=new TextView(this);
                        textVu.setText("  Screen width = "+String.format(Locale.US,"%.2f",screenWidthCm)+" cm ("+(int)screenWidthPx+" pixels)");
                        textVu.setTextColor(Color.rgb(150, 150, 150));
                        textVu.setTextSize((float)(12.0));
                        myMessage.addView(textVu);

                        textVu=new TextView(this);
                        textVu.setText("  Screen height = "+String.format(Locale.US,"%.2f",screenHeightCm)+" cm ("+(int)screenHeightPx+" pixels)");
                        textVu.setTextColor(Color.rgb(150, 150, 150));
                        textVu.setTextSize((float)(12.0));
                        myMessage.addView(textVu);

                        textVu=new TextView(this);
                        textVu.setText("  Screen diagonal = "+String.format(Locale.US,"%.2f",screenDiagonalCm)+"cm");
                        textVu.setTextColor(Color.rgb(150, 150, 150));
                        textVu.setTextSize((float)(12.0));
                        myMessage.addView(textVu);

                        myAlertDialog.setView(myMessage);

                        // Show the alert
                        myAlertDialog.create().show();

                    }


                    if (mode != 1)
                    {
                        // Check if a marker has been touched, and if so which one
                        if (!buttonProcessed)
                        {
                            // Marker1 is taken only if the touch is within its band and strictly
                            // closer to it than to marker2. When both markers sit at the same spot
                            // this test fails, so marker2 is grabbed instead.
                            if ((eventX > marker1Px - markerGrabRadius) && (eventX < (marker1Px + markerGrabRadius)) && (Math.abs(eventX - marker1Px) < Math.abs(eventX - marker2Px)))
                            {
                                dragMarker1 = true;
                                dragTouchStartX1 = eventX;
                                dragMarker1StartPx = marker1Px;
                                buttonProcessed = true;
                            }
                            if ((eventX > marker2Px - markerGrabRadius) && (eventX < (marker2Px + markerGrabRadius)))
                            {
                                // buttonProcessed is also set by a marker1 grab, so at most one
                                // marker starts dragging per touch.
                                if (!buttonProcessed)
                                {
                                    dragMarker2 = true;
                                    dragTouchStartX2 = eventX;
                                    dragMarker2StartPx = marker2Px;
                                }
                            }
                        }
                    }
                    else
                    {
                        // See if the stretch object has been touched
                        if ((eventX > stretchBaseX + stretchOffset) && (eventX < (stretchBaseX + stretchOffset + stretchBitmapWidth)) && (eventY > stretchBitmapY) && (eventY < (stretchBitmapY + stretchBitmapHeight)))
                        {
                            stretchDragging = true;
                            dragStartX = eventX;
                            stretchOffsetAtDrag = stretchOffset;
                            stretchScaleAtDrag = stretchScale;
                        }
                    }

                    break;
                }

                case MotionEvent.ACTION_MOVE:
                {
                    // Get the X,Y location of the touch event
                    eventX = event.getX(actionIndex);
                    eventY = event.getY(actionIndex);

                    if (mode == 1)
                    {
                        if (stretchDragging)
                        {
                            // If the stretch object has been moved, update its position and the scale
                            stretchOffset = (eventX - dragStartX) + stretchOffsetAtDrag;
                            // Horizontal travel of half the screen width multiplies the scale by
                            // 1.25, and half a width to the left by 0.75, each applied to the
                            // scale at touch-down.
                            stretchScale = ((eventX - dragStartX) / screenWidthPx * (float)0.5 + (float)1.0) * stretchScaleAtDrag;
                        }
                    }
                    else
                    {
                        // First marker
                        if (dragMarker1)
                        {
                            // Drag first marker
                            marker1Px = (eventX - dragTouchStartX1) + dragMarker1StartPx;
                            // The pixel position is clamped to [0, screenWidthPx − 2]. If it lies
                            // left of the zero tick, the centimeter value is negative and the
                            // marker snaps to 0 cm. For example, with the zero tick at 26.9 px,
                            // dragging to 10 px puts it back at 26.9.
                            if (marker1Px < (float)0)
                                marker1Px = (float)0;
                            if (marker1Px >= (screenWidthPx - (float)1.0))
                                marker1Px = screenWidthPx - (float)2.0;
                            marker1Cm = pixelToCm(marker1Px);
                            if (marker1Cm < (float)0.0)
                            {
                                marker1Cm = (float)0.0;
                                marker1Px = cmToPixel(marker1Cm);
                            }
                            updateReadout();
                        }
                        // Second marker
                        if (dragMarker2)
                        {
                            // Drag second marker
                            marker2Px = (eventX - dragTouchStartX2) + dragMarker2StartPx;
                            if (marker2Px < (float) 0)
                                marker2Px = (float) 0;
                            if (marker2Px >= (screenWidthPx - (float) 1.0))
                                marker2Px = screenWidthPx - (float) 2.0;
                            marker2Cm = pixelToCm(marker2Px);
                            if (marker2Cm < (float) 0.0)
                            {
                                marker2Cm = (float) 0.0;
                                marker2Px = cmToPixel(marker2Cm);
                            }
                            updateReadout();
                        }
                    }
                    break;
                }

                case MotionEvent.ACTION_UP:
                {
                    // Get the X,Y location of the touch release
                    eventX = event.getX(actionIndex);
                    eventY = event.getY(actionIndex);

                    if (stretchDragging)
                    {
                        // If the stretch object has been moved, update its position and the scale
                        stretchOffset = (eventX - dragStartX) + stretchOffsetAtDrag;
                        // The release repeats the move formula with the final position, then
                        // stores the new scale.
                        stretchScale = ((eventX - dragStartX) / screenWidthPx * (float)0.5 + (float)1.0) * stretchScaleAtDrag;
                        stretchDragging = false;
                        savePreferences();
                    }

                    if (dragMarker1)
                    {
                        // Calculate first marker's position
                        marker1Px = (eventX - dragTouchStartX1) + dragMarker1StartPx;
                        if (marker1Px < (float)0)
                            marker1Px = (float)0;
                        if (marker1Px >= (screenWidthPx - (float)1.0))
                            marker1Px = screenWidthPx - (float)2.0;
                        marker1Cm = pixelToCm(marker1Px);
                        if (marker1Cm < (float)0.0)
                        {
                            marker1Cm = (float)0.0;
                            marker1Px = cmToPixel(marker1Cm);
                        }
                        dragMarker1 = false;
                        updateReadout();
                    }
                    if (dragMarker2)
                    {
                        // Calculate second marker's position
                        marker2Px = (eventX - dragTouchStartX2) + dragMarker2StartPx;
                        if (marker2Px < (float) 0)
                            marker2Px = (float) 0;
                        if (marker2Px >= (screenWidthPx - (float) 1.0))
                            marker2Px = screenWidthPx - (float) 2.0;
                        marker2Cm = pixelToCm(marker2Px);
                        if (marker2Cm < (float) 0)
                        {
                            marker2Cm = (float) 0.0;
                            marker2Px = cmToPixel(marker2Cm);
                        }
                        dragMarker2 = false;
                        updateReadout();
                    }
                    break;
                }

                // Cancel any dragging
                case MotionEvent.ACTION_CANCEL:
                {
                    stretchDragging = false;
                    dragMarker1 = false;
                    dragMarker2 = false;
                    break;
                }
            }
        }

        // This sleep runs for every event, including ones ignored while loading, and throttles how
        // often positions and readouts are recomputed.
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return true;
    }


    /**
     * Builds the three labels and copyText from the absolute marker distance. For example, 5 cm
     * becomes "5.00 cm" and "1.97 inch"; 1.9685 × 32 rounds to 63, which splits into 1 whole inch
     * and 31/32, giving "(1 31/32)". Exactly 1 inch (2.54 cm) gives 32, that is 1 whole and
     * numerator 0, so the fraction label reads "(1 )". A zero distance leaves the fraction label
     * empty.
     */
    public final void updateReadout()
    {
        float markerDiffCm = Math.abs(marker1Cm-marker2Cm);
        cmText=String.format(Locale.US,"%.2f",markerDiffCm)+" cm";

        float markerDiffInch = markerDiffCm/(float)2.54;
        inchText=String.format(Locale.US,"%.2f",markerDiffInch)+" inch";

        // Update fraction of inch to round to nearest 1/32nd
        int totalThirtySeconds = Math.round(markerDiffInch*(float)32.0);
        int inchNumerator = totalThirtySeconds%32;
        // totalThirtySeconds/32 is integer division, so floor receives a whole number. Since the
        // distance is an absolute value, the numerator is always within 0..31.
        int inchIntegerPart = (int)Math.floor(totalThirtySeconds/32);
        String totalInch = "";
        if ((inchNumerator>=0)&&(inchNumerator<=31))
        {
            if (inchIntegerPart>0)
                totalInch=String.valueOf(inchIntegerPart)+" ";
            if ((inchIntegerPart!=0)||(inchNumerator!=0))
                fractionText="("+totalInch+fractionList[inchNumerator]+")";
            else
                fractionText="";
        }
        else
            fractionText="";


        copyText=cmText+", "+inchText+" "+fractionText;
        return;
    }

    /**
     * Pixel of a centimeter value at the current scale: the zero-tick offset plus centimeters
     * times pixels per centimeter, all multiplied by stretchScale. At scale 1 with the zero tick
     * at 26.9 px and 62.99 px/cm, 2.2 cm lands at about 165.4 px.
     */
    public final float cmToPixel(float cmIn) {
        return (zeroOffsetPx * stretchScale + cmIn * pixelsPerCmX * stretchScale);
    }


    /**
     * Inverse of cmToPixel: remove the scaled zero offset, then convert through
     * screenWidthCm/screenWidthPx (cmPerPixelX) and divide by stretchScale. A pixel left of the
     * zero tick gives a negative result, which callers clamp to 0.
     */
    public final float pixelToCm(float pixelX) {
        return (  (pixelX-zeroOffsetPx*stretchScale) / screenWidthPx  * (screenWidthCm / stretchScale));
    }


    /**
     * Writes the counter, scale and both marker positions in one synchronous commit; prefs must
     * already be set by loadPreferences.
     */
    public final void savePreferences()
    {
        // Open the shared preferences and update them
        SharedPreferences.Editor spe = prefs.edit();

        spe.putInt("RunCount",runCount);
        spe.putFloat("StretchScale",stretchScale);
        spe.putFloat("Marker1_cm", marker1Cm);
        spe.putFloat("Marker2_cm", marker2Cm);
        spe.commit();
    }

    /**
     * For each missing key it first stores the current field value, so the first run saves the
     * built-in defaults, then reads every key back into its field. This overwrites in-memory
     * values with the stored ones on every resume.
     */
    public final void loadPreferences()
    {
        // Open the shared preferences

        prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        SharedPreferences.Editor spe = prefs.edit();
        if (!prefs.contains("RunCount"))
            spe.putInt("RunCount",runCount);
        if (!prefs.contains("StretchScale"))
            spe.putFloat("StretchScale",stretchScale);
        if (!prefs.contains("Marker1_cm"))
            spe.putFloat("Marker1_cm",marker1Cm);
        if (!prefs.contains("Marker2_cm"))
            spe.putFloat("Marker2_cm",marker2Cm);

        spe.commit();

        // Get the saved values
        runCount=prefs.getInt("RunCount",runCount);
        stretchScale=prefs.getFloat("StretchScale",stretchScale);
        marker1Cm=prefs.getFloat("Marker1_cm", marker1Cm);
        marker2Cm=prefs.getFloat("Marker2_cm", marker2Cm);
    }

    /**
     * Clamps the centimeter values to at least 0 and converts them to pixels. A marker at or
     * beyond screenWidthPx − 1 is pinned to screenWidthPx − 2, and its centimeter value is
     * recomputed from that pixel before the readout is rebuilt.
     */
    public final void refreshMarkers()
    {
        if (marker1Cm<0) marker1Cm=0;
        if (marker2Cm<0) marker2Cm=0;

        marker1Px = cmToPixel(marker1Cm);
        marker2Px = cmToPixel(marker2Cm);

        if (marker1Px>=screenWidthPx-1)
        {
            marker1Px=screenWidthPx-(float)2.0;
            marker1Cm = pixelToCm(marker1Px);
        }
        if (marker2Px>=screenWidthPx-1)
        {
            marker2Px=screenWidthPx-(float)2.0;
            marker2Cm = pixelToCm(marker2Px);
        }

        updateReadout();
        return;
    }



    /**
     * Ends the activity directly; the pause path still stops drawing and saves the preferences.
     */
    @Override
    public void onBackPressed()
    {
        finish();
        return;
    }

}
