// Stand-in for the Play-services ad SDK's interstitial, which no registry here serves: a load
// succeeds at once, and show() displays nothing but counts the calls in timesShown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public static int timesShown = 0;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Loaded at once, unlike the SDK.
	 */
	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		timesShown++;
	}
}
