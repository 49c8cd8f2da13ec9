/*
 * When run, calls hide() on the activity's progressDialog, which keeps the dialog object so it can
 * be shown again.
 */
package com.lorrono.incomingcalldetector.ui;

final class HideDialogTask implements Runnable {
	final AlertsConfigurationActivity activity;

	HideDialogTask(AlertsConfigurationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.progressDialog.hide();
	}
}
