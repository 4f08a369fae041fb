/*
 * Runs the app's start screen. It shows a menu of buttons, three auto-flipping carousels of
 * promoted apps and three static promoted-app entries, and it handles rating, feedback, update
 * notices and permission follow-ups. fetchUpdateData posts a request; UpdateResponseHandler writes
 * the response fields to preferences, keeps the raw JSON under "updateappdata" and calls
 * updateMoreApps, which decodes that JSON again, splits the apps across the flip views and starts
 * their timers. Within this class the fetch is scheduled only when HomeActivity returns, while
 * onCreate shows the last stored data 10 ms after setup. The inherited handler carries the
 * rate-prompt, fetch and flip runnables, and preferences such as app_open_count (where -1 means
 * the user chose to rate) are shared between onCreate, onResume, rateApp and those runnables.
 */
package com.pelvavex.photosuit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.flipViewAds.FlipView;
import com.app.wallpaper.DashboardActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tma.origami.app.R;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import api.ApiUrls;

import data.DataManager;

import flipview.OverFlipMode;
import flipview.PageAdapter;

import model.AppItem;
import model.UpdateResponse;

import app.util.AppConstants;
import app.util.AppLog;
import app.util.AppUtils;
import utils.CrashHandler;
import utils.ExitHelper;
import utils.NotificationHelper;
import app.util.WallpaperUtils;

public class StartActivity extends BaseAdActivity implements View.OnClickListener {
	/**
	 * Menu buttons, each dispatched through onClick once setClickListeners has run.
	 */
	private LinearLayout shareAppLayout, startLayout, ideasLayout,
			moreAppLayout, feedbackLayout, rateUsLayout;
	/**
	 * bannerLayout is shown or hidden from the "moreeapp_show" preference in onCreate;
	 * updateMoreApps toggles adsLayout (flip carousels) against defaultAdsLayout (static entries)
	 * so that exactly one of them is visible.
	 */
	private LinearLayout bannerLayout, adsLayout;
	private LinearLayout defaultAdsLayout;
	/**
	 * Static promoted-app entries. Each view's tag holds a package id that moreAppClickListener
	 * reads; an untagged view does nothing when tapped.
	 */
	private ImageView moreAppImage1, moreAppImage2, moreAppImage3;
	private TextView moreAppText1, moreAppText2, moreAppText3;
	private FrameLayout adPlaceholder;

	private String logTag = "SplashActivity";

	private TextView loadingAdsText;
	/**
	 * Counts back presses since the last onResume, which resets it to 0; the second press exits.
	 */
	int backPressCount = 0;

	/**
	 * Apps decoded from the stored update JSON, rebuilt on each successful updateMoreApps pass
	 * before being split across the three flip lists.
	 */
	public ArrayList<AppItem> allItems = new ArrayList<AppItem>();

	/**
	 * Makes the saved update dialog in onResume appear only on the first resume of this activity
	 * instance.
	 */
	boolean firstResume = true;
	private FlipView flipView1, flipView2, flipView3;
	private PageAdapter adapter1, adapter2, adapter3;
	/**
	 * Filled by updateMoreApps from the stored JSON and read by showUpdateDialog, so
	 * showUpdateDialog sees nothing unless updateMoreApps parsed data first.
	 * UpdateResponseHandler.onSuccess uses its own local of the same name and does not touch this
	 * field.
	 */
	UpdateResponse updateResponse;

	private TextView policyText;

	/**
	 * Registered in onCreate and unregistered in onDestroy. A local broadcast with action
	 * "ACTION_PERMISSION" reopens the screen whose permission request it answers, chosen by which
	 * extras key is present, not by its value.
	 */
	public BroadcastReceiver permissionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ACTION_PERMISSION")) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					if (bundle.containsKey("ACTION_MY_WORK")) {
						AppLog.debug(logTag, "permission_granted_000");
						openHome();
					} else if (bundle
							.containsKey("ACTION_TATTO_IDEA")) {
						AppLog.debug(logTag, "permission_granted_000");
						openIdeas();
					}
				}

			}
		}
	};



	/**
	 * More Apps Icon Click Listener
	 */
	View.OnClickListener moreAppClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Ad bookkeeping runs on every tap, even when the tapped view has no tag. The pending
			// rate prompt is cancelled so the review sheet does not appear while the store is
			// opening. Each of the three branches opens the store for the tag's package id; a view
			// outside the six entries falls through to the return.
			loadAdIfCounterReached();
			rotateAd();
			try {
				handler.removeCallbacks(rateUsRunnable);
			} catch (Exception e) {
				AppLog.logException(e);
			}
			String appId = (String) view.getTag();
			if ((appId != null) && (appId.length() != 0)) {
				// Without a network connection the tap only shows a toast.
				if (AppUtils.isNetworkAvailable(getActivityContext())) {
					if ((view == moreAppImage1) || (view == moreAppText1)) {
						try {
							WallpaperUtils.openAppInStore(getActivityContext(), appId);
						} catch (Exception e) {
							AppLog.logException(e);
						}
						return;
					}
					if ((view == moreAppImage2) || (view == moreAppText2)) {
						try {
							WallpaperUtils.openAppInStore(getActivityContext(), appId);
						} catch (Exception e) {
							AppLog.logException(e);
						}
						return;
					}
					if ((view == moreAppImage3) || (view == moreAppText3)) {
						try {
							WallpaperUtils.openAppInStore(getActivityContext(), appId);
						} catch (Exception e) {
							AppLog.logException(e);
						}
					}
					return;
				} else {
					AppUtils
							.showToast(
									getActivityContext(),
									getString(R.string.connection_not_available));
					return;
				}
			}

		}
	};

	/**
	 * A stored app_open_count of -1 is the marker rateApp writes, and it stops every automatic
	 * prompt. Otherwise the review is requested once opens reach rate_us_count; for example 4
	 * opens against a count of 5 does nothing, and 5 against 5 requests it. An unset rate_us_count
	 * reads as 0, so any non-negative count qualifies.
	 */
	Runnable rateUsRunnable = new Runnable() {
		@Override
		public void run() {
			if (AppUtils.getIntPref(getActivityContext(),
					"app_open_count", 0) == -1) {
				return;
			}
			if (AppUtils.isNetworkAvailable(getActivityContext())) {
				if (AppUtils.getIntPref(getActivityContext(),
						"app_open_count", 0) >= AppUtils
						.getIntPref(getActivityContext(),
								"rate_us_count", 0)) {
					requestReview();
				}
			}
		}
	};

	List<Integer> recentIndexes = new ArrayList<Integer>();

	boolean updateDelayed = false;
	/**
	 * Posted 2 s after HomeActivity returns, and removed again by a status-3 response and by
	 * onDestroy; offline it does nothing.
	 */
	Runnable fetchDataRunnable = new Runnable() {
		@Override
		public void run() {
			if (AppUtils.isNetworkAvailable(getActivityContext())) {
				fetchUpdateData();
			}

		}
	};

	/**
	 * Per-carousel item lists. distributeItems fills them, and updateMoreApps then swaps each for
	 * its repeated copy, so page positions in the flip views index straight into these lists.
	 */
	ArrayList<AppItem> flipItems1 = new ArrayList<AppItem>();
	ArrayList<AppItem> flipItems2 = new ArrayList<AppItem>();
	ArrayList<AppItem> flipItems3 = new ArrayList<AppItem>();
	/**
	 * Must equal the number of flip lists; with a larger value, items whose index remainder is 3
	 * or more would be dropped by distributeItems.
	 */
	int columnCount = 3;

	Runnable flipRunnable1 = new Runnable() {
		@Override
		public void run() {
			// The runnable reposts itself every time it runs, so it keeps going until it is
			// removed from handler, as updateMoreApps does before posting and onDestroy does.
			flipView1.flipTo(flipView1.getCurrentPage() + 1);
			handler.postDelayed(flipRunnable1,
					AppUtils.getIntPref(getActivityContext(),
							"FLIP_ADS_DELAY", 5000));
		}
	};
	/**
	 * Same self-reposting loop as flipRunnable1, for flipView2; the delay falls back to 5000 ms
	 * when FLIP_ADS_DELAY is unset.
	 */
	Runnable flipRunnable2 = new Runnable() {
		@Override
		public void run() {
			flipView2.flipTo(flipView2.getCurrentPage() + 1);
			handler.postDelayed(flipRunnable2,
					AppUtils.getIntPref(getActivityContext(),
							"FLIP_ADS_DELAY", 5000));
		}
	};
	/**
	 * Same loop for flipView3.
	 */
	Runnable flipRunnable3 = new Runnable() {
		@Override
		public void run() {
			flipView3.flipTo(flipView3.getCurrentPage() + 1);
			handler.postDelayed(flipRunnable3,
					AppUtils.getIntPref(getActivityContext(),
							"FLIP_ADS_DELAY", 5000));

		}
	};

	/**
	 * Acts only when updateResponse holds data with status 1 or 2, updateApp is 1 or 2, and the
	 * server versionCode is above the installed one; for example a server code of 12 against an
	 * installed 11 qualifies. The "isshowupdateDialog" flag it sets lets the first onResume of a
	 * later launch show the dialog again from the update_app and update_url preferences.
	 */
	private void showUpdateDialog() {
		if (updateResponse != null && updateResponse.data != null
				&& ((this.updateResponse.status == 1) || (this.updateResponse.status == 2))) {
			// The raw stored JSON, not the parsed object, is what the delayed broadcast carries.
			final String updateData = AppUtils.getStringPref(
					getActivityContext(),
					"updateappdata", "");
			if (((this.updateResponse.data.updateApp == 1) || (this.updateResponse.data.updateApp == 2))
					&& (this.updateResponse.data.versionCode > AppUtils
							.getVersionCode(getActivityContext()))) {
				if (updateDelayed) {
					try {
						// When updateDelayed is set, the data goes out 4 s later as a local
						// broadcast with action "<package>.UPDATE_ACTION" and extra
						// "<package>.SPLASH_DATA" instead of a dialog.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									AppLog.debug(logTag, "UpdateAppData Call:"
											+ updateData);
									Bundle mBundle = new Bundle();
									mBundle.putString(getActivityContext()
											.getPackageName()
											+ ".SPLASH_DATA",
											updateData);
									Intent intent = new Intent();
									intent.setAction(getActivityContext()
											.getPackageName()
											+ ".UPDATE_ACTION");
									intent.putExtras(mBundle);
									LocalBroadcastManager.getInstance(
											getActivityContext())
											.sendBroadcast(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, 4000);

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					AppUtils.putBooleanPref(getActivityContext(),
							"isshowupdateDialog", true);
					eventTracker
							.showUpdateDialog(
									getActivityContext(),
									updateResponse.data.updateApp,
									updateResponse.data.updateUrl);

				}
			}
		}
	}

	// Splits the items round-robin across the three flip views
	private void distributeItems(ArrayList<AppItem> items) {
		// Round-robin by index remainder: with 7 items, indices 0, 3 and 6 go to list 1, indices 1
		// and 4 to list 2, and indices 2 and 5 to list 3. With fewer than 3 items at least one
		// list stays empty, and updateMoreApps then falls back to the static entries.
		flipItems1.clear();
		flipItems2.clear();
		flipItems3.clear();

		for (int i = 0; i < items.size(); i++) {
			if (i % columnCount == 0) {
				flipItems1.add(items.get(i));
			} else if (i % columnCount == 1) {
				flipItems2.add(items.get(i));
			} else if (i % columnCount == 2) {
				flipItems3.add(items.get(i));
			}
		}
	}

	private void unregisterPermissionReceiver() {

		try {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(permissionReceiver);
		} catch (Exception e) {
			// Thrown when the receiver is not registered
			AppLog.debug(logTag, "Exception in bc 2- " + e.getMessage());
		}
	}

	/**
	 * Writes notification_open as 1 or 0 only when the launch intent carries extras; without
	 * extras the value from an earlier launch is kept.
	 */
	private void saveNotificationState() {
		if (getIntent() != null) {
			if (getIntent().getExtras() != null) {
				if (getIntent().hasExtra("notify_open")) {
					AppUtils.putIntPref(getActivityContext(),
							"notification_open", 1);
				} else {
					AppUtils.putIntPref(getActivityContext(),
							"notification_open", 0);
				}
			}
		}
	}

	/**
	 * With a network connection, processDirectAd runs first and the dashboard starts from its
	 * callback; offline it starts at once. The result comes back to onActivityResult under
	 * REQUEST_CODE_DASHBOARD.
	 */
	private void openDashboard() {
		try {

			final Intent intent = new Intent(getActivityContext(),
					DashboardActivity.class);
			if (AppUtils.isNetworkAvailable(getActivityContext())) {
				processDirectAd(getActivityContext(),
						new DoneCallback() {
							@Override
							public void onDone() {
								startActivityForResult(intent, AppConstants.REQUEST_CODE_DASHBOARD);
							}
						});
			} else {
				startActivityForResult(intent, AppConstants.REQUEST_CODE_DASHBOARD);
			}
		} catch (Exception e) {
			AppLog.logException(e);
		}

	}

	private void registerPermissionReceiver() {
		try {
			// The filter action matches the action permissionReceiver checks, so only those
			// broadcasts reach it.
			LocalBroadcastManager.getInstance(this).registerReceiver(permissionReceiver, new IntentFilter(
					"ACTION_PERMISSION"));
		} catch (Exception e) {
			AppLog.debug(logTag, "Exception in bc 1- " + e.getMessage());
		}
	}

	/**
	 * Must run after bindViews, because before then these fields are null. The more-app listeners
	 * are the same ones bindViews already set.
	 */
	private void setClickListeners() {
		shareAppLayout.setOnClickListener(this);
		startLayout.setOnClickListener(this);
		ideasLayout.setOnClickListener(this);
		moreAppLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		rateUsLayout.setOnClickListener(this);
		moreAppImage1.setOnClickListener(moreAppClickListener);
		moreAppImage2.setOnClickListener(moreAppClickListener);
		moreAppImage3.setOnClickListener(moreAppClickListener);
		moreAppText1.setOnClickListener(moreAppClickListener);
		moreAppText2.setOnClickListener(moreAppClickListener);
		moreAppText3.setOnClickListener(moreAppClickListener);
	}

	private void bindViews() {
		// loadingAdsText must be bound before initPlaceholderAd, which reads it.
		loadingAdsText = (TextView) findViewById(R.id.tv_loadingads);
		shareAppLayout = (LinearLayout) findViewById(R.id.ll_share_app);
		startLayout = (LinearLayout) findViewById(R.id.ll_start);
		ideasLayout = (LinearLayout) findViewById(R.id.ll_ideas);
		moreAppLayout = (LinearLayout) findViewById(R.id.ll_more_app);
		feedbackLayout = (LinearLayout) findViewById(R.id.ll_feedback);
		rateUsLayout = (LinearLayout) findViewById(R.id.ll_rate_us);
		try {
			flipView1 = (FlipView) findViewById(R.id.flip_view1);
			// Each carousel shows the edge of the next page and rubber-bands at the ends.
			flipView1.setPeekNext(true);
			flipView1.setOverFlipMode(OverFlipMode.RUBBER_BAND);

			flipView2 = (FlipView) findViewById(R.id.flip_view2);
			flipView2.setPeekNext(true);
			flipView2.setOverFlipMode(OverFlipMode.RUBBER_BAND);

			flipView3 = (FlipView) findViewById(R.id.flip_view3);
			flipView3.setPeekNext(true);
			flipView3.setOverFlipMode(OverFlipMode.RUBBER_BAND);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A page position indexes into flipItems1, the same repeated list the adapter was given.
		// Before any data is loaded the list is empty, so get throws and the exception is only
		// logged.
		flipView1.setOnClickListener(new FlipView.OnPageClickListener() {
			@Override
			public void onPageClick(View view, int position) {
				try {
					WallpaperUtils.openAppInStore(getActivityContext(),
							flipItems1.get(position).packageName);
				} catch (Exception e) {
					AppLog.logException(e);
				}
			}
		});

		flipView2.setOnClickListener(new FlipView.OnPageClickListener() {
			@Override
			public void onPageClick(View view, int position) {
				try {
					WallpaperUtils.openAppInStore(getActivityContext(),
							flipItems2.get(position).packageName);
				} catch (Exception e) {
					AppLog.logException(e);
				}
			}
		});

		flipView3.setOnClickListener(new FlipView.OnPageClickListener() {
			@Override
			public void onPageClick(View view, int position) {
				try {
					WallpaperUtils.openAppInStore(getActivityContext(),
							flipItems3.get(position).packageName);
				} catch (Exception e) {
					AppLog.logException(e);
				}
			}
		});

		defaultAdsLayout = (LinearLayout) findViewById(R.id.ll_default_ads);
		adsLayout = (LinearLayout) findViewById(R.id.ll_ads);
		moreAppImage1 = (ImageView) findViewById(R.id.img_moreapps_1);
		moreAppImage2 = (ImageView) findViewById(R.id.img_moreapps_2);
		moreAppImage3 = (ImageView) findViewById(R.id.img_moreapps_3);

		moreAppText1 = (TextView) findViewById(R.id.txt_moreapps_1);
		// The same Roboto typeface is loaded for each of the three labels.
		moreAppText1.setTypeface(AppUtils.loadRobotoFont(getActivityContext()));
		moreAppText2 = (TextView) findViewById(R.id.txt_moreapps_2);
		moreAppText2.setTypeface(AppUtils.loadRobotoFont(getActivityContext()));
		moreAppText3 = (TextView) findViewById(R.id.txt_moreapps_3);
		moreAppText3.setTypeface(AppUtils.loadRobotoFont(getActivityContext()));

		moreAppImage1.setOnClickListener(moreAppClickListener);
		moreAppImage2.setOnClickListener(moreAppClickListener);
		moreAppImage3.setOnClickListener(moreAppClickListener);
		moreAppText1.setOnClickListener(moreAppClickListener);
		moreAppText2.setOnClickListener(moreAppClickListener);
		moreAppText3.setOnClickListener(moreAppClickListener);
	}

	/**
	 * Completion handler for the review flow; the outcome is deliberately ignored.
	 */
	private static void ignoreResult(Task task) {
	}

	/**
	 * Second step of the in-app review: only a successful request yields the ReviewInfo needed to
	 * launch the flow, and a failed request shows nothing.
	 */
	private void launchReviewFlow(ReviewManager reviewManager, Task task) {
		if (task.isSuccessful()) {
			ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
			reviewManager.launchReviewFlow(getActivityContext(), reviewInfo)
					.addOnCompleteListener(result -> ignoreResult(result));
		}
	}

	private void initPlaceholderAd() {
		// Offline, no native ad is requested and the loading label is hidden so it does not stay
		// on screen.
		adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);
		if (AppUtils.isNetworkAvailable(getActivityContext()))
			loadNativeAdView(adPlaceholder, loadingAdsText);
		else
			loadingAdsText.setVisibility(View.GONE);
	}

	/**
	 * Writing -1 to app_open_count is permanent: it stops the counter increment in onCreate,
	 * rateUsRunnable, and the save-count prompt in onResume. showProgressDialog(false) in
	 * onActivityResult and onBackPressed hides the dialog shown here.
	 */
	public void rateApp() {
		try {
			if (!AppUtils.isNetworkAvailable(getActivityContext())) {
				AppUtils
						.showToast(
								getActivityContext(),
								getString(R.string.connection_not_available));
				return;
			}
			AppUtils.putIntPref(getActivityContext(),
					"app_open_count", -1);
			showProgressDialog(true);
			WallpaperUtils.openRateUs(getActivityContext());
		} catch (Exception e) {
			AppLog.logException(e);
		}
	}

	/**
	 * Review is a two-step asynchronous call: requestReviewFlow first, then launchReviewFlow on
	 * completion with the same manager.
	 */
	public void requestReview() {
		try {
			ReviewManager reviewManager = ReviewManagerFactory.create(this);
			Task task = reviewManager.requestReviewFlow();
			task.addOnCompleteListener(result -> launchReviewFlow(reviewManager, result));
		} catch (Exception e) {
			AppLog.logException(e);
		}
	}

	/**
	 * flag true (from onCreate) shows untagged placeholder entries when nothing is stored yet,
	 * while flag false shows the three bundled apps with tags. Carousels appear only if the stored
	 * JSON has status 1 or 2 and at least three apps; that path returns early. Every other case
	 * with stored data, and the offline case, falls through to the bundled entries at the end.
	 */
	public void updateMoreApps(boolean flag) {
		if (AppUtils.isNetworkAvailable(getActivityContext())) {
			String u = AppUtils.getStringPref(getActivityContext(),
					"updateappdata", "");
			// Nothing fetched yet: static entries only, and the method returns here, skipping the
			// bundled setup at the end.
			if (u.length() == 0) {
				defaultAdsLayout.setVisibility(View.VISIBLE);
				adsLayout.setVisibility(View.GONE);
				if (flag) {
					moreAppImage1.setImageResource(R.drawable.app_image_default);
					moreAppText1.setText(R.string.moreapps_default);

					moreAppImage2.setImageResource(R.drawable.app_image_default);
					moreAppText2.setText(R.string.moreapps_default);

					moreAppImage3.setImageResource(R.drawable.app_image_default);
					moreAppText3.setText(R.string.moreapps_default);
				} else {
					moreAppImage1.setImageResource(R.drawable.app_image_1);
					moreAppImage1
							.setTag(getString(R.string.moreapps_package_1));
					moreAppText1.setText(R.string.moreapps_1);
					moreAppText1.setTag(getString(R.string.moreapps_package_1));

					moreAppImage2.setImageResource(R.drawable.app_image_2);
					moreAppImage2
							.setTag(getString(R.string.moreapps_package_2));
					moreAppText2.setText(R.string.moreapps_2);
					moreAppText2.setTag(getString(R.string.moreapps_package_2));

					moreAppImage3.setImageResource(R.drawable.app_image_3);
					moreAppImage3
							.setTag(getString(R.string.moreapps_package_3));
					moreAppText3.setText(R.string.moreapps_3);
					moreAppText3.setTag(getString(R.string.moreapps_package_3));
				}
				return;
			} else {
				String data = AppUtils.getStringPref(getActivityContext(),
						"updateappdata", "");
				Type type = new TypeToken<UpdateResponse>() {
				}.getType();
				// The stored text is parsed afresh on each call and kept in the field for
				// showUpdateDialog.
				updateResponse = new Gson().fromJson(data, type);
				if (updateResponse != null
						&& (updateResponse.status == 1 || updateResponse.status == 2)) {
					// A null data or apps list throws inside this try and is only reported;
					// distributeItems is then not reached and the flip lists keep their earlier
					// contents.
					try {
						allItems.clear();
						allItems.addAll(updateResponse.data.apps);
						distributeItems(allItems);
					} catch (Exception e) {
						AppLog.reportException(getActivityContext(), logTag, e);
					}
					// All three lists need at least one item, which takes three or more apps in
					// total.
					if (flipItems1 == null || flipItems1.isEmpty()
							|| flipItems2 == null || flipItems2.isEmpty()
							|| flipItems3 == null || flipItems3.isEmpty()) {
						defaultAdsLayout.setVisibility(View.VISIBLE);
						adsLayout.setVisibility(View.GONE);
					} else {
						defaultAdsLayout.setVisibility(View.GONE);
						adsLayout.setVisibility(View.VISIBLE);

						// Each list is replaced by its repeated form before it reaches the
						// adapter, so click positions and adapter positions refer to the same
						// list.
						flipItems1 = repeatList(flipItems1);
						AppLog.debug(logTag, "addData1=> " + flipItems1.size());
						adapter1 = new PageAdapter(this, adHelper);
						adapter1.setItems(flipItems1);
						flipView1.setAdapter(adapter1);
						AppLog.debug(logTag, "addData1:- " + flipItems1.size());
						flipItems2 = repeatList(flipItems2);
						AppLog.debug(logTag, "addData2=> " + flipItems2.size());
						adapter2 = new PageAdapter(this, adHelper);
						adapter2.setItems(flipItems2);
						flipView2.setAdapter(adapter2);
						AppLog.debug(logTag, "addData2:- " + flipItems2.size());
						flipItems3 = repeatList(flipItems3);
						AppLog.debug(logTag, "addData3=> " + flipItems3.size());
						adapter3 = new PageAdapter(this, adHelper);
						adapter3.setItems(flipItems3);
						flipView3.setAdapter(adapter3);
						AppLog.debug(logTag, "addData3:- " + flipItems3.size());

						// The three views start flipping at 3, 5 and 7 seconds so that they do not
						// turn in step. Each then reschedules itself using the FLIP_ADS_DELAY
						// pref. Chains of an earlier call are removed first, so each view has one.
						handler.removeCallbacks(flipRunnable1);
						handler.removeCallbacks(flipRunnable2);
						handler.removeCallbacks(flipRunnable3);
						handler.postDelayed(flipRunnable1, 3000);
						handler.postDelayed(flipRunnable2, 5000);
						handler.postDelayed(flipRunnable3, 7000);
						return;
					}
				} else {
					defaultAdsLayout.setVisibility(View.VISIBLE);
					adsLayout.setVisibility(View.GONE);
				}
			}
		} else {
			defaultAdsLayout.setVisibility(View.VISIBLE);
			adsLayout.setVisibility(View.GONE);
		}

		// Fallback for offline, bad status, or too few apps: the bundled apps with their package
		// tags, so taps open the store.
		moreAppImage1.setImageResource(R.drawable.app_image_1);
		moreAppImage1.setTag(getString(R.string.moreapps_package_1));
		moreAppText1.setText(R.string.moreapps_1);
		moreAppText1.setTag(getString(R.string.moreapps_package_1));

		moreAppImage2.setImageResource(R.drawable.app_image_2);
		moreAppImage2.setTag(getString(R.string.moreapps_package_2));
		moreAppText2.setText(R.string.moreapps_2);
		moreAppText2.setTag(getString(R.string.moreapps_package_2));

		moreAppImage3.setImageResource(R.drawable.app_image_3);
		moreAppImage3.setTag(getString(R.string.moreapps_package_3));
		moreAppText3.setText(R.string.moreapps_3);
		moreAppText3.setTag(getString(R.string.moreapps_package_3));
	}

	/**
	 * Ad bookkeeping runs before the network check, so it happens even when offline. With a
	 * connection the progress dialog is shown and HomeActivity starts after processDirectAd calls
	 * back; its return under REQUEST_CODE_HOME schedules the data fetch.
	 */
	public void openHome() {
		try {
			loadAdIfCounterReached();
			rotateAd();
			if (!AppUtils.isNetworkAvailable(getActivityContext())) {
				AppUtils
						.showToast(
								getActivityContext(),
								getString(R.string.connection_not_available));
				return;
			}
			showProgressDialog(true);
			final Intent intent = new Intent(getActivityContext(),
					HomeActivity.class);
			if (AppUtils.isNetworkAvailable(getActivityContext())) {
				processDirectAd(getActivityContext(),
						new DoneCallback() {
							@Override
							public void onDone() {
								startActivityForResult(intent, AppConstants.REQUEST_CODE_HOME);
							}
						});
			} else {
				startActivityForResult(intent, AppConstants.REQUEST_CODE_HOME);
			}

		} catch (Exception e) {

			AppLog.logException(e);
		}
	}

	/**
	 * On API 33 and above the media-read permission is checked, and on older versions storage
	 * permission. When it is missing, the method only requests it and returns; the dashboard opens
	 * only when this method runs again, which permissionReceiver does on an ACTION_TATTO_IDEA
	 * broadcast.
	 */
	public void openIdeas() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			if (!hasReadMediaPermission()) {
				requestReadMediaPermission(AppConstants.REQUEST_CODE_DASHBOARD);
				return;
			}

		} else {
			if (!hasStoragePermission()) {
				requestWriteStoragePermission(AppConstants.REQUEST_CODE_DASHBOARD);
				return;
			}
		}
		openDashboard();
	}

	/**
	 * Posts the app's parameters to the update URL with a 60 s timeout, following redirects, using
	 * the stored "User_Agent" preference (empty if unset). The reply is handled by
	 * UpdateResponseHandler; offline nothing is sent.
	 */
	public void fetchUpdateData() {
		if (AppUtils.isNetworkAvailable(getActivityContext())) {
			try {
				RequestParams params = ApiUrls
						.getUpdateAppParams(getActivityContext());
				AsyncHttpClient client = new AsyncHttpClient();
				client.setTimeout(60000);
				client.setEnableRedirects(true);
				client.setUserAgent(AppUtils.getStringPref(getActivityContext(),
						"User_Agent", ""));
				client.post(getActivityContext(),
						ApiUrls
								.getUpdateAppUrl(getActivityContext()),
						params, new UpdateResponseHandler());
			} catch (Exception e) {
				AppLog.logException(e);
			}
		}
	}

	public void checkUserDataUpdate() {
		// An unset preference falls back to a fixed early date, so a first run counts as overdue.
		String date1 = AppUtils.getStringPref(getApplicationContext(),
				"last_user_update", "01-01-2016");
		String date2 = AppUtils.formatDate(new Date().getTime(), "dd-MM-yyyy");

		// Both dates are converted from dd-MM-yyyy to yyyy-MM-dd before daysBetween; for example a
		// last update on day 1 and today on day 9 of the same month gives 8.
		int differenceInDays1 = AppUtils.daysBetween(
				AppUtils.convertDateFormat(date1, "dd-MM-yyyy", "yyyy-MM-dd")
				, AppUtils.convertDateFormat(date2, "dd-MM-yyyy",
						"yyyy-MM-dd"));

		AppLog.debug(logTag, "last_update:" + date1);
		AppLog.debug(logTag, "current_update:" + date2);
		AppLog.debug(logTag, "day_different:" + differenceInDays1);
		// The refresh runs only after more than 7 days, so exactly 7 does not qualify. The date is
		// stamped only when DataManager returns an instance and none of the three update calls
		// throws.
		if (differenceInDays1 > 7) {
			try {
				DataManager manager = DataManager.getInstance();
				if (manager != null) {
					manager.updateUserData();
					manager.updateUserInfo();
					manager.updateUserStats();
					AppUtils.putStringPref(getApplicationContext(),
							"last_user_update",
							AppUtils.formatDate(new Date().getTime(),
									"dd-MM-yyyy"));
				}
			} catch (Exception e) {
				AppLog.logException(e);
			}
		}
	}

	/**
	 * The progress dialog shown before launching another screen is hidden for every request code,
	 * including 108 from sendFeedback.
	 */
	@Override
	protected void onActivityResult(int request, int result, Intent intent) {
		super.onActivityResult(request, result, intent);
		showProgressDialog(false);
		try {
			// For the dashboard, RESULT_OK closes the whole task. Any other result refreshes and
			// rotates the ad instead.
			if (request == AppConstants.REQUEST_CODE_DASHBOARD) {
				if (result == RESULT_OK) {
					getActivityContext().finishAffinity();
				} else {
					loadAdIfCounterReached();
					rotateAd();
				}
			} else if (request == AppConstants.REQUEST_CODE_HOME) {
				// Removing first keeps a single pending fetch if HomeActivity returns twice within
				// 2 s.
				handler.removeCallbacks(fetchDataRunnable);
				handler.postDelayed(fetchDataRunnable, 2000);
			}
		} catch (Exception e) {
			AppLog.logException(e);
		}
	}

	/**
	 * When ExitHelper says to exit, the first press closes the task. Otherwise the first press
	 * shows a toast and raises the count to 1, and the second press exits; onResume resets the
	 * count, so presses separated by a resume both count as first presses.
	 */
	@Override
	public void onBackPressed() {
		showProgressDialog(false);
		if (ExitHelper.shouldExit()) {
			finishAffinity();
		} else {
			if (backPressCount == 1) {
				showProgressDialog(false);
				finishAffinity();
			} else {
				Toast.makeText(this, "Press Back twice to exit",
						Toast.LENGTH_SHORT).show();
			}
			backPressCount++;
		}
	}

	/**
	 * Dispatches the menu buttons by identity. Share and more-apps need a connection; the others
	 * check connectivity inside the methods they call.
	 */
	@Override
	public void onClick(View v) {
		if (v == shareAppLayout) {
			if (!AppUtils.isNetworkAvailable(getActivityContext())) {
				AppUtils.showToast(getActivityContext(),
						getString(R.string.connection_not_available));
				return;
			}
			try {
				WallpaperUtils.shareApp(getActivityContext());
			} catch (Exception e) {
				AppLog.logException(e);
			}
		} else if (v == startLayout) {
			openHome();
		} else if (v == ideasLayout) {
			openIdeas();
		} else if (v == moreAppLayout) {
			if (!AppUtils.isNetworkAvailable(getActivityContext())) {
				AppUtils.showToast(getActivityContext(),
						getString(R.string.connection_not_available));
				return;
			}
			try {
				WallpaperUtils.openMoreApps(getActivityContext());
			} catch (Exception e) {
				AppLog.logException(e);
			}
		} else if (v == feedbackLayout) {
			sendFeedback();
		} else if (v == rateUsLayout) {
			rateApp();
		}
	}

	/**
	 * The steps depend on this order: content view, then bindViews, before initPlaceholderAd and
	 * setClickListeners use the views. updateMoreApps(true) and showUpdateDialog are posted 10 ms
	 * later so that they run after onCreate returns, and in that order because showUpdateDialog
	 * reads the response updateMoreApps parses.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);
		bannerLayout = (LinearLayout) findViewById(R.id.lv_moraapps);

		try {
			// getExternalCacheDir can return null when external storage is unavailable; the
			// exception is caught and the earlier cachePath is kept.
			AppConstants.picturesPath = Environment
					.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES).getAbsolutePath();
			AppConstants.cachePath = (getApplicationContext().getExternalCacheDir()
					.getAbsolutePath() + "/");
		} catch (Exception e) {
			AppLog.logException(e);
		}
		initAdHelper();
		bindViews();
		initPlaceholderAd();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				updateMoreApps(true);
				showUpdateDialog();
			}
		}, 10);
		registerPermissionReceiver();
		AppUtils.clearTempImages();
		try {
			PackageInfo info = getPackageManager()
					.getPackageInfo(
							getPackageName(),
							PackageManager.GET_SIGNATURES);
			// Logs a base64 "SHA" digest of each signing certificate, as a key hash.
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				AppLog.debug("KeyHash:", Base64.encodeToString(md.digest(),
						Base64.DEFAULT));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		saveNotificationState();
		try {
			DisplayMetrics mMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
			// For a 1080 by 1920 screen at 420 dpi this gives " (1080 X 1920 Dpi-420)".
			String sInformation = " (" + mMetrics.widthPixels + " X "
					+ mMetrics.heightPixels + " Dpi-" + mMetrics.densityDpi
					+ ")";
			AppUtils
					.putStringPref(getActivityContext(),
							"screen_information",
							sInformation);
			// Written only when empty, so it keeps the date of the first launch.
			if (AppUtils
					.getStringPref(getActivityContext(),
							"last_user_ad_update_date", "")
					.length() == 0)
				AppUtils.putStringPref(getApplicationContext(),
						"last_user_ad_update_date",
						AppUtils.formatDate(new Date().getTime(),
								"dd-MM-yyyy"));
		} catch (Exception e) {
			AppLog.logException(e);
		}
		// From here on, uncaught exceptions on any thread go to CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(
				getActivityContext()));
		initAdHelper();
		setClickListeners();

		// The directory is created only when the permission is already held; no request is made
		// here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			if (hasReadMediaPermission()) {
				AppUtils.ensurePaperDirectory(getActivityContext(), false);
			}
		} else {
			if (hasStoragePermission()) {
				AppUtils.ensurePaperDirectory(getActivityContext(), false);
			}
		}

		checkUserDataUpdate();
		// Counts launches: for example a stored 3 becomes 4, while -1 from rateApp stays -1.
		if (AppUtils.getIntPref(getActivityContext(),
				"app_open_count", 0) != -1)
			AppUtils.putIntPref(getActivityContext(),
					"app_open_count", AppUtils
							.getIntPref(getActivityContext(),
									"app_open_count", 0) + 1);
		// Removing first leaves a single rate check, 3 s after launch.
		handler.removeCallbacks(rateUsRunnable);
		handler.postDelayed(rateUsRunnable, 3000);
		// Set by an earlier status-3 response and cleared by a later status 1 or 2, so the message
		// repeats on every launch until the service recovers.
		if (AppUtils.getBooleanPref(getActivityContext(),
				AppConstants.KEY_SERVICE_UNAVAILABLE, false)) {
			eventTracker
					.showMessageDialog(getActivityContext(),
							getString(R.string.no_service_available),
							false, true);
		}
		policyText = (TextView) findViewById(R.id.tvpolicy);
		policyText.setPaintFlags(policyText.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);
		policyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(StartActivity.this,
						PrivacyPolicy.class);
				startActivity(i);
			}
		});
		// The banner's visibility comes only from this preference and is set once per creation.
		if (AppUtils.getBooleanPref(StartActivity.this,
				"moreeapp_show", false)) {
			bannerLayout.setVisibility(View.VISIBLE);
		} else {
			bannerLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * The flip runnables repost themselves and all these runnables touch views and preferences, so
	 * each is removed before the activity goes away; the receiver is unregistered here to pair
	 * with registerPermissionReceiver.
	 */
	@Override
	public void onDestroy() {
		try {
			NotificationHelper.clear(getActivityContext());
			handler.removeCallbacks(rateUsRunnable);
			handler.removeCallbacks(fetchDataRunnable);
			handler.removeCallbacks(flipRunnable1);
			handler.removeCallbacks(flipRunnable2);
			handler.removeCallbacks(flipRunnable3);
			unregisterPermissionReceiver();
		} catch (Exception e) {
			AppLog.logException(e);
		}
		super.onDestroy();
	}

	/**
	 * The saved update dialog is shown before super.onResume and only once per instance. After
	 * that, every resume resets the back-press count and category_page.
	 */
	@Override
	public void onResume() {

		try {
			if (firstResume) {
				firstResume = false;
				if (AppUtils.getBooleanPref(getActivityContext(),
						"isshowupdateDialog", false)) {
					eventTracker
							.showUpdateDialog(
									getActivityContext(),
									AppUtils.getIntPref(getActivityContext(),
											"update_app",
											0),
									AppUtils
											.getStringPref(getActivityContext(),
													"update_url",
													""));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onResume();
		backPressCount = 0;
		AppUtils.putIntPref(getActivityContext(),
				"category_page", 0);
		AppLog.debug(logTag, "onResume");
		// A save_image_count of exactly 2 triggers a review request and resets the count to 0,
		// unless the user has already chosen to rate (app_open_count -1).
		if (AppUtils.getIntPref(getActivityContext(),
				"save_image_count", 0) == 2) {
			AppLog.debug(logTag, "!!! SAVE_IMAGE_COUNT == 2");
			AppUtils.putIntPref(getActivityContext(),
					"save_image_count", 0);
			if (AppUtils.getIntPref(getActivityContext(),
					"app_open_count", 0) == -1) {
				return;
			}
			if (AppUtils.isNetworkAvailable(getActivityContext())) {
				requestReview();
			}
		}

	}

	// Repeats the items so the flip views have many pages to cycle through
	public ArrayList<AppItem> repeatList(ArrayList<AppItem> items) {
		// Each pass appends the whole list and there are size times 20 passes, so 3 items give 60
		// copies, 180 entries. An empty list gives an empty result.
		ArrayList<AppItem> xrays = new ArrayList<AppItem>();
		for (int i = 0; i < (items.size() * 20); i++) {
			xrays.addAll(items);
		}
		return xrays;
	}

	/**
	 * Builds a plain-text send intent addressed to the support address. The request code 108
	 * matches neither branch in onActivityResult, so returning only hides the progress dialog.
	 */
	public void sendFeedback() {
		try {
			if (!AppUtils.isNetworkAvailable(getActivityContext())) {
				AppUtils
						.showToast(
								getActivityContext(),
								getString(R.string.connection_not_available));
				return;
			}
			showProgressDialog(true);
			String sSubject = "Feedback for "
					+ getString(com.wang.avi.R.string.app_name)
					+ " downloaded from ";
			// The subject ends with the store name, giving "Feedback for <app name> downloaded
			// from Google Play Store".
			sSubject = sSubject + "Google Play Store";
			final Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent
					.putExtra(
							Intent.EXTRA_EMAIL,
							new String[] { getString(R.string.support_address) });
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, sSubject);
			List<ResolveInfo> matches = getPackageManager()
					.queryIntentActivities(sendIntent, 0);
			ResolveInfo best = null;
			// Prefer the Gmail app when it is installed
			for (final ResolveInfo info : matches)
				if (info.activityInfo.packageName.endsWith(".gm")
						|| info.activityInfo.name.toLowerCase().contains(
								"gmail"))
					best = info;
			// With no preferred match the intent stays implicit and the system chooses the app.
			if (best != null)
				sendIntent.setClassName(best.activityInfo.packageName,
						best.activityInfo.name);
			// With a connection, processDirectAd runs before the email screen opens, as in
			// openHome.
			if (AppUtils.isNetworkAvailable(getActivityContext())) {
				processDirectAd(getActivityContext(),
						new DoneCallback() {
							@Override
							public void onDone() {
								startActivityForResult(sendIntent, 108);
							}
						});
			} else {
				startActivityForResult(sendIntent, 108);
			}

		} catch (Exception e) {
			AppLog.logException(e);
		}

	}

	/**
	 * Callbacks for the update request sent by fetchUpdateData.
	 */
	private class UpdateResponseHandler extends AsyncHttpResponseHandler {
		/**
		 * On failure flickr_img is set to 1 and the bundled promoted apps are shown through
		 * updateMoreApps(false).
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			AppUtils.putIntPref(getActivityContext(),
					"flickr_img", 1);
			AppLog.debug(
					logTag,
					" Utils.setPref(getActivity(), ChangeConstants.FLICKERIMG, 1)--->"
							+ AppUtils
									.getIntPref(getActivityContext(),
											"flickr_img", 1));
			AppLog.debug(logTag, "error:" + error.getMessage());
			updateMoreApps(false);
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		/**
		 * LAST_META_DATE is stamped before the body is read, even for an empty or unparsable
		 * reply. Status 1 or 2 stores the raw JSON as updateappdata, copies the data fields into
		 * preferences and WallpaperUtils statics, may announce an update, and refreshes the
		 * promoted apps. Status 3 marks the service unavailable. Other statuses store nothing
		 * further.
		 */
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				AppUtils.putStringPref(getApplicationContext(),
						"LAST_META_DATE",
						AppUtils.formatDate(new Date().getTime(),
								"dd-MM-yyyy"));
				String res = new String(responseBody, "UTF-8");

				// An empty body changes nothing beyond the date stamp.
				if (res.length() > 0) {
					AppLog.debug(logTag, "UpdateAppData response:" + res);
					AppUtils.putIntPref(getActivityContext(),
							"notification_generate_count", 0);
					Type type = new TypeToken<UpdateResponse>() {
					}.getType();
					UpdateResponse updateResponse = new Gson()
							.fromJson(res, type);
					if (updateResponse != null) {
						if (updateResponse.status == 1
								|| updateResponse.status == 2) {
							// This raw text is what updateMoreApps and showUpdateDialog later
							// decode.
							AppUtils.putStringPref(
									getActivityContext(),
									"updateappdata", res);
							AppUtils.putBooleanPref(
									getActivityContext(),
									AppConstants.KEY_SERVICE_UNAVAILABLE,
									false);

							// Only the value 1 disables the ad view; any other value enables it.
							if (updateResponse.adViewDisabled == 1)
								AppUtils.putBooleanPref(
										getActivityContext(),
										AppConstants.KEY_AD_VIEW_DISABLED,
										true);
							else
								AppUtils.putBooleanPref(
										getActivityContext(),
										AppConstants.KEY_AD_VIEW_DISABLED,
										false);
							AppLog.debug(
									logTag,
									"IsAdViewDisabled Call:"
											+ AppUtils
													.isAdViewDisabled(getActivityContext()));

							// With no data object the method returns after storing the JSON and
							// flags, without refreshing the promoted apps.
							if (updateResponse.data != null) {
								// Each stats field is saved only when it is non-empty after
								// trimming, and then untrimmed; an empty field keeps the earlier
								// preference and static value.
								if (!TextUtils
										.isEmpty(updateResponse.data.flickr.totalImages
												.trim())) {
									AppUtils
											.putStringPref(
													getActivityContext(),
													AppConstants.FLICKR_TOTAL_IMAGES,
													updateResponse.data.flickr.totalImages);
									WallpaperUtils.flickrTotalImages = updateResponse.data.flickr.totalImages;
								}

								if (!TextUtils
										.isEmpty(updateResponse.data.flickr.perPage
												.trim())) {
									AppUtils
											.putStringPref(
													getActivityContext(),
													AppConstants.FLICKR_PER_PAGE,
													updateResponse.data.flickr.perPage);
									WallpaperUtils.flickrPerPage = updateResponse.data.flickr.perPage;
								}
								if (!TextUtils
										.isEmpty(updateResponse.data.flickr.totalPages
												.trim())) {
									AppUtils
											.putStringPref(
													getActivityContext(),
													AppConstants.FLICKR_TOTAL_PAGES,
													updateResponse.data.flickr.totalPages);
									WallpaperUtils.flickrTotalPages = updateResponse.data.flickr.totalPages;
								}
								if (!TextUtils
										.isEmpty(updateResponse.data.flickr.currentPages
												.trim())) {
									AppUtils
											.putStringPref(
													getActivityContext(),
													AppConstants.FLICKR_CURRENT_PAGES,
													updateResponse.data.flickr.currentPages);
									WallpaperUtils.flickrCurrentPages = updateResponse.data.flickr.currentPages;

								}
								if (!TextUtils
										.isEmpty(updateResponse.data.blog.totalImages
												.trim())) {
									AppUtils
											.putStringPref(
													getActivityContext(),
													AppConstants.BLOG_TOTAL_IMAGES,
													updateResponse.data.blog.totalImages);
									WallpaperUtils.blogTotalImages = updateResponse.data.blog.totalImages;
								}
								if (!TextUtils
										.isEmpty(updateResponse.data.blog.totalPages
												.trim())) {
									AppUtils
											.putStringPref(
													getActivityContext(),
													AppConstants.BLOG_TOTAL_PAGES,
													updateResponse.data.blog.totalPages);
									WallpaperUtils.blogTotalPages = updateResponse.data.blog.totalPages;
								}
								AppLog.debug(logTag,
										"onSuccess: " + WallpaperUtils.blogCurrentPages);
								if (!TextUtils
										.isEmpty(updateResponse.data.blog.currentPages
												.trim())) {
									AppUtils
											.putStringPref(
													getActivityContext(),
													AppConstants.BLOG_CURRENT_PAGES,
													updateResponse.data.blog.currentPages);
									WallpaperUtils.blogCurrentPages = updateResponse.data.blog.currentPages;
								}
								AppUtils
										.putIntPref(
												getActivityContext(),
												"google_ad_ratio",
												updateResponse.data.adRatio.google);
								AppUtils
										.putIntPref(
												getActivityContext(),
												"facebook_ad_ratio",
												updateResponse.data.adRatio.facebook);
								// Reads the static blog fields, which may still hold values from
								// an earlier response. When either is empty and facebook_ad_ratio
								// is 100, the ratios become 100 for google and 0 for facebook; for
								// example a reply of 0 and 100 with no blog pages stores 100 and
								// 0.
								if (((WallpaperUtils.blogTotalImages.equals(""))
										|| (WallpaperUtils.blogTotalPages.equals("")))
										&& (updateResponse.data.adRatio.facebook == 100)) {
									AppUtils
											.putIntPref(
													getActivityContext(),
													"google_ad_ratio",
													100);
									AppUtils
											.putIntPref(
													getActivityContext(),
													"facebook_ad_ratio",
													0);
								}
								AppUtils
										.putIntPref(
												getActivityContext(),
												"rate_us_count",
												updateResponse.data.rateUsCount);
								AppUtils.putIntPref(getActivityContext(),
										"flickr_img",
										updateResponse.data.flickrImg);
								AppUtils.putIntPref(getActivityContext(),
										"BlOG_DATA",
										updateResponse.data.blogData);
								AppUtils
										.putIntPref(
												getActivityContext(),
												"PROGRESS_DELAY",
												updateResponse.data.progressDelay);
								// The mapping is inverted: rotateData 1 stores rotate_data false,
								// and any other value stores true.
								if (updateResponse.data.rotateData == 1) {
									AppUtils.putBooleanPref(
											getActivityContext(),
											"rotate_data",
											false);
								} else {
									AppUtils.putBooleanPref(
											getActivityContext(),
											"rotate_data",
											true);
								}
								if (updateResponse.data.showProgress == 1) {
									AppUtils
											.putBooleanPref(
													getActivityContext(),
													"show_progress",
													true);
								} else {
									AppUtils
											.putBooleanPref(
													getActivityContext(),
													"show_progress",
													false);
								}
								// Any value other than 1 also resets the notification helper.
								if (updateResponse.data.reloadAdView == 1) {
									AppUtils
											.putBooleanPref(
													getActivityContext(),
													"reload_ad_view",
													true);
								} else {
									AppUtils
											.putBooleanPref(
													getActivityContext(),
													"reload_ad_view",
													false);
									NotificationHelper
											.reset(getActivityContext());
								}
								// Each position string is parsed as an integer, and null or empty
								// uses a default: 7 for interstitial, 5 for direct, 7 for rotate,
								// 0 for days. Non-numeric text throws and is caught at the end,
								// which skips the remaining steps, including updateMoreApps.
								String xray;
								xray = updateResponse.data.interstitialPosition;
								if (xray != null && xray.length() > 0) {
									AppUtils
											.putIntPref(
													getActivityContext(),
													"interstitial_position",
													Integer.parseInt(updateResponse.data.interstitialPosition));
								} else {
									AppUtils
											.putIntPref(
													getActivityContext(),
													"interstitial_position",
													7);
								}
								xray = updateResponse.data.directPosition;
								if (xray != null && xray.length() > 0) {
									AppUtils
											.putIntPref(
													getActivityContext(),
													"direct_position",
													Integer.parseInt(updateResponse.data.directPosition));

								} else {
									AppUtils
											.putIntPref(
													getActivityContext(),
													"direct_position",
													5);
								}
								xray = updateResponse.data.rotatePosition;
								if (xray != null && xray.length() > 0) {
									AppUtils
											.putIntPref(
													getActivityContext(),
													"rotate_position",
													Integer.parseInt(updateResponse.data.rotatePosition));
								} else {
									AppUtils
											.putIntPref(
													getActivityContext(),
													"rotate_position",
													7);
								}
								xray = updateResponse.data.showAdAfterDays;
								if (xray != null && xray.length() > 0) {
									AppUtils
											.putIntPref(
													getActivityContext(),
													"show_ad_after_days",
													Integer.parseInt(updateResponse.data.showAdAfterDays));
								} else {
									AppUtils
											.putIntPref(
													getActivityContext(),
													"show_ad_after_days",
													0);
								}
								// Saved so that the first onResume of a later launch can rebuild
								// the update dialog once isshowupdateDialog is set.
								AppUtils.putIntPref(
										getActivityContext(),
										"update_app",
										updateResponse.data.updateApp);
								AppUtils.putStringPref(
										getActivityContext(),
										"update_url",
										updateResponse.data.updateUrl);

								// Same test as showUpdateDialog, applied to the fresh response:
								// updateApp 1 or 2 and a server versionCode above the installed
								// one.
								if ((updateResponse.data.updateApp == 1)
										|| (updateResponse.data.updateApp == 2)) {
									if (updateResponse.data.versionCode > AppUtils
											.getVersionCode(getActivityContext())) {
										if (updateDelayed) {
											try {
												new Handler()
														.postDelayed(
																new Runnable() {
																	@Override
																	public void run() {
																		try {
																			AppLog.debug(
																					logTag,
																					"UpdateAppData Call:"
																							+ res);
																			Bundle mBundle = new Bundle();
																			mBundle.putString(
																					getActivityContext()
																							.getPackageName()
																							+ ".SPLASH_DATA",
																					res);
																			Intent i = new Intent();
																			i.setAction(getActivityContext()
																					.getPackageName()
																					+ ".UPDATE_ACTION");
																			i.putExtras(mBundle);
																			LocalBroadcastManager
																					.getInstance(getActivityContext())
																					.sendBroadcast(i);
																		} catch (Exception e) {
																			e.printStackTrace();
																		}
																	}
																}, 4000);

											} catch (Exception e) {
												e.printStackTrace();
											}
										} else {
											AppUtils
													.putBooleanPref(
															getActivityContext(),
															"isshowupdateDialog",
															true);
											eventTracker
													.showUpdateDialog(
															getActivityContext(),
															updateResponse.data.updateApp,
															updateResponse.data.updateUrl);
										}
									}
								}
								// Refreshes the carousels from the JSON just stored, restarting
								// their flip timers.
								updateMoreApps(false);
							}

							// Status 1 or 2 always leaves here, so the status-3 block below never
							// sees it.
							return;
						}
					}

					// Status 3 records the service as unavailable and cancels the pending rate
					// prompt and any queued fetch; it then either broadcasts the raw reply after 4
					// s or shows the no-service message at once.
					if (updateResponse != null
							&& updateResponse.status == 3) {
						AppUtils.putBooleanPref(
								getActivityContext(),
								AppConstants.KEY_SERVICE_UNAVAILABLE,
								true);
						StartActivity.this.handler.removeCallbacks(rateUsRunnable);
						StartActivity.this.handler.removeCallbacks(fetchDataRunnable);
						if (updateDelayed) {
							try {
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										try {
											AppLog.debug(
													logTag,
													"UpdateAppData Call:"
															+ res);
											Bundle mBundle = new Bundle();
											mBundle.putString(
													getActivityContext()
															.getPackageName()
															+ ".SPLASH_DATA",
													res);
											Intent i = new Intent();
											i.setAction(getActivityContext()
													.getPackageName()
													+ ".UPDATE_ACTION");
											i.putExtras(mBundle);
											LocalBroadcastManager.getInstance(
													getActivityContext())
													.sendBroadcast(i);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}, 4000);

							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							eventTracker
									.showMessageDialog(getActivityContext(),
											getString(R.string.no_service_available),
											false, true);
						}
					}
				}
			} catch (Exception e1) {
				// Any exception while parsing or reading nested fields, such as a missing flickr
				// or adRatio object, is logged; preferences written before it stay written.
				AppLog.logException(e1);
			}
		}
	}
}
