/*
 * Builds a Robolectric activity, turns every plugin setting on, and drives InGameAd and AdmobAd
 * with a listener that prints each callback it hears. The pause ad and the exit ad are each shown
 * and then closed by clicking their buttons, which are found by resource name. The exit dialog is
 * cancelled through its negative button. The interstitial is shown with loop true and its
 * readiness is printed. Nothing is asserted; the run only prints what happens.
 */
package com.game.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.h.a.z.u.df.PluginConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The game's ad framework, as it loads the ad plug-ins: run by mvn -B test -Dtest=AdHostExample.
 */
@RunWith(RobolectricTestRunner.class)
public class AdHostExample {

	@Test
	public void run() throws Exception {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// With 1 each ad position is on, so the show calls below inflate their layouts; AdsTest
		// checks that with 0 they show nothing.
		for (PluginConfig.SETTING_IDX idx : PluginConfig.SETTING_IDX.values()) {
			PluginConfig.setSetting(idx, 1);
		}
		IAdListener printer = new IAdListener() {
			public void onAdShow() {
				System.out.println("  game heard: onAdShow");
			}

			public void onAdHide() {
				System.out.println("  game heard: onAdHide");
			}

			public void onAdFailed(int code) {
				System.out.println("  game heard: onAdFailed(" + code + ")");
			}
		};
		JSONObject config = new JSONObject().put("admob_interstitial_id", "example-interstitial");
		// The click listeners read the activity and listener from this same singleton through
		// getInstance, so init has to run before any click.
		InGameAd inGame = InGameAd.getInstance();
		inGame.init(game, config, printer);
		AdmobAd admob = new AdmobAd();
		admob.init(game, config, printer);

		System.out.println("pause ad:");
		inGame.show(true, printer, IAd.AD_POS.GAME_PAUSE);
		click(game, "a_r_ad_continue_button");

		System.out.println("exit ad:");
		inGame.show(true, printer, IAd.AD_POS.GAME_EXIT);
		click(game, "a_r_ad_close_button");

		System.out.println("exit dialog:");
		inGame.showExitDialog();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		System.out.println("  dialog says: " + shadowOf(dialog).getMessage());
		// The negative button runs the cancel listener, which reports onAdHide; idling the looper
		// then runs whatever the click posted.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("interstitial " + admob.getName() + ":");
		admob.show(true, printer);
		System.out.println("  ready: " + admob.isReady());
	}

	private static void click(Activity game, String button) {
		// The ad task runs on the UI thread, so its views exist only after the main looper has run
		// the posted work.
		shadowOf(Looper.getMainLooper()).idle();
		// The button id is resolved by name at run time, since this class has no generated R
		// import.
		View v = game.findViewById(game.getResources().getIdentifier(button, "id", game.getPackageName()));
		System.out.println("  on screen, " + button + (v.getVisibility() == View.VISIBLE ? " shown" : " hidden") + "; click");
		v.performClick();
		// The click takes the ad's container off the screen, so this lookup is expected to print
		// false.
		System.out.println("  still on screen: " + (game.findViewById(v.getId()) != null));
	}
}
