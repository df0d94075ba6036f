/*
 * Drives the SDK end to end under Robolectric against a local TournamentServer. Each test resets
 * the SDK's static singletons, points MeltedexConstants.BASE_URL at a fresh server and calls the
 * Unity plug-in. It then checks what reached the server, the Unity messages, the stored session
 * and the page Intent. Work runs on background threads and the main looper, so waitFor polls a
 * condition while idling the looper, and logged searches the SDK's log tag. tearDown stops only
 * the server held in the field.
 */
package com.meltedex.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import android.widget.TextView;

import com.meltedex.server.TournamentServer;
import com.meltedex.unity.MeltedexUnityPlugin;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeltedexTest {
	static final String APP_ID = "app-1";
	static final String SECRET = "0123456789abcdef0123456789abcdef";

	private Activity game;
	private MeltedexUnityPlugin plugin;
	private TournamentServer server;

	@Before
	public void setUp() throws Exception {
		// The SDK's singletons are fresh for each test, as in a new game.
		for (String name : new String[] { "com.meltedex.worker.Meltedex.instance", "com.meltedex.worker.ScorePoster.instance",
				"com.meltedex.worker.PreferenceStore.prefs", "com.meltedex.unity.MeltedexUnityPlugin._instance" }) {
			// Each entry is a class name and a static field joined by the last dot, so
			// "com.meltedex.unity.MeltedexUnityPlugin._instance" splits into the class
			// com.meltedex.unity.MeltedexUnityPlugin and the field _instance.
			int dot = name.lastIndexOf('.');
			Field field = Class.forName(name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
			field.setAccessible(true);
			// A null target reaches only static fields; a non-static field listed here would make
			// this call throw.
			field.set(null, null);
		}
		// The message list is static in the Unity stub, so without clearing it, checks such as
		// size() == 1 in start would also count messages from earlier tests.
		UnityPlayer.messages.clear();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = game;
		// This fixed ANDROID_ID is what showTournamentsOpensThePageWithItsCookie expects back as
		// the UDID extra.
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		// Tests start online; showTournamentsOfflineShowsAToast switches the network off later.
		setOnline(true);
		plugin = (MeltedexUnityPlugin) MeltedexUnityPlugin.instance();
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Installs a Wi-Fi NetworkInfo as the active network, CONNECTED or DISCONNECTED in both its
	 * detailed and plain state, so anything asking the ConnectivityManager sees the chosen state.
	 */
	private void setOnline(boolean online) {
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	/**
	 * Polls up to 200 times, idling the main looper and then sleeping 25 ms each round, which
	 * gives a condition about 5 seconds; idling lets callbacks posted to the main thread run
	 * between checks. The final check turns a timeout into a failure reading "waited in vain".
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue("waited in vain", done.call());
	}

	/**
	 * True once any message logged under the SDK's tag contains the text; entries with a null
	 * message are skipped.
	 */
	private static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MeltedexConstants.LOG_TAG)) {
			if (item.msg != null && item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** Starts the server's stand-in and the plug-in, and waits for the first tournament status. */
	private void start(boolean postScore, boolean tournament) throws Exception {
		server = new TournamentServer(APP_ID, SECRET, MeltedexConstants.IV_STRING, postScore, tournament);
		// BASE_URL is set before init, so the plug-in's requests go to this server's randomly
		// chosen port.
		MeltedexConstants.BASE_URL = server.url();
		plugin.init(APP_ID, SECRET);
		// Exactly one Unity message means the first TournamentStatusChanged has arrived.
		waitFor(() -> UnityPlayer.messages.size() == 1);
	}

	private Intent startedPage() throws Exception {
		// peek only looks; getNextStartedActivity then takes the Intent off the queue, so a later
		// call sees the next one.
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent page = shadowOf(game).getNextStartedActivity();
		assertEquals(MeltedexActivity.class.getName(), page.getComponent().getClassName());
		return page;
	}

	@Test
	public void initRegistersAndTellsUnityTheStatus() throws Exception {
		// The session id held in memory, the one in the preferences and the cookie "session=<id>"
		// must all agree after registration.
		start(true, true);
		assertEquals(Arrays.asList("MeltedexManager.TournamentStatusChanged(true)"), UnityPlayer.messages);
		assertTrue(plugin.IsTournamentLive());
		Meltedex meltedex = Meltedex.getReference();
		assertEquals(meltedex.getSessionId(), PreferenceStore.getSessionToken(game));
		assertEquals("session=" + meltedex.getSessionId(), meltedex.getCookie());
	}

	@Test
	public void tournamentThatIsOverIsNotLive() throws Exception {
		start(true, false);
		assertEquals(Arrays.asList("MeltedexManager.TournamentStatusChanged(false)"), UnityPlayer.messages);
		assertFalse(plugin.IsTournamentLive());
	}

	@Test
	public void missingOrShortSecretRegistersNothing() throws Exception {
		// A null secret is refused straight away: init returns false, no Meltedex reference exists
		// and the failure is logged.
		assertFalse(Meltedex.init(APP_ID, null, game));
		assertNull(Meltedex.getReference());
		assertTrue(logged("appScreatKey missing"));

		server = new TournamentServer(APP_ID, SECRET, MeltedexConstants.IV_STRING, true, true);
		MeltedexConstants.BASE_URL = server.url();
		// A five-character secret goes through the plug-in; the test expects a logged encryption
		// failure and no session kept, although a Meltedex reference now exists.
		plugin.init(APP_ID, "short");
		waitFor(() -> logged("Encryption process failed"));
		assertNull(Meltedex.getReference().getSessionId());
		assertNull(PreferenceStore.getSessionToken(game));
	}

	@Test
	public void postedScoreThatBeatsTheBestOpensTheBestScorePage() throws Exception {
		start(true, true);
		plugin.postScore("120");
		// The stub server counts a device's first score as beaten and answers is_show_popup true,
		// so the page URL must end with &is_best_score=true.
		waitFor(() -> logged("Score 120 successfully posted"));
		assertEquals(Arrays.asList("120"), server.scores());
		Intent page = startedPage();
		assertTrue(page.getStringExtra(MeltedexConstants.WEBVIEW_URL_EXTRA).endsWith("&is_best_score=true"));
	}

	@Test
	public void scoreOutsideTheTournamentOpensTheTournamentPage() throws Exception {
		// With the tournament off, the page still opens and carries the session cookie, has no
		// best-score flag, and server.scores() stays empty.
		start(true, false);
		plugin.postScore("50");
		Intent page = startedPage();
		assertEquals(Meltedex.getReference().getCookie(), page.getStringExtra(MeltedexConstants.COOKIES_EXTRA));
		assertFalse(page.getStringExtra(MeltedexConstants.WEBVIEW_URL_EXTRA).contains("is_best_score"));
		assertEquals(Arrays.asList(), server.scores());
	}

	@Test
	public void expiredSessionRegistersAgainAndPostsTheScore() throws Exception {
		start(true, true);
		String oldSession = Meltedex.getReference().getSessionId();
		// A second server knows none of the first server's sessions and answers save_score with
		// code 2500; the test expects a new session and the score to arrive at this server.
		TournamentServer restarted = new TournamentServer(APP_ID, SECRET, MeltedexConstants.IV_STRING, true, true);
		MeltedexConstants.BASE_URL = restarted.url();
		plugin.postScore("75");
		try {
			waitFor(() -> restarted.scores().size() == 1);
			assertFalse(oldSession.equals(Meltedex.getReference().getSessionId()));
		} finally {
			// tearDown stops only the server field, so this second server is stopped here.
			restarted.stop();
		}
	}

	@Test
	public void scoresAreNotPostedWhenTheServerSaysSo() throws Exception {
		start(false, true);
		// With is_post_score false from the server, postScore returns false at once and nothing
		// reaches the server.
		assertFalse(Meltedex.postScore("120"));
		assertEquals(Arrays.asList(), server.scores());
	}

	@Test
	public void showTournamentsOpensThePageWithItsCookie() throws Exception {
		start(true, true);
		plugin.showTournaments();
		Intent page = startedPage();
		String url = page.getStringExtra(MeltedexConstants.WEBVIEW_URL_EXTRA);
		// 90 and 80 are the stub server's webview_width_percentage and webview_height_percentage,
		// and device-1 is the ANDROID_ID set in setUp.
		assertEquals(Arrays.asList(90, 80, "device-1", APP_ID),
				Arrays.asList(page.getIntExtra(MeltedexConstants.POPUP_WIDTH_EXTRA, 0), page.getIntExtra(MeltedexConstants.POPUP_HEIGHT_EXTRA, 0),
						page.getStringExtra(MeltedexConstants.UDID_EXTRA), page.getStringExtra(MeltedexConstants.APPLICATION_ID_EXTRA)));
		MeltedexActivity popup = Robolectric.buildActivity(MeltedexActivity.class, page).setup().get();
		// The WebView is the first child of the first child of the content view;
		// pageBridgesShareKeepTheTokenAndClose reads the same layout.
		WebView web = (WebView) ((ViewGroup) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals(Meltedex.getReference().getCookie(), CookieManager.getInstance().getCookie(url));
		// A URL that extends the page's own stays in the WebView (false); a URL on another host is
		// handed out (true), which starts an ACTION_VIEW Intent from the popup.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "&page=2"));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/"));
		assertEquals(Intent.ACTION_VIEW, shadowOf(popup).getNextStartedActivity().getAction());
	}

	@Test
	public void showTournamentsBeforeRegistrationRegistersFirst() throws Exception {
		MeltedexConstants.BASE_URL = "http://127.0.0.1:9";
		plugin.init(APP_ID, SECRET);
		waitFor(() -> logged("Could not connect to server"));
		server = new TournamentServer(APP_ID, SECRET, MeltedexConstants.IV_STRING, true, true);
		MeltedexConstants.BASE_URL = server.url();
		// showTournaments must register with the new server before the page opens, which the
		// non-null session id then confirms.
		plugin.showTournaments();
		startedPage();
		assertTrue(Meltedex.getReference().getSessionId() != null);
	}

	@Test
	public void showTournamentsOfflineShowsAToast() throws Exception {
		start(true, true);
		setOnline(false);
		plugin.showTournaments();
		// Idles the main looper so that work posted there, such as the toast, has run before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Please check internet connection", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void resumeRefreshesTheStatus() throws Exception {
		start(true, true);
		plugin.onResume();
		// onResume asks for the status again, giving a second Unity message after the one from
		// start.
		waitFor(() -> UnityPlayer.messages.size() == 2);
		assertEquals("MeltedexManager.TournamentStatusChanged(true)", UnityPlayer.messages.get(1));
	}

	@Test
	public void pageBridgesShareKeepTheTokenAndClose() throws Exception {
		// The page is built by hand with no server, so the bridges and the error handler are
		// tested on their own.
		Intent page = new Intent(game, MeltedexActivity.class).putExtra(MeltedexConstants.WEBVIEW_URL_EXTRA, "http://127.0.0.1:9/page")
				.putExtra(MeltedexConstants.COOKIES_EXTRA, "session=s1");
		MeltedexActivity popup = Robolectric.buildActivity(MeltedexActivity.class, page).setup().get();
		ViewGroup view = (ViewGroup) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
		WebView web = (WebView) view.getChildAt(0);

		// Each bridge method is called by reflection, as the page's JavaScript would call it:
		// sharing starts a chooser, the token lands in MeltedexConstants.SESSION_TOKEN and playNow
		// finishes the activity.
		call(web, "MeltedexShare", "showShareOption", "Top!", "I scored 120", "http://127.0.0.1:9/fact");
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(popup).getNextStartedActivity().getAction());
		call(web, "MeltedexToast", "saveToastMsg", "token-1");
		assertEquals("token-1", MeltedexConstants.SESSION_TOKEN);
		call(web, "MeltedexPlayNow", "playNow");
		assertTrue(popup.isFinishing());

		// -2 is WebViewClient.ERROR_HOST_LOOKUP; after the error, the first child of the page's
		// view must be a group whose first child is the apology text.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "http://127.0.0.1:9/page");
		TextView apology = (TextView) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
		assertTrue(apology.getText().toString().startsWith("Apologies for any inconvenience."));
	}

	/**
	 * Looks the bridge object up by name and finds the method with one String parameter per
	 * argument, so "playNow" with no arguments finds the no-argument method.
	 */
	private static void call(WebView web, String bridge, String method, String... args) throws Exception {
		Object target = shadowOf(web).getJavascriptInterface(bridge);
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		Method m = target.getClass().getMethod(method, types);
		// setAccessible lets the call through even when the bridge's class is not public.
		m.setAccessible(true);
		m.invoke(target, (Object[]) args);
	}
}
