// Stand-in for the Consent SDK's consent information. There is no consent server here: an update
// answers, later on the main looper, the status below, or fails when a test sets a failure. No
// location is known here, so by default the request counts as in the EEA or unknown.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    /** Set only by a test. */
    public static ConsentStatus status = ConsentStatus.UNKNOWN;
    /** Set only by a test. */
    public static boolean inEeaOrUnknown = true;
    /** Set only by a test: when not null, updates fail with this reason. */
    public static String failure = null;
    /** Set only by a test: how long the answer takes, as a network round trip would. */
    public static long replyDelayMillis = 0;

    private static final ConsentInformation instance = new ConsentInformation();

    public static ConsentInformation getInstance(Context context) {
        return instance;
    }

    /**
     * publisherIds is ignored here, while the Consent SDK sends the ids to the consent server with
     * its request.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        final String reason = failure;
        final ConsentStatus answer = status;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (reason != null) {
                listener.onFailedToUpdateConsentInfo(reason);
            } else {
                listener.onConsentInfoUpdated(answer);
            }
        }, replyDelayMillis);
    }

    /** Whether the request comes from the EEA or from an unknown place. */
    public boolean e() {
        return inEeaOrUnknown;
    }
}
