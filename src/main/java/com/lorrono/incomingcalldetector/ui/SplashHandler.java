/*
 * Turns splash message codes into dialogs: 10000 comes from EulaCheckTask when the terms are not
 * accepted, and 10001 comes after a decline. Other codes are ignored.
 */
package com.lorrono.incomingcalldetector.ui;

import android.os.Handler;
import android.os.Message;

final class SplashHandler extends Handler {
	final SplashScreenActivity activity;

	SplashHandler(SplashScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		if (msg.what == 10000) {
			activity.showTermsDialog();
		} else if (msg.what == 10001) {
			activity.showDeclineDialog();
		}
	}
}
