/*
 * When run, opens the alerts screen if isEULAAccepted is stored as true; otherwise it sends
 * message 10000 so SplashHandler shows the terms dialog.
 */
package com.lorrono.incomingcalldetector.ui;

final class EulaCheckTask implements Runnable {
	final SplashScreenActivity activity;

	EulaCheckTask(SplashScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if(activity.prefs.getBoolean("isEULAAccepted")) {
			activity.openAlerts();
		} else {
			activity.handler.sendEmptyMessage(10000);
		}
	}
}
