package com.lorrono.incomingcalldetector.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.lorrono.incomingcalldetector.R;

/**
 * List of checkbox rows over activity.weekdayNames. Checked state is read from tempSelectedDays,
 * which the days dialog fills from selectedDays, and user changes go there too.
 */
public final class WeekdayAdapter extends ArrayAdapter {
	final AlertsConfigurationActivity activity;
	private String[] items;

	public WeekdayAdapter(AlertsConfigurationActivity activity, Context context) {
		super(context, R.id.weekdayCheckBox);
		this.activity = activity;

		// getCount uses this array as captured here, while getView reads the activity's current
		// fields. weekdayNames and tempSelectedDays must stay at least this long.
		items = activity.weekdayNames;
	}

	@Override
	public final int getCount() {
		return items.length;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final View v = LayoutInflater.from(getContext()).inflate(R.layout.weekdays_list_row, null);
		final String selectedEntry = activity.weekdayNames[position];

		if (selectedEntry != null) {
			final CheckBox weekdayCheckBox = (CheckBox) v.findViewById(R.id.weekdayCheckBox);
			weekdayCheckBox.setChecked(activity.tempSelectedDays[position]);
			if (weekdayCheckBox != null) {
				weekdayCheckBox.setText(selectedEntry);
				// The listener is attached after setChecked, so setting the initial state does not
				// write to tempSelectedDays.
				weekdayCheckBox.setOnCheckedChangeListener(new WeekdayCheckListener(this, position));
			}
		}

		return v;
	}
}
