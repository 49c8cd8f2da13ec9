package com.lorrono.incomingcalldetector.util;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class FontUtils {

	private FontUtils() {
	}

	/**
	 * Sets the typeface on every TextView (buttons, fields and checkboxes among them) in the group;
	 * nested groups are entered only when recursive is true.
	 */
	public static void applyFont(ViewGroup group, Typeface typeface, boolean recursive) {
		for (int i = 0; i < group.getChildCount(); i++) {
			final View child = group.getChildAt(i);
			if (child instanceof TextView) {
				((TextView) child).setTypeface(typeface);
			} else if (recursive && child instanceof ViewGroup) {
				applyFont((ViewGroup) child, typeface, true);
			}
		}
	}
}
