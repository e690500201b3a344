/*
 * Stand-in for the ad SDK's full-screen ad (com.google.ads), which can't be had here. No ad is
 * ever served, so it is never ready and show does nothing.
 */
package com.google.ads;

import android.app.Activity;

public class InterstitialAd {

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isReady() {
		return false;
	}

	public void show() {
	}
}
