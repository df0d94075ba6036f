/*
 * Makes a Robolectric activity the UnityPlayer's current activity, with a fixed device id and a
 * connected Wi-Fi network. It starts a TournamentServer with the same app id, secret and IV the
 * plugin uses, and points MeltedexConstants.BASE_URL at it. It then drives MeltedexUnityPlugin
 * through init, two score posts, showTournaments and the lifecycle callbacks. Along the way it
 * prints the pages opened, the scores the server holds, the popup WebView's URL and cookie, and
 * the messages Unity received. Because the plugin's work finishes later, waitFor polls each
 * expected effect while running the main looper.
 */
package com.meltedex.worker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.meltedex.server.TournamentServer;
import com.meltedex.unity.MeltedexUnityPlugin;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * A Unity game with the tournament plug-in, against the tournament server's stand-in: run by
 * mvn -B test -Dtest=UnityHostExample. It sits in the SDK's package to point BASE_URL at the
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	/**
	 * The server and plugin.init are both given this app id and secret, so the server accepts the
	 * plugin's requests.
	 */
	static final String APP_ID = "example-app";
	static final String SECRET = "0123456789abcdef0123456789abcdef";

	@Test
	public void run() throws Exception {
		// Unity's part and the device's.
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = game;
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");
		// Reports an active, connected Wi-Fi network to anything that asks the
		// ConnectivityManager.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		TournamentServer server = new TournamentServer(APP_ID, SECRET, MeltedexConstants.IV_STRING, true, true);
		MeltedexConstants.BASE_URL = server.url();

		// The game's script.
		MeltedexUnityPlugin plugin = (MeltedexUnityPlugin) MeltedexUnityPlugin.instance();
		plugin.init(APP_ID, SECRET);
		// Init is expected to send exactly one message to Unity.
		waitFor(() -> UnityPlayer.messages.size() == 1);
		System.out.println("IsTournamentLive: " + plugin.IsTournamentLive());

		plugin.postScore("120");
		// peekNextStartedActivity leaves the intent queued, so printStartedPage can still take it.
		waitFor(() -> server.scores().size() == 1 && shadowOf(game).peekNextStartedActivity() != null);
		printStartedPage(game);
		plugin.postScore("80");
		waitFor(() -> server.scores().size() == 2);
		// Waits so that a page started by the second post, if there is one, is recorded before
		// printStartedPage reports it or prints "none".
		Thread.sleep(500);
		printStartedPage(game);
		System.out.println("scores on the server: " + server.scores());

		plugin.showTournaments();
		Intent page = printStartedPage(game);
		// Builds the popup from the recorded intent so its extras reach MeltedexActivity.onCreate.
		Activity popup = Robolectric.buildActivity(MeltedexActivity.class, page).setup().get();
		// This walks the content root to the WebPageView and then to its first child, and the cast
		// relies on that child being the WebView.
		WebView web = (WebView) ((ViewGroup) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		System.out.println("its WebView loaded " + shadowOf(web).getLastLoadedUrl() + " with cookie "
				+ CookieManager.getInstance().getCookie(shadowOf(web).getLastLoadedUrl()));

		plugin.onResume();
		// onResume is expected to add a second Unity message.
		waitFor(() -> UnityPlayer.messages.size() == 2);
		plugin.onStart();
		plugin.onPause();
		plugin.onStop();
		plugin.onDestroy();
		// Runs anything the lifecycle calls posted before the messages are printed.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Unity got: " + UnityPlayer.messages);
		server.stop();
	}

	private static Intent printStartedPage(Activity game) {
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity removes the intent from the recorded list, so each page is
		// printed only once.
		Intent page = shadowOf(game).getNextStartedActivity();
		System.out.println("page opened: " + (page == null ? "none" : page.getStringExtra(MeltedexConstants.WEBVIEW_URL_EXTRA)));
		return page;
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 200 rounds of 50 ms, about ten seconds. It stops quietly on timeout, so a
		// condition that never holds only shows in the printed output.
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}
}
