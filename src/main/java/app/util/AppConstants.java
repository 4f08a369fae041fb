/*
 * Holds app-wide constants shared by other classes: storage paths under the public Pictures
 * directory, activity request codes, preference key names for settings received from the server,
 * and timing values.
 */
package app.util;

import android.os.Environment;

public class AppConstants {

    // Storage
    public static final String storageRoot = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    /**
     * Each path built on storageRoot is computed once, when the class is first loaded.
     */
    public static final String appDirPath = storageRoot + "/Origami Paper Craft Art/";
    /**
     * Not final, unlike appDirPath, so it can be reassigned at run time; it starts as the Pictures
     * directory itself, and cachePath starts empty.
     */
    public static String picturesPath = storageRoot;
    public static String cachePath = "";

    // Request codes
    public static final int REQUEST_READ_WRITE = 9822;
    public static final int REQUEST_MY_WORK = 9823;
    public static final int REQUEST_TATTOO_IDEA = 9824;
    /**
     * An alias with the same value as REQUEST_TATTOO_IDEA, 9824, so both names stand for one
     * request code.
     */
    public static final int REQUEST_CODE_DASHBOARD = REQUEST_TATTOO_IDEA;
    public static final int REQUEST_CODE_HOME = 111;
    public static final int STORAGE_PERMISSION_REQUEST = 9825;
    public static final int shutdownRequestCode = 9826;

    // Preference keys
    public static final String KEY_SERVICE_UNAVAILABLE = "service_unavailable";
    public static final String KEY_AD_VIEW_DISABLED = "ad_view_disabled";
    public static final String KEY_ADS_REMOVED = "ads_removed";
    public static final String KEY_SKIP_INTERSTITIAL = "skip_interstitial";

    public static final String KEY_GOOGLE_BANNER_ID = "google_banner_id";
    public static final String KEY_GOOGLE_INTERSTITIAL_ID = "google_interstitial_id";
    public static final String KEY_GOOGLE_NATIVE_ID = "google_native_id";
    public static final String KEY_FACEBOOK_BANNER_ID = "facebook_banner_id";
    public static final String KEY_FACEBOOK_INTERSTITIAL_ID = "facebook_interstitial_id";

    public static final String KEY_ONE_APP = "one_app";
    public static final String KEY_ONE_APP_MORE = "one_app_more";
    public static final String KEY_FACEBOOK_APP = "facebook_app";
    public static final String KEY_FACEBOOK_APP_MORE = "facebook_app_more";

    /**
     * The Flickr paging settings are stored as strings under these keys. FlickerGrid parses them
     * into numbers and falls back to its own defaults when a value is missing or not positive.
     */
    public static final String FLICKR_TOTAL_IMAGES = "FLICKR_TOTAL_IMAGES";
    public static final String FLICKR_PER_PAGE = "FLICKR_PER_PAGE";
    public static final String FLICKR_TOTAL_PAGES = "FLICKR_TOTAL_PAGES";
    public static final String FLICKR_CURRENT_PAGES = "FLICKR_CURRENT_PAGES";
    public static final String BLOG_TOTAL_IMAGES = "BLOG_TOTAL_IMAGES";
    public static final String BLOG_TOTAL_PAGES = "BLOG_TOTAL_PAGES";
    public static final String BLOG_CURRENT_PAGES = "BLOG_CURRENT_PAGES";

    // Times, in milliseconds
    /**
     * Returned by AppUtils.nextNotificationTime when no time can be computed; an alarm set for it
     * is already due.
     */
    public static final long defaultAlarmTime = 0L;
    /**
     * How long the step screen's auto-play waits for an image that is not cached yet.
     */
    public static final int PROGRESS_DELAY = 1000;
}
