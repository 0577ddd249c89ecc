/*
 * Computes Ruler11's screen-relative layout, builds its paints, and decodes and scales its
 * drawables. Every result is written straight into the public fields of the Ruler11 given to the
 * constructor. run works in one pass. It sets layout from screenWidth and screenHeight first, then
 * builds the paints, then creates bitmaps whose sizes reuse the layout it has just computed,
 * bumping loadingProgress between stages. drawingReady is the last assignment, so a true value
 * means every earlier step has finished.
 */
package app.ruler.setup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;

import selredor.spirit.level.ruler.level.bubble.R;
import selredor.spirit.level.ruler.level.bubble.Ruler11;

/**
 * Runnable that fills Ruler11's layout, paints and bitmaps from screenWidth and screenHeight.
 * topScaleWidth, topScaleHeight, bottomScaleWidth and bottomScaleHeight must already be positive, since
 * createScaledBitmap throws on a zero or negative size and drawingReady then stays false.
 */
public class Ruler11Setup implements Runnable
{
   /**
    * Target of every assignment in run; it also supplies getResources for the font and the
    * drawables.
    */
   public final Ruler11 ruler;

   /**
    * Reads screenWidth and screenHeight as inputs, so both must be set before run. A run that
    * throws partway leaves the fields it already wrote in place and drawingReady unchanged.
    */
   @Override
   public void run()
   {
      // background size follows the screen
      ruler.backgroundHeight = ruler.screenHeight;
      ruler.backgroundWidth = ruler.screenWidth;

      // background position
      ruler.backgroundX = 0F;
      ruler.backgroundY = 0F;

      // offsets for inch and value text
      ruler.inchTextY = (int) (ruler.screenHeight * 0.485);
      // Offsets are fractions of the screen, truncated to int. For a 2800 x 1400 screen, inchTextY
      // = 679, valueY = 525, inchTextX = 1120 and valueX = 1316.
      ruler.valueY = (int) (ruler.screenHeight * 0.375);
      ruler.inchTextX = (int) (ruler.screenWidth * 0.4F);
      ruler.valueX = (int) (ruler.screenWidth * 0.47F);

      // size and positions for all of the big buttons
      int buttonUnit = (int) (ruler.screenHeight / 7.0F);
      float unit = buttonUnit;
      // With unit 200, a button is about 153.8 wide and 36.4 tall; the bitmap calls later truncate
      // this to 153 x 36.
      float buttonWidth = (float) (unit / 1.3);
      float buttonHeight = (float) (unit / 5.5);
      // The reset button sits one unit in from the right edge and calibrate one unit further left.
      // Both are 5.8 units down, which is y 1160 for unit 200.
      float rightColumnX = ruler.screenWidth - unit;
      float buttonY = 5.8F * unit;

      ruler.calibrateButtonWidth = buttonWidth;
      ruler.calibrateButtonHeight = buttonHeight;
      ruler.calibrateButtonX = rightColumnX - unit;
      ruler.calibrateButtonY = buttonY;

      ruler.resetButtonWidth = buttonWidth;
      ruler.resetButtonHeight = buttonHeight;
      ruler.resetButtonX = rightColumnX;
      ruler.resetButtonY = buttonY;

      ruler.copyButtonWidth = buttonWidth;
      ruler.copyButtonHeight = buttonHeight;
      ruler.copyButtonY = buttonY;

      // The panel is two units wide and one tall, and its X of half the screen minus one unit
      // centres it. With width 2800 and unit 200 it spans x 1200 to 1600 at y 600.
      ruler.stretchPanelWidth = buttonUnit + buttonUnit;
      ruler.stretchPanelHeight = unit;
      ruler.stretchPanelX = ruler.screenWidth * 0.5F - unit;
      ruler.stretchPanelY = 3.0F * unit;

      // Half a unit, so it scales with screen height: 100 at unit 200.
      ruler.dragHitSlop = unit * 0.5F;

      // size of the hover button bitmaps
      ruler.hoverButtonWidth = buttonWidth;
      // Matches the normal buttons' size, so a hover image fills the same rectangle as its button.
      ruler.hoverButtonHeight = buttonHeight;

      // loadingProgress rises by 18 over a complete run, in one or more steps per stage.
      ruler.loadingProgress++;

      // text paint objects
      ruler.valuePaint = new Paint();
      ruler.valuePaint.setColor(Color.parseColor("#214594"));
      ruler.valuePaint.setTextSize(70F);
      ruler.valuePaint.setTextScaleX(0.55F);
      // getFont needs API 26. On older devices these paints keep the default typeface and
      // labelTypeface is not assigned here.
      if (Build.VERSION.SDK_INT >= 26)
      {
         ruler.labelTypeface = ruler.getResources().getFont(R.font.gotham_medium);
         ruler.valuePaint.setTypeface(ruler.labelTypeface);
      }
      // Only valuePaint is centre-aligned; inchPaint and unitPaint keep the default left
      // alignment.
      ruler.valuePaint.setTextAlign(Paint.Align.CENTER);


      ruler.inchPaint = new Paint();
      ruler.inchPaint.setColor(Color.parseColor("#214594"));
      ruler.inchPaint.setTextSize(70F);
      ruler.inchPaint.setTextScaleX(0.55F);
      if (Build.VERSION.SDK_INT >= 26)
      {
         ruler.labelTypeface = ruler.getResources().getFont(R.font.gotham_medium);
         ruler.inchPaint.setTypeface(ruler.labelTypeface);
      }

      ruler.unitPaint = new Paint();
      ruler.unitPaint.setColor(Color.parseColor("#214594"));
      ruler.unitPaint.setTextSize(70F);
      ruler.unitPaint.setTextScaleX(0.55F);
      if (Build.VERSION.SDK_INT >= 26)
      {
         ruler.labelTypeface = ruler.getResources().getFont(R.font.gotham_medium);
         ruler.unitPaint.setTypeface(ruler.labelTypeface);
      }

      final ColorMatrix matrix = new ColorMatrix();
      matrix.reset();
      // Rotates colours 90 degrees about the blue axis. reset before each new setting clears the
      // previous transform, since one matrix object serves all three filters.
      matrix.setRotate(2, 90.0f);
      final ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(matrix);
      ruler.highlightPaint = new Paint();
      ruler.highlightPaint.setColorFilter(colorMatrixColorFilter);
      // Alpha 100 of 255 draws with about 39% opacity; pressedPaint and normalPaint use the same
      // value.
      ruler.highlightPaint.setAlpha(100);

      matrix.reset();
      // This time the rotation is -90 degrees about the red axis.
      matrix.setRotate(0, -90);
      final ColorMatrixColorFilter colorMatrixColorFilter2 = new ColorMatrixColorFilter(matrix);
      ruler.pressedPaint = new Paint();
      ruler.pressedPaint.setColorFilter(colorMatrixColorFilter2);
      ruler.pressedPaint.setAlpha(100);

      matrix.reset();
      // Saturation 0 makes normalPaint's filter render images in greyscale.
      matrix.setSaturation(0);
      final ColorMatrixColorFilter colorMatrixColorFilter3 = new ColorMatrixColorFilter(matrix);
      ruler.normalPaint = new Paint();
      ruler.normalPaint.setColorFilter(colorMatrixColorFilter3);
      ruler.normalPaint.setAlpha(100);

      ruler.arrowPaint = new Paint();
      ruler.arrowPaint.setColor(Color.argb(205, 20, 205, 170));

      ruler.dragCenterPaint = new Paint();
      ruler.dragCenterPaint.setColor(Color.argb(205, 10, 105, 85));

      ruler.markerPaint = new Paint();
      ruler.markerPaint.setColor(Color.argb(80, 20, 205, 170));

      ruler.dragPaint = new Paint();
      ruler.dragPaint.setColor(Color.argb(155, 20, 155, 200));

      ruler.dragEdgePaint = new Paint();
      ruler.dragEdgePaint.setColor(Color.argb(120, 20, 155, 200));

      ruler.markerIdlePaint = new Paint();
      ruler.markerIdlePaint.setColor(Color.argb(80, 20, 155, 200));

      ruler.rangePaint = new Paint();
      ruler.rangePaint.setColor(Color.argb(30, 20, 200, 170));

      ruler.loadingProgress++;
      // Each drawable is decoded at resource size, then scaled with filtering to its layout size.
      // The background gets backgroundWidth x backgroundHeight, which is the full screen.
      ruler.backgroundBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(ruler.getResources(), R.drawable.background), (int) ruler.backgroundWidth, (int) ruler.backgroundHeight, true);
      ruler.loadingProgress++;
      ruler.loadingProgress++;
      ruler.loadingProgress++;
      ruler.loadingProgress++;
      // The int casts truncate fractional sizes, so 153.8 x 36.4 becomes 153 x 36. On a screen
      // under 42 px tall the height truncates to 0 and createScaledBitmap throws.
      ruler.calibrateButtonBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(ruler.getResources(), R.drawable.btn_calibration), (int) ruler.calibrateButtonWidth, (int) ruler.calibrateButtonHeight, true);
      ruler.loadingProgress++;
      ruler.resetButtonBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(ruler.getResources(), R.drawable.btn_reset), (int) ruler.resetButtonWidth, (int) ruler.resetButtonHeight, true);
      ruler.loadingProgress++;
      ruler.copyButtonBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(ruler.getResources(), R.drawable.btn_copy), (int) ruler.copyButtonWidth, (int) ruler.copyButtonHeight, true);
      ruler.loadingProgress++;
      // All three hover bitmaps share hoverButtonWidth and hoverButtonHeight.
      ruler.calibrateButtonHoverBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(ruler.getResources(), R.drawable.btn_calibration_hover), (int) ruler.hoverButtonWidth, (int) ruler.hoverButtonHeight, true);
      ruler.loadingProgress++;
      ruler.copyButtonHoverBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(ruler.getResources(), R.drawable.btn_copy_hover), (int) ruler.hoverButtonWidth, (int) ruler.hoverButtonHeight, true);
      ruler.loadingProgress++;
      ruler.resetButtonHoverBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(ruler.getResources(), R.drawable.btn_reset_hover), (int) ruler.hoverButtonWidth, (int) ruler.hoverButtonHeight, true);
      ruler.loadingProgress++;
      // The normal and hover stretch images both take the panel size, so either can be drawn in
      // the same rectangle.
      ruler.stretchBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(ruler.getResources(), R.drawable.ic_stretch), (int) ruler.stretchPanelWidth, (int) ruler.stretchPanelHeight, true);
      ruler.loadingProgress++;
      ruler.stretchHoverBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(ruler.getResources(), R.drawable.ic_stretch_hover), (int) ruler.stretchPanelWidth, (int) ruler.stretchPanelHeight, true);
      ruler.loadingProgress++;
      // topScaleWidth and topScaleHeight are read here, not computed.
      ruler.topScaleBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(ruler.getResources(), R.drawable.ruler1), (int) ruler.topScaleWidth, (int) ruler.topScaleHeight, true);
      ruler.loadingProgress++;
      ruler.loadingProgress++;
      ruler.bottomScaleBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(ruler.getResources(), R.drawable.ruler2), (int) ruler.bottomScaleWidth, (int) ruler.bottomScaleHeight, true);
      ruler.loadingProgress++;
      ruler.loadingProgress++;
      // If any decode or scale above throws, this line is never reached.
      ruler.drawingReady = true;
   }

   /**
    * Only stores the ruler; no work happens until run is called.
    */
   public Ruler11Setup(final Ruler11 ruler)
   {
       this.ruler = ruler;
   }
}
