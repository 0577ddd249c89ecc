// Stand-in for the Mobile Ads SDK's main-thread handler, under the names the app's code calls.
package c.b.b.a.e.a;

import android.os.Handler;
import android.os.Looper;

public class il {
    public static final Handler b = new Handler(Looper.getMainLooper());
}
