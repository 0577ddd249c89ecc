/*
 * Application class that installs MultiDex, holds the ad unit ids that ExitActivity and
 * SplashActivity read, and starts ad SDK setup. Setup runs under a lock on settingManager.b_4 and
 * branches on two flags. If d is set, the callback is only queued. If e is set, settingManager.a()
 * runs. Otherwise d is set and the full setup follows.
 */
package selredor.spirit.level.ruler.level.bubble.gradestarapps;

import android.os.RemoteException;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import c.b.b.a.a.p;
import c.b.b.a.a.x.c_2;
import c.b.b.a.e.a.d0;
import c.b.b.a.e.a.do2;
import c.b.b.a.e.a.e_2;
import c.b.b.a.e.a.fo2;
import c.b.b.a.e.a.go2;
import c.b.b.a.e.a.hb;
import c.b.b.a.e.a.il;
import c.b.b.a.e.a.io2;
import c.b.b.a.e.a.nb;
import c.b.b.a.e.a.tl2;
import c.b.b.a.e.a.xm2;

public class GradeStarApps_Const extends MultiDexApplication {
    public static boolean showAds = true;                                                        //true for Show the ads

    public static String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";               //Your AdUnitId for banner id

    public static String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";         //Your AdUnitId for interstital id

    @Override
    public void onCreate() {
        super.onCreate();
        // Loads the secondary dex files early in application startup.
        MultiDex.install(this);
        // The callback's body is empty, so the initialization status it receives is ignored.
        c_2 initializationCompleteCallback = new c_2() {
            @Override
            public void a(c.b.b.a.a.x.b_2 initializationStatus) {

            }
        };
        // Initializes the Mobile Ads SDK and registers the completion callback
        do2 settingManager = do2.e();
        // Holding the lock makes the flag checks and the setting of d one step for any thread
        // entering here.
        synchronized (settingManager.b_4) {
            if (settingManager.d) {
                do2.e().a.add(initializationCompleteCallback);
            } else if (settingManager.e) {
                settingManager.a();
            } else {
                // d is set before the setup work, so a later entry takes the first branch even if
                // the steps below throw.
                settingManager.d = true;
                do2.e().a.add(initializationCompleteCallback);
                try {
                    // Creates hb.b lazily and keeps it in the static field, so one instance is
                    // shared.
                    if (hb.b == null) {
                        hb.b = new hb();
                    }
                    hb.b.a(this, null);
                    settingManager.d(this);
                    settingManager.c_4.I1(settingManager.new a_2(null));
                    settingManager.c_4.t5(new nb());
                    settingManager.c_4.O0();
                    xm2 settingsService = settingManager.c_4;
                    go2 go = new go2(settingManager, this);
                    settingsService.P7(null, new c.b.b.a.c.b_2<>(go));
                    // The configuration is passed on only when a or b differs from -1; when both
                    // are -1 the call is skipped. A RemoteException here is logged, and setup
                    // continues.
                    if (settingManager.g.a != -1 || settingManager.g.b != -1) {
                        p requestConfiguration = settingManager.g;
                        try {
                            settingManager.c_4.B1(new e_2(requestConfiguration));
                        } catch (RemoteException e) {
                            AdsLog.error("Unable to set request configuration parcel.", e);
                        }
                    }
                    d0.a(this);
                    c.b.b.a.e.a.p<Boolean> flag = d0.G2;
                    // Proceeds only when the flag read through tl2.j.f is false and
                    // settingManager.b() does not end in "0". It then sets h and posts fo2 with
                    // the callback to il.b.
                    if (!tl2.j.f.a(flag).booleanValue() && !settingManager.b().endsWith("0")) {
                        AdsLog.info("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                        settingManager.h = new io2(settingManager);
                        il.b.post(new fo2(settingManager, initializationCompleteCallback));
                    }
                } catch (RemoteException e) {
                    // A RemoteException in any earlier step skips the rest of setup. d stays true,
                    // so a later entry only queues its callback.
                    AdsLog.warning("MobileAdsSettingManager initialization failed", e);
                }
            }
        }


    }
}
