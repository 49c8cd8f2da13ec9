/*
 * Copies each checkbox change into the activity's tempSelectedDays at the row position captured
 * when getView attached this listener.
 */
package com.lorrono.incomingcalldetector.ui;

import android.widget.CompoundButton;

final class WeekdayCheckListener implements CompoundButton.OnCheckedChangeListener {
	final WeekdayAdapter adapter;
	private final int pos;

	WeekdayCheckListener(WeekdayAdapter adapter, int pos) {
		this.adapter = adapter;
		this.pos = pos;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		adapter.activity.tempSelectedDays[pos] = isChecked;
	}
}
