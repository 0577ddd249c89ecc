// Stand-in for the Mobile Ads SDK's initialization status, under the name the app's code calls.
package c.b.b.a.a.x;

public class b_2 {
}
