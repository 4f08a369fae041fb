/*
 * Shows a home screen of category tabs over a ViewPager, with a banner ad, filled from a category
 * list fetched over HTTP. onCreate binds the views and registers a local receiver for update
 * broadcasts. When online, it also starts fetchCategories; the response handler appends to the
 * shared categories list, and its onFinish builds the pager and tabs through setupViewPager.
 * selectedPosition and the "category_page" int preference link onPageSelected and onResume, which
 * together decide whether the current page's return bar is visible. A connectivity receiver,
 * registered in onStart and removed in onStop, recreates the activity when the stored
 * "Internet_Connected" flag no longer matches the network state.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.tma.origami.app.R;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;

import adapters.CategoryPagerAdapter;

import api.ApiUrls;

import model.CategoryData;
import model.CategoryResponse;
import model.UpdateResponse;

import network.BaseResponseHandler;

import p2.CategoryInfo;

import utils.ActivityCleaner;
import app.util.AppConstants;
import app.util.AppLog;
import app.util.AppUtils;

public class HomeActivity extends BaseAdActivity implements ViewPager.OnPageChangeListener {
    /**
     * Both activity and context hold this activity once onCreate assigns them, and fetchCategories
     * and its handler use them, so they must be set before any fetch starts.
     */
    Activity activity;
    Context context;
    TabLayout tabLayout;
    ViewPager viewPager;
    TextView noMediaView;
    private CategoryPagerAdapter adapter;
    private AsyncHttpClient httpClient;
    /**
     * A new receiver is made on every onStart and unregistered in onStop, so it is registered only
     * while the activity is started.
     */
    private BroadcastReceiver connectionReceiver;
    UpdateReceiver updateReceiver;
    private String logTag = "HomeActivity";
    /**
     * Filled only by CategoryResponseHandler.handleSuccess, which appends and never clears;
     * setupViewPager turns entry i into page i.
     */
    private ArrayList<CategoryData> categories = new ArrayList<>();
    /**
     * The value -1 means no page is selected yet, and onResume then skips the return-bar update;
     * setupViewPager sets it to 0 once the pager has an adapter.
     */
    int selectedPosition = -1;

    /**
     * The banner is set up only when online, and the update receiver is registered before the
     * views are bound. Offline, nothing is fetched and only a connection alert appears; the
     * connectivity receiver then recreates the activity once the network state differs from the
     * stored flag.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_home);
        if (AppUtils.isNetworkAvailable(this.getActivityContext()))
            this.setupBannerAd(R.id.adLayout);
        activity = this;
        context = this;
        registerUpdateReceiver();
        bindViews();
        // Resetting to -1 makes every start begin with no return bar, since onResume shows it only
        // for values above -1.
        AppUtils.putIntPref(getActivityContext(), "category_page", -1);
        if (AppUtils.isNetworkAvailable(this.getActivityContext())) {
            this.fetchCategories();
        } else {
            try {
                // Showing the alert is wrapped so that a failure there is only logged and onCreate
                // still completes.
                eventTracker.showAlert(getActivityContext(), getString(R.string.connection_title), getString(R.string.connection_not_available));
            } catch (Exception ex) {
                AppLog.logException(ex);
            }
        }
    }

    /**
     * The empty-state text starts hidden, and only updateEmptyState makes it visible.
     */
    private void bindViews() {
        tabLayout = (TabLayout) this.findViewById(R.id.tl_main_cat);
        viewPager = (ViewPager) this.findViewById(R.id.vp_sub_cat);
        noMediaView = (TextView) this.findViewById(R.id.imgNoMedia);
        noMediaView.setBackgroundResource(R.drawable.bg_white);
        noMediaView.setText(R.string.no_download);
        noMediaView.setTextColor(getResources().getColor(R.color.colorAccent));
        noMediaView.setVisibility(View.GONE);
    }

    /**
     * Shows the empty-state text when categories is empty and hides it otherwise. Each branch
     * returns early when the view already has the wanted visibility, so repeated calls change
     * nothing. Its only caller is the empty branch of setupViewPager, so it ends up showing the
     * text.
     */
    private void updateEmptyState() {
        AppLog.debug(logTag, "imageData:" + categories.size());
        if (categories == null || !categories.isEmpty()) {
            if (noMediaView.getVisibility() != View.VISIBLE) return;
            noMediaView.setVisibility(View.GONE);
        } else {
            if (noMediaView.getVisibility() != View.GONE) return;
            noMediaView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one page and one tab per entry in categories, where entry i contributes item i's name
     * and imageData. For example, three items in cats.data give three references to that same
     * object, and pages 0, 1 and 2 read items 0, 1 and 2. Position 0 is selected before the page
     * listener is attached, so the initial selection does not reach onPageSelected.
     */
    private void setupViewPager() {
        try {
            // With no categories the pager is left without an adapter, and onPageSelected and
            // onResume then fail inside their try blocks.
            if (categories.size() > 0) {
                ArrayList<CategoryInfo> imageItems = new ArrayList<>();
                ArrayList<String> categoryNames = new ArrayList<>();
                for (int index = 0; index < categories.size(); index++) {
                    categoryNames.add(categories.get(index).items.get(index).name);
                    imageItems.add(categories.get(index).items.get(index).imageData);
                    AppLog.debug("TAG", "Main cat name is- " + categories.get(index).items.get(index).name);
                }

                // imageItems and categoryNames are built in the same loop, so position i in both
                // lists describes the same page.
                adapter = new CategoryPagerAdapter(HomeActivity.this, getSupportFragmentManager(), imageItems, categoryNames);
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(0);
                // Setting this to 0 is what lets onResume start updating the return bar of the
                // first page.
                selectedPosition = 0;
                viewPager.setOnPageChangeListener(this);
                // The tabs exist only after setupWithViewPager, and the loop that follows replaces
                // each default title with a custom view. It relies on tab i matching categoryNames
                // entry i.
                tabLayout.setupWithViewPager(viewPager);
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TabLayout.Tab tabOne = tabLayout.getTabAt(i);
                    View view = LayoutInflater.from(HomeActivity.this).inflate(R.layout.custom_tab_view, null);
                    TextView textView = view.findViewById(R.id.tv_teb_name);
                    textView.setText(AppUtils.capitalizeWords(categoryNames.get(i)));
                    tabOne.setCustomView(view);
                }
            } else {
                updateEmptyState();
            }
        } catch (Exception e) {
            AppLog.debug("TAG", "Set adapteorgamnii" + e.getMessage());
        }
    }

    /**
     * The intent starts only after the callback from processDirectAd; request code 333 makes
     * onActivityResult set up the banner again on return.
     */
    public void launchIntent(Intent intent) {
        processDirectAd(getActivityContext(), new BaseAdActivity.DoneCallback() {
            @Override
            public void onDone() {
                HomeActivity.this.startActivityForResult(intent, 333);
            }
        });
    }

    public void setLoading(boolean isLoading) {
        hideBannerAd(isLoading);
    }

    /**
     * Parses the JSON string under "<package>.SPLASH_DATA" into UpdateResponse. Status 1 or 2
     * clears the service-unavailable flag and stores the ads-removed flag from removeAds,
     * destroying the banner when removeAds is 1. Status 3 sets the unavailable flag and shows a
     * message dialog. Any other status, a null parse or an empty string changes nothing.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.debug(logTag, "UpdateAppData UPDATE_ACTION Call:" + intent.getAction());
            if (intent.getAction().equals(getActivityContext().getPackageName() + ".UPDATE_ACTION")) {
                AppLog.debug(logTag, "UpdateAppData UPDATE_ACTION Call:");
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey(getActivityContext().getPackageName() + ".SPLASH_DATA")) {
                        String response = bundle.getString(getActivityContext().getPackageName() + ".SPLASH_DATA");
                        if (response != null && response.length() > 0) {
                            AppLog.debug(logTag, "UpdateAppData response:" + response);
                            Type type = new TypeToken<UpdateResponse>() {
                            }.getType();
                            UpdateResponse updateData = new Gson().fromJson(response, type);
                            if (updateData != null && (updateData.status == 1 || updateData.status == 2)) {
                                AppUtils.putBooleanPref(getActivityContext(), AppConstants.KEY_SERVICE_UNAVAILABLE, false);
                                if (updateData.removeAds == 1) {
                                    AppUtils.putBooleanPref(getActivityContext(), AppConstants.KEY_ADS_REMOVED, true);
                                    destroyBannerAd();
                                } else {
                                    AppUtils.putBooleanPref(getActivityContext(), AppConstants.KEY_ADS_REMOVED, false);
                                }
                                if (updateData.updateInfo != null) {
                                    // The dialog appears only for update types 1 or 2 with a newer
                                    // build: versionCode 12 against an installed 11 shows it,
                                    // while 11 against 11 does not.
                                    if ((updateData.updateInfo.updateType == 1 || updateData.updateInfo.updateType == 2) && updateData.updateInfo.versionCode > AppUtils.getVersionCode(getActivityContext())) {
                                        eventTracker.showUpdateDialog(getActivityContext(), updateData.updateInfo.updateType, updateData.updateInfo.details);
                                    }
                                }
                            } else if (updateData != null && updateData.status == 3) {
                                AppUtils.putBooleanPref(getActivityContext(), AppConstants.KEY_SERVICE_UNAVAILABLE, true);
                                eventTracker.showMessageDialog(getActivityContext(), getString(R.string.no_service_available), false, true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Registering through LocalBroadcastManager means only broadcasts sent within this app's
     * process are delivered. A registration failure is printed and leaves the activity without
     * update handling; onDestroy undoes the registration through unregisterUpdateReceiver.
     */
    private void registerUpdateReceiver() {
        try {
            updateReceiver = new UpdateReceiver();
            IntentFilter updateFilter = new IntentFilter();
            updateFilter.addAction(getActivityContext().getPackageName() + ".UPDATE_ACTION");
            LocalBroadcastManager.getInstance(this.getActivityContext()).registerReceiver(updateReceiver, updateFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterUpdateReceiver() {
        try {
            if (updateReceiver != null) {
                LocalBroadcastManager.getInstance(this.getActivityContext()).unregisterReceiver(updateReceiver);
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * Does nothing when offline. Any requests still pending on the previous client are cancelled
     * before a new client is built, so an earlier fetch does not keep running next to the new one.
     */
    public void fetchCategories() {
        if (AppUtils.isNetworkAvailable(context)) {
            try {
                if (httpClient != null) {
                    httpClient.cancelRequests(context, true);
                }
                httpClient = new AsyncHttpClient();
                AppUtils.configureHttpClient(activity, httpClient);

                String url = ApiUrls.getCategoryUrl(context);
                // The handler is built on this.activity, which onCreate sets, and its onFinish
                // ends up calling setupViewPager.
                httpClient.get(context, url, new CategoryResponseHandler(this.activity));
            } catch (Exception ex) {
                AppLog.logException(ex);
            }
        }
    }

    /**
     * Required by OnPageChangeListener; scroll progress is not used.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * On a page switch, clears "category_page" and hides that page's return bar; the fragment may
     * not have a view yet, in which case only the preference is cleared.
     */
    @Override
    public void onPageSelected(int position) {
        selectedPosition = position;
        // This runs only after setupViewPager has attached the listener, and at that point adapter
        // has already been assigned.
        Fragment fragment = adapter.getItem(position);
        AppUtils.putIntPref(getActivityContext(), "category_page", -1);
        try {
            View view = fragment.getView();
            RelativeLayout rlReturn = (RelativeLayout) view.findViewById(R.id.rl_return);
            rlReturn.setVisibility(View.GONE);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * All cleanup steps share one try block, so a failure in hideBannerAd or
     * ActivityCleaner.release skips the unregister step; super.onDestroy runs either way.
     */
    @Override
    public void onDestroy() {
        try {
            hideBannerAd(true);
            ActivityCleaner.release(getActivityContext());
            unregisterUpdateReceiver();
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
        super.onDestroy();
    }

    /**
     * Restores the return bar of the selected page from "category_page": any stored value above -1
     * shows it and -1 hides it. For example, a page that stored 2 gets its bar back when the user
     * returns, while switching pages resets the value to -1 through onPageSelected. Failures, such
     * as a fragment that has no view yet, are ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (selectedPosition > -1) {
            try {
                Fragment fragment = adapter.getItem(selectedPosition);
                View view = fragment.getView();
                RelativeLayout rlReturn = (RelativeLayout) view.findViewById(R.id.rl_return);
                rlReturn.setVisibility(AppUtils.getIntPref(getActivityContext(), "category_page", -1) > -1 ? View.VISIBLE : View.GONE);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Request codes 333 (from launchIntent) and 444 set up the banner again whatever the
     * resultCode, so the ad comes back after those screens close.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 333 || requestCode == 444) {
            setupBannerAd(R.id.adLayout);
        }

    }

    /**
     * A fresh receiver is registered on each start. It acts only when the "Internet_Connected"
     * preference differs from current availability. It stores the new value before recreating, so
     * the recreated activity's receiver sees a match and does not recreate again. For example,
     * with false stored and the network now up, the flag becomes true and the activity restarts
     * once; a later broadcast while still online does nothing.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AppLog.debug("TAG", "Is in onStart");
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        connectionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (AppUtils.getBooleanPref(getActivityContext(), "Internet_Connected", false) !=
                        AppUtils.isNetworkAvailable(getActivityContext())) {
                    AppUtils.putBooleanPref(getActivityContext(), "Internet_Connected",
                            AppUtils.isNetworkAvailable(getActivityContext()));
                    if (eventTracker.isShowing())
                        eventTracker.dismiss();
                    getActivityContext().recreate();
                }
            }
        };
        registerReceiver(connectionReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (connectionReceiver != null)
            unregisterReceiver(connectionReceiver);
    }

    /**
     * Shows the progress dialog when the request starts and hides it after success, after a parse
     * failure and again in onFinish. onFinish then builds the pager from whatever categories
     * holds, so a failed or empty response leads to the empty state.
     */
    private class CategoryResponseHandler extends BaseResponseHandler {
        public CategoryResponseHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onStart() {
            super.onStart();
            showProgressDialog(true);
        }

        @Override
        public void handleSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // An empty body, a status other than 1, null data or an empty item list all leave
                // categories unchanged.
                String response = new String(responseBody, "UTF-8");
                if (response.length() > 0) {
                    AppLog.debug(logTag, "getCategoryData response:" + response);
                    Type type = new TypeToken<CategoryResponse>() {
                    }.getType();
                    CategoryResponse cats = new Gson().fromJson(response, type);
                    AppLog.debug(logTag, "Image is- " + cats.image);
                    if (cats.status == 1) {
                        if (cats.data != null) {
                            if (cats.data.items != null && !cats.data.items.isEmpty()) {
                                // one entry per item, so that page i reads item i
                                for (int i = 0; i < cats.data.items.size(); i++)
                                    categories.add(cats.data);
                            }
                        }
                        AppLog.debug("TAG", "Array size is- " + categories.size());
                    }
                }
                showProgressDialog(false);
            } catch (Exception ex) {
                showProgressDialog(false);
                AppLog.logException(ex);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            showProgressDialog(false);
            setupViewPager();
        }
    }
}
