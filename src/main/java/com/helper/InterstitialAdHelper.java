/*
 * Keeps one interstitial loading from construction. showAdd shows it when the count is a multiple
 * of the string actionCount and the ad has finished loading, then starts loading a replacement.
 */
package com.helper;

import android.app.Activity;

import com.Fenvirix.Tycoon.Fever.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/** Shows an interstitial every actionCount user actions, and on leaving the start screen. */
public class InterstitialAdHelper {

	private final Activity activity;
	private InterstitialAd interstitial;

	public InterstitialAdHelper(Activity activity) {
		this.activity = activity;
		loadAd();
	}

	private void loadAd() {
		interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId(activity.getString(R.string.addMobInterstitialAd));
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	public void showAdd(int actionCount) {
		int every = Integer.parseInt(activity.getString(R.string.actionCount));
		if (actionCount % every == 0 && interstitial.isLoaded()) {
			interstitial.show();
			// A shown interstitial is spent, so a new one is requested for the next multiple.
			loadAd();
		}
	}

	public void showAddOnExit() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
}
