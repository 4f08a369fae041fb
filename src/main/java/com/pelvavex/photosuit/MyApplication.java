/*
 * Sets up process-wide services at startup and holds state that several screens share: the ad SDK,
 * a notification alarm, DataManager, a user-agent preference and the image loader's caches. One
 * banner AdView is kept for the whole process. getAdView hands it out after detaching it from its
 * former parent, loadBannerAd replaces it with a new request, and adLoaded, set by the ad
 * listener, gates pause and resume until destroyAdView clears both. It also stores a category list
 * and a position for other screens, saves one random category as notification data, reuses one
 * Toast and asks the media scanner to add files to or drop them from the gallery.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

import data.DataManager;
import model.ImageItem;

import app.util.AppConstants;
import app.util.AppLog;
import app.util.AppUtils;
import app.util.WallpaperUtils;

public class MyApplication extends Application {
    /**
     * The shared banner; it is null before the first getAdView or loadBannerAd and after
     * destroyAdView.
     */
    public AdView adView;
    /**
     * Created lazily on the UI thread and then reused, so each message updates one Toast instance.
     */
    Toast toast;
    private String logTag = getClass().getSimpleName();
    /**
     * Replaced as a whole by setCategories; getCategories returns this same list object, so
     * callers see later replacements and can modify it.
     */
    private ArrayList<ImageItem> categories = new ArrayList<>();
    private int position = 0;
    private ArrayList<ImageItem> backupCategories = new ArrayList<>();
    private int retryCount = 0;
    /**
     * True only between onAdLoaded and the next loadBannerAd, load failure or destroyAdView.
     */
    public boolean adLoaded = false;

    /**
     * MultiDex must be installed here, before onCreate, so that classes in secondary dex files can
     * be loaded.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        AppLog.debug("TAG","Intilize OpenAds");
                    }
                });
        AppUtils.updateNotificationAlarm(true, getApplicationContext());
        DataManager.init(this);
        try {
            // The user agent is the system "http.agent" property followed by
            // "(versionCode;versionName)". For example, code 12 and name 1.2 append "(12;1.2)". It
            // is stored under "User_Agent", and if the package lookup fails nothing is stored.
            String userAgent = "(" + getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode + ";" +
                    getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName + ")";
            userAgent = System.getProperty("http.agent") + userAgent;
            AppUtils.putStringPref(getApplicationContext(), "User_Agent", userAgent);
            AppLog.debug("onCreate", "http.agent:" + AppUtils.getStringPref(getApplicationContext(), "User_Agent", ""));
        } catch (PackageManager.NameNotFoundException ex) {
            AppLog.logException(ex);
        }
        initImageLoader();
    }

    /**
     * Images are cached both in memory, through weak references with one size per image, and on
     * disk, without a size limit, in the app's cache directory. They are decoded as ARGB_8888,
     * scaled exactly to the target and rotated by EXIF data. If any step fails, the exception is
     * logged and the loader stays uninitialised.
     */
    public void initImageLoader() {
        try {
            File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext(), true);
            AppLog.debug(logTag, "cacheDir:" + cacheDir.getAbsolutePath());
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .imageScaleType(ImageScaleType.EXACTLY).build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .threadPriority(3)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new WeakMemoryCache())
                    .diskCache(new UnlimitedDiskCache(cacheDir))
                    .defaultDisplayImageOptions(options)
                    .build();
            ImageLoader.getInstance().init(config);
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * Copies the given items into the shared list; a null list throws before the try block. With
     * more than one item, it stores the item at randomBetween(0, size - 1) as JSON under
     * "APP_NOTIFY_DATA". With zero or one item, the earlier notification data stays as it was.
     */
    public void setCategories(ArrayList<ImageItem> categories) {
        this.categories.clear();
        this.categories.addAll(categories);
        try {
            if (categories.size() > 1) {
                int index = AppUtils.randomBetween(0, categories.size() - 1);
                ImageItem notifyItem = categories.get(index);
                String jsonString = new Gson().toJson(notifyItem);
                AppLog.debug(logTag, "Category::" + jsonString);
                AppUtils.putStringPref(getApplicationContext(), "APP_NOTIFY_DATA", "" + jsonString);
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    public ArrayList<ImageItem> getCategories() {
        return this.categories;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return this.position;
    }

    /**
     * Runs on the given activity's UI thread. A message longer than 40 characters uses
     * LENGTH_LONG, so 41 characters give the long duration and 40 the short one. Errors, including
     * a null message, are only logged.
     */
    public void showToast(final Activity context, final String message) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (toast == null) {
                        toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
                    }
                    toast.setText(message);
                    toast.setDuration(message.length() > 40 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                    toast.show();
                } catch (Exception ex) {
                    AppLog.logException(ex);
                }
            }
        });
    }

    /**
     * Returns the existing banner detached from its old parent, so the caller can add it to a new
     * layout. When none exists, it builds one through loadBannerAd with the given context and
     * returns that view while its first ad is still loading. It can return null if loadBannerAd
     * fails before assigning adView.
     */
    public AdView getAdView(Context context) {
        if (adView != null) {
            AppLog.debug(logTag, "getAdView:!null");
            try {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
            } catch (Exception ex) {
                AppLog.logException(ex);
            }
        } else {
            AppLog.debug(logTag, "getAdView:null");
            loadBannerAd(context);
        }
        return adView;
    }

    /**
     * Replaces adView with a new banner on the given context, using the ad unit id stored in
     * preferences or the WallpaperUtils default. adLoaded is cleared first and is set again only
     * by the listener.
     */
    public void loadBannerAd(final Context context) {
        try {
            adLoaded = false;
            adView = new AdView(context);
            String adIdText = AppUtils.getStringPref(context, AppConstants.KEY_GOOGLE_BANNER_ID, WallpaperUtils.GOOGLE_BANNER_ID);
            adView.setAdUnitId(adIdText);
            adView.setAdSize(AdSize.BANNER);
            // Because adLoaded was cleared just above, the condition holds and every call sends a
            // new request.
            if (adView == null || !adLoaded) {
                AdRequest adRequest = new AdRequest.Builder().build();
                AppUtils.noOpStart(context);
                adView.loadAd(adRequest);
                AppLog.debug(logTag, "loadGoogleBannerAdd Call11");
            }
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    try {
                        adLoaded = false;
                        try {
                            if (adView != null) {
                                adView.destroy();
                            }
                            AppUtils.putBooleanPref(context, "reload_ad_view", true);
                        } catch (Exception ex) {
                            AppLog.logException(ex);
                        }
                    } catch (Exception ex) {
                        AppLog.logException(ex);
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    AppLog.debug("TAG", "loadGoogleBannerAdd loaddeeadmob11");
                    adLoaded = true;
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });

        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    public boolean hasAdView() {
        return adView != null;
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    /**
     * True when the banner has loaded or while the existing view is loading.
     */
    public boolean isAdLoading() {
        if ((adView != null && adLoaded) || (adView != null && adView
                .isLoading()))
            return true;
        return false;
    }

    /**
     * Pausing and resuming act only on a loaded banner; a view that is still loading or has failed
     * is left alone.
     */
    public void pauseAd() {
        if (adView != null) if (adLoaded)
            adView.pause();
    }

    public void resumeAd() {
        if (adView != null) if (adLoaded)
            adView.resume();
    }

    /**
     * Detaches and destroys the banner, then clears the reference and the flag, so the next
     * getAdView builds a new one.
     */
    public void destroyAdView(Context context) {
        try {
            AppLog.debug(logTag, "call:addDestory");
            if (adView != null) {
                try {
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                } catch (Exception ex) {
                    AppLog.logException(ex);
                }
                adView.destroy();
            }
            adView = null;
            adLoaded = false;
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * Asks the media scanner to index the file so it appears in the gallery. A null MIME type lets
     * the scanner infer it from the extension, and the callback only logs.
     */
    public void scanGalleryFile(File mediaFile) {
        try {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{mediaFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    AppLog.debug(logTag, "Gallery Refreshed Successfully");
                    try {
                        if (uri != null) {
                            AppLog.debug(logTag, "Gallery Refreshed uri:" + uri);
                        }
                        if (path != null) {
                            AppLog.debug(logTag, "Gallery Refreshed path:" + path);
                        }
                    } catch (Exception ex) {
                        AppLog.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * Scans the path to obtain its media-store uri, then deletes that row and broadcasts
     * ACTION_MEDIA_MOUNTED for it. If the scan returns no uri, nothing is deleted.
     */
    public void removeFromGallery(File mediaFile) {
        try {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{mediaFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    AppLog.debug(logTag, "Gallery Refreshed Successfully");
                    try {
                        if (path != null) {
                            AppLog.debug(logTag, "Gallery Refreshed path:" + path);
                        }
                        if (uri != null) {
                            AppLog.debug(logTag, "Gallery Refreshed uri:" + uri);
                            getApplicationContext().getContentResolver().delete(uri, null, null);
                            getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
                        }
                    } catch (Exception ex) {
                        AppLog.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }
}
