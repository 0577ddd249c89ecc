// Stand-in for the Mobile Ads SDK's adapter creator, under the name the app's code calls.
package c.b.b.a.e.a;

public class nb {
}
