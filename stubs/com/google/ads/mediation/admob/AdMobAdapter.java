// Stand-in for the AdMob mediation adapter: the app uses its class only as the key of its extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
