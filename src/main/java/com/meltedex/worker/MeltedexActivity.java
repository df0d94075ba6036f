/*
 * Shows the page named in the intent extras inside a WebPageView. The view and the window are
 * sized as percentages of the screen, defaulting to 100. The intent also supplies the cookies,
 * device id and application id.
 */
package com.meltedex.worker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * The tournament page: a WebPageView in a window sized by the popup's percentages of the screen.
 */
public class MeltedexActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Multiplying before dividing keeps integer precision: a 1080-pixel-wide screen at 80
		// gives 1080 * 80 / 100 = 864.
		int width = metrics.widthPixels * intent.getIntExtra(MeltedexConstants.POPUP_WIDTH_EXTRA, 100) / 100;
		int height = metrics.heightPixels * intent.getIntExtra(MeltedexConstants.POPUP_HEIGHT_EXTRA, 100) / 100;
		setContentView(new WebPageView(this, width, height, intent.getStringExtra(MeltedexConstants.WEBVIEW_URL_EXTRA),
				intent.getStringExtra(MeltedexConstants.COOKIES_EXTRA), intent.getStringExtra(MeltedexConstants.UDID_EXTRA),
				intent.getStringExtra(MeltedexConstants.APPLICATION_ID_EXTRA)));
		// The window gets the same pixel size that was given to the view.
		getWindow().setLayout(width, height);
	}
}
