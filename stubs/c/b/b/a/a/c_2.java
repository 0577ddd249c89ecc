// Stand-in for the Mobile Ads SDK's ad listener, under the name the app's code calls.
// There is no ad network here; the stand-in ads of this package call these on the main looper.
package c.b.b.a.a;

public abstract class c_2 {
    /** The ad has loaded. */
    public void B() {
    }

    /** The ad has opened over the app. */
    public void E() {
    }

    /** The ad has closed. */
    public void c() {
    }

    /** The ad failed to load; 3 means no fill. */
    public void n(int errorCode) {
    }

    /** The ad was clicked. */
    public void z() {
    }
}
