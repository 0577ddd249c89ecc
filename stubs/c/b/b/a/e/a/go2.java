// Stand-in for the Mobile Ads SDK's settings task, under the name the app's code calls.
package c.b.b.a.e.a;

import android.content.Context;

public class go2 {
    public final do2 manager;
    public final Context context;

    public go2(do2 manager, Context context) {
        this.manager = manager;
        this.context = context;
    }
}
