/*
 * Fills the layout with one WebView and loads the given page with the given cookies and JSON
 * accept headers. Page scripts can call bridge objects that share text through a chooser, store a
 * string in a shared constant or close the hosting activity. Links on the page's own scheme and
 * host stay in the view, other links open in an outside app, and a load error swaps the WebView
 * for a static apology message.
 */
package com.meltedex.worker;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ViewConstructor")
class WebPageView extends LinearLayout {
	private WebView webView;
	private Context context;

	@SuppressLint("SetJavaScriptEnabled")
	public WebPageView(Context ctx, int w, int h, String pageUrl, String cookies, String udid, String applicationId) {
		super(ctx);

		CookieManager cookieManager = CookieManager.getInstance();
		// Set before loadUrl so the first request already carries them; CookieManager is one store
		// for the whole process, so other WebViews in the app see them too.
		cookieManager.setCookie(pageUrl, cookies);
		
		context = ctx;
		webView = new WebView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(params);
		addView(webView);

		webView.setWebViewClient(new WebViewClient() {
			@Override
            public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
            }
            
			@Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Replace the page with an apology message
				removeSubview();
            }
            
			@Override
            public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
            }

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only the tournament site stays here with the bridges; a link to another site opens in the browser
				Uri link = Uri.parse(url);
				Uri page = Uri.parse(pageUrl);
				if ((link.getScheme() + "://" + link.getAuthority()).equals(page.getScheme() + "://" + page.getAuthority())) {
					return false;
				}
				// If no app handles the link, startActivity throws ActivityNotFoundException.
				context.startActivity(new Intent(Intent.ACTION_VIEW, link));
				return true;
			}
		});
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		// The second argument is the global name page scripts use, as in
		// MeltedexShare.showShareOption(...); only public methods marked @JavascriptInterface can
		// be called.
		webView.addJavascriptInterface(new ShareBridge(ctx), "MeltedexShare");
		webView.addJavascriptInterface(new ToastBridge(ctx), "MeltedexToast");
		webView.addJavascriptInterface(new MeltedexBridge(ctx), "Meltedex");
		webView.addJavascriptInterface(new PlayNowBridge(ctx), "MeltedexPlayNow");

		// These headers go only with this request, not with later navigations or subresources.
		webView.loadUrl(pageUrl, formHeaders());
	}

	private Map<String, String> formHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type","application/json");
		headers.put("Accept","application/json");
		return headers;
	}
	/**
	 * The WebView is removed for good, so only the message shows until the view is built again.
	 */
	private void removeSubview() {
		removeView(webView);
		
		LinearLayout subView = new LinearLayout(context);
		android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		
		subView.setLayoutParams(layoutParams);
		subView.setGravity(Gravity.CENTER);
		subView.setBackgroundColor(Color.WHITE);
		subView.setOrientation(VERTICAL);
		
		addView(subView);
		
		TextView label = new TextView(context);
		subView.addView(label);
		LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		label.setLayoutParams(labelLayoutParams);
		label.setGravity(Gravity.CENTER);
		label.setText("Apologies for any inconvenience.\nTry reloading this in a few moments.");
		label.setTextColor(Color.BLACK);
	}

	private class ToastBridge {
		ToastBridge(Context contxt) {
		}

		@JavascriptInterface
		public void saveToastMsg(String msg) {
			// No toast is shown: the page's string overwrites the static SESSION_TOKEN, which any
			// code reading that constant then sees.
			MeltedexConstants.SESSION_TOKEN = msg;
		}

	}

	private class MeltedexBridge {
		MeltedexBridge(Context contxt) {
		}

	}

	private class PlayNowBridge {
		Context context;

		PlayNowBridge(Context contxt) {
			context = contxt;
		}

		/**
		 * Casts the context given to the constructor, so the view must be created with a
		 * MeltedexActivity or this throws ClassCastException.
		 */
		@JavascriptInterface
		public void playNow() {
			((MeltedexActivity) context).finish();
		}

	}

	private class ShareBridge {
		private Context context;

		ShareBridge(Context contxt) {
			context = contxt;
		}

		@JavascriptInterface
		public void showShareOption(String subject, String msg, String factUrl) {
			shareIntent(context, subject, msg, factUrl);
		}

	}

	/**
	 * Example: with subject S, text T and url U, Twitter and unmatched apps get S, T and U on
	 * separate lines, Facebook apps get only U, and Gmail gets subject S with text T then U.
	 */
	private void shareIntent(Context context, String subject, String text,
			String factUrl) {
		final Intent waIntent = new Intent();
		waIntent.setAction(Intent.ACTION_SEND);
		waIntent.putExtra(Intent.EXTRA_TEXT, text);
		waIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// The rfc822 intent is the chooser's base target, which matches email apps, and carries
		// subject and text but no URL.
		waIntent.setType("message/rfc822");
		PackageManager pm = context.getPackageManager();
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		Intent openInChooser = Intent.createChooser(waIntent, "Share Via");

		// Offer every text/plain share target, with content tailored per app
		List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
		List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
		// Packages are matched by substring in this order, so a package whose name holds both
		// twitter and facebook gets the Twitter text.
		for (int i = 0; i < resInfo.size(); i++) {
			ResolveInfo ri = resInfo.get(i);
			String packagename = ri.activityInfo.packageName;
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(packagename,
					ri.activityInfo.name));
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/plain");
			if (packagename.contains("twitter")) {
				intent.putExtra(Intent.EXTRA_TEXT, subject + "\n" + text + "\n"
						+ factUrl);
			} else if (packagename.contains("facebook")) {
				intent.putExtra(Intent.EXTRA_TEXT, factUrl);
			}

			else if (packagename.contains("com.google.android.gm")) {
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + factUrl);
			}

			else {
				intent.putExtra(Intent.EXTRA_TEXT, subject + "\n" + text + "\n"
						+ factUrl);
			}
			// Each entry keeps the app's own label and icon in the chooser.
			intentList.add(new LabeledIntent(intent, packagename, ri
					.loadLabel(pm), ri.icon));
		}

		LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList
				.size()]);
		// These tailored targets are listed ahead of the apps the chooser finds for the rfc822
		// intent, so one app can appear twice.
		openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
		context.startActivity(openInChooser);
	}

}
