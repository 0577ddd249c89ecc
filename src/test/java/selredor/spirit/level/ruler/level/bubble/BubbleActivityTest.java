/*
 * Tests the bubble level screen by feeding it synthetic accelerometer readings and reading back
 * ball positions, images, angle texts and the hold state. Each test gets a new activity with a
 * registered accelerometer. After each event, tilt() idles the looper for one second so the ball
 * animators run to their end values.
 */
package selredor.spirit.level.ruler.level.bubble;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

import app.animation.Easing;
import app.animation.EasingInterpolator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BubbleActivityTest extends AppTestBase {
    private ShadowSensorManager sensors;
    private Sensor accelerometer;
    private ActivityController<BubbleActivity> controller;
    private BubbleActivity level;

    @Before
    public void openWithAnAccelerometer() {
        SensorManager manager = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        sensors = shadowOf(manager);
        // The sensor is added before setup, so it is already listed when the activity registers
        // its listener during resume.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        controller = Robolectric.buildActivity(BubbleActivity.class).setup();
        level = controller.get();
    }

    private void tilt(float x, float y, float z) {
        // The timestamp comes from the Robolectric clock, and each idle in tilt advances that
        // clock, so successive events carry increasing times.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{x, y, z}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private void touch(int action) {
        // Sends a single event at (10, 10) with down time and event time 0; only the action
        // varies.
        level.touchLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    @Test
    public void aTiltMovesTheBallsAndShowsTheAngles() {
        // The first reading is taken as is. Each unit of reading moves a ball 50 px, with y
        // mirrored: x = 1 gives 50 and y = 2 gives -100. The angle texts scale the same way, at
        // about 6.1° per unit.
        tilt(1f, 2f, 9.8f);
        assertArrayEquals(new float[]{1f, 2f, 9.8f}, level.smoothedValues, 0f);
        assertEquals(50f, level.horizontalBall.getTranslationX(), 0f);
        assertEquals(-100f, level.verticalBall.getTranslationY(), 0f);
        assertEquals(50f, level.centerBall.getTranslationX(), 0f);
        assertEquals(-100f, level.centerBall.getTranslationY(), 0f);
        assertEquals("6.1\u00b0", level.angleXText.getText().toString());
        assertEquals("12.2\u00b0", level.angleYText.getText().toString());
        assertEquals(Easing.QUAD_IN_OUT, ((EasingInterpolator) level.horizontalAnimator.getInterpolator()).easing);

        // later readings move 5% of the way
        tilt(3f, 2f, 9.8f);
        // x becomes 1 + 0.05 · (3 - 1) = 1.1, while y stays 2 because the new reading equals the
        // old one; 1.1 · 50 = 55 px.
        assertEquals(1.1f, level.smoothedValues[0], 1e-6f);
        assertEquals("6.7\u00b0", level.angleXText.getText().toString());
        assertEquals(55f, level.horizontalBall.getTranslationX(), 0f);
    }

    @Test
    public void theBallsTurnRedWhenLevel() {
        // With both axes near zero the reading counts as level, and all three balls get the red
        // images.
        tilt(0.1f, -0.2f, 9.8f);
        assertEquals(R.drawable.horizontalbar_ball_red, image(level.horizontalBall));
        assertEquals(R.drawable.verticalbar_ball_red, image(level.verticalBall));
        assertEquals(R.drawable.circle_red_ball, image(level.centerBall));

        // x smooths to 0.1 + 0.05 · 19.9 ≈ 1.1, which is enough to leave level on x and for the
        // centre ball. y, still -0.2, keeps the vertical ball red.
        tilt(20f, -0.2f, 9.8f);
        assertEquals(R.drawable.horizontalbar_normal_ball, image(level.horizontalBall));
        assertEquals(R.drawable.verticalbar_ball_red, image(level.verticalBall));
        assertEquals(R.drawable.circle_normal_ball, image(level.centerBall));
    }

    @Test
    public void aReadingOverNineOnBothAxesChangesNothing() {
        // With both axes above nine the reading is ignored outright: no animator is created and no
        // angle text is written.
        tilt(9.5f, 9.5f, 0f);
        assertEquals(0, level.prevX);
        assertNull(level.horizontalAnimator);
        assertEquals("", level.angleXText.getText().toString());
    }

    @Test
    public void touchingHoldsTheReadingAndPauseStopsTheSensor() {
        // Pressing unregisters the listener, so the tilt below never reaches the activity and
        // smoothedValues stays null.
        touch(MotionEvent.ACTION_DOWN);
        assertEquals("Holding...", level.holdText.getText().toString());
        assertEquals(Color.RED, level.holdText.getCurrentTextColor());
        assertFalse(sensors.hasListener(level));
        tilt(1f, 2f, 9.8f);
        assertNull(level.smoothedValues);

        touch(MotionEvent.ACTION_UP);
        assertEquals("", level.holdText.getText().toString());
        assertTrue(sensors.hasListener(level));

        // Pause and resume unregister and re-register the listener independently of touch.
        controller.pause();
        assertFalse(sensors.hasListener(level));
        controller.resume();
        assertTrue(sensors.hasListener(level));
    }
}
