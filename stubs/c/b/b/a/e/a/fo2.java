// Stand-in for the Mobile Ads SDK's task that delivers the initialization status, under the name
// the app's code calls.
package c.b.b.a.e.a;

import c.b.b.a.a.x.c_2;

public class fo2 implements Runnable {
    public final do2 manager;
    public final c_2 callback;

    public fo2(do2 manager, c_2 callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.a(manager.h);
        manager.e = true;
    }
}
