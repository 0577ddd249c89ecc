/*
 * Moves the splash screen forward from its superclass's callbacks. B opens the tap-to-start screen
 * when interstitialAd.a() is true and adsReady is set, c finishes the splash activity, and n
 * schedules a delayed hand-off. The activity's adsReady flag is the state these paths share.
 */
package app.ui.common;

import android.content.Intent;
import android.os.Handler;

import selredor.spirit.level.ruler.level.bubble.gradestarapps.SplashActivity;
import selredor.spirit.level.ruler.level.bubble.gradestarapps.TapToStartActivity;

public class SplashAdListener extends c.b.b.a.a.c_2 {

    public final SplashActivity activity;

    @Override
    public void B() {
        if (this.activity.interstitialAd.a() && this.activity.adsReady) {
            // The flag is cleared before navigating, so the delayed task in n, which checks the
            // same flag, does not open the next screen again.
            this.activity.adsReady = false;
            this.activity.startActivity(new Intent(this.activity, TapToStartActivity.class));
            this.activity.adsReady = false;
            this.activity.interstitialAd.f();
            // Passing 0, 0 turns off the enter and exit animations for this switch.
            this.activity.overridePendingTransition(0, 0);
        }
    }

    public SplashAdListener(SplashActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void E() {
    }

    @Override
    public void c() {
        this.activity.finish();
    }

    // on load failure, move on after a short delay
    @Override
    public void n(int i) {
        // new Handler() binds to the calling thread's looper. After 3000 ms, the runnable proceeds
        // only if adsReady is still set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (SplashAdListener.this.activity.adsReady) {
                    SplashAdListener.this.activity.goToTapToStart();
                }
            }
        }, 3000L);
    }

    @Override
    public void z() {
    }
}
