package com.lorrono.incomingcalldetector.ui;

import android.view.View;

import com.lorrono.incomingcalldetector.R;
import com.google.android.gms.ads.AdListener;

/**
 * Reveals the ad container layout once the ad has loaded; until then the container keeps its
 * layout visibility.
 */
final class AdLoadListener extends AdListener {
	final AlertsConfigurationActivity activity;

	AdLoadListener(AlertsConfigurationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAdLoaded() {
		super.onAdLoaded();
		activity.findViewById(R.id.adViewContainerLayout).setVisibility(View.VISIBLE);
	}
}
