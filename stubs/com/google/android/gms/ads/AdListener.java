// Stand-in for the ad SDK's AdListener, which no registry here serves: only its ad-loaded callback.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
