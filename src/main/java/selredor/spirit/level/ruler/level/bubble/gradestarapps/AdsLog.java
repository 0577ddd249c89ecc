/*
 * Sends every message through android.util.Log under the one tag "Ads", so all ad-setup output can
 * be filtered together; error and warning carry the throwable, and info does not.
 */
package selredor.spirit.level.ruler.level.bubble.gradestarapps;

import android.util.Log;

/**
 * Log calls of the ad SDK setup in GradeStarApps_Const.
 */
public final class AdsLog {
    private static final String TAG = "Ads";

    public static void error(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warning(String message, Throwable error) {
        Log.w(TAG, message, error);
    }
}
