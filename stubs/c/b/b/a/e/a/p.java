// Stand-in for the Mobile Ads SDK's feature flag, under the name the app's code calls.
package c.b.b.a.e.a;

public class p<T> {
    public final T defaultValue;

    public p(T defaultValue) {
        this.defaultValue = defaultValue;
    }
}
