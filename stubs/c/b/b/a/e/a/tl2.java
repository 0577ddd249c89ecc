// Stand-in for the Mobile Ads SDK's flag reader, under the names the app's code calls.
package c.b.b.a.e.a;

public class tl2 {
    public static final tl2 j = new tl2();

    public final Flags f = new Flags();

    public static class Flags {
        /** A flag's value: here always its default. */
        public <T> T a(p<T> flag) {
            return flag.defaultValue;
        }
    }
}
