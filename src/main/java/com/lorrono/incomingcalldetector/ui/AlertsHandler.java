/*
 * Handles two message codes: 100001 puts the activity's statusMessage into its progress dialog and
 * then calls scheduleShortDelayTask, and 100002 calls scheduleStatusClear. Any other code is
 * ignored.
 */
package com.lorrono.incomingcalldetector.ui;

import android.os.Handler;
import android.os.Message;

final class AlertsHandler extends Handler {
	final AlertsConfigurationActivity activity;

	AlertsHandler(AlertsConfigurationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 100001) {
			activity.progressDialog.setMessage(activity.statusMessage);
			AlertsConfigurationActivity.scheduleShortDelayTask(activity);
		} else if (msg.what == 100002) {
			activity.scheduleStatusClear();
		}
	}
}
