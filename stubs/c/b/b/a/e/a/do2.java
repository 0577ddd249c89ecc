// Stand-in for the Mobile Ads SDK's settings manager, under the names the app's code calls.
// There is no ad network here: its settings service does nothing.
package c.b.b.a.e.a;

import android.content.Context;

import c.b.b.a.a.x.b_2;
import c.b.b.a.a.x.c_2;

import java.util.ArrayList;
import java.util.List;

public class do2 {
    private static do2 instance;

    /** The lock for the fields below. */
    public final Object b_4 = new Object();
    /** Initialization callbacks. */
    public final List<c_2> a = new ArrayList<>();
    public xm2 c_4;
    /** Initialization has started. */
    public boolean d;
    /** Initialization has completed. */
    public boolean e;
    public final c.b.b.a.a.p g = new c.b.b.a.a.p();
    public io2 h;

    public static synchronized do2 e() {
        if (instance == null) {
            instance = new do2();
        }
        return instance;
    }

    public b_2 a() {
        return h;
    }

    /** The SDK version. */
    public String b() {
        return "19.5.1";
    }

    public void d(Context context) {
        if (c_4 != null) {
            return;
        }
        c_4 = new xm2() {
            @Override
            public void I1(a_2 listener) {
            }

            @Override
            public void t5(nb adapterCreator) {
            }

            @Override
            public void O0() {
            }

            @Override
            public void P7(String unused, c.b.b.a.c.b_2<?> task) {
            }

            @Override
            public void B1(e_2 configuration) {
            }
        };
    }

    /** The settings service's initialization listener. */
    public class a_2 {
        public a_2(Object unused) {
        }
    }
}
