/*
 * Tests the splash screen: after a five-second delay it shows the terms dialog, stores the answer
 * under "isEULAAccepted" and then starts the configuration screen or finishes. The static helpers
 * are shared with the configuration tests: launching, advancing fake time, accepting the terms to
 * obtain the starting intent, and opening the preferences file the app writes.
 */
package com.lorrono.incomingcalldetector.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorrono.incomingcalldetector.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

	static SplashScreenActivity launch() {
		return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
	}

	/**
	 * The main looper runs delayed work only when idled; everything due within the given span runs
	 * here.
	 */
	static void waitFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Launches the splash, waits out its delay and presses I Agree; returns the intent it started. */
	static Intent acceptTerms() {
		// The full 5000 ms are needed before the terms dialog exists.
		final SplashScreenActivity splash = launch();
		waitFor(5000);
		ShadowDialog.getLatestDialog().findViewById(R.id.iAgreeButton).performClick();
		return shadowOf(splash).getNextStartedActivity();
	}

	static SharedPreferences stored() {
		// The name and mode match AlertPreferences, so this reads the same file the app writes.
		return RuntimeEnvironment.getApplication().getSharedPreferences("AlertPreferences", Context.MODE_PRIVATE);
	}

	@Test
	public void startShowsSplashInRobotoThenTermsAfterFiveSeconds() {
		final SplashScreenActivity splash = launch();
		final TextView title = (TextView) ((ViewGroup) splash.findViewById(R.id.splashScreenLayout)).getChildAt(0);
		assertEquals(Typeface.createFromAsset(splash.getAssets(), "fonts/Roboto-Regular.ttf"), title.getTypeface());
		// At 4900 ms no dialog is up yet; the next 100 ms reach the five-second mark and the terms
		// appear.
		waitFor(4900);
		assertNull(ShadowDialog.getLatestDialog());

		waitFor(100);
		final Dialog terms = ShadowDialog.getLatestDialog();
		assertTrue(terms.isShowing());
		final TextView text = terms.findViewById(R.id.tncTextView);
		assertTrue(text.getText().toString().startsWith("TERM OF LICENSE"));
		assertTrue(text.getParent() instanceof ScrollView);
		assertTrue(terms.findViewById(R.id.iAgreeButton).isShown());
		assertTrue(terms.findViewById(R.id.declineButton).isShown());
	}

	@Test
	public void iAgreeStoresAcceptanceAndOpensConfiguration() {
		final SplashScreenActivity splash = launch();
		waitFor(5000);
		final Dialog terms = ShadowDialog.getLatestDialog();
		terms.findViewById(R.id.iAgreeButton).performClick();

		// The answer is stored, the dialog closes, the configuration screen starts and the splash
		// finishes.
		assertTrue(stored().getBoolean("isEULAAccepted", false));
		assertFalse(terms.isShowing());
		assertEquals(AlertsConfigurationActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void declineStoresRefusalAndItsOkFinishes() {
		final SplashScreenActivity splash = launch();
		waitFor(5000);
		final Dialog terms = ShadowDialog.getLatestDialog();
		terms.findViewById(R.id.declineButton).performClick();
		// Zero time runs only work already due, which is what brings up the second dialog.
		waitFor(0);

		// The default here is true, so false means false was actually stored.
		assertFalse(stored().getBoolean("isEULAAccepted", true));
		assertFalse(terms.isShowing());
		final Dialog decline = ShadowDialog.getLatestDialog();
		assertNotEquals(terms, decline);
		// The second dialog reuses the terms text id; its text starts with "However", and nothing
		// is started.
		assertTrue(((TextView) decline.findViewById(R.id.tncTextView)).getText().toString().startsWith("However"));
		assertNull(shadowOf(splash).getNextStartedActivity());

		decline.findViewById(R.id.okButton).performClick();
		assertTrue(splash.isFinishing());
		assertFalse(decline.isShowing());
	}

	@Test
	public void acceptedTermsGoStraightToConfigurationOnNextLaunch() {
		acceptTerms();
		final Dialog terms = ShadowDialog.getLatestDialog();
		final SplashScreenActivity splash = launch();
		waitFor(5000);

		// Once the terms were accepted, the next launch shows no new dialog and goes straight on
		// after the delay.
		assertSame(terms, ShadowDialog.getLatestDialog());
		assertEquals(AlertsConfigurationActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backOrRotationDuringSplashOpensNothingMore() {
		// The terms are accepted first, so a launch's only delayed work is starting the
		// configuration screen.
		assertNotNull(acceptTerms());
		final SplashScreenActivity splash = launch();
		// Back during the delay cancels that start.
		splash.onBackPressed();
		waitFor(5000);
		assertNull(shadowOf(splash).getNextStartedActivity());

		final ActivityController<SplashScreenActivity> rotated = Robolectric.buildActivity(SplashScreenActivity.class).setup();
		rotated.recreate();
		waitFor(5000);
		// Each read takes one start from the record. A second read finding none means recreation
		// left one launch, not two.
		assertNotNull(shadowOf(rotated.get()).getNextStartedActivity());
		assertNull(shadowOf(rotated.get()).getNextStartedActivity());
	}
}
