// Stand-in for the ad service's listener (com.google.android.gms.ads, not served here).
// The stand-in never fills an ad, so it never calls these.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
