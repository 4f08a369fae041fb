/*
 * Makes up to attempts download tries on a background thread and stops at the first success, then
 * posts finish back to the main looper. Each try streams the image into a hidden .part file and
 * renames it only when it is complete, so an unfinished file never carries the final name. execute
 * shows the progress dialog and finish hides it again.
 */
package download;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.pelvavex.photosuit.BaseAdActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import api.ApiUrls;
import app.util.AppConstants;
import app.util.AppLog;
import app.util.AppUtils;
import app.util.WallpaperUtils;
import model.DownloadRequest;

/**
 * Saves the image of a request into the saved-images folder as "<time>_<name>_<size>.jpg", off
 * the main thread. Back on the main thread the listener's onFinish runs, then the callback gets
 * the result; when the activity has gone away meanwhile, only the listener's onCancel runs.
 */
public class DownloadTask {

    /**
     * onStart runs on the thread that calls execute; onFinish or onCancel runs later on the main
     * thread.
     */
    public interface Listener {
        void onStart();

        void onFinish();

        void onCancel();
    }

    private String logTag = "DownloadTask";
    private final Activity activity;
    private final DownloadRequest request;
    private final int attempts;
    private final DownloadCallback callback;
    private final Listener listener;
    /**
     * Bound to the main looper, so finish runs on the UI thread no matter which thread posts it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param attempts how many times the download is tried before it counts as failed (at least
     *                 once)
     */
    public DownloadTask(Activity activity, DownloadRequest request, int attempts, DownloadCallback callback,
                        Listener listener) {
        this.activity = activity;
        this.request = request;
        // Values of 0 or below become 1, so the loop in execute always tries at least once.
        this.attempts = Math.max(1, attempts);
        this.callback = callback;
        this.listener = listener;
    }

    public void execute() {
        showProgress(true);
        if (listener != null) {
            listener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                // Stops at the first success: with attempts 3, a second try that succeeds means
                // two downloads in total.
                for (int i = 0; i < attempts && !saved; i++) {
                    saved = download();
                }
                final boolean result = saved;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(result);
                    }
                });
            }
        }, logTag).start();
    }

    private boolean download() {
        HttpURLConnection connection = null;
        File partFile = null;
        try {
            // A missing request, item or name fails each try without touching the network.
            if (request == null || request.item == null || request.item.name == null) {
                return false;
            }
            File dir = new File(AppConstants.storageRoot, "Origami Paper Craft Art");
            // Checks exists first, because mkdirs returns false for a folder that is already
            // there.
            if (!dir.exists() && !dir.mkdirs()) {
                AppLog.debug(logTag, "cannot create " + dir.getAbsolutePath());
                return false;
            }
            // The same size is sent in the image request and written into the file name.
            int size = WallpaperUtils.getRequiredHeight(activity);
            String url = ApiUrls.getImageUrl(activity, request.item, size, false);
            AppLog.debug(logTag, "download:" + url);

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("User-Agent", AppUtils.getStringPref(activity, "User_Agent", ""));
            int code = connection.getResponseCode();
            // Any status other than 200 counts as a failed try and may be retried.
            if (code != HttpURLConnection.HTTP_OK) {
                AppLog.debug(logTag, "download status:" + code);
                return false;
            }

            long time = System.currentTimeMillis();
            // The leading dot keeps the temporary file hidden, and the time keeps its name
            // separate from other tries.
            partFile = new File(dir, "." + time + ".part");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(partFile);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                // Closes both streams even when the copy throws, before any rename is attempted.
                out.close();
                in.close();
            }

            File imageFile = new File(dir, time + "_" + request.item.name + "_" + size + ".jpg");
            // Moves the time forward one millisecond until the name is free: if 1000_name_1920.jpg
            // exists, it tries 1001_name_1920.jpg.
            while (imageFile.exists()) {
                time++;
                imageFile = new File(dir, time + "_" + request.item.name + "_" + size + ".jpg");
            }
            if (!partFile.renameTo(imageFile)) {
                AppLog.debug(logTag, "cannot rename to " + imageFile.getAbsolutePath());
                return false;
            }
            // Clearing this stops the finally block from deleting the file that was just renamed.
            partFile = null;
            AppLog.debug(logTag, "saved:" + imageFile.getAbsolutePath());

            AppUtils.registerDownload(activity, imageFile);
            int saveCount = AppUtils.getIntPref(activity, "save_image_count", 0);
            // The counter goes up only while it is below 2, so it stops at 2.
            if (saveCount < 2) {
                AppUtils.putIntPref(activity, "save_image_count", saveCount + 1);
            }
            return true;
        } catch (Exception ex) {
            AppLog.logException(ex);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Removes a leftover temporary file after any failure or exception.
            if (partFile != null && partFile.exists()) {
                partFile.delete();
            }
        }
    }

    private void finish(boolean result) {
        showProgress(false);
        // The dialog is hidden in both cases; when the activity is finishing, only onCancel runs
        // and the callback never receives the result.
        if (activity.isFinishing()) {
            if (listener != null) {
                listener.onCancel();
            }
            return;
        }
        if (listener != null) {
            listener.onFinish();
        }
        if (callback != null) {
            callback.onDownloadResult(result, request);
        }
    }

    private void showProgress(boolean show) {
        try {
            // Only a BaseAdActivity has a progress dialog, so other activities show no progress.
            if (activity instanceof BaseAdActivity) {
                ((BaseAdActivity) activity).showProgressDialog(show);
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }
}
