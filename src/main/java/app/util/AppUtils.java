/*
 * Static helpers shared across the app, grouped around a few concerns: listing and deleting saved
 * image files under AppConstants.storageRoot, reading and writing typed preferences, ad-timing
 * counters, Universal Image Loader setup, alarm start/stop, and storage, date and size formatting.
 * Every preference helper uses one private file named after the package, so the counter methods
 * (incrementRotateAdCounter, incrementProgressAdCounter) and the deciders that read and reset
 * those counters (canShowRotateAd, resetProgressAdState) share state only through those keys. Most
 * methods catch their own exceptions and fall back to an empty string, zero, false or null rather
 * than throw. The ad-timing flow expects the increment calls to run before each canShowRotateAd
 * check.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.alarmservice.AlarmReceiver;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pelvavex.photosuit.MyApplication;
import com.tma.origami.app.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import model.ImageItem;

public class AppUtils {

    /**
     * Tag passed to AppLog by most methods here; it is public and non-final, so any caller can
     * change the tag for all later logs.
     */
    public static String logTag = "Utils";

    /**
     * Builds the saved-paper list from the "Origami Paper Craft Art" folder, newest first; returns
     * an empty list when storage is not mounted or the folder is missing.
     */
    public static ArrayList<ImageItem> listSavedPapers() {
        ArrayList<ImageItem> savedPapers = new ArrayList<ImageItem>();
        // Each entry gets a fresh ImageItem, but only names that pass both checks below are added
        // to the result.
        if (AppUtils.isExternalStorageMounted()) {

            ImageItem imageItem = null;
            String recName = null;

            File file = new File(AppConstants.storageRoot, "Origami Paper Craft Art");
            if (file.isDirectory()) {
                String name = null;
                String fullName = null;
                File[] list = file.listFiles();

                for (int i = 0; i < list.length; i++) {
                    imageItem = new ImageItem();
                    if (list[i].getAbsolutePath().contains("Origami Paper Craft Art")) {
                        name = "" + list[i].getName();
                        int k = countUnderscores(name);
                        // Only names with exactly two underscores are accepted, so every name
                        // yields exactly three parts.
                        if (k == 2) {
                            // Example: "paper_Crane_blue.jpg" splits into "paper", "Crane" and
                            // "blue.jpg"; the limit of 3 keeps any later text together in the last
                            // part.
                            String parts[] = name.split("_", 3);

                            recName = parts[1];
                            // Only the ".jpg" text is removed from the suffix; other extensions
                            // stay in it, so "paper_Crane_blue.png" gives the suffix "blue.png".
                            fullName = parts[2].replace(".jpg", "");

                            if (recName == null || fullName == null) {
                                continue;
                            }

                            imageItem.name = recName;
                            imageItem.suffix = fullName;
                            imageItem.path = list[i].getAbsolutePath();
                            imageItem.modified = list[i].lastModified();

                            savedPapers.add(imageItem);
                        }
                    }
                }

                // Sorts by lastModified in descending order, so the newest file comes first; equal
                // timestamps compare as 0.
                Collections.sort(savedPapers, new Comparator<ImageItem>() {
                    @Override
                    public int compare(final ImageItem object1, final ImageItem object2) {
                        if (object1.modified < object2.modified) {
                            return 1;
                        } else if (object1.modified == object2.modified) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }
                });
            }
        }

        return savedPapers;
    }

    /**
     * Removes the Temp folder under AppConstants.appDirPath together with its contents; the
     * boolean result of deleteRecursively is ignored.
     */
    public static void clearTempImages() {
        File dir = new File(AppConstants.appDirPath + "Temp/");
        AppUtils.deleteRecursively(dir);
    }

    /**
     * Counts installed packages without FLAG_SYSTEM set; any failure while querying PackageManager
     * makes it return 0.
     */
    public static int countUserApps(Context ctx) {
        int num_patterned = 0;
        try {
            List<ApplicationInfo> packages;
            PackageManager pm;
            pm = ctx.getPackageManager();
            packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

            for (ApplicationInfo packageInfo : packages) {
                if (!isSystemApp(packageInfo)) {
                    num_patterned++;
                }
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
            // Resets the count so a partial result is never returned after an exception.
            num_patterned = 0;
        }

        return num_patterned;
    }

    /**
     * Loads the bundled Roboto Medium font from assets and returns null when the asset cannot be
     * read; callers must handle null.
     */
    public static Typeface loadAssetFont(Context ctx) {
        try {
            return Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-Medium.ttf");
        } catch (Exception ex) {
            AppLog.logException(ex);
            return null;
        }
    }

    /**
     * Reads from the package-named private preferences file and returns defaultValue when the key
     * is absent.
     */
    public static int getIntPref(Context ctx, String key, int defaultValue) {
        int value = 0;
        value = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).getInt(key, defaultValue);
        return value;
    }

    public static String getStringPref(Context ctx, String key, String defaultValue) {
        String value = null;
        value = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).getString(key, defaultValue);
        return value;
    }

    /**
     * On API 23 and later it goes through ContextCompat; earlier releases use the older
     * Resources.getColor(int) overload, which has no theme argument.
     */
    public static int getColorCompat(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, id);
        } else {
            return context.getResources().getColor(id);
        }
    }

    /**
     * The Boolean default is unboxed for getBoolean, so passing null throws NullPointerException.
     */
    public static boolean getBooleanPref(Context ctx, String key, Boolean defaultValue) {
        boolean value = false;
        value = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).getBoolean(key, defaultValue);
        return value;
    }

    //This function will return 1 for Google Ads
    //And will return 2 for Facebook Ads
    public static int pickAdNetwork(Context context) {
        // Picks an ad network by weighted chance: a random number from 1 to the sum of both ratios
        // returns 2 when it is above google_ad_ratio and 1 otherwise. With the defaults of 100 and
        // 0 the draw never goes above 100, so the result is always 1; with 70 and 30, draws 71–100
        // give 2.
        int google_ad_ratio = getIntPref(context, "google_ad_ratio", 100);
        int rand_between = 0;
        int facebook_ad_ratio = getIntPref(context, "facebook_ad_ratio", 0);
        int selected_ad_network = 1;

        rand_between = AppUtils.randomBetween(1, google_ad_ratio + facebook_ad_ratio);

        AppLog.debug("GetRandomAd", "Google Ratio: " + google_ad_ratio);
        AppLog.debug("GetRandomAd", "Facebook Ratio: " + facebook_ad_ratio);
        AppLog.debug("GetRandomAd", "Random Number: " + rand_between);

        if (rand_between > google_ad_ratio) {
            selected_ad_network = 2;
        } else {
            selected_ad_network = 1;
        }

        return selected_ad_network;

    }

    /**
     * Returns the absolute path of the first entry in dirPath whose path contains fileName, in the
     * order listFiles gives, or null when none matches.
     */
    public static String findFileContaining(Context context, String fileName, String dirPath) {
        File f = new File(dirPath);
        File[] files = f.listFiles();
        String filePath;
        for (int i = 0; i < files.length; i++) {
            filePath = files[i].getAbsolutePath();
            if (filePath.contains(fileName)) {
                return filePath;
            }
        }

        return null;
    }

    /**
     * Counts runs of consecutive names that share the text before their first underscore, starting
     * at 1. Example: ["a_1", "a_2", "b_1", "a_3"] gives 3, because each change of prefix between
     * neighbours adds one; an empty or one-item list gives 1.
     */
    public static int countSteps(ArrayList<String> fileList) {
        int num_steps = 1;
        try {

            int curCount = 0, nextCount = 1;

            String curName, nextName;

            while (nextCount < fileList.size()) {

                // A name without an underscore makes indexOf return -1 and substring throw; the
                // catch below then returns the count reached so far.
                curName = fileList.get(curCount).substring(0, fileList.get(curCount).indexOf("_"));
                nextName =
                        fileList.get(nextCount).substring(0, fileList.get(nextCount).indexOf("_"));

                if (!nextName.equals(curName)) {
                    num_steps++;
                }

                nextCount++;
                curCount++;

            }
        } catch (Exception e) {
            AppLog.debug(logTag, "getStep: -- count not getting :---  " + e.getMessage());
            e.printStackTrace();
        }

        return num_steps;
    }

    /**
     * Parsing drops leading zeros, so "03" with 10 gives "3/10"; text that is not an integer is
     * used as is, so "x" gives "x/10".
     */
    public static String formatFraction(String cur_step_index, int total_steps) {
        String fraction;
        try {
            fraction = "" + Integer.parseInt(cur_step_index) + "/" + total_steps;
        } catch (Exception ex) {
            fraction = cur_step_index + "/" + total_steps;
        }
        return fraction;
    }

    /**
     * Returns total external storage as text from formatByteSize, or an empty string when storage
     * is not mounted or StatFs fails.
     */
    public static String getExternalTotalSize() {

        String external_total = "";
        long totalSize = 0;
        long blockSize;
        long totalBlocks;

        try {
            if (hasMountedStorage()) {
                File extStorage = Environment.getExternalStorageDirectory();
                StatFs extFs = new StatFs(extStorage.getPath());
                blockSize = extFs.getBlockSize();
                totalBlocks = extFs.getBlockCount();
                // Both values are long, so the product does not overflow for any real volume size.
                totalSize = totalBlocks * blockSize;
                external_total = formatByteSize(totalSize);
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
        return external_total;
    }

    /**
     * Same calculation as getExternalTotalSize, but for the data partition and with no mount
     * check.
     */
    public static String getInternalTotalSize() {
        String internal_total = "";
        long totalSize = 0;
        long blockSize;
        long totalBlocks;
        try {
            StatFs intFs = new StatFs(Environment.getDataDirectory().getPath());
            blockSize = intFs.getBlockSize();
            totalBlocks = intFs.getBlockCount();
            totalSize = totalBlocks * blockSize;
            internal_total = formatByteSize(totalSize);
        } catch (Exception ex) {
            AppLog.logException(ex);
        }

        return internal_total;
    }

    /**
     * Returns the Settings.Secure ANDROID_ID, or the "No DeviceId" text when it is null, empty or
     * the lookup throws.
     */
    public static String getDeviceId(Context context) {
        String device_id = "No DeviceId";
        try {
            device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (device_id == null || device_id.length() <= 0) {
                device_id = "No DeviceId";
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
            device_id = "No DeviceId";
        }

        return device_id;
    }

    /**
     * Increments the two progress-ad counters together; resetProgressAdState puts both back to
     * zero.
     */
    public static void incrementProgressAdCounter(Context context) {

        int progress_ad_counter = AppUtils.getIntPref(context, "progress_ad_counter", 0);
        progress_ad_counter++;
        putIntPref(context, "progress_ad_counter", progress_ad_counter);

        int final_ad_counter_progress = AppUtils.getIntPref(context, "ad_counter_progress", 0);
        final_ad_counter_progress++;
        putIntPref(context, "ad_counter_progress", final_ad_counter_progress);

        AppLog.debug(logTag, "PROGRESS_AD_COUNTER *** " + AppUtils.getIntPref(context, "progress_ad_counter",
                0));
        AppLog.debug(logTag, "AD_COUNTER_PROGRESS *** " + AppUtils.getIntPref(context,
                "ad_counter_progress", 0));
    }

    /**
     * Increments Common_Counter and broadcasts the new value as the int extra "some_msg".
     */
    public static void incrementCommonCounter(Activity activity) {
        int CommonCounter = AppUtils.getIntPref(activity, "Common_Counter", 0);
        CommonCounter++;
        AppUtils.putIntPref(activity, "Common_Counter", CommonCounter);
        try {
            // The value is read back from preferences after the apply() call above, which updates
            // the in-memory copy at once, so the broadcast carries the new count.
            activity.sendBroadcast(new Intent("android.intent.action.SETCOMMONPREF").putExtra("some_msg",
                    AppUtils.getIntPref(activity, "Common_Counter", 0)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds one to the stored notification count; the read-then-write is not atomic across threads.
     */
    public static void incrementNotificationCount(Context ctx) {
        int notification_generate_count = AppUtils.getIntPref(ctx,
                "notification_generate_count", 0);
        notification_generate_count++;
        putIntPref(ctx, "notification_generate_count", notification_generate_count);
    }

    /**
     * Both counters move in step here; canShowRotateAd compares them with rotate_position and
     * rotate_ad_count and resets them.
     */
    public static void incrementRotateAdCounter(Context ctx) {
        //This counter will count until rotate_ad_counter matches with Ad Frequency
        int rotate_ad_counter = AppUtils.getIntPref(ctx, "rotate_ad_counter", 0);
        rotate_ad_counter++;
        putIntPref(ctx, "rotate_ad_counter", rotate_ad_counter);

        //This counter will count until ad_counter matches with rotate_ad_count
        int ad_counter_rotate = AppUtils.getIntPref(ctx, "ad_counter_rotate", 0);
        ad_counter_rotate++;
        putIntPref(ctx, "ad_counter_rotate", ad_counter_rotate);
    }

    /**
     * Builds the loader with a disk location under the Origami Paper Craft Art folder. If that
     * throws, it tries again with the same display options but without the .diskCache(...) setting.
     * It returns null only if both attempts fail.
     */
    public static ImageLoader initImageLoader(Context context) {
        // Stays null if both configuration attempts below fail.
        ImageLoader tempImageLoader = null;
        File ImageRootDir = null;

        try {
            // Cache folder is requested under the "Origami Paper Craft Art" path on external
            // storage; an exception here moves control to the fallback below.
            ImageRootDir = StorageUtils.getOwnCacheDirectory(context, Environment
                    .getExternalStorageDirectory().getAbsolutePath() + "/Origami Paper Craft Art");

            // RGB_565 uses two bytes per pixel instead of four and has no alpha channel, which
            // lowers memory use per decoded image.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .resetViewBeforeLoading(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            // UnlimitedDiskCache keeps every cached file with no size limit; WeakMemoryCache lets
            // the garbage collector drop bitmaps held only by the cache.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .defaultDisplayImageOptions(options)
                    .diskCache(new UnlimitedDiskCache(ImageRootDir))
                    .memoryCache(new WeakMemoryCache())
                    .build();

            // ImageLoader is a singleton, so this init applies to the same instance any other
            // caller gets.
            tempImageLoader = ImageLoader.getInstance();
            tempImageLoader.init(config);
        } catch (Exception ex) {
            try {

                // Fallback with the same display options but no custom disk cache, so the library
                // picks its own default disk cache.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .cacheInMemory(true)
                        .resetViewBeforeLoading(false)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();

                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                        .defaultDisplayImageOptions(options)
                        .memoryCache(new WeakMemoryCache())
                        .build();

                tempImageLoader = ImageLoader.getInstance();
                tempImageLoader.init(config);

            } catch (Exception e) {
            }
        }
        return tempImageLoader;
    }

    /**
     * The configuration is applied only when isInited() returns false on the instance from
     * getInstance(). Otherwise the existing instance is returned as it is.
     */
    public static ImageLoader initCachedImageLoader(Context context) {
        // Returns the shared ImageLoader, configured here only on first use; an exception leaves
        // whatever instance was already fetched, possibly not initialised.
        ImageLoader tempImageLoader = null;
        try {
            tempImageLoader = ImageLoader.getInstance();
            if (tempImageLoader != null && !tempImageLoader.isInited()) {

                // The true argument asks for an external cache folder first, with the app's
                // internal cache as the alternative.
                File cacheDir = StorageUtils.getCacheDirectory(context, true);
                AppLog.debug(logTag, "cacheDir:" + cacheDir.getAbsolutePath());

                // ARGB_8888 keeps full colour and alpha, and considerExifParams applies the EXIF
                // orientation when decoding.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .considerExifParams(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .resetViewBeforeLoading(true)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .showImageOnLoading(android.R.color.white)
                        .build();

                // Thread priority 3 is below Thread.NORM_PRIORITY (5); LIFO loads the most
                // recently requested images first; denyCacheImageMultipleSizesInMemory keeps one
                // size per image in the memory cache.
                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                        .threadPriority(3)
                        .denyCacheImageMultipleSizesInMemory()
                        .diskCache(new UnlimitedDiskCache(cacheDir))
                        .defaultDisplayImageOptions(options)
                        .tasksProcessingOrder(QueueProcessingType.LIFO)
                        .memoryCache(new WeakMemoryCache())
                        .build();

                tempImageLoader = ImageLoader.getInstance();
                tempImageLoader.init(config);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return tempImageLoader;
    }

    /**
     * Only the mobile and Wi-Fi network types are looked up; any other transport counts as no
     * connection here, and any exception gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                // isConnectedOrConnecting is true while a link is still being set up, so this can
                // return true before data can flow.
                if (mobile != null && mobile.isConnectedOrConnecting()) {
                    return true;
                } else if (wifi != null && wifi.isConnectedOrConnecting()) {
                    return true;
                }

                return false;
            }

            return false;
        } catch (Exception ex) {
            AppLog.logException(ex);
            return false;
        }
    }

    /**
     * Returns true when any entry's absolute path contains fileName as a substring; false when
     * dirPath is not a directory or nothing matches.
     */
    public static boolean imageExistsIn(Context context, String fileName, String dirPath) {
        AppLog.debug(logTag, "onClick:11 image_not_exist");
        File f = new File(dirPath);
        if (f.isDirectory()) {
            AppLog.debug(logTag, "onClick22: image_not_exist");
            File[] files = f.listFiles();
            AppLog.debug(logTag, "onClick: 33image_not_exist" + files.length);
            String filePath;
            for (int i = 0; i < files.length; i++) {
                filePath = files[i].getAbsolutePath();
                // The match covers the whole path, so a fileName that also appears in dirPath
                // matches the first entry found.
                if (filePath.contains(fileName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only in the MEDIA_MOUNTED state; a read-only mount (MEDIA_MOUNTED_READ_ONLY) gives
     * false.
     */
    public static boolean isExternalStorageMounted() {
        String ext_state = Environment.getExternalStorageState();
        return ext_state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Updated system apps keep FLAG_SYSTEM, so they are also excluded from countUserApps.
     */
    private static boolean isSystemApp(ApplicationInfo pInfo) {
        return ((pInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * Returns an int from min to max by rounding a scaled Math.random value and clamping the top.
     */
    public static int randomBetween(int min, int max) {
        // For randomBetween(1, 10) the float lies in [1, 11) and rounds to 1..11; any value of max
        // or above is returned as max, so 10 also takes the draws that round to 11.
        int random_num = Math.round((float) (min + ((max - min + 1) * Math.random())));
        if (random_num < max) {
            return random_num;
        }
        return max;
    }

    /**
     * Casts the application context to MyApplication and asks it to scan the file; a failed cast
     * or scan is logged, not thrown.
     */
    public static void registerDownload(Context context, File localImageFile) {
        try {
            ((MyApplication) context.getApplicationContext()).scanGalleryFile(localImageFile);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Mirror of registerDownload that asks MyApplication to remove the file from the gallery;
     * failures are only logged.
     */
    public static void unregisterDownload(Context context, File imgFile) {
        try {
            ((MyApplication) context.getApplicationContext()).removeFromGallery(imgFile);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Applies the stored User_Agent preference (empty when unset), a 60-second timeout and
     * redirect following to the given client.
     */
    public static void configureHttpClient(Activity activity, AsyncHttpClient client) {

        String user_agent = AppUtils.getStringPref(activity, "User_Agent", "");
        client.setUserAgent(user_agent);
        int timeout = 60000;    //milli seconds
        client.setTimeout(timeout);
        client.setEnableRedirects(true);
    }

    /**
     * Deletes a folder depth-first and returns true only when the folder itself is gone.
     */
    public static boolean deleteRecursively(File dir) {
        // A null argument returns false, a path that does not exist counts as already deleted and
        // returns true, and a plain file returns false without being deleted.
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }

        String[] children = dir.list();
        if (children != null) {
            for (String child : children) {
                File f = new File(dir, child);
                if (f.isDirectory()) {
                    // The first child that cannot be deleted stops the walk with false, leaving
                    // the remaining children and the folder in place.
                    if (!AppUtils.deleteRecursively(f))
                        return false;
                } else if (!f.delete())
                    return false;
            }
        }
        // The folder can only be deleted once it is empty, so this runs after every child has been
        // removed.
        boolean deleted = dir.delete();
        AppLog.info(logTag, "Temp Image Dir Deleted :- " + deleted);

        return deleted;
    }

    /**
     * Joins trimmed names with commas and then removes every space, so " Crane " and "Paper Boat"
     * give "Crane,PaperBoat"; a null name throws NullPointerException.
     */
    public static String joinPaperNames(ArrayList<ImageItem> paperList) {
        StringBuilder paperName = new StringBuilder();
        for (ImageItem image : paperList) {
            if (paperName.length() > 0) {
                paperName.append(",");
            }
            paperName.append(image.name.trim());
        }
        String tempStr = paperName.toString().replace(" ", "");
        AppLog.debug("A", "" + tempStr);
        return tempStr;
    }

    /**
     * Puts both progress-ad counters back to zero and sets progress_ad_count to
     * interstitial_position, which defaults to 7.
     */
    public static void resetProgressAdState(Context context) {
        int progress_ad_counter = 0;
        int ad_counter_progress = 0;
        int progress_ad_count = 0;
        int interstitial_position = AppUtils.getIntPref(context, "interstitial_position", 7);

        progress_ad_counter = 0; //Resetting the counters for Progress Ad
        putIntPref(context, "progress_ad_counter", progress_ad_counter);
        ad_counter_progress = 0; //Resetting this counter too which was counting until progress_ad_count
        putIntPref(context, "ad_counter_progress", ad_counter_progress);

        progress_ad_count = interstitial_position; //Setting equal counter for progress ad
        putIntPref(context, "progress_ad_count", progress_ad_count);

        // Reads the value back only to log it; the method's stored result does not depend on this
        // line.
        progress_ad_count = getIntPref(context, "progress_ad_count", 0);
        AppLog.debug(logTag, "canShowAd set after progress_ad_count:" + progress_ad_count);
    }

    /**
     * Counts '_' characters; null input throws NullPointerException and an empty string gives 0.
     */
    public static int countUnderscores(String input) {
        int count = 0;
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == '_') {
                count++;
            }
        }

        return count;
    }

    /**
     * Stops then starts through separate AlarmReceiver instances; each helper logs its own
     * failure, so the start runs even when the stop failed.
     */
    public static void resetAlarm(Context context) {
        stopAlarm(context);
        startAlarm(context);
    }

    /**
     * Returns the absolute path of the "Origami Paper Craft Art" folder, creating it if needed, or
     * an empty string when storage is not mounted or the folder still does not exist.
     */
    public static String ensurePaperDirectory(final Activity activity, boolean show_sdcard_dialog)
    {
        AppLog.debug(logTag, "canReadWritePermission");

        String paperDirPath = "";

        if (AppUtils.isExternalStorageMounted()) {
            AppLog.debug(logTag, "isSDcardMounted && hasExternalStoragePermission");

            File f = new File(AppConstants.storageRoot, "Origami Paper Craft Art");
            AppLog.debug(logTag, "External Storage: " + f.getAbsolutePath());

            // mkdirs failure is only logged; the same check and create runs once more below, and
            // the final exists() check decides the result.
            if (!f.exists()) { // check if wallpaper folder exists or not
                AppLog.debug(logTag, "!file.exists() try 1");
                if (!f.mkdirs()) {
                    AppLog.debug(logTag, "Problem creating wallpaper folder");
                }
            }

            File f2 = new File(AppConstants.storageRoot, "Origami Paper Craft Art");
            if (!f2.exists()) { // check if wallpaper folder exists or not
                AppLog.debug(logTag, "!file.exists() try 2");
                if (!f2.mkdirs()) {
                    AppLog.debug(logTag, "Problem creating wallpaper folder");
                }
            }

            File paperDir = new File(AppConstants.storageRoot, "Origami Paper Craft Art");

            if (paperDir.exists()) {
                paperDirPath = paperDir.getAbsolutePath();
                AppLog.debug(logTag, "External Storage dirPath: " + paperDirPath);
            }

            File file = new File(AppConstants.storageRoot);

            // The dialog is offered only when the storage root exists but the folder could not be
            // created, and only when the caller asks for it.
            if (file.exists() && !paperDir.exists()) {

                if (show_sdcard_dialog) {
                    try {

                        // Uses the Holo light dialog theme through themedContext so the dialog
                        // keeps that look whatever the activity's own theme is.
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder
                                (themedContext(activity));
                        dialogBuilder.setMessage(R.string.sdcard_scan_message);
                        dialogBuilder.setCancelable(true);

                        dialogBuilder.setPositiveButton(R.string.btn_sdcard_scan, new
                                DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }

                                            // The button starts an activity for the intent action
                                            // named here, with the confirm extra set to true; the
                                            // result comes back under
                                            // AppConstants.shutdownRequestCode.
                                            Intent actionIntent = new Intent(
                                                    "android.intent.action.ACTION_REQUEST_SHUTDOWN");
                                            actionIntent.putExtra("android.intent.extra.KEY_CONFIRM",
                                                    true);
                                            actionIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            activity.startActivityForResult(actionIntent,
                                                    AppConstants.shutdownRequestCode);

                                        } catch (Exception ex) {
                                            AppLog.reportException(activity, "CreateDir", ex);
                                        }
                                    }
                                });

                        dialogBuilder.setNegativeButton(R.string.btn_cancel, new
                                DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (dialog != null) {
                                            try {
                                                dialog.dismiss();
                                            } catch (Exception ex) {
                                                AppLog.logException(ex);
                                            }
                                        }
                                    }
                                });
                        AlertDialog alertDialog = dialogBuilder.create();
                        alertDialog.show();

                        // Button colours can only be set after show(), because getButton returns
                        // the buttons only once the dialog has been created; an APP_COLOR_THEME
                        // string that Color.parseColor rejects throws and is caught below.
                        String appColor = AppUtils.getStringPref(activity, "APP_COLOR_THEME",
                                "#212121");
                        int themeColor = Color.parseColor(appColor);
                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor
                                (themeColor);
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor
                                (themeColor);
                    } catch (Exception ex) {
                        AppLog.logException(ex);
                    }
                }// Show SDCard dialog

            }
        }

        return paperDirPath;
    }

    /**
     * Turns underscores into spaces and upper-cases each word's first letter, so "origami_crane"
     * gives "Origami Crane " with a trailing space.
     */
    public static String capitalizeWords(String titleWithUnderScores) {
        String[] arr = titleWithUnderScores.replace("_", " ").split(" ");
        StringBuilder caputalizedString = new StringBuilder();

        for (String str : arr) {
            // An empty word, as from two adjacent underscores or a leading one, makes substring(0,
            // 1) throw StringIndexOutOfBoundsException.
            String s1 = str.substring(0, 1).toUpperCase();
            String nameCapitalized = s1 + str.substring(1);
            caputalizedString.append(nameCapitalized + " ");
        }
        return caputalizedString.toString();
    }

    /**
     * Writes to the same package-named file the get helpers read; failures are printed and
     * swallowed.
     */
    public static void putIntPref(Context ctx, String key, int value) {
        try {
            SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a read right after sees the new value.
            editor.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Wraps the activity in the Holo light no-action-bar dialog theme; dialogContext does the same
     * for any Context.
     */
    public static ContextThemeWrapper themedContext(Activity activity) {
        return new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
    }

    /**
     * A null Boolean value is unboxed for putBoolean and throws NullPointerException, which the
     * catch prints and ignores.
     */
    public static void putBooleanPref(Context ctx, String key, Boolean value) {
        try {
            SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static ContextThemeWrapper dialogContext(Context context) {
        return new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
    }

    /**
     * Stores a string in the shared package-named file; exceptions are printed and not passed on.
     */
    public static void putStringPref(Context ctx, String key, String value) {
        try {
            SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * True only when KEY_ADS_REMOVED has been stored as true; a missing key means ads are not
     * removed.
     */
    public static boolean isAdFree(Context context) {
        return AppUtils.getBooleanPref(context, AppConstants.KEY_ADS_REMOVED, false);
    }

    public static void noOpStart(Context ctx) {
    }

    /**
     * Reads KEY_AD_VIEW_DISABLED twice, once for the log line and once for the result; a missing
     * key gives false.
     */
    public static boolean isAdViewDisabled(Context ctx) {
        AppLog.debug(AppUtils.logTag, "IsAdViewDisabled:- " + ctx + " " + getBooleanPref(ctx,
                AppConstants.KEY_AD_VIEW_DISABLED, false));

        return AppUtils.getBooleanPref(ctx, AppConstants.KEY_AD_VIEW_DISABLED, false);
    }

    public static void noOpStop(Context ctx) {
    }

    /**
     * Shows a long toast through the Holo dialog-themed wrapper of the given context.
     */
    public static void showToast(Context context, String str) {
        Toast.makeText(dialogContext(context),
                str, Toast.LENGTH_LONG).show();
    }

    /**
     * Java overload resolution picks this version whenever the argument's static type is Activity;
     * it delegates to MyApplication and logs a failed cast.
     */
    public static void showToast(Activity context, String message) {
        try {
            ((MyApplication) context.getApplicationContext()).showToast(context,
                    message);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Decides whether a rotate ad may show, using two counters that incrementRotateAdCounter
     * raises together, and rewrites the counters as a side effect. Any exception is logged and the
     * result is false.
     */
    public static boolean canShowRotateAd(Context context) {

        try {
            int rotate_ad_counter = AppUtils.getIntPref(context, "rotate_ad_counter", 0);
            int rotate_position = AppUtils.getIntPref(context, "rotate_position", 7);
            int ad_counter_rotate = AppUtils.getIntPref(context, "ad_counter_rotate", 0);
            // rotate_ad_count defaults to rotate_position, so on first use the third branch needs
            // as many steps as the first.
            int rotate_ad_count = AppUtils.getIntPref(context, "rotate_ad_count", rotate_position);

            AppLog.debug(logTag, "canShowRotateAd #######################################");
            AppLog.debug(logTag, "canShowRotateAd rotate_ad_counter:" + rotate_ad_counter);
            AppLog.debug(logTag, "canShowRotateAd rotate_position:" + rotate_position);
            AppLog.debug(logTag, "canShowRotateAd ad_counter:" + ad_counter_rotate);
            AppLog.debug(logTag, "canShowRotateAd rotate_ad_count:" + rotate_ad_count);

            // With rotate_position 7, both counters reach 7 after seven increments: they are
            // reset, a new rotate_ad_count is drawn from 5..7 (or 1..position when the position is
            // 3 or less), and the result is true.
            if (ad_counter_rotate == rotate_position) {

                putIntPref(context, "rotate_ad_counter", 0);
                putIntPref(context, "ad_counter_rotate", 0);
                // For positions above 3 the next target is drawn between position-2 and position;
                // smaller positions draw from 1 up to the position.
                if (rotate_position > 3) {
                    putIntPref(context, "rotate_ad_count", randomBetween(rotate_position - 2,
                            rotate_position));
                } else {
                    putIntPref(context, "rotate_ad_count", randomBetween(1, rotate_position));
                }
                rotate_ad_count = AppUtils.getIntPref(context, "rotate_ad_count", 0);
                AppLog.debug(logTag, "canShowRotateAd set after rotate_ad_count:" + rotate_ad_count);

                return true;
            } else if (rotate_ad_counter >= rotate_position) {

                // Same reset and redraw as the first branch, but returns false: the overall
                // counter passed the position without matching it.
                putIntPref(context, "rotate_ad_counter", 0);
                putIntPref(context, "ad_counter_rotate", 0);
                if (rotate_position > 3) {
                    putIntPref(context, "rotate_ad_count", randomBetween(rotate_position - 2,
                            rotate_position));
                } else {
                    putIntPref(context, "rotate_ad_count", randomBetween(1, rotate_position));
                }
                rotate_ad_count = AppUtils.getIntPref(context, "rotate_ad_count", 0);
                AppLog.debug(logTag, "canShowRotateAd set without rotate_ad_count:" + rotate_ad_count);

                return false;
            } else {
                // Reuses the rotate_ad_counter variable to hold the stored ad_counter_rotate
                // value.
                rotate_ad_counter = AppUtils.getIntPref(context, "ad_counter_rotate", 0);
                AppLog.debug(logTag, "canShowRotateAd check ad_counter:" + rotate_ad_counter);

                // Example with position 7 and a drawn count of 5: after five increments only
                // ad_counter_rotate is reset and rotate_ad_count becomes 8, so the overall counter
                // reaches 7 first and the second branch resets everything with false.
                if (rotate_ad_counter >= rotate_ad_count) {

                    putIntPref(context, "ad_counter_rotate", 0); //Reset the counter
                    int rotate_after = rotate_position + 1;
                    putIntPref(context, "rotate_ad_count", rotate_after);
                    rotate_ad_count = AppUtils.getIntPref(context, "rotate_ad_count", 0);
                    AppLog.debug(logTag, "canShowRotateAd set rotate rotate_ad_count:" + rotate_ad_count);
                    return true;

                }
            }//Else for ad_counter == Position

        } catch (Exception e) {
            AppLog.logException(e);
        }

        // Reached when no branch returned true, or after an exception.
        return false;
    }

    /**
     * Creates a new AlarmReceiver and asks it to schedule the alarm; exceptions are logged at
     * debug level.
     */
    public static void startAlarm(Context context) {
        try {
            AlarmReceiver ar = new AlarmReceiver();
            ar.startAlarm(context);
        } catch (Exception e) {
            AppLog.debug(logTag, "In Stop Profile " + e.toString());
        }
    }

    /**
     * REPEAT_TIME is read only for the log; true restarts the alarm through resetAlarm and false
     * stops it.
     */
    public static void updateNotificationAlarm(boolean showNotifDailog, Context mContext) {

        String previousDate = getStringPref(mContext, "REPEAT_TIME", "N/A");
        AppLog.debug(logTag, "notification service previous repeated " + previousDate);

        if (showNotifDailog) {
            AppUtils.resetAlarm(mContext);

        } else {
            AppUtils.stopAlarm(mContext);
        }
    }

    /**
     * Cancels the alarm through a new AlarmReceiver instance; exceptions are logged at debug
     * level, not thrown.
     */
    public static void stopAlarm(Context ctx) {
        try {
            AlarmReceiver ar = new AlarmReceiver();
            ar.stopAlarm(ctx);
            AppLog.debug(logTag, "after stoping : Alarm is not active");
        } catch (Exception e) {
            AppLog.debug(logTag, "In Stop Profile " + e.toString());
        }
    }

    /**
     * Returns true when show_ad_after_days is 0, otherwise when more whole days than that have
     * passed since last_user_ad_update_date, which falls back to a fixed default date.
     */
    public static boolean shouldRefreshAd(Context ctx) {
        String lastUpdate = getStringPref(ctx, "last_user_ad_update_date", "01-01-2016");
        String formattedCurrentDate = formatDate(new Date().getTime(), "dd-MM-yyyy");

        // Both dates are turned from dd-MM-yyyy into yyyy-MM-dd because daysBetween parses only
        // that pattern; a string that does not parse becomes "" and daysBetween then returns 0.
        String formattedLastDate = convertDateFormat(lastUpdate, "dd-MM-yyyy", "yyyy-MM-dd");
        String formattedCurrentDate2 = convertDateFormat(formattedCurrentDate, "dd-MM-yyyy",
                "yyyy-MM-dd");
        int dayDifferent = daysBetween(formattedLastDate, formattedCurrentDate2);

        AppLog.debug("checkForAdLoad", "last_update:" + lastUpdate);
        AppLog.debug("checkForAdLoad", "current_update:" + formattedCurrentDate);
        AppLog.debug("checkForAdLoad", "day_different:" + dayDifferent);

        int show_ad_after_days = getIntPref(ctx, "show_ad_after_days", 0);

        //If the value of show_ad_after_days is 0, the Ad can always be shown
        if (show_ad_after_days == 0) {
            return true;
        } else {
            // Strictly greater: with show_ad_after_days 3, three days gives false and four gives
            // true.
            return dayDifferent > show_ad_after_days;
        }

    }

    /**
     * Deletes the file and, only after success, removes it from the gallery; returns false when
     * the file is missing, delete fails or an exception occurs.
     */
    public static boolean deleteDownloadedFile(Context context, File delImg) {
        try {
            if (delImg.exists()) {
                AppLog.debug("removeFromDownload", "exists");
                if (delImg.delete()) {
                    AppLog.debug("removeFromDownload", " deleted from download folder");
                    AppUtils.unregisterDownload(context, delImg);
                    return true;
                }
            } else {
                AppLog.debug("removeFromDownload", " file not exist to delete from download folder");
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return false;
    }

    /**
     * Same MEDIA_MOUNTED check as isExternalStorageMounted, used by the external size helpers.
     */
    public static boolean hasMountedStorage() {
        String status = Environment.getExternalStorageState();
        return status.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Formats a millisecond time with the given pattern in the default locale; an exception from
     * format gives an empty string.
     */
    public static String formatDate(long dateInMills, String pattern) {
        DateFormat df = new SimpleDateFormat(pattern, Locale.getDefault());
        String formatedDate = "";
        try {
            Date result = new Date(dateInMills);
            formatedDate = df.format(result);
        } catch (Exception ex) {
            AppLog.logException(ex);
            formatedDate = "";
        }
        return formatedDate;
    }

    /**
     * Parses date with fromFormat and prints it with toFormat, so "dd-MM-yyyy" to "yyyy-MM-dd"
     * reorders the fields; a parse failure gives an empty string.
     */
    public static String convertDateFormat(String date, String fromFormat, String toFormat) {
        DateFormat df = new SimpleDateFormat(fromFormat, Locale.getDefault());
        Date result = null;
        String formatedDate = "";

        try {
            result = df.parse(date);
            df = new SimpleDateFormat(toFormat, Locale.getDefault());
            formatedDate = df.format(result);
        } catch (Exception ex) {
            AppLog.logException(ex);
            formatedDate = "";
        }
        return formatedDate;
    }

    /**
     * Divides by 1024 at most twice, so the unit is none, KB or MB, and larger sizes stay in MB;
     * each division truncates.
     */
    public static String formatByteSize(long totalSize) {
        String converted = "";
        try {
            String type;
            // Example: 5,368,709,120 bytes becomes 5,242,880 KB, then 5120, printed "5,120MB";
            // 2048 gives "2KB" and 500 gives "500" with no unit.
            if (totalSize >= 1024) {
                type = "KB";
                totalSize = totalSize / 1024;
                if (totalSize >= 1024) {
                    type = "MB";
                    totalSize = totalSize / 1024;
                }
            } else {
                type = null;
            }
            StringBuilder sb = new StringBuilder(Long.toString(totalSize));
            // Inserts a comma every three digits from the right; starting at length-3 and stopping
            // above 0 keeps a comma from being put at the front.
            for (int i = sb.length() - 3; i > 0; i -= 3) {
                sb.insert(i, ',');
            }
            if (type != null) {
                sb.append(type);
            }

            converted = sb.toString();
        } catch (Exception ex) {
            AppLog.logException(ex);
            converted = "";
        }
        return converted;
    }

    /**
     * Reads versionCode from this package's PackageInfo; returns 0 when the lookup fails.
     */
    public static int getVersionCode(Context context) {
        int appVersionCode = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context
                    .getPackageName(), 0);

            appVersionCode = pInfo.versionCode;
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
        return appVersionCode;
    }

    /**
     * Like getExternalTotalSize but counts only blocks available to the app, not the total.
     */
    public static String getExternalAvailableSize() {
        String external_available = "";
        long availableSize = 0;
        long blockSize;
        long availableBlocks;

        try {
            if (hasMountedStorage()) {
                File extStorage = Environment.getExternalStorageDirectory();
                StatFs extFs = new StatFs(extStorage.getPath());
                blockSize = extFs.getBlockSize();
                availableBlocks = extFs.getAvailableBlocks();
                availableSize = availableBlocks * blockSize;
                external_available = formatByteSize(availableSize);
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
        return external_available;
    }

    /**
     * Free space on the data partition, formatted by formatByteSize; an empty string on failure.
     */
    public static String getInternalAvailableSize() {
        String internal_available = "";
        long availableSize = 0;
        long blockSize;
        long availableBlocks;
        try {
            StatFs intFs = new StatFs(Environment.getDataDirectory().getPath());
            blockSize = intFs.getBlockSize();
            availableBlocks = intFs.getAvailableBlocks();
            availableSize = availableBlocks * blockSize;
            internal_available = formatByteSize(availableSize);
        } catch (Exception ex) {
            AppLog.logException(ex);
        }

        return internal_available;
    }

    /**
     * Loads the same asset font as loadAssetFont, with the same null result on failure.
     */
    public static Typeface loadRobotoFont(Context ctx) {
        try {
            return Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-Medium.ttf");
        } catch (Exception ex) {
            AppLog.logException(ex);
            return null;
        }
    }

    /**
     * Returns the whole days from the first yyyy-MM-dd date to the second; the result is negative
     * when the first is later, and 0 when either fails to parse.
     */
    public static int daysBetween(String dateString1, String dateString2) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Date date1 = sdf.parse(dateString1);
            Date date2 = sdf.parse(dateString2);

            if (date1 == null || date2 == null) {
                return 0;
            }

            long difference = date2.getTime() - date1.getTime();
            // Divides by 86,400,000 ms and truncates toward zero, so two dates two days apart give
            // 172,800,000 ms and 2.
            int days = (int) (difference / (1000 * 60 * 60 * 24));
            return days;
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return 0;
    }

    /**
     * Returns the display width in pixels from resource metrics, or 480 when reading them fails.
     */
    public static int getScreenWidth(Context ctx) {
        try {
            DisplayMetrics displaymetrics = ctx.getResources().getDisplayMetrics();
            int width = displaymetrics.widthPixels;
            return width;
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return 480;
    }

    /**
     * Returns the epoch milliseconds for freq days from now at a random hour from 6 to 18 and a
     * random minute from 1 to 59, with seconds and milliseconds set to zero.
     */
    public static long nextNotificationTime(int freq) {
        long timeInLong = AppConstants.defaultAlarmTime;
        try {
            AppLog.debug(logTag, "freq:" + freq);
            Calendar cal = Calendar.getInstance();
            Date currentDate = cal.getTime();

            // Adding to DAY_OF_YEAR rolls into the next month or year as needed; freq 0 keeps
            // today, so the chosen time may already be past.
            cal.add(Calendar.DAY_OF_YEAR, freq);
            cal.set(Calendar.HOUR_OF_DAY, randomBetween(6, 18));
            cal.set(Calendar.MINUTE, randomBetween(1, 59));
            cal.set(Calendar.SECOND, 0); // seconds
            cal.set(Calendar.MILLISECOND, 0);
            Date futureDate = cal.getTime();

            DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS aa", Locale.US);

            String currentTime = sdf.format(currentDate);
            String nextTime = sdf.format(futureDate);

            AppLog.debug(logTag, currentTime);
            AppLog.debug(logTag, nextTime);

            // Only reached when nothing above threw; otherwise AppConstants.defaultAlarmTime is
            // returned.
            timeInLong = futureDate.getTime();
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return timeInLong;
    }
}
