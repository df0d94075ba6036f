/*
 * Shows house ad layouts at game start, pause, level pass, custom points and exit through one
 * shared instance. show reads the position from params, wraps the caller's listener in an
 * AdShowTask and dispatches; most paths check a PluginConfig setting, remove the timer event,
 * store the listener and build views on the UI thread. inflateLayout gets the ad view from
 * SOMaster's "prepare", and showLayout reveals its button and reports onAdShow. When prepare
 * yields null, pause and level-pass ads switch to the ADMOB interstitial and exit falls back to a
 * confirm dialog.
 */
package com.game.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.h.a.z.u.Facade;
import com.h.a.z.u.SOMaster;
import com.h.a.z.u.df.PluginConfig;
import com.h.a.z.u.u.TimerManager;

import org.json.JSONObject;

public class InGameAd extends AbsAndroidAd {
	private static InGameAd instance = null;

	private InGameAd() {
	}

	public static InGameAd getInstance() {
		if (instance == null) {
			instance = new InGameAd();
		}

		return instance;
	}

	// 1--Portrait 2--Landscape 3--Square
	@SuppressWarnings("deprecation")
	int getOrientation(Activity act) {
		int ori;
		Display display = act.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		if (width == height) {
			ori = 3;
		} else if (width < height) {
			ori = 1;
		} else {
			ori = 2;
		}
		return ori;
	}
	
	/**
	 * Acts only when an activity is present and START_AD is positive; otherwise nothing is posted
	 * and the listener is not notified here.
	 */
	private void showStartAd(IAdListener listener) {
		if (activity != null && PluginConfig.getSetting(PluginConfig.SETTING_IDX.START_AD) > 0) {
			this.listener = listener;
			activity.runOnUiThread(new StartAdTask(this, listener));
		}
	}
	/**
	 * Passed to TimerManager.removeEventListener before the custom, pause, pass-level and exit ads
	 * build their views.
	 */
	short timerEventId = -1;
	private void showCustomAd(IAdListener listener) {
		if (activity != null && PluginConfig.getSetting(PluginConfig.SETTING_IDX.CUSTOM_AD) > 0) {
			TimerManager.removeEventListener(timerEventId);
			this.listener = listener;
			activity.runOnUiThread(new CustomAdTask(this, listener));
		}
	}
	
	private void showPauseAd(final IAdListener listener) {
		if (activity != null && PluginConfig.getSetting(PluginConfig.SETTING_IDX.PAUSE_AD) > 0) {
			this.listener = listener;
			TimerManager.removeEventListener(timerEventId);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Resources resource = activity.getResources();
					String pkgName = activity.getPackageName();

					RelativeLayout adview = InGameAd.this.inflateLayout(
							resource.getIdentifier("a_r_ad_continue", "layout",
									pkgName),
							resource.getIdentifier("a_r_ad_image_view", "id",
									pkgName), IAd.AD_POS.GAME_PAUSE);
					// With no ad view, PAUSE_AD is switched to the ADMOB interstitial mode for
					// later calls, and this pause goes through Facade as an interstitial.
					if (adview == null) {
						PluginConfig.setSetting(PluginConfig.SETTING_IDX.PAUSE_AD,
								PluginConfig.INTERSTITIAL_MODE.ADMOB);
						Facade.Instance().showAd(IAd.AD_MODE.INTERSTITIAL, IAd.AD_POS.GAME_PAUSE);
					} else {
						View v = adview
								.findViewById(resource.getIdentifier(
										"a_r_ad_continue_button", "id", pkgName));
						// Inside the anonymous class, this refers to the Runnable, not InGameAd,
						// so the click listener receives the Runnable.
						v.setOnClickListener(new PauseContinueClickListener(this, adview));

						InGameAd.this.showLayout(
								adview,
								v,
								resource.getIdentifier("a_r_ad_waiting", "id",
										pkgName), listener);
					}
				}
			
			});
		}
	}
	/**
	 * Same flow as showPauseAd, but gated by PASSLEVEL_AD with the GAME_PASSLEVEL position; a null
	 * view likewise switches that setting to ADMOB.
	 */
	private void showPassLevelAd(final IAdListener listener) {
		if (activity != null && PluginConfig.getSetting(PluginConfig.SETTING_IDX.PASSLEVEL_AD) > 0) {
			this.listener = listener;
			TimerManager.removeEventListener(timerEventId);
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Resources resource = activity.getResources();
					String pkgName = activity.getPackageName();
					
					RelativeLayout adview = InGameAd.this.inflateLayout(
							resource.getIdentifier("a_r_ad_continue", "layout",
									pkgName),
							resource.getIdentifier("a_r_ad_image_view", "id", pkgName),
							IAd.AD_POS.GAME_PASSLEVEL);
					if (adview == null) {
						PluginConfig.setSetting(PluginConfig.SETTING_IDX.PASSLEVEL_AD,
								PluginConfig.INTERSTITIAL_MODE.ADMOB);
						Facade.Instance().showAd(IAd.AD_MODE.INTERSTITIAL, IAd.AD_POS.GAME_PASSLEVEL);
					} else {
						View v = adview
								.findViewById(resource.getIdentifier(
										"a_r_ad_continue_button", "id", pkgName));
						v.setOnClickListener(new PassLevelContinueClickListener(this, adview));
						InGameAd.this.showLayout(
								adview,
								v,
								resource.getIdentifier("a_r_ad_waiting", "id",
										pkgName), listener);
					}
				}
			});
		}
	}
	
	
	/**
	 * No setting or null-activity check gates this path, and the timer event is removed on the UI
	 * thread rather than before posting.
	 */
	public void showExitAd(final IAdListener listener) {
		this.listener = listener;
		activity.runOnUiThread(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				TimerManager.removeEventListener(timerEventId);
				Resources resource = activity.getResources();
				String pkgName = activity.getPackageName();
				RelativeLayout adview = inflateLayout(
						resource.getIdentifier("a_r_ad_quit", "layout",
								pkgName),
						resource.getIdentifier("a_r_ad_image_view", "id", pkgName),
						IAd.AD_POS.GAME_EXIT);
				if (adview == null) {
					showExitDialog();
				} else {
					View v = adview
							.findViewById(resource.getIdentifier(
									"a_r_ad_quit_button", "id", pkgName));
					v.setOnClickListener(new ExitQuitClickListener(this, adview));
					View c = adview
							.findViewById(resource.getIdentifier(
									"a_r_ad_close_button", "id", pkgName));
					c.setOnClickListener(new ExitCloseClickListener(this, adview));
					View r = adview
					.findViewById(resource.getIdentifier(
							"a_r_ad_rate_button", "id", pkgName));
					// An existing click handler on the rate button is kept; only a button without
					// one gets ExitRateClickListener.
					if (!r.hasOnClickListeners()) {
						r.setOnClickListener(new ExitRateClickListener(this));
					}
					
					InGameAd.this.showLayout(
							adview,
							v,
							resource.getIdentifier("a_r_ad_waiting", "id",
									pkgName), listener);
				}
			}
		});
	}

	@Override
	public void init(Activity act, JSONObject json, IAdListener listener) {
		super.init(act, json, listener);
		TimerManager.Init(act);
	}

	
	/**
	 * Replaces the stored listener with the one passed in. It swaps the waiting overlay for the
	 * action button v and calls onAdShow only after that, so the button is already visible when
	 * the listener runs.
	 */
	void showLayout(RelativeLayout lay, final View v, int waitId,
			IAdListener listener) {
		this.listener = listener;
		final View waiting = lay.findViewById(waitId);
		// 显示继续游戏按钮
		v.setVisibility(View.VISIBLE);
		// 隐藏遮罩
		waiting.setVisibility(View.GONE);
		if (listener != null)
			listener.onAdShow();
	}

	/**
	 * Inflates layoutId with no parent and expects a FrameLayout root. It passes that root, the
	 * image view id, the position code, the orientation code and the Facade class to prepare
	 * through SOMaster.invoke. The result is cast to RelativeLayout, and callers treat null as
	 * meaning no ad.
	 */
	@SuppressWarnings("unchecked")
	RelativeLayout inflateLayout(int layoutId, int adId,
			IAd.AD_POS pos) {
		FrameLayout parent = (FrameLayout) activity.getLayoutInflater().inflate(layoutId, null);
		return (RelativeLayout) SOMaster.invoke(activity,
				"prepare", new Class<?>[] { Context.class, FrameLayout.class,
						int.class, int.class, int.class, Class.class },
				new Object[] { activity, parent, adId, pos.getPos(),
						this.getOrientation(activity), Facade.class });
	}

	@Override
	public void show(boolean loop, IAdListener listener, Object... params) {
		// Acts only when loop is true. With no params the position defaults to GAME_START, which
		// falls to the custom ad like any unlisted position; a params[0] that is not an AD_POS
		// throws ClassCastException before the try.
		if (loop) {
			IAd.AD_POS pos = params.length > 0 ? (IAd.AD_POS) params[0] : IAd.AD_POS.GAME_START ;
			AdShowTask sAdTask = new AdShowTask(this, pos, listener);
			// Only exceptions raised while dispatching and posting are caught; the layout work
			// runs later on the UI thread, outside this try.
			try {
				switch (pos) {
					case GAME_PAUSE :
						showPauseAd(sAdTask);
						break;
					case GAME_PASSLEVEL:
						showPassLevelAd(sAdTask);
						break;
					case GAME_CUSTOM:
						showCustomAd(sAdTask);
						break;
					case GAME_EXIT:	
						showExitAd(sAdTask);
						break;
					default :
						showCustomAd(sAdTask);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Start-ad counterpart of show: the position still defaults to GAME_START, but it only goes
	 * into the StartAdShowTask, since showStartAd has a single route.
	 */
	public void showStart(boolean loop, IAdListener listener, Object... params) {
		if (loop) {
			IAd.AD_POS pos = params.length > 0 ? (IAd.AD_POS) params[0] : IAd.AD_POS.GAME_START ;
			StartAdShowTask sAdTask = new StartAdShowTask(this, pos, listener);
			try {
				showStartAd(sAdTask);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Chooses Chinese or English texts by whether the lowercased language code starts with "zh",
	 * so "ZH_tw" also matches. Each branch attaches its own confirm and cancel listeners bound to
	 * this instance.
	 */
	public void showExitDialog() {
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		if (Facade.getLangCode().toLowerCase().startsWith("zh")) {
			ad.setTitle("退出").setMessage("您确认退出吗?")
					.setPositiveButton("确定", new ZhConfirmExitListener(this))
					.setNegativeButton("取消", new ZhCancelExitListener(this)).show();

		} else {
			ad.setTitle("EXIT").setMessage("Are you sure to exit?")
					.setPositiveButton("YES", new EnConfirmExitListener(this))
					.setNegativeButton("CANCEL", new EnCancelExitListener(this)).show();
		}
	}

}
