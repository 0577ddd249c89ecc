// Stand-in for the Mobile Ads SDK's ad size, under the names the app's code calls.
package c.b.b.a.a;

import android.content.Context;

public final class f {
    /** The standard 320x50 dp banner. */
    public static final f k = new f(320, 50);

    public final int width;
    public final int height;

    public f(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An anchored banner as wide as asked, at the standard banner height. */
    public static f a(Context context, int width) {
        // The height stays 50 whatever the width, whereas the SDK works out an anchored banner's
        // height from the width and the device.
        return new f(width, 50);
    }
}
