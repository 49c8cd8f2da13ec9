/*
 * Shows a full-screen splash and uses it as a license gate in front of the alerts screen. onCreate
 * posts an EulaCheckTask five seconds ahead: a stored acceptance opens
 * AlertsConfigurationActivity, and anything else makes SplashHandler show the terms dialog.
 * Buttons in both dialogs route to onClick. Agree stores true and continues, decline stores false
 * and queues the decline dialog, and OK finishes the activity. The backPressed flag and the
 * handler purge in onDestroy keep a late check from opening the alerts screen after the user has
 * left.
 */
package com.lorrono.incomingcalldetector.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lorrono.incomingcalldetector.R;
import com.lorrono.incomingcalldetector.preferences.AlertPreferences;
import com.lorrono.incomingcalldetector.util.FontUtils;

public class SplashScreenActivity extends Activity implements View.OnClickListener {
	
    /**
     * Loaded once in onCreate from the bundled Roboto font and reused by showTermsDialog for the
     * terms layout.
     */
    private Typeface typeface;
	/**
	 * Holds whichever of the terms or decline dialogs was shown last, and onClick dismisses it.
	 * Each button therefore acts on its own dialog as long as only one is open at a time.
	 */
	private AlertDialog dialog;

	/** Set once back is pressed, so that the delayed EULA check does not open the alerts screen afterwards. */
	private boolean backPressed = false;
	
	/**
	 * Created in onCreate. It carries both the delayed EULA check and the 10000/10001 messages, so
	 * the single removeCallbacksAndMessages call in onDestroy clears all of them.
	 */
	Handler handler = null;
	/**
	 * Holds the isEULAAccepted flag, which EulaCheckTask reads and the agree and decline buttons
	 * write.
	 */
	AlertPreferences prefs;
	
	/**
	 * Finishes the splash after starting the alerts screen, so back does not return to it. Nothing
	 * happens once back was pressed, because the delayed check can still call this.
	 */
	protected final void openAlerts() {
		if(!backPressed){
			Intent intent = new Intent(this, AlertsConfigurationActivity.class);
			startActivity(intent);
			this.finish();
		}
	}
	
	/**
	 * The agree and decline buttons come from tnc_page_layout, not from the dialog builder, so
	 * every result of this dialog arrives through onClick by view id.
	 */
	protected final void showTermsDialog() {
		final LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View TnCView = inflater.inflate(R.layout.tnc_page_layout, null);
		final TextView tncTextView = (TextView) TnCView.findViewById(R.id.tncTextView);
		// Apply the font on all the views
		FontUtils.applyFont((ViewGroup)TnCView, typeface, true);
		final Button iAgreeButton = (Button)TnCView.findViewById(R.id.iAgreeButton);
		final Button declineButton = (Button)TnCView.findViewById(R.id.declineButton);
		// Both buttons are forced visible and call back into this activity's onClick.
		iAgreeButton.setVisibility(View.VISIBLE);
		declineButton.setVisibility(View.VISIBLE);
		iAgreeButton.setOnClickListener(this);
		declineButton.setOnClickListener(this);
		
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle("Terms and Conditions");
		dialogBuilder.setCancelable(false);
		// The license text is rendered by Html.fromHtml, so its font, b and u tags colour, bold
		// and underline the section headings. The empty string pieces add nothing to the
		// concatenation.
		tncTextView.setText(Html.fromHtml("<body><b><font color=\"#AA0000\"><u>TERM OF LICENSE</u></font></b> You will have full rights to use the " +
				"" +
				"Bluefield Labs \"MISSED CALL SMS NOTIFIER\", which shall begin on the date of your initial installation and acceptance of the " +
				"" +
				"terms and conditions. You will not be entitled to receive missed call & sms alerts from this product until you accpet the T & C. On acceptance " +
				"" +
				"of the T & C you would receive missed call & sms alerts from configured gmail id, at the specified email id. In next version, you will not be " +
				"" +
				"asked to configure the sender email.<p><font color=\"#AA0000\"><b><u>UPGRADES</u></b></font> If you allow to auto upgrade MISSED CALL " +
				"" +
				"SMS NOTIFIER, you will be eligible to use upgraded Bluefield Labs Product. This Product labeled as an upgrade replaces and/or " +
				"" +
				"supplements the product that formed the basis for your eligibility for the upgrade. You may use the resulting upgraded product only in " +
				"" +
				"accordance with the terms of this License Agreement. <p><font color=\"#AA0000\"><b><u>COPYRIGHT</u></b></font> All rights, titles, interest in " +
				"" +
				"to Bluefield Labs, all copyright rights to Bluefield Labs (including but not limited to any code, images, photographs, " +
				"" +
				"logos, animations, video, audio, music and text incorporated into MISSED CALL SMS NOTIFIER), the accompanying printed materials if any, " +
				"" +
				"and deliverables of MISSED CALL SMS NOTIFIER are owned by BLUEFIELD LABS, with the understanding that rights, titles and interest " +
				"" +
				"in to certain third party software identified in accompanying Third Party License Terms are owned by their respective owners. Therefore, " +
				"" +
				"you must treat Bluefield Labs like any other copyrighted material. You may not reverse engineer, recompile, disassemble, create " +
				"" +
				"derivative works, modify, translate, or make any attempt to discover the source code for this Product , except as and only to the extent " +
				"" +
				"explicitly permitted by the licensing terms, identified in accompanying Third Party License Terms, governing the use of third party " +
				"" +
				"software. <p><font color=\"#AA0000\"><b><u>TECHNICAL SUPPORT</u></b></font> Certain technical support features may be offered by Bluefield " +
				"" +
				"Labs free of cost for this Product and may include assistance from a technical support consultant via email. If such " +
				"" +
				"features are offered and you choose to access such Technical Support it shall be governed by the following conditions: Any such " +
				"" +
				"Technical Support shall be provided in Bluefield Labs's sole discretion without any guarantee or warranty of any kind. " +
				"" +
				"It is solely your responsibility to complete a backup of this product's existing data, before receiving any Technical Support. " +
				"" +
				"In the course of providing the Technical Support, Bluefield Labs may determine that the technical issue is beyond the scope of " +
				"" +
				"the Technical Support. Bluefield Labs reserves the right to refuse for the Technical Support in its sole discretion. </body>"));
		dialogBuilder.setView(TnCView);
		dialogBuilder.setIcon(R.drawable.ic_launcher);
		// The last setCancelable call wins, so back closes the dialog without either button. In
		// that case the stored flag is left as it was and the splash stays on screen.
		dialogBuilder.setCancelable(true);
		// show() builds and displays the dialog in one step. The result is kept so onClick can
		// dismiss it.
		dialog = dialogBuilder.show();
	}

    /**
     * Shown through message 10001 after a decline. Its only button is OK, which finishes the
     * splash in onClick without opening the alerts screen.
     */
    protected final void showDeclineDialog(){
    	final LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.tnc_decline_message_layout, null);
		final TextView tncTextView = (TextView) view.findViewById(R.id.tncTextView);
		final Button okButton = (Button)view.findViewById(R.id.okButton);
		okButton.setVisibility(View.VISIBLE);
		okButton.setOnClickListener(this);
		
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle("Terms and Conditions");
		tncTextView.setText(Html.fromHtml("However we have tried a lot to serve you better, but it seems that you don't like this product. " +
				"" +
				"It would be really great, if you could spare few moments and let us know the features and modifications you would like us to incorporate."));
		dialogBuilder.setView(view);
		dialogBuilder.setIcon(R.drawable.ic_launcher);
		dialogBuilder.setCancelable(true);
		dialog = dialogBuilder.show();
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A pending EULA check must not show a dialog on, or open a screen from, a destroyed splash.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		backPressed = true;
	}
	
	@Override
	public void onClick(final View view) {
		// All three dialog buttons share this listener, so the branch is chosen by view id.
		switch (view.getId()) {
		case R.id.iAgreeButton:
			// The flag is stored before openAlerts, so on the next launch EulaCheckTask reads true
			// and skips the terms dialog.
			prefs.putBoolean("isEULAAccepted", true);
			dialog.dismiss();
			openAlerts();
			break;

		case R.id.declineButton:
			// Only a stored true skips the terms dialog, so after a decline the next launch shows
			// the terms again.
			prefs.putBoolean("isEULAAccepted", false);
			dialog.dismiss();
			// The message is queued rather than handled at once, so the decline dialog is built
			// after this click returns and the terms dialog is already dismissed.
			handler.sendEmptyMessage(10001);		
			break;
			
		case R.id.okButton:
			// finish() returns at once and the activity is destroyed later, so the dismiss that
			// follows still acts on a live window.
			finish();
			dialog.dismiss();
			break;	
			
		default:
			break;
		}		
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Title removal must be requested before setContentView, or requestWindowFeature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash_screen_layout);
		prefs = new AlertPreferences(this);
		
		// Created before the check is posted, because EulaCheckTask and onClick both send through
		// it. The 5000 ms delay below keeps the splash layout on screen until the check runs.
		handler = new SplashHandler(this);
		
		// Check the EULA state after a short delay
		handler.postDelayed(new EulaCheckTask(this), 5000);
		
		// Lets apply font on the views
		typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		// Runs after setContentView, since findViewById needs the inflated splash layout.
		FontUtils.applyFont((ViewGroup)findViewById(R.id.splashScreenLayout), typeface, false);
	}
}
