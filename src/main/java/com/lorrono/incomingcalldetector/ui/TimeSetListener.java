/*
 * Takes the hour and minute picked in a TimePickerDialog and stores them on the activity as a new
 * Calendar for the current date with that time. It then writes the choice as the 12-hour hour, a
 * colon, the minute and AM or PM. The activity's isToTime flag picks the target: the to-time field
 * when it is set, the from-time field otherwise. Both cases overwrite startHour, startMinute and
 * amPmFlag, so those fields hold the last time picked in either field.
 */
package com.lorrono.incomingcalldetector.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

// Call back method once users has selected a time
final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final AlertsConfigurationActivity activity;

	TimeSetListener(AlertsConfigurationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {

		activity.calendar = Calendar.getInstance();
		activity.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		activity.calendar.set(Calendar.MINUTE, minute);
		// HOUR is the 12-hour field: 14:05 gives HOUR 2 with AM_PM 1 (PM), and noon or midnight
		// gives HOUR 0, shown as 12.
		final int tempSelectedHour = activity.calendar.get(Calendar.HOUR) == 0 ? 12 : activity.calendar.get(Calendar.HOUR);

		// startHour stays 24-hour, 0 to 23, unlike the 12-hour value used only for the displayed
		// text.
		activity.startHour = activity.calendar.get(Calendar.HOUR_OF_DAY);
		activity.startMinute = activity.calendar.get(Calendar.MINUTE);
		activity.amPmFlag = activity.calendar.get(Calendar.AM_PM);
		final String amPmString = (activity.amPmFlag == Calendar.AM) ? "AM" : "PM";

		if (activity.isToTime) {
			activity.toTimeEditText.setText(new StringBuilder(AlertsConfigurationActivity.formatTwoDigits(tempSelectedHour)).append(":")
					.append(AlertsConfigurationActivity.formatTwoDigits(activity.startMinute)).append(" ").append(amPmString).toString());
		} else {
			activity.fromTimeEditText.setText(new StringBuilder(AlertsConfigurationActivity.formatTwoDigits(tempSelectedHour)).append(":")
					.append(AlertsConfigurationActivity.formatTwoDigits(activity.startMinute)).append(" ").append(amPmString).toString());
		}		
	}
}
