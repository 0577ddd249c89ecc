// Stand-in for the Mobile Ads SDK's object wrapper, under the name the app's code calls.
package c.b.b.a.c;

public class b_2<T> {
    public final T wrapped;

    public b_2(T wrapped) {
        this.wrapped = wrapped;
    }
}
