/*
 * Tests the alerts configuration screen under Robolectric, reaching it as the app does: the splash
 * screen's terms are accepted once per test and the intent that produces is reused to build each
 * new screen, so a second screen reads what the first one saved. Helpers drive views directly
 * (setting text, sending a bare touch-down, clicking rows built by the days adapter, picking
 * options-menu items by title). Results are read back through dialog shadows, a dialog's saved
 * state and the preferences file. Fake time only moves when waitFor idles the main looper, which
 * is how progress dialogs are caught while showing and again after they close.
 */
package com.lorrono.incomingcalldetector.ui;

import static com.lorrono.incomingcalldetector.ui.SplashScreenActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.lorrono.incomingcalldetector.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertsConfigurationActivityTest {

	/**
	 * Set on the first open and reused after it; JUnit makes a new instance for each test method,
	 * so each test accepts the terms once.
	 */
	private Intent fromSplash;

	/** Opens the configuration screen as the app does: through the splash and its terms. */
	private AlertsConfigurationActivity open() {
		if (fromSplash == null) {
			fromSplash = SplashScreenActivityTest.acceptTerms();
		}
		// setup() drives the activity through create, start and resume, so its views and menu
		// exist when this returns.
		return Robolectric.buildActivity(AlertsConfigurationActivity.class, fromSplash).setup().get();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static void type(AlertsConfigurationActivity screen, int id, String value) {
		((TextView) screen.findViewById(id)).setText(value);
	}

	private static void touch(View view) {
		// Only ACTION_DOWN is sent, with no matching UP, so these tests pass only if the screen
		// reacts to the touch-down alone.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	private static String[] suggestions(AutoCompleteTextView field) {
		final ListAdapter adapter = field.getAdapter();
		final String[] items = new String[adapter.getCount()];
		for (int i = 0; i < items.length; i++) {
			// The cast holds only while the adapter holds strings.
			items[i] = (String) adapter.getItem(i);
		}
		return items;
	}

	/** Opens the days dialog and returns its rows, as the adapter makes them. */
	private static CheckBox[] openDays(AlertsConfigurationActivity screen) {
		screen.findViewById(R.id.chooseNotificationDays).performClick();
		final ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.weekDaysListView);
		final CheckBox[] rows = new CheckBox[list.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = (CheckBox) list.getAdapter().getView(i, null, list);
		}
		return rows;
	}

	/**
	 * The hour is read from the dialog's saved state in 24-hour form, whatever the display mode,
	 * so 5:30 PM reads as {17, 30}.
	 */
	private static int[] pickerTime(Dialog picker) {
		final Bundle state = picker.onSaveInstanceState();
		return new int[] {state.getInt("hour"), state.getInt("minute")};
	}

	/**
	 * Every item whose title matches is selected. The latest dialog is returned even when no title
	 * matched, which can be a dialog from earlier.
	 */
	private static Dialog chooseMenu(AlertsConfigurationActivity screen, String title) {
		for (int i = 0; i < shadowOf(screen).getOptionsMenu().size(); i++) {
			if (shadowOf(screen).getOptionsMenu().getItem(i).getTitle().equals(title)) {
				screen.onOptionsItemSelected(shadowOf(screen).getOptionsMenu().getItem(i));
			}
		}
		return ShadowDialog.getLatestDialog();
	}

	private static InterstitialAd interstitial(AlertsConfigurationActivity screen) throws Exception {
		// The field is private, so it is read by reflection; its loaded flag goes false when the
		// ad is shown and true when it is loaded.
		final Field field = AlertsConfigurationActivity.class.getDeclaredField("interstitialAd");
		field.setAccessible(true);
		return (InterstitialAd) field.get(screen);
	}

	@Test
	public void openingShowsLoadingThenHidesItAndLoadsAds() throws Exception {
		final AlertsConfigurationActivity screen = open();
		// After 10 ms the loading dialog is still up. The ad container is visible and the
		// interstitial is already loaded.
		waitFor(10);
		assertTrue(screen.progressDialog.isShowing());
		assertEquals("Loading resources, please wait!", shadowOf(screen.progressDialog).getMessage());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.adViewContainerLayout).getVisibility());
		assertTrue(interstitial(screen).isLoaded());

		waitFor(1500);
		assertFalse(screen.progressDialog.isShowing());

		// A separate screen is recreated, and time is then run past its own 1500 ms. No assertion
		// follows, so this only checks that nothing throws.
		Robolectric.buildActivity(AlertsConfigurationActivity.class, fromSplash).setup().recreate();
		waitFor(1500);
	}

	@Test
	public void savedSettingsComeBackIntoTheForm() {
		final AlertsConfigurationActivity screen = open();
		// Each box starts unchecked, so one click checks it; the asserts on the second screen
		// depend on that.
		for (int id : new int[] {R.id.getNotifiedForCallsCheckBox, R.id.getNotifiedForMessagesCheckBox,
				R.id.useAsSenderEmailCheckBox, R.id.sendAlertOnMobileCheckBox}) {
			screen.findViewById(id).performClick();
		}
		type(screen, R.id.senderEmailAccountEditText, "sender@gmail.com");
		type(screen, R.id.senderEmailAccountPasswordEditText, "secret");
		type(screen, R.id.receiveEmailAccountEditText, "me@example.org");
		type(screen, R.id.receiveAlertMobileNoEditText, "+1 555 0100");
		type(screen, R.id.fromTimeEditText, "09:15 AM");
		type(screen, R.id.toTimeEditText, "06:45 PM");
		final CheckBox[] rows = openDays(screen);
		// Rows begin with Sunday, so 1 is Monday and 5 is Friday.
		rows[1].performClick();
		rows[5].performClick();
		// The days dialog's set button writes the choice to the form. Without it, the save below
		// would store no days.
		ShadowDialog.getLatestDialog().findViewById(R.id.setTimeChangesButton).performClick();
		screen.findViewById(R.id.saveChangesButton).performClick();

		final AlertsConfigurationActivity again = open();
		for (int id : new int[] {R.id.getNotifiedForCallsCheckBox, R.id.getNotifiedForMessagesCheckBox,
				R.id.useAsSenderEmailCheckBox, R.id.sendAlertOnMobileCheckBox}) {
			assertTrue(((CheckBox) again.findViewById(id)).isChecked());
		}
		assertEquals("sender@gmail.com", text(again.findViewById(R.id.senderEmailAccountEditText)));
		assertEquals("secret", text(again.findViewById(R.id.senderEmailAccountPasswordEditText)));
		assertEquals("me@example.org", text(again.findViewById(R.id.receiveEmailAccountEditText)));
		assertEquals("+1 555 0100", text(again.findViewById(R.id.receiveAlertMobileNoEditText)));
		assertEquals("09:15 AM", text(again.findViewById(R.id.fromTimeEditText)));
		assertEquals("06:45 PM", text(again.findViewById(R.id.toTimeEditText)));
		// Each chosen short name is written with a space before it, so two days give " Mon Fri".
		assertEquals(" Mon Fri", text(again.findViewById(R.id.selectedDaysListTextView)));
		final CheckBox[] restored = openDays(again);
		for (int i = 0; i < 7; i++) {
			assertEquals(i == 1 || i == 5, restored[i].isChecked());
		}
	}

	@Test
	public void emailFieldsSuggestDeviceAccounts() {
		// Four accounts are added: two of one type, then two of a second type, one of which is not
		// named as an address.
		final AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
		shadowOf(accounts).addAccount(new Account("first@gmail.com", "com.google"));
		shadowOf(accounts).addAccount(new Account("second@gmail.com", "com.google"));
		shadowOf(accounts).addAccount(new Account("me@example.org", "org.example"));
		shadowOf(accounts).addAccount(new Account("Phone owner", "org.example"));
		final AlertsConfigurationActivity screen = open();

		// The sender field offers only the two accounts of the first type.
		assertArrayEquals(new String[] {"first@gmail.com", "second@gmail.com"},
				suggestions((AutoCompleteTextView) screen.findViewById(R.id.senderEmailAccountEditText)));
		// The receiver field adds the other address-shaped name but still leaves out "Phone
		// owner".
		assertArrayEquals(new String[] {"first@gmail.com", "second@gmail.com", "me@example.org"},
				suggestions((AutoCompleteTextView) screen.findViewById(R.id.receiveEmailAccountEditText)));
	}

	@Test
	public void togglesEnableAndDisableTheirFields() {
		final AlertsConfigurationActivity screen = open();
		final View sender = screen.findViewById(R.id.senderEmailAccountEditText);
		final View mobile = screen.findViewById(R.id.receiveAlertMobileNoEditText);
		// At the start the sender field is on and the mobile number is off; each checkbox flips
		// its own field.
		assertTrue(sender.isEnabled());
		assertFalse(mobile.isEnabled());

		screen.findViewById(R.id.useAsSenderEmailCheckBox).performClick();
		screen.findViewById(R.id.sendAlertOnMobileCheckBox).performClick();
		assertFalse(sender.isEnabled());
		assertTrue(mobile.isEnabled());

		screen.findViewById(R.id.useAsSenderEmailCheckBox).performClick();
		screen.findViewById(R.id.sendAlertOnMobileCheckBox).performClick();
		assertTrue(sender.isEnabled());
		assertFalse(mobile.isEnabled());
	}

	@Test
	public void timeFieldsOpenTwelveHourPickerAndWriteTheChosenTime() {
		final AlertsConfigurationActivity screen = open();
		touch(screen.fromTimeEditText);
		final TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		// The picker is in 12-hour mode, and the from field opens at 8:30.
		assertFalse(picker.onSaveInstanceState().getBoolean("is24hour"));
		assertArrayEquals(new int[] {8, 30}, pickerTime(picker));
		picker.dismiss();

		touch(screen.toTimeEditText);
		// The old picker reference is read again. This passes only if the screen reuses one dialog
		// and resets its time for whichever field was touched, here 17:30.
		assertArrayEquals(new int[] {17, 30}, pickerTime(picker));
		picker.updateTime(14, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// 14:05 is written as "02:05 PM", with a zero-padded 12-hour hour and a suffix.
		assertEquals("02:05 PM", text(screen.toTimeEditText));
		// The field refuses focus; only the picker writes it, and the from field stays empty.
		assertFalse(screen.toTimeEditText.requestFocus());
		assertEquals("", text(screen.fromTimeEditText));

		touch(screen.toTimeEditText);
		// Reopening starts from the time now in the field, not from the 17:30 default.
		assertArrayEquals(new int[] {14, 5}, pickerTime(picker));
	}

	@Test
	public void daysSetWritesTheChosenShortNamesAndCancelLeavesThem() {
		final AlertsConfigurationActivity screen = open();
		CheckBox[] rows = openDays(screen);
		// There are seven rows, Sunday to Saturday, and each row shows the full day name.
		assertEquals(7, rows.length);
		assertEquals("Sunday", rows[0].getText().toString());
		assertEquals("Saturday", rows[6].getText().toString());
		rows[1].performClick();
		rows[3].performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.setTimeChangesButton).performClick();
		assertEquals(" Mon Wed", text(screen.findViewById(R.id.selectedDaysListTextView)));

		rows = openDays(screen);
		// Reopening shows the days set last time.
		assertTrue(rows[1].isChecked() && rows[3].isChecked() && !rows[5].isChecked());
		rows[5].performClick();
		rows[1].performClick();
		final Dialog days = ShadowDialog.getLatestDialog();
		final ListView list = days.findViewById(R.id.weekDaysListView);
		// A freshly built row for Friday shows the pending tick, before any set or cancel.
		assertTrue(((CheckBox) list.getAdapter().getView(5, null, list)).isChecked());
		days.findViewById(R.id.cancelChangesButton).performClick();
		assertFalse(days.isShowing());
		// Cancel closes the dialog and leaves the form text as it was.
		assertEquals(" Mon Wed", text(screen.findViewById(R.id.selectedDaysListTextView)));
		rows = openDays(screen);
		// On reopening, the pending changes are gone: Monday is still ticked and Friday is not.
		assertTrue(rows[1].isChecked() && !rows[5].isChecked());
	}

	@Test
	public void daysDialogLayoutFollowsScreenHeight() {
		final AlertsConfigurationActivity screen = open();
		openDays(screen);
		// Under the default configuration, the list sits in a RelativeLayout.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.weekDaysListView).getParent() instanceof RelativeLayout);

		RuntimeEnvironment.setQualifiers("h800dp");
		openDays(screen);
		// With the height qualifier at 800dp, the list sits in a LinearLayout, so the dialog picks
		// a different layout resource by screen height.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.weekDaysListView).getParent() instanceof LinearLayout);
	}

	@Test
	public void saveStoresTheSettingsAndHidesItsProgress() {
		final AlertsConfigurationActivity screen = open();
		// The loading dialog is let close first, so the dialog checked below is the one the save
		// opens.
		waitFor(1500);
		type(screen, R.id.senderEmailAccountEditText, "sender@gmail.com");
		type(screen, R.id.receiveEmailAccountEditText, "me@example.org");
		screen.findViewById(R.id.saveChangesButton).performClick();
		waitFor(10);
		assertTrue(screen.progressDialog.isShowing());
		assertEquals("Saving changes, please wait for a while!", shadowOf(screen.progressDialog).getMessage());
		// The receiver address is already in preferences while the saving dialog still shows.
		assertEquals("me@example.org", SplashScreenActivityTest.stored().getString("receiveAlertsAtEmailId", null));
		assertNull(((EditText) screen.findViewById(R.id.senderEmailAccountEditText)).getError());
		assertNull(((EditText) screen.findViewById(R.id.receiveEmailAccountEditText)).getError());

		waitFor(1500);
		assertFalse(screen.progressDialog.isShowing());
	}

	/** Saves the form with these values in a new screen and returns the ids of the fields marked wrong. */
	private String wrongFields(String sender, String receiver, boolean onMobile, String number) {
		final AlertsConfigurationActivity screen = open();
		type(screen, R.id.senderEmailAccountEditText, sender);
		type(screen, R.id.receiveEmailAccountEditText, receiver);
		((CheckBox) screen.findViewById(R.id.sendAlertOnMobileCheckBox)).setChecked(onMobile);
		type(screen, R.id.receiveAlertMobileNoEditText, number);
		screen.findViewById(R.id.saveChangesButton).performClick();
		String wrong = "";
		for (int id : new int[] {R.id.senderEmailAccountEditText, R.id.receiveEmailAccountEditText,
				R.id.receiveAlertMobileNoEditText}) {
			final EditText field = screen.findViewById(id);
			if (field.getError() != null) {
				// Each marked field adds its resource entry name, and "(focused)" if it holds
				// focus. An empty result means no field was marked.
				wrong += screen.getResources().getResourceEntryName(id) + (field.hasFocus() ? "(focused)" : "");
			}
		}
		return wrong;
	}

	@Test
	public void saveMarksOnlyTheFirstWrongField() {
		// A well-formed address on another domain is still refused as sender. The empty receiver
		// and the bad number after it are not marked.
		assertEquals("senderEmailAccountEditText(focused)", wrongFields("sender@yahoo.com", "", true, "words"));
		// A sender with no "@" is refused even when the other fields are fine.
		assertEquals("senderEmailAccountEditText(focused)", wrongFields("gmail.com", "me@example.org", false, ""));
		assertEquals("receiveEmailAccountEditText(focused)", wrongFields("sender@gmail.com", "", true, "words"));
		assertEquals("receiveAlertMobileNoEditText(focused)", wrongFields("sender@gmail.com", "me@example.org", true, "words"));
		// With mobile alerts off, the number is not checked at all.
		assertEquals("", wrongFields("sender@gmail.com", "me@example.org", false, "words"));
		// With mobile on, a phone-shaped number passes and nothing is marked.
		assertEquals("", wrongFields("sender@gmail.com", "me@example.org", true, "+44 20 7946 0018"));
	}

	@Test
	public void interstitialShowsEveryOtherTimeAndLoadsAgainWhenUsedUp() throws Exception {
		// The screen opens with the interstitial loaded.
		final AlertsConfigurationActivity screen = open();
		final InterstitialAd ad = interstitial(screen);
		final View save = screen.findViewById(R.id.saveChangesButton);
		// show clears the loaded flag and loadAd sets it. After each save the flag reads: used up,
		// still used up, loaded, used up.
		save.performClick();
		assertFalse("shown, so used up", ad.isLoaded());
		save.performClick();
		assertFalse("skipped", ad.isLoaded());
		save.performClick();
		assertTrue("loaded again", ad.isLoaded());
		save.performClick();
		assertFalse("shown again", ad.isLoaded());

		// The two closes go on with that sequence; after the second, the ad is loaded.
		chooseMenu(screen, "Statistics").findViewById(R.id.closeStatButton).performClick();
		chooseMenu(screen, "Statistics").findViewById(R.id.closeStatButton).performClick();
		assertTrue("closing statistics goes the same way", ad.isLoaded());
		// The subject change that follows shows the ad, so all three actions count in one
		// sequence.
		chooseMenu(screen, "Edit Email Subject").findViewById(R.id.changeEmailSubjectButton).performClick();
		assertFalse("and so does changing subjects", ad.isLoaded());
	}

	@Test
	public void editEmailSubjectStoresBothAndCancelCloses() {
		final AlertsConfigurationActivity screen = open();
		// Both subjects are stored by one button, and reopening the dialog shows them.
		Dialog subjects = chooseMenu(screen, "Edit Email Subject");
		((EditText) subjects.findViewById(R.id.missedCallEmailSubEditText)).setText("Missed a call");
		((EditText) subjects.findViewById(R.id.smsEmailSubEditText)).setText("Got a text");
		subjects.findViewById(R.id.changeEmailSubjectButton).performClick();
		assertFalse(subjects.isShowing());

		subjects = chooseMenu(screen, "Edit Email Subject");
		assertEquals("Missed a call", text(subjects.findViewById(R.id.missedCallEmailSubEditText)));
		assertEquals("Got a text", text(subjects.findViewById(R.id.smsEmailSubEditText)));
		subjects.findViewById(R.id.cancelChangesButton).performClick();
		assertFalse(subjects.isShowing());
	}

	@Test
	public void helpLessPriviledgedOpensTheAddressOrCloses() {
		final AlertsConfigurationActivity screen = open();
		Dialog help = chooseMenu(screen, "Help Less Priviledged");
		// Cancel closes the dialog without starting any activity.
		help.findViewById(R.id.cancelChangesButton).performClick();
		assertFalse(help.isShowing());
		assertNull(shadowOf(screen).getNextStartedActivity());

		help = chooseMenu(screen, "Help Less Priviledged");
		// Proceed opens the address from the string resource with ACTION_VIEW and closes the
		// dialog.
		help.findViewById(R.id.proceedToAdaaWebsiteButton).performClick();
		final Intent browser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(screen.getString(R.string.adaa_url), browser.getDataString());
		assertFalse(help.isShowing());
	}

	@Test
	public void statisticsShowTheStoredCounts() {
		final AlertsConfigurationActivity screen = open();
		// The counts are written after the screen opened. The dialog still shows them, so it reads
		// them when it opens.
		SplashScreenActivityTest.stored().edit()
				.putInt("noOfCallsProcessed", 3).putInt("noOfSMSesProcessed", 12).commit();
		final Dialog statistics = chooseMenu(screen, "Statistics");
		assertTrue(text(statistics.findViewById(R.id.statisticsMessageTextView)).endsWith("Calls: 3\nTexts: 12"));
		statistics.findViewById(R.id.closeStatButton).performClick();
		assertFalse(statistics.isShowing());
	}
}
