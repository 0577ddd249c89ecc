// Stand-in for the Mobile Ads SDK's request configuration, under the names the app's code calls.
package c.b.b.a.a;

public class p {
    /** Child-directed tag; -1 when unspecified. */
    public int a = -1;
    /** Under-age tag; -1 when unspecified. */
    public int b = -1;
}
