// Stand-in for the Mobile Ads SDK's initialization status used when the SDK's own initialization
// is off, under the name the app's code calls.
package c.b.b.a.e.a;

public class io2 extends c.b.b.a.a.x.b_2 {
    public final do2 manager;

    public io2(do2 manager) {
        this.manager = manager;
    }
}
