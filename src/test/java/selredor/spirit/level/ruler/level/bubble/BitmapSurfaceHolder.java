/*
 * Lets a draw thread render into a plain Bitmap. lockCanvas hands out canvases on that bitmap,
 * unlockCanvasAndPost counts the frame, and awaitFrames lets the test thread block on that count.
 * Size, format and callback calls are accepted and ignored.
 */
package selredor.spirit.level.ruler.level.bubble;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * The host's part for a ruler's SurfaceView, which gets no Surface under Robolectric: frames are
 * drawn into a Bitmap, and posted frames are counted.
 */
public class BitmapSurfaceHolder implements SurfaceHolder {
    public final Bitmap frame;
    /**
     * Always reports valid, so a caller that checks the surface before locking goes on to draw.
     */
    private final Surface surface = new Surface() {
        @Override
        public boolean isValid() {
            return true;
        }
    };
    /**
     * Written by the draw thread and polled by the test thread, hence volatile.
     */
    private volatile int posted;

    public BitmapSurfaceHolder(int width, int height) {
        frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /** Waits until the draw thread has posted this many more frames. */
    public void awaitFrames(int count) throws InterruptedException {
        // The target is relative to the count at call time, so frames posted earlier don't satisfy
        // it. Polling every 5 ms for up to 5000 ms of sleep allows about five seconds before the
        // wait fails.
        int target = posted + count;
        for (int waited = 0; posted < target && waited < 5000; waited += 5) {
            Thread.sleep(5);
        }
        if (posted < target) {
            throw new AssertionError("no frame was drawn");
        }
    }

    @Override
    public Canvas lockCanvas() {
        // Each call wraps the same bitmap, so whatever a frame draws stays in frame until a later
        // frame paints over it.
        return new Canvas(frame);
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return lockCanvas();
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        posted++;
    }

    @Override
    public Surface getSurface() {
        return surface;
    }

    @Override
    public Rect getSurfaceFrame() {
        return new Rect(0, 0, frame.getWidth(), frame.getHeight());
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void addCallback(Callback callback) {
    }

    @Override
    public void removeCallback(Callback callback) {
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public void setFixedSize(int width, int height) {
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }
}
