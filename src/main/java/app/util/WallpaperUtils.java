/*
 * Gathers static helpers that leave the app through intents: store pages, the publisher's app
 * list, sharing the app link, and sharing a saved image. It also supplies the screen sizes that
 * images are requested at. Every launcher goes through startView or startChooser. These add
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because Android requires a new task
 * to start an activity from a non-activity context. The public static fields are mutable,
 * process-wide values that other classes read and write.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.tma.origami.app.R;

import java.io.File;

public class WallpaperUtils {

    private static String logTag = "WallpaperUtils";

    // Default ad unit ids (Google's public test units; Facebook's test placement form)
    public static final String GOOGLE_BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
    public static final String GOOGLE_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";
    public static final String GOOGLE_NATIVE_ID = "ca-app-pub-3940256099942544/2247696110";
    public static final String FACEBOOK_BANNER_ID = "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID";
    public static final String FACEBOOK_INTERSTITIAL_ID = "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID";

    // Settings received from the update document
    public static String oneApp = "";
    public static String oneAppMore = "";
    public static String facebookApp = "";
    public static String facebookAppMore = "";
    public static String facebookBannerId = "";
    public static String facebookInterstitialId = "";

    public static String flickrTotalImages = "";
    public static String flickrPerPage = "";
    public static String flickrTotalPages = "";
    public static String flickrCurrentPages = "";
    public static String blogTotalImages = "";
    public static String blogTotalPages = "";
    public static String blogCurrentPages = "";

    /**
     * Opens the store page of the package in the Play Store app, or in the browser when no store
     * app is installed.
     */
    public static void openAppInStore(Context context, String packageName) {
        try {
            // The market scheme throws ActivityNotFoundException when no installed app handles it,
            // which switches to the https store address for the same package.
            startView(context, "market://details?id=" + packageName);
        } catch (ActivityNotFoundException ex) {
            // A failure here is not caught and reaches the caller.
            startView(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static void openRateUs(Context context) {
        openAppInStore(context, context.getPackageName());
    }

    /**
     * Opens the store's list of apps by the publisher of this app.
     */
    public static void openMoreApps(Context context) {
        // The app name is URI-encoded for use as the publisher query, so a space becomes %20.
        String publisher = Uri.encode(context.getString(R.string.app_name));
        try {
            startView(context, "market://search?q=pub:" + publisher);
        } catch (ActivityNotFoundException ex) {
            startView(context, "https://play.google.com/store/search?q=pub:" + publisher);
        }
    }

    public static void shareApp(Context context) {
        String appName = context.getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        // The shared text is the app name, a newline, then the Play Store details address of this
        // package.
        intent.putExtra(Intent.EXTRA_TEXT, appName + "\nhttps://play.google.com/store/apps/details?id="
                + context.getPackageName());
        startChooser(context, intent, appName);
    }

    /**
     * Shares the saved image file through the system chooser. The file's MediaStore uri is used
     * when the file has been scanned, otherwise a file uri.
     */
    public static void shareImage(Context context, String path, String title) {
        try {
            File file = new File(path);
            // Looks the file up by absolute path in the media store. A null result means no
            // scanned entry was found or the query failed.
            Uri uri = findMediaUri(context, file.getAbsolutePath());
            if (uri == null) {
                uri = Uri.fromFile(file);
            }
            AppLog.debug(logTag, "shareImage uri:" + uri);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Subject and text are added only for a non-null, non-empty title.
            if (title != null && title.length() > 0) {
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                intent.putExtra(Intent.EXTRA_TEXT, title);
            }
            // Lets the receiving app read the content uri passed in EXTRA_STREAM.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startChooser(context, intent, "Share via");
        } catch (Exception ex) {
            // Any failure is logged, and the share then does nothing.
            AppLog.logException(ex);
        }
    }

    /**
     * The screen height in pixels, the size full images are requested at.
     */
    public static int getRequiredHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Reads heightPixels from the current display metrics, so the value follows the
        // orientation at the time of the call.
        return metrics.heightPixels;
    }

    /**
     * Half the screen width in pixels, the size grid thumbnails are requested at.
     */
    public static int getThumbSize(Context context) {
        // Integer division: a screen 1080 pixels wide gives 540.
        return AppUtils.getScreenWidth(context) / 2;
    }

    private static Uri findMediaUri(Context context, String filePath) {
        Cursor cursor = null;
        try {
            // Asks only for the _ID column of rows whose DATA equals filePath; the first matching
            // row is used.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + " = ?",
                    new String[]{filePath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                // Builds a content uri of the form EXTERNAL_CONTENT_URI followed by /id.
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        } finally {
            // The cursor is closed on every path, including the return inside the try block.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static void startView(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void startChooser(Context context, Intent intent, String title) {
        Intent chooser = Intent.createChooser(intent, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
