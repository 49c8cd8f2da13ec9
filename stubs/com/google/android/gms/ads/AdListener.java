// Stand-in for the ad SDK's AdListener, which no registry here serves. a() is its ad-loaded callback.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void a() {
	}
}
