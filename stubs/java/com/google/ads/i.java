/*
 * Stand-in for the ad service's interstitial ad (the ad service is not rebuilt): there is no network
 * and no ad, so a request is answered on the main thread a moment later, as the service answers
 * over the network, with NETWORK_ERROR through the listener.
 */
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class i implements a_2 {

    private c_2 listener;

    public i(Activity activity, String adUnitId) {
    }

    public void a(c_2 listener) {
        this.listener = listener;
    }

    public void a(d_2 request) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (listener != null)
                listener.a(this, e_2.NETWORK_ERROR);
        }, 100);
    }

    /** Shows a received ad: none is ever received here. */
    public void a() {
    }
}
