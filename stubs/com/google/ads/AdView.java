/*
 * Stand-in for the ad SDK's banner view (com.google.ads), which can't be had here. It is a plain
 * empty View so that the screens can add it to their layouts; it never shows an ad.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	/** No ad is ever served, so the request is dropped. */
	public void loadAd(AdRequest request) {
	}
}
