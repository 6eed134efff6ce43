package com.jd.ad.sdk.nativead;

import android.util.Log;

/**
 * Stand-in for the JD ad SDK's video reporter, not the SDK: each report is logged.
 */
public class JADVideoReporter {
    private static final String TAG = "JADVideoReporter";

    public void reportVideoWillStart() {
        Log.i(TAG, "willStart");
    }

    public void reportVideoStart(float position) {
        Log.i(TAG, "start " + position);
    }

    public void reportVideoPause(int position) {
        Log.i(TAG, "pause " + position);
    }

    public void reportVideoResume(int position) {
        Log.i(TAG, "resume " + position);
    }

    public void reportVideoCompleted(int position) {
        Log.i(TAG, "completed " + position);
    }

    public void reportVideoError(long position, int what, int extra) {
        Log.i(TAG, "error " + position + " " + what + " " + extra);
    }
}
