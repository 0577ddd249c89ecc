/*
 * Feeds made-up touch events straight into a ruler's touch listener, so tests can drive gestures
 * without going through view dispatch, and checks bitmap sizes against float dimensions.
 */
package selredor.spirit.level.ruler.level.bubble;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import static org.junit.Assert.assertEquals;

/** Touches on a ruler's view, as its touch listener gets them, and a bitmap size check. */
final class RulerGestures {
    private final View.OnTouchListener ruler;
    private final View view;

    RulerGestures(View.OnTouchListener ruler, View view) {
        this.ruler = ruler;
        this.view = view;
    }

    void touch(int action, float x, float y) {
        // Event times and meta state are all zero, and the given view is passed as the touched
        // view.
        ruler.onTouch(view, MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        // The single move lands halfway in x but already at the target y, before the up arrives at
        // the end point.
        touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    /** Taps the middle of a button. */
    void tap(float x, float y, float width, float height) {
        touch(MotionEvent.ACTION_DOWN, x + width / 2, y + height / 2);
        touch(MotionEvent.ACTION_UP, x + width / 2, y + height / 2);
    }

    static void assertSize(Bitmap bitmap, float width, float height) {
        // Expected sizes are truncated by the int cast, so a width of 67.9 expects a 67 pixel
        // bitmap.
        assertEquals((int) width, bitmap.getWidth());
        assertEquals((int) height, bitmap.getHeight());
    }
}
