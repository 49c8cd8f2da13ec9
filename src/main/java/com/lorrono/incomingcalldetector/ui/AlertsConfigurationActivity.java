/*
 * Backs a settings screen for missed-call and SMS alerts: onCreate finds the form views, fills
 * them from AlertPreferences through loadSavedSettings, and wires this activity as the click,
 * touch and checked-change listener for them. The Save button copies every field back into
 * AlertPreferences. The day chooser, the email-subject editor, the contribution prompt and the
 * statistics view are AlertDialogs whose buttons also route to onClick, and they share the single
 * dialog field. Touching either time field opens one managed TimePickerDialog primed with a
 * 24-hour start time. Long steps set statusMessage, send message 100001 to the handler and later
 * post HideDialogTask through scheduleStatusClear, while a banner ad loads at start and an
 * interstitial is offered on some button presses.
 */
package com.lorrono.incomingcalldetector.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.incomingcalldetector.R;
import com.lorrono.incomingcalldetector.preferences.AlertPreferences;
import com.lorrono.incomingcalldetector.util.FontUtils;
import com.lorrono.incomingcalldetector.util.InputValidator;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Implements four listener interfaces so one instance serves every widget and dialog button;
 * onClick and onCheckedChanged tell sources apart by view id, so any new button needs a case
 * there.
 */
public class AlertsConfigurationActivity extends Activity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Built by onCreateDialog for id 999 and kept so later touches can update its time before
	 * showDialog shows it again.
	 */
	private TimePickerDialog timePickerDialog;
	/**
	 * Reassigned by loadSavedSettings and by the subject editor, read by the statistics menu item,
	 * and cleared in onDestroy.
	 */
	private AlertPreferences prefs;

	/**
	 * Holds whichever AlertDialog was shown last; the Set, Cancel, Close, subject and website
	 * buttons all dismiss whatever this field holds when they are clicked.
	 */
	private AlertDialog dialog;
	/**
	 * Built once in onCreate and reused for the banner, the first interstitial load and any later
	 * reloads.
	 */
	private AdRequest adRequest;
	private InterstitialAd interstitialAd;

	private CheckBox useSenderEmailCheckBox;
	private AutoCompleteTextView senderEmailEditText;
	private EditText senderPasswordEditText;
	private AutoCompleteTextView receiveEmailEditText;

	EditText fromTimeEditText;
	EditText toTimeEditText;
	private EditText missedCallSubjectEditText;
	private EditText smsSubjectEditText;

	Calendar calendar;
	int startHour, startMinute;
	/**
	 * Calendar.AM or Calendar.PM for the time being edited; onTouch uses it only to decide whether
	 * 12 is added to the hour.
	 */
	int amPmFlag;

	private TextView selectedDaysTextView;
	private CheckBox mobileAlertCheckBox;
	private EditText mobileNumberEditText;
	private InputValidator validator;
	/**
	 * Set in onTouch to record which field the picker was opened from: false for the start field,
	 * true for the end field.
	 */
	boolean isToTime = false;

	/**
	 * Pads a value below 10 with a leading zero.
	 */
	static String formatTwoDigits(int value) {
		// For example 7 gives "07" and 12 gives "12"; values of 10 and up are returned unchanged.
		return value >= 10 ? String.valueOf(value) : "0" + value;
	}

	/**
	 * Alternates between showing and skipping. A loaded ad is shown only when shouldShowAd is
	 * true, and showing it clears the flag, so the next call just sets the flag back without
	 * showing anything. When the flag is true but no ad has loaded, the call starts a new load
	 * with the shared adRequest instead. With a loaded ad, three calls give show, skip, then a
	 * show or a reload depending on isLoaded.
	 */
	private void showInterstitialAd() {

		if (interstitialAd != null && interstitialAd.isLoaded() && shouldShowAd) {
			interstitialAd.show();
			shouldShowAd = false;
		} else if (!shouldShowAd) {
			shouldShowAd = true;
		} else {
			interstitialAd.loadAd(adRequest);
		}
	}

	/**
	 * Collects device account names that pass validator.isValidEmail, from Google accounts only or
	 * from all accounts. validator must already exist, so onCreate creates it first.
	 */
	private String[] getAccountEmails(boolean fetchGoogleIdOnly) {
		Account[] accounts = null;
		if (fetchGoogleIdOnly) {
			accounts = AccountManager.get(AlertsConfigurationActivity.this).getAccountsByType("com.google");
		} else {
			accounts = AccountManager.get(AlertsConfigurationActivity.this).getAccounts();
		}

		// Sized for the case where every account is valid; valid names are packed at the front,
		// and index counts them.
		String[] emailIds = new String[accounts.length];
		int index = 0;
		for (Account account : accounts) {

			if (validator.isValidEmail(account.name)) {
				emailIds[index++] = account.name;
			}
		}
		// Trimmed to just the valid names: three accounts of which two are valid give an output of
		// length 2. Both branches below copy the same first index entries.
		String[] output = new String[index];

		if (!fetchGoogleIdOnly) {

			for (int i = 0; i < output.length; i++) {
				output[i] = emailIds[i];
			}
		} else {

			output = Arrays.copyOf(emailIds, index);
		}
		return output;
	}

	private ViewGroup dayListLayout = null;
	private ListView weekDaysListView = null;
	String[] weekdayNames = new String[7];

	private String[] shortWeekdayNames = new String[7];
	/**
	 * Holds one flag per weekday index, parallel to weekdayNames and shortWeekdayNames; it is
	 * allocated in onCreate before loadSavedSettings marks it.
	 */
	boolean[] selectedDays = null;
	/**
	 * Scratch copy edited while the day dialog is open; the Set button copies it into
	 * selectedDays, and Cancel simply drops it.
	 */
	boolean[] tempSelectedDays = null;
	private Button chooseDaysButton = null;
	private Button saveButton = null;

	/**
	 * Configured in onCreate, then dismissed and set to null in onDestroy.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * An AlertsHandler created in onCreate; it must exist before any sendEmptyMessage or scheduled
	 * task, and onDestroy removes everything still queued on it.
	 */
	Handler handler = null;
	/**
	 * Assigned just before each time message 100001 is sent to handler.
	 */
	String statusMessage = null;
	/**
	 * Starts true so the first showInterstitialAd call may show an ad.
	 */
	private boolean shouldShowAd = true;

	/**
	 * Fills the form from stored preferences. It must run after every view field and both weekday
	 * arrays are set, which onCreate does just before calling it. Because the checkbox listeners
	 * are already attached, a change of state made by setChecked here also runs onCheckedChanged,
	 * enabling or disabling the linked text fields.
	 */
	private void loadSavedSettings() {
		prefs = new AlertPreferences(AlertsConfigurationActivity.this);
		boolean isSettingChecked = prefs.getBoolean("isReceiveMissedCallAlerts");
		((CheckBox) findViewById(R.id.getNotifiedForCallsCheckBox)).setChecked(isSettingChecked);

		isSettingChecked = prefs.getBoolean("isReceiveSMSAlerts");
		((CheckBox) findViewById(R.id.getNotifiedForMessagesCheckBox)).setChecked(isSettingChecked);
		
		boolean ifUseSenderEmailOnly = prefs.getBoolean("isUseEmailAccountFromDevice");
		((CheckBox) findViewById(R.id.useAsSenderEmailCheckBox)).setChecked(ifUseSenderEmailOnly);
		
		String settingValue = prefs.getString("sendAlertsFromEmailId");
		senderEmailEditText.setText(settingValue);

		settingValue = prefs.getString("sendAlertsFromEmailIdPassword");
		senderPasswordEditText.setText(settingValue);

		settingValue = prefs.getString("receiveAlertsAtEmailId");
		receiveEmailEditText.setText(settingValue);

		isSettingChecked = prefs.getBoolean("isReceiveAlertsAtMobile");
		((CheckBox) findViewById(R.id.sendAlertOnMobileCheckBox)).setChecked(isSettingChecked);

		settingValue = prefs.getString("receiveAlertsAtMobile");
		mobileNumberEditText.setText(settingValue);

		// A stored time is applied only when it is longer than four characters, so an empty value
		// leaves the layout's own text in place.
		settingValue = prefs.getString("receiveAlertsStartTime");
		if (settingValue.length() > 4) {
			fromTimeEditText.setText(settingValue);
		}

		settingValue = prefs.getString("receiveAlertsEndTime");
		if (settingValue.length() > 4) {
			toTimeEditText.setText(settingValue);
		}

		// The days text needs more than two characters; otherwise the text view keeps its layout
		// text, which the loop below then reads.
		settingValue = prefs.getString("receiveAlertsOnDays");
		if (settingValue.length() > 2) {
			selectedDaysTextView.setText(settingValue);
		}

		// Day flags are rebuilt from the displayed text rather than stored separately: each short
		// weekday name found as a substring marks its index. Flags are only ever set true here, so
		// this relies on selectedDays being freshly allocated.
		settingValue = selectedDaysTextView.getText().toString();

		for (int i = 0; i < weekdayNames.length; i++) {

			if (settingValue.contains(shortWeekdayNames[i])) {
				selectedDays[i] = true;
			}

		}

	}

	/**
	 * Created with the field initializers, so it exists before onCreateDialog hands it to the time
	 * picker.
	 */
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimeSetListener(this);
	
	/**
	 * Schedules {@link HideDialogTask} to run after 1.5 seconds.
	 */
	final void scheduleStatusClear() {
		Runnable hideDialog = new HideDialogTask(AlertsConfigurationActivity.this);
		// The 1500 ms delay counts from this post, and onDestroy drops the task if the activity is
		// destroyed first.
		handler.postDelayed(hideDialog, 1500);
	}

	/**
	 * Schedules {@link ShowDialogTask} to run after 10 milliseconds.
	 */
	static void scheduleShortDelayTask(AlertsConfigurationActivity activity) {
		// Uses the activity's handler field, so it works only after onCreate has created it.
		activity.handler.postDelayed(new ShowDialogTask(activity), 10L);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Checking the device-account box locks the sender email field; checking the mobile box
		// unlocks the number field and moves focus to it.
		switch (buttonView.getId()) {
		case R.id.useAsSenderEmailCheckBox:
			if(isChecked){
				// Focusable, enabled and touch-mode focus change together, so the field can be
				// neither typed into nor focused by touch.
				senderEmailEditText.setFocusable(false);
				senderEmailEditText.setEnabled(false);	
				senderEmailEditText.setFocusableInTouchMode(false);				
			} else{
				senderEmailEditText.setFocusable(true);
				senderEmailEditText.setEnabled(true);	
				senderEmailEditText.setFocusableInTouchMode(true);	
				
			}
			break;

		case R.id.sendAlertOnMobileCheckBox:
			if (isChecked) {
				mobileNumberEditText.setEnabled(true);
				mobileNumberEditText.setFocusableInTouchMode(true);
				mobileNumberEditText.setFocusable(true);
				mobileNumberEditText.requestFocus();

			} else {
				mobileNumberEditText.setEnabled(false);
				mobileNumberEditText.setFocusableInTouchMode(false);
				mobileNumberEditText.setFocusable(false);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.chooseNotificationDays:
			// Copies the committed days into the scratch array so that edits made in the dialog
			// can be dropped by Cancel.
			for (int i = 0; i < tempSelectedDays.length; i++) {
				tempSelectedDays[i] = selectedDays[i];
			}
			LayoutInflater layoutInflater = getLayoutInflater();
			// Screens taller than 640 pixels get the LinearLayout version of the list and others
			// get the small layout, whose root is a RelativeLayout, so each cast matches its
			// layout.
			if(getWindowManager().getDefaultDisplay().getHeight() > 640){
				dayListLayout = (LinearLayout) layoutInflater.inflate(R.layout.weekdays_list_layout, null);
			} else{
				dayListLayout = (RelativeLayout) layoutInflater.inflate(R.layout.weekdays_list_layout_small, null);
			}
			
			weekDaysListView = (ListView) dayListLayout.findViewById(R.id.weekDaysListView);
			WeekdayAdapter adapter = new WeekdayAdapter(this, this);
			weekDaysListView.setAdapter(adapter);
			weekDaysListView.setOnItemSelectedListener(AlertsConfigurationActivity.this);
			Button setButton = (Button) dayListLayout.findViewById(R.id.setTimeChangesButton);
			Button cancelButton = (Button) dayListLayout.findViewById(R.id.cancelChangesButton);
			// Set and Cancel come back through onClick under their own ids.
			setButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);

			AlertDialog.Builder builder = new AlertDialog.Builder(AlertsConfigurationActivity.this);
			builder.setTitle("Select the day(s) when you would like to get notified!");
			builder.setIcon(R.drawable.ic_launcher);
			builder.setView(dayListLayout);

			// show returns the created dialog, which is kept in dialog so the button handlers can
			// dismiss it.
			dialog = builder.show();

			break;

		case R.id.saveChangesButton:
			// Shows the progress text and possibly an interstitial, then writes every field to
			// preferences before any check runs; the checks afterwards only mark fields.
			statusMessage = "Saving changes, please wait for a while!";
			handler.sendEmptyMessage(100001);
			showInterstitialAd();
			AlertPreferences tempPrefs = new AlertPreferences(AlertsConfigurationActivity.this);
			boolean isSettingChecked = ((CheckBox) findViewById(R.id.getNotifiedForCallsCheckBox)).isChecked();
			tempPrefs.putBoolean("isReceiveMissedCallAlerts", isSettingChecked);

			isSettingChecked = ((CheckBox) findViewById(R.id.getNotifiedForMessagesCheckBox)).isChecked();
			tempPrefs.putBoolean("isReceiveSMSAlerts", isSettingChecked);
			
			isSettingChecked = ((CheckBox) findViewById(R.id.useAsSenderEmailCheckBox)).isChecked();
			tempPrefs.putBoolean("isUseEmailAccountFromDevice", isSettingChecked);

			String senderEmailId = senderEmailEditText.getText().toString();
			tempPrefs.putString("sendAlertsFromEmailId", senderEmailId);

			String settingValue = senderPasswordEditText.getText().toString();
			tempPrefs.putString("sendAlertsFromEmailIdPassword", settingValue);

			String receiveAlertsAtEmailId = receiveEmailEditText.getText().toString();
			tempPrefs.putString("receiveAlertsAtEmailId", receiveAlertsAtEmailId);

			isSettingChecked = ((CheckBox) findViewById(R.id.sendAlertOnMobileCheckBox)).isChecked();
			tempPrefs.putBoolean("isReceiveAlertsAtMobile", isSettingChecked);

			String receiveAlertsAtMobile = mobileNumberEditText.getText().toString();
			tempPrefs.putString("receiveAlertsAtMobile", receiveAlertsAtMobile);

			settingValue = fromTimeEditText.getText().toString();
			tempPrefs.putString("receiveAlertsStartTime", settingValue);

			settingValue = toTimeEditText.getText().toString();
			tempPrefs.putString("receiveAlertsEndTime", settingValue);

			settingValue = selectedDaysTextView.getText().toString();
			tempPrefs.putString("receiveAlertsOnDays", settingValue);
			
			// Checks stop at the first failure, which gets an error message and focus. The sender
			// must be a valid email containing gmail.com, then the receiver must be a valid email,
			// and the phone number is checked only when mobile alerts are on, read back from the
			// value just stored.
			if(!validator.isValidEmail(senderEmailId) || !senderEmailId.contains("gmail.com")){
				senderEmailEditText.setError("Oh!, Sorry to bother you, but it's not a valid Gmail Id!");
				senderEmailEditText.requestFocus();
				
			} else if(!validator.isValidEmail(receiveAlertsAtEmailId)){
				receiveEmailEditText.setError("Oh!, Sorry to bother you, but it's not a valid " +
						"Email Id!");
				receiveEmailEditText.requestFocus();
			
			} else if(!validator.isValidPhoneNumber(receiveAlertsAtMobile) && tempPrefs.getBoolean("isReceiveAlertsAtMobile")){
				mobileNumberEditText.setError("Oh!, Sorry to bother you, but it's not a valid Phone Number!");
				mobileNumberEditText.requestFocus();
				
			} 
			// Scheduled whether or not a check failed, so the status is cleared 1.5 seconds later
			// in every case.
			scheduleStatusClear();
			break;

		case R.id.setTimeChangesButton:
			// Commits the scratch selection, then closes the dialog and rebuilds the label.
			for (int i = 0; i < tempSelectedDays.length; i++) {
				selectedDays[i] = tempSelectedDays[i];
			}
			dialog.dismiss();
			selectedDaysTextView.setText("");
			// Each selected day adds a space and its short name, so choosing indices 1 and 3
			// yields a space, short name 1, a space, short name 3. loadSavedSettings later finds
			// these names by substring. The label is set on every pass, and the last pass leaves
			// the full list.
			StringBuffer daysList = new StringBuffer();
			for (int i = 0; i < 7; i++) {
				if (selectedDays[i]) {
					daysList.append(" " + shortWeekdayNames[i]);
				}
				selectedDaysTextView.setText(daysList.toString());
			}

			break;

		case R.id.closeStatButton:
			showInterstitialAd();
			dialog.dismiss();
			break;

		// Reached only from the dialog built by options item 1, which sets the two subject fields;
		// they are read here before being set to null.
		case R.id.changeEmailSubjectButton:
			showInterstitialAd();
			dialog.dismiss();
			statusMessage = "Saving changes, please wait for a while!";
			handler.sendEmptyMessage(100001);
			String missedCallSubject = missedCallSubjectEditText.getText().toString();
			String smsSubject = smsSubjectEditText.getText().toString();
			missedCallSubjectEditText = null;
			smsSubjectEditText = null;

			// Subjects are saved under missedCallEmailSubject and smsEmailSubject, the same keys
			// options item 1 reads to prefill its dialog.
			AlertPreferences tempPreferences = new AlertPreferences(AlertsConfigurationActivity.this);
			tempPreferences.putString("missedCallEmailSubject", missedCallSubject);
			tempPreferences.putString("smsEmailSubject", smsSubject);
			scheduleStatusClear();
			break;
			
		case R.id.proceedToAdaaWebsiteButton:
			// The adaa_url string resource is opened with ACTION_VIEW, so the system picks the app
			// that handles it, and then the prompt is closed.
			String strUrl = getResources().getString(R.string.adaa_url);
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl)));
			dialog.dismiss();
			break;

		// Shared by the day chooser, subject editor and contribution dialogs; it dismisses
		// whichever of them is held in dialog and discards its edits.
		case R.id.cancelChangesButton:
			dialog.dismiss();

			break;

		default:
			break;
		}

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order here matters: handler exists before the first message, validator before
		// getAccountEmails and the weekday lists, and all views and arrays before
		// loadSavedSettings.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configuration_screen_layout);
		progressDialog = new ProgressDialog(AlertsConfigurationActivity.this);
		progressDialog.setTitle("Sample Apps Studio");
		progressDialog.setIcon(R.drawable.ic_launcher);
		progressDialog.setIndeterminate(true);

		handler = new AlertsHandler(AlertsConfigurationActivity.this);
		AdView adView = (AdView) findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdLoadListener(this));
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
		interstitialAd.loadAd(adRequest);
		
		statusMessage = "Loading resources, please wait!";
		// Same progress pattern as Save: set statusMessage, send 100001, and let
		// scheduleStatusClear at the end post the hide task.
		handler.sendEmptyMessage(100001);

		validator = new InputValidator(AlertsConfigurationActivity.this);

		shortWeekdayNames = validator.listWeekdays(true);
		weekdayNames = validator.listWeekdays(false);
		// Both flag arrays take their length from the weekday list that the validator returns.
		selectedDays = new boolean[weekdayNames.length];
		tempSelectedDays = new boolean[weekdayNames.length];

		senderEmailEditText = (AutoCompleteTextView) findViewById(R.id.senderEmailAccountEditText);
		senderEmailEditText.clearFocus();
		senderEmailEditText.setFocusableInTouchMode(true);
		// Sender suggestions come only from Google accounts, while the receiver suggestions below
		// come from all device accounts.
		ArrayAdapter<String> emailAutoAdapter = new ArrayAdapter<String>(AlertsConfigurationActivity.this,
				android.R.layout.simple_list_item_1, getAccountEmails(true));
		senderEmailEditText.setAdapter(emailAutoAdapter);

		senderPasswordEditText = (EditText) findViewById(R.id.senderEmailAccountPasswordEditText);

		emailAutoAdapter = new ArrayAdapter<String>(AlertsConfigurationActivity.this,
				android.R.layout.simple_list_item_1, getAccountEmails(false));
		receiveEmailEditText = (AutoCompleteTextView) findViewById(R.id.receiveEmailAccountEditText);
		receiveEmailEditText.setAdapter(emailAutoAdapter);

		useSenderEmailCheckBox = (CheckBox) findViewById(R.id.useAsSenderEmailCheckBox);
		useSenderEmailCheckBox.setOnCheckedChangeListener(this);
		
		mobileAlertCheckBox = (CheckBox) findViewById(R.id.sendAlertOnMobileCheckBox);
		mobileAlertCheckBox.setOnCheckedChangeListener(this);

		mobileNumberEditText = (EditText) findViewById(R.id.receiveAlertMobileNoEditText);
		fromTimeEditText = (EditText) findViewById(R.id.fromTimeEditText);
		toTimeEditText = (EditText) findViewById(R.id.toTimeEditText);

		fromTimeEditText.setOnTouchListener(this);
		toTimeEditText.setOnTouchListener(this);

		chooseDaysButton = (Button) findViewById(R.id.chooseNotificationDays);
		chooseDaysButton.setOnClickListener(this);

		saveButton = (Button) findViewById(R.id.saveChangesButton);
		saveButton.setOnClickListener(this);

		selectedDaysTextView = (TextView) findViewById(R.id.selectedDaysListTextView);
		loadSavedSettings();
		
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		FontUtils.applyFont((ViewGroup) findViewById(R.id.mainScreenLayout), font, true);
		scheduleStatusClear();		

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;
		// Only id 999 is handled; other ids return null. The Activity caches dialogs built here,
		// so later touches reuse the same picker and rely on updateTime.
		switch (id) {
		case 999:
			// The final false asks for a 12-hour display, while startHour is still passed in
			// 24-hour form.
			timePickerDialog = new TimePickerDialog(this, timeSetListener, startHour, startMinute, false);
			result = timePickerDialog;
			break;
		}
		return result;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);		
		// Item ids 1, 2 and 3 are the values that onOptionsItemSelected matches on.
		menu.add(Menu.NONE, 1, Menu.NONE, "Edit Email Subject");
		menu.add(Menu.NONE, 2, Menu.NONE, "Help Less Priviledged");
		menu.add(Menu.NONE, 3, Menu.NONE, "Statistics");
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null token removes every pending message and posted task, so delayed hide or show
		// tasks do not run against a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		prefs = null;
		System.gc();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each item inflates its own layout into an AlertDialog kept in dialog, and the buttons of
		// that layout are routed to onClick.
		if (item.getItemId() == 1) {

			LayoutInflater layoutInflater = getLayoutInflater();
			LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.edit_email_subject_layout, null);
			missedCallSubjectEditText = (EditText) layout.findViewById(R.id.missedCallEmailSubEditText);
			smsSubjectEditText = (EditText) layout.findViewById(R.id.smsEmailSubEditText);

			// Reassigns the shared prefs field; stored subjects are shown only when non-empty,
			// otherwise the layout text stays.
			prefs = new AlertPreferences(this);
			String currentSubject = prefs.getString("missedCallEmailSubject");
			if (currentSubject.length() > 0) {
				missedCallSubjectEditText.setText(currentSubject);
			}
			currentSubject = prefs.getString("smsEmailSubject");
			if (currentSubject.length() > 0) {
				smsSubjectEditText.setText(currentSubject);
			}
			Button changeEmailSubButton = (Button) layout.findViewById(R.id.changeEmailSubjectButton);
			Button cancelChangesButton = (Button) layout.findViewById(R.id.cancelChangesButton);
			changeEmailSubButton.setOnClickListener(this);
			cancelChangesButton.setOnClickListener(this);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Edit missed call/sms alert email subject!");
			builder.setIcon(R.drawable.ic_launcher);
			builder.setView(layout);
			dialog = builder.show();

		} else if (item.getItemId() == 2) {

			LayoutInflater layoutInflater = getLayoutInflater();
			LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.adda_contribute_message_layout, null);
			Button proceedToAddaButton = (Button) layout.findViewById(R.id.proceedToAdaaWebsiteButton);
			Button cancelChangesButton = (Button) layout.findViewById(R.id.cancelChangesButton);
			proceedToAddaButton.setOnClickListener(this);
			cancelChangesButton.setOnClickListener(this);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.contribut_to_adaa_msg_title);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setView(layout);
			dialog = builder.show();

		} else if (item.getItemId() == 3) {

			LayoutInflater layoutInflater = getLayoutInflater();
			LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.app_statistics_message_layout, null);
			Button closeButton = (Button) layout.findViewById(R.id.closeStatButton);

			TextView statisticsTextView = (TextView) layout.findViewById(R.id.statisticsMessageTextView);
			StringBuffer statsMessage = new StringBuffer();
			statsMessage.append("Missed Call & SMS to Email has processed following number of Missed Calls and Texts.");
			statsMessage.append("\n\n");

			// Reads prefs as set by loadSavedSettings or by item 1, using the counts stored under
			// noOfCallsProcessed and noOfSMSesProcessed.
			statsMessage.append("Calls: " + prefs.getCount("noOfCallsProcessed"));
			statsMessage.append("\n");

			statsMessage.append("Texts: " + prefs.getCount("noOfSMSesProcessed"));
			statisticsTextView.setText(statsMessage.toString());

			closeButton.setOnClickListener(this);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_stat_msg_title);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setView(layout);
			dialog = builder.show();

		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Both time fields share this handler. Each starts from a default of 8:30 for the start
		// field or 17:30 for the end field, which any text already in the field overrides.
		switch (view.getId()) {
		case R.id.fromTimeEditText:
		case R.id.toTimeEditText:
			if (view.getId() == R.id.fromTimeEditText) {
				isToTime = false;
				startHour = 8;
				startMinute = 30;
				amPmFlag = Calendar.AM;
			} else {
				isToTime = true;
				startHour = 17;
				startMinute = 30;
				amPmFlag = Calendar.PM;
			}

			String strTime = null;
			if (isToTime) {

				strTime = toTimeEditText.getText().toString();
			} else {
				strTime = fromTimeEditText.getText().toString();
			}

			// Expects text like hh:mm AM, read at fixed offsets: hour at 0-1, minute at 3-4,
			// marker at 6-7. For "05:45 PM" the hour becomes 5 % 12 = 5, plus 12 gives 17, with
			// minute 45, while "12:10 AM" gives hour 0.
			if (strTime.length() > 4) {
				startHour = Integer.parseInt(strTime.substring(0, 2)) % 12;
				startMinute = Integer.parseInt(strTime.substring(3, 5));
				String amPM = strTime.substring(6, 8);
				amPmFlag = amPM.equalsIgnoreCase("AM") ? Calendar.AM : Calendar.PM;
				if (amPmFlag == Calendar.PM) {
					startHour += 12;
				}
			}

			// The picker is built only on the first showDialog, so later opens first push the
			// parsed time into the existing picker.
			if (timePickerDialog != null) {
				timePickerDialog.updateTime(startHour, startMinute);
			}
			showDialog(999);
			break;
		}
		// Returning false lets the EditText go on handling the touch as usual.
		return false;
	}

}
