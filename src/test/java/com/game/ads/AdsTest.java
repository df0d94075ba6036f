/*
 * Robolectric tests for InGameAd and AdmobAd. setUp builds a fresh activity, turns every setting
 * off, marks the host as having an in-game ad, clears the Facade's recorded requests, and inits
 * the InGameAd singleton with a listener that records each callback as text. The tests then show
 * an ad, idle the main looper so the posted task runs, and check the views on screen, the
 * callbacks heard, any started intent, and whether the activity is finishing. InGameAd and
 * PluginConfig are shared statics, which is why setUp resets them before each test.
 */
package com.game.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.game.R;
import com.h.a.z.u.Facade;
import com.h.a.z.u.SOMaster;
import com.h.a.z.u.df.PluginConfig;
import com.h.a.z.u.df.PluginConfig.SETTING_IDX;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	private final List<String> heard = new ArrayList<String>();
	private final IAdListener listener = new IAdListener() {
		public void onAdShow() {
			heard.add("show");
		}

		public void onAdHide() {
			heard.add("hide");
		}

		public void onAdFailed(int code) {
			heard.add("failed " + code);
		}
	};
	private Activity game;
	private InGameAd ad;

	@Before
	public void setUp() throws Exception {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		for (SETTING_IDX idx : SETTING_IDX.values()) {
			PluginConfig.setSetting(idx, 0);
		}
		// With an in-game ad the layout path runs; the two "without" tests turn this off to reach
		// the interstitial request and the exit dialog.
		SOMaster.hasInGameAd = true;
		// requests records each call as "MODE@POS", which the interstitial test compares.
		Facade.Instance().requests.clear();
		ad = InGameAd.getInstance();
		// The singleton outlives each test's activity, so init must store the new activity and
		// listener that the click listeners read.
		ad.init(game, new JSONObject(), listener);
	}

	@After
	public void tearDown() {
		// Restores the English default after the Chinese dialog test, so later tests read English
		// text.
		Locale.setDefault(Locale.US);
	}

	private void idle() {
		// Show tasks are posted to the main thread, so their views appear only after this runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Off, the setting shows nothing; on, the continue layout shows once and continue closes it. */
	private void assertContinueAd(SETTING_IDX setting, Runnable show) {
		// The setting is still 0 from setUp, so this first show must add no view and report
		// nothing.
		show.run();
		idle();
		assertNull(game.findViewById(R.id.a_r_ad_continue_button));
		assertEquals(Arrays.asList(), heard);

		PluginConfig.setSetting(setting, 1);
		show.run();
		idle();
		View button = game.findViewById(R.id.a_r_ad_continue_button);
		assertEquals(View.VISIBLE, button.getVisibility());
		// Once shown, the waiting view is gone and only the continue button is visible.
		assertEquals(View.GONE, game.findViewById(R.id.a_r_ad_waiting).getVisibility());
		assertEquals(Arrays.asList("show"), heard);
		button.performClick();
		// The click removes the whole ad, so the button is gone and onAdHide is heard.
		assertNull(game.findViewById(R.id.a_r_ad_continue_button));
		assertEquals(Arrays.asList("show", "hide"), heard);
	}

	@Test
	public void pauseAd() {
		assertContinueAd(SETTING_IDX.PAUSE_AD, () -> ad.show(true, listener, IAd.AD_POS.GAME_PAUSE));
	}

	@Test
	public void passLevelAd() {
		assertContinueAd(SETTING_IDX.PASSLEVEL_AD, () -> ad.show(true, listener, IAd.AD_POS.GAME_PASSLEVEL));
	}

	@Test
	public void customAd() {
		assertContinueAd(SETTING_IDX.CUSTOM_AD, () -> ad.show(true, listener, IAd.AD_POS.GAME_CUSTOM));
		heard.clear();
		// The setting is still 1 from the call above; show with no position is expected to show
		// the custom ad.
		ad.show(true, listener);
		idle();
		game.findViewById(R.id.a_r_ad_continue_button).performClick();
		assertEquals(Arrays.asList("show", "hide"), heard);
	}

	@Test
	public void startAd() {
		assertContinueAd(SETTING_IDX.START_AD, () -> ad.showStart(true, listener));
	}

	@Test
	public void withoutInGameAdThePauseAdAsksTheHostForAnInterstitial() {
		SOMaster.hasInGameAd = false;
		PluginConfig.setSetting(SETTING_IDX.PAUSE_AD, 1);
		// With no layout, the task switches PAUSE_AD to ADMOB mode and asks the Facade for an
		// interstitial at GAME_PAUSE, and the listener hears nothing.
		ad.show(true, listener, IAd.AD_POS.GAME_PAUSE);
		idle();
		assertEquals(PluginConfig.INTERSTITIAL_MODE.ADMOB, PluginConfig.getSetting(SETTING_IDX.PAUSE_AD));
		assertEquals(Arrays.asList("INTERSTITIAL@GAME_PAUSE"), Facade.Instance().requests);
		assertEquals(Arrays.asList(), heard);
	}

	@Test
	public void exitAdClosesRatesAndQuits() {
		// The exit ad shows even though every setting is 0 from setUp.
		ad.show(true, listener, IAd.AD_POS.GAME_EXIT);
		idle();
		assertEquals(View.VISIBLE, game.findViewById(R.id.a_r_ad_quit_button).getVisibility());
		game.findViewById(R.id.a_r_ad_close_button).performClick();
		assertNull(game.findViewById(R.id.a_r_ad_quit_button));
		assertEquals(Arrays.asList("show", "hide"), heard);

		// showExitAd shows the same exit layout directly.
		ad.showExitAd(listener);
		idle();
		game.findViewById(R.id.a_r_ad_rate_button).performClick();
		Intent store = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.game", store.getDataString());
		assertFalse(game.isFinishing());
		// Quit removes the ad and finishes the activity; no hide is expected from it.
		game.findViewById(R.id.a_r_ad_quit_button).performClick();
		assertNull(game.findViewById(R.id.a_r_ad_quit_button));
		assertTrue(game.isFinishing());
	}

	@Test
	public void withoutInGameAdTheExitAdOpensTheExitDialog() {
		SOMaster.hasInGameAd = false;
		ad.show(true, listener, IAd.AD_POS.GAME_EXIT);
		idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void exitDialogInEnglishCancels() {
		ad.showExitDialog();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Under the English default the message and the negative label are English; cancelling
		// reports onAdHide and the activity keeps running.
		assertEquals("Are you sure to exit?", shadowOf(dialog).getMessage());
		assertEquals("CANCEL", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(Arrays.asList("hide"), heard);
		assertFalse(game.isFinishing());
	}

	@Test
	public void exitDialogInChineseConfirms() {
		Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		ad.showExitDialog();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确认退出吗?", shadowOf(dialog).getMessage());
		// Under the Chinese locale, confirming finishes the activity without any callback.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(game.isFinishing());
		assertEquals(Arrays.asList(), heard);
	}

	@Test
	public void interstitialShowsOnLoadAndHidesOnCloseOrLeave() throws Exception {
		AdmobAd admob = new AdmobAd();
		admob.init(game, new JSONObject().put("admob_interstitial_id", "unit-1"), listener);
		assertEquals("ADMOB", admob.getName());
		// With loop false nothing is loaded, so the ad is not ready and nothing is heard.
		admob.show(false, listener);
		assertFalse(admob.isReady());
		assertEquals(Arrays.asList(), heard);

		admob.show(true, listener);
		assertTrue(admob.isReady());
		assertEquals(Arrays.asList("show"), heard);
		// A second callback object for the same ad reports onAdHide both when the ad is closed and
		// when the user leaves the app.
		AdmobAdListener callbacks = new AdmobAdListener(admob, listener);
		callbacks.onAdClosed();
		callbacks.onAdLeftApplication();
		assertEquals(Arrays.asList("show", "hide", "hide"), heard);
	}

	@Test
	public void interstitialThatFailsToLoadStaysNotReady() throws Exception {
		AdmobAd admob = new AdmobAd();
		// A load that fails reports onAdFailed(1) and leaves isReady false.
		admob.init(game, new JSONObject().put("admob_interstitial_id", ""), listener);
		admob.show(true, listener);
		assertFalse(admob.isReady());
		assertEquals(Arrays.asList("failed 1"), heard);
	}
}
