/*
 * Wraps the splash activity's goToTapToStart call in a Runnable so that it can be posted or
 * scheduled.
 */
package app.ui.common;

import selredor.spirit.level.ruler.level.bubble.gradestarapps.SplashActivity;

public class SplashOpenTask implements Runnable {

    public final SplashActivity activity;

    public SplashOpenTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.goToTapToStart();
    }
}
