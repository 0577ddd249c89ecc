// Stand-in for the Mobile Ads SDK's interstitial ad, under the names the app's code calls.
// There is no ad network here: a load answers "no fill" (error 3) unless a test sets fill; a
// filled ad, when shown, opens and closes at once. Answers come later on the main looper, as the
// real SDK's do.
package c.b.b.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class l {
    /** Set only by a test: loads then succeed. */
    public static boolean fill = false;

    public String adUnitId;
    public e_2 lastRequest;
    private c_2 listener;
    private boolean loaded;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public l(Context context) {
    }

    public void d(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void c(c_2 listener) {
        this.listener = listener;
    }

    public void b(e_2 request) {
        lastRequest = request;
        loaded = false;
        handler.post(() -> {
            loaded = fill;
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.B();
            } else {
                listener.n(3);
            }
        });
    }

    public boolean a() {
        return loaded;
    }

    public void f() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(() -> {
            if (listener != null) {
                listener.E();
                listener.c();
            }
        });
    }
}
