/*
 * When run, shows the activity's progressDialog. The field is read at run time, so the dialog must
 * exist by then.
 */
package com.lorrono.incomingcalldetector.ui;

final class ShowDialogTask implements Runnable {
	final AlertsConfigurationActivity alertsConfigurationActivity;

	ShowDialogTask(AlertsConfigurationActivity alertsConfigurationActivity) {
		this.alertsConfigurationActivity = alertsConfigurationActivity;
	}

	@Override
	public final void run() {
		alertsConfigurationActivity.progressDialog.show();
	}
}
