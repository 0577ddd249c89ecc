// Stand-in for the Mobile Ads SDK's initialization callback, under the names the app's code calls.
package c.b.b.a.a.x;

public interface c_2 {
    void a(b_2 initializationStatus);
}
