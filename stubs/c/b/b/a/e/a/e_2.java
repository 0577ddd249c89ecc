// Stand-in for the Mobile Ads SDK's request configuration parcel, under the name the app's code calls.
package c.b.b.a.e.a;

public class e_2 {
    public final c.b.b.a.a.p configuration;

    public e_2(c.b.b.a.a.p configuration) {
        this.configuration = configuration;
    }
}
