// Stand-in for Google Mobile Ads' listener (no registry serves the SDK): told when an ad loads,
// fails or closes.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
