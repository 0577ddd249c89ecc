// Stand-in for the Mobile Ads SDK's mediation adapter loader, under the names the app's code calls.
// There are no adapters here, so loading them does nothing.
package c.b.b.a.e.a;

import android.content.Context;

public class hb {
    public static hb b;

    public void a(Context context, String unused) {
    }
}
