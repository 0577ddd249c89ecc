// Stand-in for the Mobile Ads SDK's ad request and its builder, under the names the app's code
// calls. It only keeps what the app puts in, so a test can read the request back.
package c.b.b.a.a;

import android.os.Bundle;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class e_2 {
    /** Test device ids. */
    public final Set<String> d = new LinkedHashSet<>();
    /** Network extras by adapter class. */
    public final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

    public static class a_2 {
        /** The request being built. */
        public final e_2 a = new e_2();

        public a_2 a(Class<?> adapterClass, Bundle extras) {
            a.networkExtras.put(adapterClass, extras);
            return this;
        }

        public e_2 c() {
            return a;
        }
    }
}
