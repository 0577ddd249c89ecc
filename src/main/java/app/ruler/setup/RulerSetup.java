/*
 * Fills a Ruler's layout, text paints, overlay paints and scaled bitmaps from screenWidthPx and
 * screenHeightPx, writing each result into the Ruler given to the constructor. run follows a fixed
 * order: positions and sizes first, then paints, then bitmaps. The bitmap sizes come from that
 * layout and from rulerScale, tickSpacing, rulerWidthPx and rulerHeightPx, which must already be
 * positive. loadingFrame rises by 17 across the stages, and loaded turns true only after the last
 * bitmap.
 */
package app.ruler.setup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;

import selredor.spirit.level.ruler.level.bubble.R;
import selredor.spirit.level.ruler.level.bubble.Ruler;

public class RulerSetup implements Runnable
{
   /**
    * Target of every assignment in run; it also supplies getResources for the drawables.
    */
   public final Ruler ruler;

   /**
    * screenWidthPx and screenHeightPx must be set before run, since every size and position
    * derives from them.
    */
   @Override
   public void run()
   {
      // background size follows the screen
      ruler.backgroundHeight = ruler.screenHeightPx;
      ruler.backgroundWidth = ruler.screenWidthPx;

      // background position
      ruler.backgroundX = 0;
      ruler.backgroundY = 0;

      // text sizes scaled to the screen height
      ruler.inchTextSize = (int) (ruler.screenHeightPx * 0.08F);
      ruler.fractionTextSize = (int) (ruler.screenHeightPx * 0.065F);
      ruler.cmTextSize = ruler.inchTextSize;

      // offsets for inch and cm text
      ruler.inchTextY = (int) (ruler.screenHeightPx * 0.585);
      // For a 1400 px screen, inch text sits at y 819 and cm text at 665. Both share an x of one
      // tenth of the width.
      ruler.cmTextY = (int) (ruler.screenHeightPx * 0.475);
      ruler.inchTextX = ruler.cmTextX = (int) (ruler.screenWidthPx * 0.1F);

      // size and positions for all of the big buttons
      ruler.copyButtonWidth = ruler.copyButtonHeight = ruler.modeButtonWidth = ruler.modeButtonHeight =
        ruler.calibrateButtonWidth = ruler.calibrateButtonHeight =
          ruler.infoButtonWidth = ruler.infoButtonHeight = (int) (ruler.screenHeightPx / 7);

      // All eight button dimensions share one value, a seventh of the screen height, so every
      // button is square: 200 px for a 1400 px screen. The mode button sits two widths from the
      // right edge and calibrate one, giving two adjacent columns.
      ruler.modeButtonX = ruler.screenWidthPx - ruler.modeButtonWidth - ruler.modeButtonWidth;
      // 1.8 widths down, so y 360 when the button size is 200.
      ruler.modeButtonY = ruler.modeButtonWidth * 1.8F;
      ruler.calibrateButtonX = ruler.screenWidthPx - ruler.calibrateButtonWidth;
      ruler.calibrateButtonY = ruler.modeButtonY;
      // Copy shares the mode button's column, at 4.2 widths down (840 at size 200).
      ruler.copyButtonX = ruler.screenWidthPx - ruler.modeButtonWidth - ruler.modeButtonWidth;

      // positioned underneath modeButton
      ruler.copyButtonY = ruler.modeButtonWidth * 4.2F;

      // Info shares the calibrate column and sits level with copy.
      ruler.infoButtonX = ruler.calibrateButtonX;
      ruler.infoButtonY = ruler.copyButtonY;

      // Two buttons wide and one tall, centred by half the width minus one button. It sits at y
      // 600 when the button size is 200.
      ruler.stretchBitmapWidth = (int) (ruler.modeButtonWidth + ruler.modeButtonWidth);
      ruler.stretchBitmapHeight = ruler.modeButtonHeight;
      ruler.stretchBaseX = ruler.screenWidthPx * 0.5F - ruler.modeButtonWidth;
      ruler.stretchBitmapY = ruler.modeButtonWidth * 3.0F;

      // Half a button height: 100 at size 200.
      ruler.markerGrabRadius = ruler.modeButtonHeight * 0.5F;

      // size of the hover button bitmaps
      ruler.hoverButtonWidth = ruler.modeButtonHeight;
      // Hover bitmaps are the same square as the buttons.
      ruler.hoverButtonHeight = ruler.modeButtonHeight;

      // The first of 17 steps; each stage below adds one or more.
      ruler.loadingFrame++;

      // text paint objects
      ruler.cmTextPaint = new Paint();
      ruler.cmTextPaint.setColor(Color.argb(255, 33, 69, 150));
      // cmTextSize equals inchTextSize, so cm text matches the inch text size.
      ruler.cmTextPaint.setTextSize(ruler.cmTextSize);
      // Text scale 0.85 narrows the glyphs to 85% width, and FILL_AND_STROKE thickens them.
      ruler.cmTextPaint.setTextScaleX(0.85F);
      ruler.cmTextPaint.setTypeface(Typeface.MONOSPACE);
      ruler.cmTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

      ruler.inchTextPaint = new Paint();
      ruler.inchTextPaint.setColor(Color.argb(255, 150, 100, 42));
      ruler.inchTextPaint.setTextSize(ruler.inchTextSize);
      ruler.inchTextPaint.setTextScaleX(0.85F);
      ruler.inchTextPaint.setTypeface(Typeface.MONOSPACE);
      ruler.inchTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

      ruler.fractionTextPaint = new Paint();
      ruler.fractionTextPaint.setColor(Color.argb(255, 120, 100, 80));
      // Fraction text shares the monospace face and scale but is smaller than inch text.
      ruler.fractionTextPaint.setTextSize(ruler.fractionTextSize);
      ruler.fractionTextPaint.setTextScaleX(0.85F);
      ruler.fractionTextPaint.setTypeface(Typeface.MONOSPACE);
      ruler.fractionTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

      final ColorMatrix matrix = new ColorMatrix();
      // hue-rotated filter is built but not applied to the paint
      matrix.reset();
      matrix.setRotate(2, 190.0f);
      new ColorMatrixColorFilter(matrix);
      ruler.pressedPaint = new Paint();

      // hue-rotated filter is built but not applied to the paint
      matrix.reset();
      matrix.setRotate(0, -90);
      new ColorMatrixColorFilter(matrix);
      ruler.modeActivePaint = new Paint();

      // sets color matrix to grayscale at 100 alpha
      matrix.reset();
      matrix.setSaturation(0);
      final ColorMatrixColorFilter colorMatrixColorFilter3 = new ColorMatrixColorFilter(matrix);
      ruler.buttonPaint = new Paint();
      ruler.buttonPaint.setColorFilter(colorMatrixColorFilter3);
      ruler.buttonPaint.setAlpha(100);

      ruler.centerLinePaint = new Paint();
      ruler.centerLinePaint.setColor(Color.argb(205, 20, 205, 170));
      ruler.centerLinePaint.setStrokeWidth(1);

      ruler.arrowPaint = new Paint();
      ruler.arrowPaint.setColor(Color.argb(205, 10, 105, 85));
      ruler.arrowPaint.setStrokeWidth(1);

      ruler.markerLinePaint = new Paint();
      ruler.markerLinePaint.setColor(Color.argb(80, 20, 205, 170));
      ruler.markerLinePaint.setStrokeWidth(3);

      ruler.highlightPaint = new Paint();
      ruler.highlightPaint.setColor(Color.argb(155, 20, 155, 200));
      // The three highlight paints widen as they fade: alpha 155 at stroke 3, 120 at 5 and 80 at
      // 7.
      ruler.highlightPaint.setStrokeWidth(3);

      ruler.highlightPaint2 = new Paint();
      ruler.highlightPaint2.setColor(Color.argb(120, 20, 155, 200));
      ruler.highlightPaint2.setStrokeWidth(5);

      ruler.highlightPaint3 = new Paint();
      ruler.highlightPaint3.setColor(Color.argb(80, 20, 155, 200));
      ruler.highlightPaint3.setStrokeWidth(7);

      ruler.rangeFillPaint = new Paint();
      ruler.rangeFillPaint.setColor(Color.argb(30, 20, 200, 170));
      ruler.rangeFillPaint.setStrokeWidth(1);
      // Alpha 30 makes a faint fill; FILL_AND_STROKE paints both the interior and the edge.
      ruler.rangeFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

      ruler.loadingFrame++;
      // Width comes from backgroundWidth and height from backgroundHeight, so the background fills
      // the screen. If the decode returns null, createScaledBitmap fails and run ends without
      // setting loaded.
      ruler.backgroundBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(ruler.getResources(), R.drawable.background), (int) ruler.backgroundWidth, (int) ruler.backgroundHeight, true);

      // Four steps in a row with no work between them advance loadingFrame by 4.
      ruler.loadingFrame++;
      ruler.loadingFrame++;
      ruler.loadingFrame++;
      ruler.loadingFrame++;
      // The button bitmaps are square at button size; the int casts truncate any fraction.
      ruler.modeButtonBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(ruler.getResources(), R.drawable.cal), (int) ruler.modeButtonWidth, (int) ruler.modeButtonHeight, true);

      ruler.loadingFrame++;
      ruler.calibrateButtonBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(ruler.getResources(), R.drawable.reset), (int) ruler.calibrateButtonWidth, (int) ruler.calibrateButtonHeight, true);

      ruler.loadingFrame++;
      ruler.copyButtonBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(ruler.getResources(), R.drawable.copy), (int) ruler.copyButtonWidth, (int) ruler.copyButtonHeight, true);

      ruler.loadingFrame++;
      // Pressed images exist only for the mode and copy buttons, both at hover size.
      ruler.modeButtonPressedBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(ruler.getResources(), R.drawable.cal_hover), (int) ruler.hoverButtonWidth, (int) ruler.hoverButtonHeight, true);

      ruler.loadingFrame++;
      ruler.copyButtonPressedBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(ruler.getResources(), R.drawable.copy_hover), (int) ruler.hoverButtonWidth, (int) ruler.hoverButtonHeight, true);

      ruler.loadingFrame++;
      // The normal and dragged stretch images share one size, so either fills the same rectangle.
      ruler.stretchBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(ruler.getResources(), R.drawable.stretch), (int) ruler.stretchBitmapWidth, (int) ruler.stretchBitmapHeight, true);

      ruler.loadingFrame++;
      ruler.stretchDragBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(ruler.getResources(), R.drawable.stretch_hl), (int) ruler.stretchBitmapWidth, (int) ruler.stretchBitmapHeight, true);

      ruler.loadingFrame++;
      // Width comes from rulerScale and height from tickSpacing, neither of which run sets.
      ruler.leftRulerBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(ruler.getResources(), R.drawable.ruler1), (int) ruler.rulerScale, (int) ruler.tickSpacing, true);

      ruler.loadingFrame++;
      ruler.loadingFrame++;
      // Sized from rulerWidthPx x rulerHeightPx, which must be positive or createScaledBitmap
      // throws.
      ruler.rightRulerBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(ruler.getResources(), R.drawable.ruler2), (int) ruler.rulerWidthPx, (int) ruler.rulerHeightPx, true);

      ruler.loadingFrame++;
      ruler.loadingFrame++;
      // Reached only if every decode and scale above succeeded.
      ruler.loaded = true;
   }

   /**
    * Only stores the ruler; all work happens in run.
    */
   public RulerSetup(final Ruler ruler)
   {
       this.ruler = ruler;
   }
}
