// Stand-in for the Mobile Ads SDK's flag registry, under the names the app's code calls.
package c.b.b.a.e.a;

import android.content.Context;

public class d0 {
    /** Whether the SDK's own initialization is on; it is not, as there is no ad network here. */
    public static final p<Boolean> G2 = new p<>(false);

    /** Loads the flags; the stand-in's flags are their defaults. */
    public static void a(Context context) {
    }
}
