/*
 * Runs the splash screen: it settles ad consent through the User Messaging Platform, seeds default
 * preferences, fetches remote app settings, and then opens StartActivity. Control goes from
 * onCreate to gatherConsent, sometimes through loadConsentForm, and on to startDelayedNavigation,
 * which posts navigateRunnable on the handler. That runnable sends the update request when a
 * network is available, and otherwise navigates at once. UpdateResponseHandler writes the server
 * values into preferences and static WallpaperUtils fields. Its pendingStart flag decides whether
 * onFinish navigates or the splash ad manager moves on by itself.
 */
package com.pelvavex.photosuit;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tma.origami.app.R;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.Date;

import ads.SplashAdManager;

import api.ApiUrls;

import model.UpdateAppInfo;
import model.UpdateResponse;

import util.AddUtils;
import app.util.AppConstants;
import app.util.AppLog;
import app.util.AppUtils;
import app.util.WallpaperUtils;

/**
 * Splash activity whose navigation can be triggered from several callbacks, so the decision of who
 * calls navigateToStart is carried by the pendingStart field.
 */
public class SplashActivty2 extends  BaseAdActivity {

    /**
     * Created with the no-argument constructor during construction, so it posts to the looper of
     * the thread that builds the activity. removeCallbacks and postDelayed in
     * startDelayedNavigation both go through this one handler.
     */
    public Handler navigationHandler = new Handler();

    /**
     * Created in onCreate and used in onSuccess to show the splash ad when ads are neither
     * disabled nor bought off.
     */
    public SplashAdManager adManager;
    /**
     * Assigned in gatherConsent and read by the consent callbacks to check the current status, so
     * gatherConsent must run before those callbacks.
     */
    public ConsentInformation consentInfo;
    /**
     * Passed through to showSplashAd as it stands; nothing in this class assigns it.
     */
    public CountDownTimer countDownTimer;
    /**
     * Holds the most recently loaded consent form; each reload in loadConsentForm replaces it.
     */
    public ConsentForm consentForm;
    /**
     * Set true when onFinish should navigate. onSuccess sets it true first and clears it only when
     * the splash ad takes over. onFailure clears it because it navigates itself.
     */
    private boolean pendingStart = false;
    /**
     * Logo animation view, looked up in onCreate and handed to the splash ad manager.
     */
    LottieAnimationView logoAnimation;

    /**
     * Posted by startDelayedNavigation. With a network it starts the remote update, which ends in
     * navigation from the response handler; without one it goes straight to StartActivity.
     */
    Runnable navigateRunnable = new Runnable() {
        @Override
        public void run() {
            // updateAppData checks the network again, so a connection lost between the two checks
            // still leads to navigateToStart.
            if (AppUtils.isNetworkAvailable(SplashActivty2.this)) {
                updateAppData();
                AppLog.debug("TAG", "UpdateAppData Call66:");
            } else {
                navigateToStart();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById below, or the logo lookup returns null.
        setContentView(R.layout.activity_splash_activty2);
        // Portrait is forced only on API levels below 26; from O onward the orientation is left as
        // the manifest and system decide.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        logoAnimation = (LottieAnimationView) findViewById(R.id.spl_logo);

        adManager = new SplashAdManager();
        // Consent is gathered before anything else; every path out of it that moves on goes
        // through startDelayedNavigation.
        gatherConsent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only logs; resuming does not restart any part of the splash flow.
        AppLog.debug("TAG", "UpdateAppData Call55:");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void gatherConsent(){

        // Builds debug consent settings only to log whether this device counts as a test device;
        // the request parameters below are built separately.
        AppLog.debug("TAG", ""+new ConsentDebugSettings.Builder(this)
                .setDebugGeography(2)
                .addTestDeviceHashedId("E78B29ED284CBDA8CC32885DEB2DB9B0").build()
                .isTestDevice());
        // Users are not tagged as under the age of consent for this request.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInfo = UserMessagingPlatform.getConsentInformation(this);
        // Both the success and the failure listener move the flow on. A failure goes straight to
        // navigation, so the splash never waits on a consent error.
        consentInfo.requestConsentInfoUpdate(this, params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // consent status 3: obtained, 1: not required
                        if (consentInfo.getConsentStatus() == 3 || consentInfo.getConsentStatus() == 1) {
                            AppLog.debug("TAG", "onConsentInfoUpdateSuccess_MY_11");
                            startDelayedNavigation();
                        }else if(consentInfo.isConsentFormAvailable()){
                            AppLog.debug("TAG", "onConsentInfoUpdateSuccess_MY_22");
                            loadConsentForm();
                        }else {
                            AppLog.debug("TAG", "onConsentInfoUpdateSuccess_MY_33");
                            startDelayedNavigation();
                        }
                    }
                },
               new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                   @Override
                   public void onConsentInfoUpdateFailure(FormError formError) {
                       AppLog.debug("TAG", "onConsentInfoUpdateSuccess22");
                       startDelayedNavigation();
                   }
               });
    }


    private void loadConsentForm(){
        // Each call loads a fresh form. With status 2 it shows the form; with any other status, or
        // if loading fails, it moves on to navigation.
        UserMessagingPlatform.loadConsentForm(SplashActivty2.this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        // Keeps the loaded form on the activity so it outlives this callback.
                        SplashActivty2.this.consentForm = consentForm;
                        // consent status 2: required
                        if (SplashActivty2.this.consentInfo.getConsentStatus() == 2) {
                            consentForm.show(SplashActivty2.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            // After the form is dismissed, only status 3 moves on.
                                            // Any other status reloads the form, which shows it
                                            // again while the status stays 2 and navigates once it
                                            // changes, so the user stays on the form until consent
                                            // is obtained or no longer required.
                                            if (consentInfo.getConsentStatus() == 3) {
                                                startDelayedNavigation();
                                            } else {
                                                loadConsentForm();
                                            }
                                        }
                                    });
                        } else {
                            startDelayedNavigation();
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        startDelayedNavigation();
                    }
                }
        );
    }



    /**
     * Writes defaults before each update request, so values the server does not send fall back to
     * these. The four position keys and rate_us_count are set only when their stored value is 0.
     * That keeps earlier server values: a stored rotate_position of 3 stays 3, while 0 becomes 7.
     */
    private void initPreferences() {
        AppUtils.putStringPref(getActivityContext(), "APP_COLOR_THEME", "#212121");
        // The service-unavailable flag is cleared on every start and is set again only if the
        // server answers with status 3.
        AppUtils.putBooleanPref(getActivityContext(), AppConstants.KEY_SERVICE_UNAVAILABLE, false);

        AppUtils.putBooleanPref(getActivityContext(), AppConstants.KEY_AD_VIEW_DISABLED, false);
        AppUtils.putIntPref(getActivityContext(), "notification_open", 0);
        AppUtils.putIntPref(getActivityContext(), "show_ad_after_days", 0);
        AppUtils.putBooleanPref(getActivityContext(), "rotate_data", true);
        AppUtils.putBooleanPref(getActivityContext(), "reload_ad_view", false);

        // Default ad split: all traffic to the first ratio key and none to the second, until the
        // server sends its own ratio.
        AppUtils.putIntPref(getActivityContext(), "google_ad_ratio", 100);
        AppUtils.putIntPref(getActivityContext(), "facebook_ad_ratio", 0);
        AppUtils.putBooleanPref(getActivityContext(), "show_progress", true);
        AppUtils.putIntPref(getActivityContext(), "BlOG_DATA", 0);


        AppUtils.putBooleanPref(getActivityContext(), "isTattooAPP", true);


        // Progress delay default of 1000, later replaced by the server's progressDelay.
        AppUtils.putIntPref(getActivityContext(), "PROGRESS_DELAY", 1000);

        if (AppUtils.getIntPref(getActivityContext(), "rate_us_count", 0) == 0) {
            AppUtils.putIntPref(getActivityContext(), "rate_us_count", 5);
        }
        if (AppUtils.getIntPref(getActivityContext(), "interstitial_position", 0) == 0) {
            AppUtils.putIntPref(getActivityContext(), "interstitial_position", 7);
        }
        if (AppUtils.getIntPref(getActivityContext(), "direct_position", 0) == 0) {
            AppUtils.putIntPref(getActivityContext(), "direct_position", 5);

        }
        if (AppUtils.getIntPref(getActivityContext(), "rotate_position", 0) == 0) {
            AppUtils.putIntPref(getActivityContext(), "rotate_position", 7);

        }
    }

    /**
     * Response handler for the update request. onSuccess or onFailure runs first and onFinish
     * after it, and pendingStart carries the navigation decision between them.
     */
    private class UpdateResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // onFinish runs after onSuccess has returned, so the pendingStart set there is already
            // visible. Only the splash ad path clears it, since the ad moves on by itself.
            if (SplashActivty2.this.pendingStart) {
                navigateToStart();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Any exception in this block, including a non-numeric position string, is logged by
            // the catch below, and every preference write after it is skipped; those keep the
            // defaults of initPreferences. onFinish still moves on.
            pendingStart = true;
            try {
                AppUtils.putStringPref(getApplicationContext(), "LAST_META_DATE",
                        AppUtils.formatDate((new Date()).getTime(), "dd-MM-yyyy"));
                // The body is decoded as UTF-8. An empty body skips all parsing, and onFinish
                // still navigates because pendingStart is already true.
                String response = new String(responseBody, "UTF-8");
                if (response.length() > 0) {
                    AppLog.debug(tag, "UpdateAppData response:" + response);
                    AppUtils.putIntPref(getActivityContext(), "notification_generate_count", 0);
                    Type listType = new TypeToken<UpdateResponse>() {
                    }.getType();
                    UpdateResponse updateResponse = new Gson().fromJson(response, listType);
                    // Only status 1 or 2 counts as valid settings. The raw JSON is stored under
                    // updateappdata so it can be read back later.
                    if (updateResponse != null && (updateResponse.status == 1 || updateResponse.status == 2)) {
                        AppUtils.putStringPref(getActivityContext(), "updateappdata", response);
                        AppUtils.putBooleanPref(getActivityContext(), AppConstants.KEY_SERVICE_UNAVAILABLE, false);
                        // Any adViewDisabled value other than 1 turns the ad-view-disabled flag
                        // off.
                        if (updateResponse.adViewDisabled == 1) {
                            AppUtils.putBooleanPref(getActivityContext(), AppConstants.KEY_AD_VIEW_DISABLED, true);
                        } else {
                            AppUtils.putBooleanPref(getActivityContext(), AppConstants.KEY_AD_VIEW_DISABLED, false);
                        }
                        AppLog.debug(tag, "IsAdViewDisabled Call:" + AppUtils.isAdViewDisabled(getActivityContext()));
                        UpdateAppInfo updateAppInfo = updateResponse.data;

                        if (updateAppInfo != null) {

                            String oneApp = updateResponse.data.adIds.oneApp;
                            // Each ad id is stored in preferences and in the static field only
                            // when it is non-blank, so an empty or whitespace id keeps the
                            // previous value.
                            if (!(oneApp == null || TextUtils.isEmpty(oneApp.trim()))) {
                                AppUtils.putStringPref(getActivityContext(), AppConstants.KEY_ONE_APP, updateResponse.data.adIds.oneApp);
                                WallpaperUtils.oneApp= updateResponse.data.adIds.oneApp;

                            }
                            // With ads off, navigation is left to onFinish. Otherwise pendingStart
                            // is cleared and the splash ad manager takes over, so onFinish does
                            // not navigate. Without a network neither happens here, and
                            // pendingStart stays true from the start of onSuccess.
                            if (AppUtils.isAdFree(getActivityContext()) || (AppUtils.isAdViewDisabled(getActivityContext()))) {
                                pendingStart = true;
                            } else {
                                if (AppUtils.isNetworkAvailable(SplashActivty2.this)) {
                                    pendingStart = false;
                                    adManager.showSplashAd(SplashActivty2.this,logoAnimation, countDownTimer);
                                }
                            }
                            String oneAppMore = updateResponse.data.adIds.oneAppMore;
                            if (!(oneAppMore == null || TextUtils.isEmpty(oneAppMore.trim()))) {
                                AppUtils.putStringPref(getActivityContext(), AppConstants.KEY_ONE_APP_MORE, updateResponse.data.adIds.oneAppMore);
                                WallpaperUtils.oneAppMore= updateResponse.data.adIds.oneAppMore;
                            }

                            // The native ad load starts only with a network.
                            if(AppUtils.isNetworkAvailable(SplashActivty2.this)) {
                                loadNativeAd();
                            }


                            String facebookApp = updateResponse.data.adIds.facebookApp;
                            if (!(facebookApp == null || TextUtils.isEmpty(facebookApp.trim()))) {
                                AppUtils.putStringPref(getActivityContext(), AppConstants.KEY_FACEBOOK_APP, updateResponse.data.adIds.facebookApp);
                                WallpaperUtils.facebookApp= updateResponse.data.adIds.facebookApp;

                            }
                            String facebookAppMore = updateResponse.data.adIds.facebookAppMore;
                            if (!(facebookAppMore == null || TextUtils.isEmpty(facebookAppMore.trim()))) {
                                AppUtils.putStringPref(getActivityContext(), AppConstants.KEY_FACEBOOK_APP_MORE, updateResponse.data.adIds.facebookAppMore);
                                WallpaperUtils.facebookAppMore= updateResponse.data.adIds.facebookAppMore;
                            }


                            // The server's ratios are stored first and may be overridden just
                            // below.
                            AppUtils.putIntPref(getActivityContext(), "google_ad_ratio", updateResponse.data.adRatio.google);
                            AppUtils.putIntPref(getActivityContext(), "facebook_ad_ratio", updateResponse.data.adRatio.facebook);

                            // fall back to Google ads when the Facebook ids are missing
                            if((WallpaperUtils.facebookBannerId.equals("")||WallpaperUtils.facebookInterstitialId.equals(""))
                            && updateResponse.data.adRatio.facebook==100){
                                AppUtils.putIntPref(getActivityContext(), "google_ad_ratio",100);
                                AppUtils.putIntPref(getActivityContext(), "facebook_ad_ratio", 0);
                            }

                            // This overwrites whatever initPreferences kept, so the server value
                            // wins.
                            AppUtils.putIntPref(getActivityContext(), "rate_us_count", updateResponse.data.rateUsCount);


                            AppUtils.putIntPref(getActivityContext(), "flickr_img", updateResponse.data.flickrImg);
                            AppUtils.putIntPref(getActivityContext(), "BlOG_DATA", updateResponse.data.blogData);
                            AppUtils.putIntPref(getActivityContext(), "PROGRESS_DELAY", updateResponse.data.progressDelay);

                            // The mapping is inverted: rotateData 1 turns rotate_data off, and any
                            // other value turns it on.
                            if (updateResponse.data.rotateData == 1) {
                                AppUtils.putBooleanPref(getActivityContext(), "rotate_data", false);
                            } else {
                                AppUtils.putBooleanPref(getActivityContext(), "rotate_data", true);
                            }


                            if (updateResponse.data.showProgress == 1) {
                                AppUtils.putBooleanPref(getActivityContext(), "show_progress", true);
                            } else {
                                AppUtils.putBooleanPref(getActivityContext(), "show_progress", false);
                            }
                            // Only moreAppShow 0 hides; any other number shows.
                            if (updateResponse.data.moreAppShow == 0) {
                                AppUtils.putBooleanPref(SplashActivty2.this, "moreeapp_show", false);
                            } else {
                                AppUtils.putBooleanPref(SplashActivty2.this, "moreeapp_show", true);
                            }

                            // Any value other than 1 turns ad reloading off and also cancels a
                            // reload already scheduled through AddUtils.
                            if (updateResponse.data.reloadAdView == 1) {
                                AppUtils.putBooleanPref(getActivityContext(), "reload_ad_view", true);
                            } else {
                                AppUtils.putBooleanPref(getActivityContext(), "reload_ad_view", false);
                                AddUtils.cancelAdReload(getActivityContext());
                            }


                            // Position strings are parsed with Integer.parseInt, so "9" is stored
                            // as 9. Null or empty falls back to the defaults 7, 5, 7 and 0.
                            // progress_ad_count is then copied from interstitial_position, so it
                            // always matches the value just written.
                            if (updateResponse.data.interstitialPosition != null && updateResponse.data.interstitialPosition.length() > 0) {
                                AppUtils.putIntPref(getActivityContext(), "interstitial_position", Integer.parseInt(updateResponse.data.interstitialPosition));
                                AppUtils.putIntPref(SplashActivty2.this, "progress_ad_count", AppUtils.getIntPref(SplashActivty2.this, "interstitial_position", 7));
                            } else {
                                AppUtils.putIntPref(getActivityContext(), "interstitial_position", 7);
                                AppUtils.putIntPref(SplashActivty2.this, "progress_ad_count", AppUtils.getIntPref(SplashActivty2.this, "interstitial_position", 7));
                            }

                            if (updateResponse.data.directPosition != null && updateResponse.data.directPosition.length() > 0) {
                                AppUtils.putIntPref(getActivityContext(), "direct_position", Integer.parseInt(updateResponse.data.directPosition));
                            } else {
                                AppUtils.putIntPref(getActivityContext(), "direct_position", 5);
                            }
                            if (updateResponse.data.rotatePosition != null && updateResponse.data.rotatePosition.length() > 0) {
                                AppUtils.putIntPref(getActivityContext(), "rotate_position", Integer.parseInt(updateResponse.data.rotatePosition));
                            } else {
                                AppUtils.putIntPref(getActivityContext(), "rotate_position", 7);
                            }

                            if (updateResponse.data.showAdAfterDays != null && updateResponse.data.showAdAfterDays.length() > 0) {
                                AppUtils.putIntPref(getActivityContext(), "show_ad_after_days", Integer.parseInt(updateResponse.data.showAdAfterDays));
                            } else {
                                AppUtils.putIntPref(getActivityContext(), "show_ad_after_days", 0);
                            }
                            // The update mode and URL are stored as sent, with no check on either.
                            AppUtils.putIntPref(getActivityContext(), "update_app", updateResponse.data.updateApp);
                            AppUtils.putStringPref(getActivityContext(), "update_url", updateResponse.data.updateUrl);
                            // For mode 1 or 2 with a newer server versionCode, nothing more is
                            // written here. Only mode 0 with a newer versionCode sets
                            // isshowupdateDialog; for example, mode 0 with server 12 and installed
                            // 10 sets it.
                            if (((updateResponse.data.updateApp == 1) || (updateResponse.data.updateApp == 2)) && updateResponse.data.versionCode > AppUtils.getVersionCode(getActivityContext())) {

                            } else {
                                if (updateResponse.data.updateApp == 0 && updateResponse.data.versionCode > AppUtils.getVersionCode(SplashActivty2.this)) {
                                    AppUtils.putBooleanPref(getActivityContext(), "isshowupdateDialog", true);

                                }

                            }

                        }
                    } else {
                        // Status 3 marks the service unavailable and shows a message dialog. The
                        // early return still leaves pendingStart true, so onFinish opens
                        // StartActivity after the dialog is shown.
                        if (updateResponse != null && updateResponse.status == 3) {
                            AppUtils.putBooleanPref(getActivityContext(), AppConstants.KEY_SERVICE_UNAVAILABLE, true);
                            eventTracker.showMessageDialog(getActivityContext(), getString(R.string.no_service_available), false, true);
                            return;

                        }

                    }
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // flickr_img is forced to 1 when the request fails, overriding any earlier server
            // value.
            AppUtils.putIntPref(SplashActivty2.this.getActivityContext(), "flickr_img", 1);
            AppLog.debug(SplashActivty2.this.tag, " Utils.setPref(getActivity(), ChangeConstants.FLICKERIMG, 1)--->" + AppUtils.getIntPref(SplashActivty2.this.getActivityContext(), "flickr_img", 1));

            AppLog.debug(SplashActivty2.this.tag, "error:" + error.getMessage());
            // The failure path navigates directly, and clears pendingStart so that onFinish, which
            // runs after this, does not navigate again.
            pendingStart = false;
            navigateToStart();
        }
    }


    /**
     * Posts the settings request with a 60 second timeout, redirects enabled and the stored
     * User_Agent value, which is empty if none was saved. The handler takes over navigation. If
     * building or sending the request throws, the exception is logged and no navigation is started
     * from here.
     */
    public void updateAppData() {
        if (AppUtils.isNetworkAvailable(getActivityContext())) {
            try {
                RequestParams params = ApiUrls.getUpdateAppParams(getActivityContext());

                AsyncHttpClient httpClient = new AsyncHttpClient();
                httpClient.setTimeout(60000);
                httpClient.setEnableRedirects(true);
                httpClient.setUserAgent(AppUtils.getStringPref(getActivityContext(), "User_Agent", ""));
                httpClient.post(getActivityContext(), ApiUrls.getUpdateAppUrl(getActivityContext()), params, new UpdateResponseHandler());
            } catch (Exception e) {
                AppLog.logException(e);
            }

        } else {

            navigateToStart();
        }
    }


    /**
     * Called from the consent callbacks once consent is settled or not required, or when the
     * consent information or form cannot be had.
     */
    public void startDelayedNavigation() {
        try {
            int delay = 1;
            // Marks that the app has been opened before any preference defaults are written.
            AppUtils.putStringPref(getActivityContext(), "appopen", "yes");
            // The first run, a new day and the same day all run the same steps: reset defaults,
            // then post the runnable. The LAST_META_DATE comparison does not change the outcome.
            if (AppUtils.getStringPref(getActivityContext(), "LAST_META_DATE", "").equals("")) {
                initPreferences();
                // Removing before posting keeps at most one pending runnable when consent
                // callbacks call this more than once. The delay is 1 millisecond, so the runnable
                // runs on the next handler turn.
                navigationHandler.removeCallbacks(this.navigateRunnable);
                navigationHandler.postDelayed(this.navigateRunnable, delay);

            } else if (!AppUtils.getStringPref(getActivityContext(), "LAST_META_DATE", "").equals(AppUtils.formatDate((new Date()).getTime(), "dd-MM-yyyy"))) {
                initPreferences();
                navigationHandler.removeCallbacks(this.navigateRunnable);
                navigationHandler.postDelayed(this.navigateRunnable, delay);
            } else {
                initPreferences();
                navigationHandler.removeCallbacks(this.navigateRunnable);
                navigationHandler.postDelayed(this.navigateRunnable, delay);


            }
        } catch (Exception e) {

        }
    }

    /**
     * Starts StartActivity without finishing this activity, and may be reached from the runnable,
     * updateAppData, onFailure or onFinish.
     */
    public void navigateToStart() {
        startActivity(new Intent(this, StartActivity.class));
    }

    /**
     * Single-method completion callback with no arguments.
     */
    public interface Callback {
        void onComplete();
    }

}
