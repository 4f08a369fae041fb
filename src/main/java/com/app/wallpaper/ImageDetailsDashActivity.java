/*
 * Shows one image full screen with pinch zoom, lets the user step through a paged list of images,
 * and offers download or delete, set as wallpaper and share for the image on screen. Intent extras
 * set the starting index, the total, an optional image given as JSON, and a handle mode. The image
 * list is restored from the application object. When an index falls outside that list, the next
 * page is fetched over HTTP, appended, stored back in the application, and then loaded. Downloads
 * go through DownloadTask into downloadCallback, which finishes the share, wallpaper or
 * handle-mode step named by the request flags. A change in connectivity ends the screen with
 * result code 9876.
 */
package com.app.wallpaper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelvavex.photosuit.BaseAdActivity;
import com.pelvavex.photosuit.MyApplication;
import com.tma.origami.app.R;

import cz.msebera.android.httpclient.Header;

import helper.AlertHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import download.DownloadCallback;
import download.DownloadTask;
import api.ApiUrls;
import model.DownloadRequest;
import model.ImageItem;
import model.ImagesResponse;
import app.util.AppConstants;
import app.util.AppLog;
import app.util.AppUtils;
import app.util.WallpaperUtils;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Every helper here works on the shared fields currentImage, currentIndex, totalCount and
 * imageList, so an index change only takes effect once loadCurrentImage runs.
 */
public class ImageDetailsDashActivity extends BaseAdActivity {
    private String logTag = getClass().getSimpleName();
    private AlertHelper alertHelper = new AlertHelper();
    private boolean imageLoaded = false;
    /**
     * The image on screen, taken from the "Category" JSON extra or from imageList at currentIndex;
     * every bottom-bar action reads its name, and sharing also reads its title.
     */
    private ImageItem currentImage;
    /**
     * Local copy of the list held by the application object; loadImageListFromApp clears and
     * refills it, and each fetched page is appended to it.
     */
    private ArrayList<ImageItem> imageList = new ArrayList<ImageItem>();

    /**
     * Position of currentImage in the full list; navigation keeps it between 0 and totalCount - 1,
     * and a failed fetch rolls it back.
     */
    private int currentIndex = 0;
    /**
     * Number of images the server reports; it decides when the next arrow is dimmed and when
     * showNextImage stops.
     */
    private int totalCount = 0;

    /**
     * Sent with every fetch as the page size, next to currentIndex.
     */
    private int pageSize = 6;

    /**
     * Made visible for "no images" (status 0) and "service unavailable" (status 3) responses, and
     * hidden for every other response.
     */
    private TextView noMediaText;

    private TextView titleText;
    private TextView downloadText;
    private ImageView nextIcon;
    private ImageView previousIcon;
    private ImageView downloadIcon;
    private ImageView wallpaperIcon;
    private ImageView shareIcon;
    private FrameLayout nextButton;
    private FrameLayout previousButton;
    private LinearLayout downloadButton;
    private LinearLayout setWallpaperButton;
    private LinearLayout shareButton;
    private ImageView fullPhotoView;

    /**
     * Adds zoom to fullPhotoView; it is refreshed after each load and released in onDestroy.
     */
    private PhotoViewAttacher photoZoomAttacher;
    DownloadTask downloadTask;
    /**
     * Created and registered in onStart, unregistered in onStop, so it only listens while the
     * screen is visible.
     */
    private BroadcastReceiver connectivityReceiver;
    /**
     * Only one request is kept at a time: fetchImages cancels the previous one before creating a
     * new client, and onDestroy cancels and drops it.
     */
    private AsyncHttpClient httpClient;
    /**
     * Screen-based height passed to ApiUrls.getImageUrl so the image URL matches the display.
     */
    private int requiredHeight;
    /**
     * Handle mode comes from the "isHandleimage" extra; in this mode the download button reads
     * "done" and returns the saved path to the caller instead of deleting.
     */
    boolean isHandleImage = false;
    /**
     * Folder used for every existence check and file lookup, so it must be set in onCreate before
     * any button can be pressed.
     */
    File saveDirectory;

    /**
     * The next and previous buttons share this listener, which tells them apart by view identity.
     */
    View.OnClickListener navClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Connectivity is checked first because moving to an index not yet in imageList starts
            // a network fetch.
            if (AppUtils.isNetworkAvailable(getActivityContext())) {
                if (view == nextButton) {
                    showNextImage();
                } else if (view == previousButton) {
                    showPreviousImage();
                }
            } else {
                alertHelper.showAlert(
                    getActivityContext(), getString(R.string.connection_title),
                    getString(R.string.connection_not_available)
                );
            }
        }
    };

    /**
     * The download, wallpaper and share buttons share this listener, which dispatches by view
     * identity.
     */
    View.OnClickListener bottomBarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // The download button works as a toggle: an unsaved image is downloaded, and a saved
            // one is either returned (handle mode) or deleted.
            if (view == downloadButton) {
                AppLog.debug("TAG", "imageClickListenerdo00");
                if (AppUtils.isNetworkAvailable(getActivityContext())) {

                    // The saved copy is looked up by currentImage.name inside saveDirectory.
                    if (!AppUtils.imageExistsIn(
                        getActivityContext(), currentImage.name, saveDirectory.getAbsolutePath()
                    )) {
                        AppLog.debug("TAG", "imageClickListenerdo00");
                        startDownload();
                    } else {
                        AppLog.debug("TAG", "imageClickListenerdo11");
                        // In handle mode an existing file is returned at once, with no new
                        // download.
                        if (isHandleImage) {
                            String filePath = AppUtils.findFileContaining(
                                getActivityContext(), currentImage.name,
                                saveDirectory.getAbsolutePath()
                            );
                            // Returns the path to the calling activity and finishes this one.
                            returnResultPath(filePath);
                        } else {
                            String filePath = AppUtils.findFileContaining(
                                getActivityContext(), currentImage.name,
                                saveDirectory.getAbsolutePath()
                            );
                            // If the lookup finds no matching file, nothing is deleted and the
                            // label is left as it is.
                            if (filePath != null) {
                                File mImage = new File(filePath);
                                AppUtils.deleteDownloadedFile(getActivityContext(), mImage);
                                // After the delete the image no longer counts as saved, so the
                                // button goes back to Download.
                                updateDownloadButton();
                            }
                        }
                    }

                } else {
                    alertHelper.showAlert(
                        getActivityContext(), getString(R.string.connection_title),
                        getString(R.string.connection_not_available)
                    );
                }
            } else if (view == setWallpaperButton) {
                setAsWallpaper();
            } else if (view == shareButton) {
                shareImage();
            }
        }
    };

    /**
     * DownloadTask reports here when a download ends. The file is located by request.item, the
     * image captured when the download was requested, so the right file is used even if the user
     * has moved on to another image since.
     */
    DownloadCallback downloadCallback = new DownloadCallback() {

        @Override
        public void onDownloadResult(Boolean result, DownloadRequest request) {
            // A false result takes none of the steps below and shows no message.
            if (result) {
                String sdcardPath = AppUtils
                    .findFileContaining(
                        getActivityContext(), request.item.name,
                        saveDirectory.getAbsolutePath()
                    );
                // A null path and an empty path both skip every follow-up step.
                if (sdcardPath != null) {
                    if (sdcardPath.length() != 0) {
                        AppLog.debug("sdcardPath", sdcardPath);
                        File mImage = new File(sdcardPath);
                        AppUtils.registerDownload(getActivityContext(), mImage);
                        try {
                            // Tells any receiver registered with LocalBroadcastManager for
                            // "image_downloaded"; a failure here is only logged, so the later
                            // steps still run.
                            LocalBroadcastManager.getInstance(getActivityContext()).sendBroadcast(
                                new Intent("image_downloaded")
                            );
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }
                        // Now that the file exists, the button shows Delete, or Done in handle
                        // mode.
                        updateDownloadButton();
                        // The flags are checked in a fixed order: setImageAs first, then
                        // shareImage, and only when both are false the plain success message is
                        // shown.
                        if (request.setImageAs) { // Launches wallpaper chooser
                            launchWallpaperChooser(sdcardPath);
                        } else if (request.shareImage) {
                            WallpaperUtils.shareImage(getActivityContext(), sdcardPath, request.item.title);
                        } else {
                            alertHelper.showMessage(
                                getActivityContext(),
                                getString(R.string.Downloaded_successfully)
                            );
                        }
                        // In handle mode the path is looked up by currentImage, not request.item,
                        // then returned to the caller, which finishes the activity.
                        if (isHandleImage) {
                            String filePath = AppUtils.findFileContaining(
                                getActivityContext(), currentImage.name,
                                saveDirectory.getAbsolutePath()
                            );
                            returnResultPath(filePath);
                        }
                    }
                }
            }
        }
    };

    /**
     * The path goes back under the "sdcardPath" extra with RESULT_OK; a null path is passed on
     * unchanged, and finish() closes this screen.
     */
    public void returnResultPath(String path) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("sdcardPath", path);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * A missing file is downloaded with shareImage set, and downloadCallback shares it when the
     * download completes; an existing file is shared straight away.
     */
    public void shareImage() {
        // If the file already exists, we don't need to download it again.
        if (!AppUtils
            .imageExistsIn(
                getActivityContext(), currentImage.name, saveDirectory.getAbsolutePath()
            )) {
            // Both flags are set explicitly so that downloadCallback takes the share branch and
            // not the wallpaper branch.
            DownloadRequest request = new DownloadRequest();
            request.item = currentImage;
            request.setImageAs = false;
            request.shareImage = true;
            executeDownloadTask(getActivityContext(), request);
            // The ad counter only advances on the download branch; sharing a file that already
            // exists does not touch it.
            loadAdIfCounterReached();
            rotateAd();
        } else {
            String path = AppUtils
                .findFileContaining(
                    getActivityContext(), currentImage.name,
                    saveDirectory.getAbsolutePath()
                );
            // The existing file is shared at once, with currentImage.title as the title.
            WallpaperUtils.shareImage(getActivityContext(), path, currentImage.title);
        }
    }

    /**
     * Scans the file first so the media store has a Uri for it, then opens a "Set as" chooser for
     * that Uri. If the chooser cannot start, a plain image viewer is tried instead. A null path
     * makes new File throw, which the outer catch turns into the failure message.
     */
    public void launchWallpaperChooser(String path) {
        try {
            File file = new File(path);
            // A path that is not a regular file does nothing, and the progress dialog is left as
            // it is.
            if (file.isFile()) {
                MediaScannerConnection
                    .scanFile(
                        getActivityContext(),
                        new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(
                                String path,
                                final Uri uri
                            ) {
                                try {
                                    // The scan callback is not tied to the main thread, so the
                                    // dialog and activity work is posted to the UI thread.
                                    getActivityContext().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Hides any progress dialog left open by the download
                                            // that led here.
                                            showProgressDialog(false);
                                            AppLog.debug(logTag, "picUri : " + String.valueOf(uri));
                                            try {
                                                // ACTION_ATTACH_DATA with an image type reaches apps
                                                // that can use the image as wallpaper or contact
                                                // photo; the "mimeType" extra repeats the type for
                                                // receivers that read it.
                                                Intent i = new Intent(
                                                    Intent.ACTION_ATTACH_DATA
                                                );
                                                i
                                                    .addCategory(
                                                        Intent.CATEGORY_DEFAULT
                                                    );
                                                i
                                                    .setDataAndType(
                                                        uri,
                                                        "image/*"
                                                    );
                                                i.putExtra(
                                                    "mimeType",
                                                    "image/*"
                                                );
                                                startActivity(
                                                    Intent
                                                        .createChooser(
                                                            i, "Set as:"
                                                        )
                                                );
                                            } catch (Exception e) {
                                                // Fallback when no chooser target starts: the same
                                                // Uri is opened with ACTION_VIEW, and a second
                                                // failure is only logged.
                                                AppLog.logException(e);
                                                try {
                                                    Intent i = new Intent();
                                                    i
                                                        .setAction(
                                                            Intent.ACTION_VIEW
                                                        );
                                                    i
                                                        .setDataAndType(
                                                            uri,
                                                            "image/*"
                                                        );
                                                    startActivity(i);
                                                } catch (Exception e1) {
                                                    AppLog.logException(e1);
                                                }
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    // If posting to the UI thread fails, the dialog is hidden and
                                    // the failure message is shown.
                                    AppLog.logException(e);
                                    showProgressDialog(false);
                                    alertHelper.showMessage(
                                        getActivityContext(),
                                        getString(R.string.Fail_to_load_image)
                                    );
                                }
                            }
                        }
                    );
            }
        } catch (Exception e) {
            // Any failure before or during the scan request, including a null path, ends in the
            // same message.
            AppLog.logException(e);
            showProgressDialog(false);
            alertHelper.showMessage(getActivityContext(), getString(R.string.Fail_to_load_image));
        }
    }

    /**
     * Makes sure the save folder exists before starting a DownloadTask for the request. A null or
     * empty folder path means no task starts and downloadCallback is never called. When the task
     * finishes, an interstitial is shown whatever the result.
     */
    private void executeDownloadTask(Activity activity, DownloadRequest request) {
        try {
            String paperDir = AppUtils.ensurePaperDirectory(getActivityContext(), true);
            if (paperDir != null) {
                if (paperDir.length() != 0) {
                    downloadTask = new DownloadTask(
                        activity, request, 1, downloadCallback,
                        new DownloadTask.Listener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onFinish() {
                                loadAndShowInterstitial(getActivityContext());
                            }

                            @Override
                            public void onCancel() {
                            }
                        }
                    );
                    // Runs asynchronously; the result comes back through downloadCallback, not
                    // here.
                    downloadTask.execute();
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * With both flags false, downloadCallback only shows the success message after saving.
     */
    private void startDownload() {
        if (AppUtils.isNetworkAvailable(getActivityContext())) {
            DownloadRequest request = new DownloadRequest();
            request.item = currentImage;
            request.setImageAs = false;
            request.shareImage = false;
            executeDownloadTask(getActivityContext(), request);
        }
    }

    /**
     * Re-enabled when a page fetch ends or an image finishes loading.
     */
    private void enableDownloadButtons() {
        downloadButton.setEnabled(true);
        shareButton.setEnabled(true);
    }

    /**
     * Disabled while a fetch or image load is running, so they cannot act on a half-updated
     * currentImage.
     */
    private void disableDownloadButtons() {
        downloadButton.setEnabled(false);
        shareButton.setEnabled(false);
    }

    /**
     * Unlike shareImage, the ad counter advances here whether or not a download is needed.
     */
    private void setAsWallpaper() {
        loadAdIfCounterReached();
        rotateAd();
        // If the file already exists, we don't need to download it again.
        if (!AppUtils
            .imageExistsIn(
                getActivityContext(), currentImage.name, saveDirectory.getAbsolutePath()
            )) {
            // setImageAs is true, so downloadCallback opens the wallpaper chooser once the file is
            // saved.
            DownloadRequest request = new DownloadRequest();
            request.item = currentImage;
            request.setImageAs = true;
            request.shareImage = false;
            executeDownloadTask(getActivityContext(), request);
        } else {
            // A file that already exists goes straight to the chooser, with no download.
            launchWallpaperChooser(
                AppUtils
                    .findFileContaining(
                        getActivityContext(), currentImage.name,
                        saveDirectory.getAbsolutePath()
                    )
            );
        }
    }

    /**
     * Gives every action icon the dark tint with MULTIPLY; it is called once from initViews.
     */
    private void tintActionIcons() {
        int tintColor = Color.parseColor("#212121");
        nextIcon.setColorFilter(tintColor, Mode.MULTIPLY);
        previousIcon.setColorFilter(tintColor, Mode.MULTIPLY);
        downloadIcon.setColorFilter(tintColor, Mode.MULTIPLY);
        wallpaperIcon.setColorFilter(tintColor, Mode.MULTIPLY);
        shareIcon.setColorFilter(tintColor, Mode.MULTIPLY);
    }

    /**
     * Restores the dark tint after the next arrow was dimmed at the end of the list.
     */
    private void tintNextIcon() {
        int tintColor = Color.parseColor("#212121");
        nextIcon.setColorFilter(tintColor, Mode.MULTIPLY);
    }

    /**
     * Restores the dark tint after the previous arrow was dimmed at the start of the list.
     */
    private void tintPreviousIcon() {
        int tintColor = Color.parseColor("#212121");
        previousIcon.setColorFilter(tintColor, Mode.MULTIPLY);
    }

    /**
     * Sets the button label and icon. In handle mode it always shows save/done. Otherwise it shows
     * Download when the image is not saved and Delete when it is. Example: outside handle mode,
     * with a file whose name contains currentImage.name in saveDirectory, the button ends as
     * Delete.
     */
    private void updateDownloadButton() {
        if (isHandleImage) {
            downloadIcon.setImageResource(R.drawable.ic_save);
            downloadText.setText(R.string.done);
        } else {
            downloadIcon.setImageResource(R.drawable.ic_down_white);
            downloadText.setText(R.string.download);
        }
        if (!AppUtils
            .imageExistsIn(
                getActivityContext(), currentImage.name, saveDirectory.getAbsolutePath()
            )) {
            if (isHandleImage) {
                downloadIcon.setImageResource(R.drawable.ic_save);
                downloadText.setText(R.string.done);
            } else {
                downloadIcon.setImageResource(R.drawable.ic_down_white);
                downloadText.setText(R.string.download);
            }
        } else {
            if (isHandleImage) {
                downloadIcon.setImageResource(R.drawable.ic_save);
                downloadText.setText(R.string.done);
            } else {
                downloadIcon.setImageResource(R.drawable.btn_delete);
                downloadText.setText(R.string.delete);
            }
        }
    }

    /**
     * The light grey tint marks the next arrow as unusable at the last index.
     */
    private void dimNextIcon() {
        int tintColor = Color.parseColor("#c6c6c6");
        nextIcon.setColorFilter(tintColor, Mode.MULTIPLY);
    }

    /**
     * The light grey tint marks the previous arrow as unusable at index 0.
     */
    private void dimPreviousIcon() {
        int tintColor = Color.parseColor("#c6c6c6");
        previousIcon.setColorFilter(tintColor, Mode.MULTIPLY);
    }

    /**
     * Only dims arrows; showNextImage and showPreviousImage restore them. Example: with totalCount
     * 6 and currentIndex 5, only next is dimmed; with totalCount 1 and currentIndex 0, both are
     * dimmed.
     */
    private void updateNavigationState() {
        if (currentIndex == totalCount - 1) {
            dimNextIcon();
        }

        if (currentIndex == 0) {
            dimPreviousIcon();
        }
    }

    /**
     * Binds the views and attaches the listeners. Then it shows either the image passed in the
     * intent or the one at currentIndex, which may need a fetch.
     */
    private void initViews() {

        noMediaText = (TextView) findViewById(R.id.imgNoMedia);
        noMediaText.setText(R.string.no_service_available);
        noMediaText.setVisibility(View.GONE);

        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(R.string.title_ideas);
        downloadText = (TextView) findViewById(R.id.txtDownload);


        nextIcon = (ImageView) findViewById(R.id.img_next);
        nextButton = (FrameLayout) findViewById(R.id.frm_next);
        nextButton.setOnClickListener(navClickListener);

        previousIcon = (ImageView) findViewById(R.id.img_previous);
        previousButton = (FrameLayout) findViewById(R.id.frm_previous);
        previousButton.setOnClickListener(navClickListener);

        downloadIcon = (ImageView) findViewById(R.id.imgDownload);
        downloadButton = (LinearLayout) findViewById(R.id.frmDownload);
        downloadButton.setOnClickListener(bottomBarClickListener);

        wallpaperIcon = (ImageView) findViewById(R.id.imgSetAsWallpaper);
        setWallpaperButton = (LinearLayout) findViewById(R.id.frmSetAsWallpaper);
        setWallpaperButton.setOnClickListener(bottomBarClickListener);

        shareIcon = (ImageView) findViewById(R.id.imgShare);
        shareButton = (LinearLayout) findViewById(R.id.frmShare);
        shareButton.setOnClickListener(bottomBarClickListener);


        fullPhotoView = (ImageView) findViewById(R.id.imgFullPhoto);
        photoZoomAttacher = new PhotoViewAttacher(fullPhotoView);
        // FIT_CENTER shows the whole image before the user zooms.
        photoZoomAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);

        tintActionIcons();

        // An image given as JSON in the intent is shown directly; otherwise the index is used,
        // which needs the network when the list does not cover it yet.
        if (currentImage != null) {
            loadFullImage();
        } else {
            if (AppUtils.isNetworkAvailable(getActivityContext())) {
                loadCurrentImage();
            } else {
                alertHelper.showAlert(
                    getActivityContext(), getString(R.string.connection_title),
                    getString(R.string.connection_not_available)
                );
            }
        }
    }

    /**
     * Moving back always leaves the last index, so both arrows get the dark tint again before
     * loading; at index 0 only the dimming is repeated.
     */
    private void showPreviousImage() {
        if (currentIndex > 0) {
            currentIndex = currentIndex - 1;
            tintNextIcon();
            tintPreviousIcon();
            loadCurrentImage();
            loadAdIfCounterReached();
            rotateAd();
        } else {
            dimPreviousIcon();
        }
    }

    /**
     * Example: with currentIndex 4 and totalCount 6, the index becomes 5, and loadCurrentImage
     * then dims next because 5 equals totalCount - 1.
     */
    private void showNextImage() {

        if (currentIndex < totalCount - 1) {
            currentIndex = currentIndex + 1;
            tintNextIcon();
            tintPreviousIcon();
            loadCurrentImage();
            loadAdIfCounterReached();
            rotateAd();
        } else {
            dimNextIcon();
        }
    }

    /**
     * Reads the starting state from the extras. "start" and "total" arrive as decimal strings and
     * are parsed with Integer.parseInt. A missing bundle or key leaves the field defaults in
     * place.
     */
    private void readIntentData() {
        AppLog.debug(logTag, "getIntentData:1:");
        Bundle b = getIntent().getExtras();
        if (b != null) {
            AppLog.debug(logTag, "getIntentData:2:");
            if (b.containsKey("start")) {
                currentIndex = Integer.parseInt(b.getString("start"));

            }
            if (b.containsKey("total")) {
                totalCount = Integer.parseInt(b.getString("total"));
            }

            // getting category from intent
            if (b.containsKey("Category")) {
                String catName = b.getString("Category");
                AppLog.debug(logTag, "Category Image Deatails::" + catName);
                currentImage = new ImageItem();
                // The "Category" extra holds an ImageItem serialised as JSON; Gson's result
                // becomes currentImage.
                currentImage = new Gson().fromJson(catName, ImageItem.class);
            }
            // The key spelling "isHandleimage" has to match the sender exactly.
            if (b.containsKey("isHandleimage")) {
                isHandleImage = b.getBoolean("isHandleimage", false);
            }
        }

    }

    /**
     * Uses the cached list when it covers currentIndex; otherwise it fetches with direction 1, so
     * a failed fetch steps the index back by one. Example: with six cached images and currentIndex
     * 6, a fetch starts.
     */
    private void loadCurrentImage() {
        try {
            if (currentIndex == totalCount - 1) {
                dimNextIcon();
            }
            if (imageList.size() > currentIndex) {
                currentImage = imageList.get(currentIndex);
                loadFullImage();
            } else {
                fetchImages(1);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * direction tells the response handler how to roll back currentIndex when no images come back:
     * 1 decrements, -1 increments, and 0 resets to 0.
     */
    private void fetchImages(final int direction) {

        if (AppUtils.isNetworkAvailable(getActivityContext())) {
            try {
                // currentIndex and pageSize are sent as strings to build the page parameters.
                RequestParams params = ApiUrls
                    .buildPageParams(
                        getActivityContext(), currentIndex + "", pageSize + ""
                    );

                // Cancelling the earlier request keeps a late response from an old page from being
                // applied after a newer one.
                if (httpClient != null) {
                    httpClient.cancelRequests(getActivityContext(), true);
                }
                httpClient = new AsyncHttpClient();
                // The timeout is 60 seconds, given in milliseconds.
                httpClient.setTimeout(60000);
                httpClient.setEnableRedirects(true);
                // The user agent comes from the "User_Agent" preference; an empty string is used
                // when it is not set.
                httpClient.setUserAgent(AppUtils.getStringPref(getActivityContext(), "User_Agent", ""));
                httpClient
                    .post(
                        getActivityContext(), ApiUrls.getImagesUrl(getActivityContext()), params,
                        new ImagesResponseHandler(direction)
                    );
            } catch (Exception e) {
                AppLog.logException(e);
            }
        } else {
            alertHelper.showAlert(
                getActivityContext(), getString(R.string.connection_title),
                getString(R.string.connection_not_available)
            );
        }
    }

    /**
     * Handles one page response. Status 1 or 2 with items appends them and updates the total, and
     * status 2 also turns ads off. Status 0, status 3, an empty item list or any other status
     * rolls back currentIndex and shows a message. In every case the list then goes through the
     * application object, and the image at currentIndex is loaded if the index is inside the list.
     */
    private class ImagesResponseHandler extends AsyncHttpResponseHandler {
        private int direction;

        public ImagesResponseHandler(int direction) {
            this.direction = direction;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] body) {
            try {
                // The body is decoded as UTF-8. An empty body only shows "no images", with no
                // rollback and no reload.
                String str = new String(body, "UTF-8");
                if (str.length() > 0) {
                    AppLog.debug(logTag, "getImages response:" + str);
                    int index = 0;
                    ImagesResponse iResponse = new Gson().fromJson(str, ImagesResponse.class);
                    if (iResponse != null && iResponse.status == 0) {
                        if (noMediaText.getVisibility() == View.GONE) {
                            noMediaText.setVisibility(View.VISIBLE);
                        }
                        // Example: a fetch for index 6 with direction 1 comes back empty, so
                        // currentIndex drops to 5 and the guarded reload below shows image 5
                        // again.
                        if (direction == 1) {
                            currentIndex--;
                        } else if (direction == -1) {
                            currentIndex++;
                        } else if (direction == 0) {
                            currentIndex = 0;
                        }
                        alertHelper.showMessage(
                            getActivityContext(), getString(R.string.No_images_found)
                        );
                    } else if (iResponse != null && iResponse.status == 3) {
                        if (noMediaText.getVisibility() == View.GONE) {
                            noMediaText.setVisibility(View.VISIBLE);
                        }
                        if (direction == 1) {
                            currentIndex--;
                        } else if (direction == -1) {
                            currentIndex++;
                        } else if (direction == 0) {
                            currentIndex = 0;
                        }
                        // Records that the service is unavailable; the item branch below sets this
                        // preference back to false.
                        AppUtils.putBooleanPref(
                            getActivityContext(), AppConstants.KEY_SERVICE_UNAVAILABLE,
                            true
                        );
                        alertHelper
                            .showMessageDialog(
                                getActivityContext(),
                                getString(R.string.no_service_available),
                                false,
                                true
                            );
                    } else if (iResponse != null
                        && (iResponse.status == 1 || iResponse.status == 2)) {
                        // An empty or null item list is treated like "no images", even with a
                        // success status.
                        if (iResponse.items != null && !iResponse.items.isEmpty()) {
                            if (noMediaText.getVisibility() == View.VISIBLE) {
                                noMediaText.setVisibility(View.GONE);
                            }
                            AppUtils.putBooleanPref(
                                getActivityContext(), AppConstants.KEY_SERVICE_UNAVAILABLE, false
                            );
                            // Status 2 saves the ads-removed preference and removes the banner
                            // straight away; status 1 clears the preference.
                            if (iResponse.status == 2) {
                                AppUtils.putBooleanPref(
                                    getActivityContext(), AppConstants.KEY_ADS_REMOVED,
                                    true
                                );
                                destroyBannerAd();
                            } else {
                                AppUtils.putBooleanPref(
                                    getActivityContext(), AppConstants.KEY_ADS_REMOVED,
                                    false
                                );
                            }
                            // totalCount takes the total reported by the server, so navigation
                            // bounds follow it from here on.
                            totalCount = Integer.valueOf(iResponse.total);
                            // Items are appended, so each page extends the list that is already
                            // loaded and does not replace it.
                            while (index < iResponse.items.size()) {
                                imageList.add(iResponse.items.get(index));
                                index++;
                            }

                        } else {
                            if (noMediaText.getVisibility() == View.VISIBLE) {
                                noMediaText.setVisibility(View.GONE);
                            }
                            if (direction == 1) {
                                currentIndex--;
                            } else if (direction == -1) {
                                currentIndex++;
                            } else if (direction == 0) {
                                currentIndex = 0;
                            }
                            alertHelper.showMessage(
                                getActivityContext(), getString(R.string.No_images_found)
                            );
                        }
                    } else {
                        if (noMediaText.getVisibility() == View.VISIBLE) {
                            noMediaText.setVisibility(View.GONE);
                        }
                        if (direction == 1) {
                            currentIndex--;
                        } else if (direction == -1) {
                            currentIndex++;
                        } else if (direction == 0) {
                            currentIndex = 0;
                        }
                        alertHelper.showMessage(
                            getActivityContext(), getString(R.string.No_images_found)
                        );
                    }

                    // Stores the list and total in the application object, then reloads both from
                    // it, so imageList and totalCount match what the application holds.
                    saveImageList(getActivityContext(), imageList, totalCount);
                    loadImageListFromApp(getActivityContext());
                    // Only an index inside imageList is loaded: after a failure the rolled-back
                    // image is shown again, and an index left outside the list starts no new fetch.
                    if (currentIndex >= 0 && currentIndex < imageList.size()) {
                        loadCurrentImage();
                    }
                } else {
                    alertHelper.showMessage(
                        getActivityContext(), getString(R.string.No_images_found)
                    );
                }

            } catch (Exception e) {
                AppLog.logException(e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            try {
                AppLog.debug(logTag, "error:" + e.getMessage());
                showProgressDialog(false);
            } catch (Exception e1) {
                AppLog.logException(e1);
            }
        }

        /**
         * Before the request goes out, the buttons are disabled and the old image is cleared to
         * transparent, so a stale image is not shown during the fetch.
         */
        @Override
        public void onStart() {
            super.onStart();
            try {
                disableDownloadButtons();
                showProgressDialog(true);
                fullPhotoView.setImageResource(android.R.color.transparent);
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }

        /**
         * Runs after both success and failure, so the dialog always closes and the buttons come
         * back.
         */
        @Override
        public void onFinish() {
            super.onFinish();
            try {
                showProgressDialog(false);
                enableDownloadButtons();
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }

    /**
     * Stores the list with setCategories and the count with setPosition on the application object;
     * a failed cast to MyApplication is only logged.
     */
    public void saveImageList(
        Context context,
        ArrayList<ImageItem> list,
        int size
    ) {

        try {
            MyApplication myApp = (MyApplication) context
                .getApplicationContext();
            myApp.setCategories(list);
            myApp.setPosition(size);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Clears imageList before copying in the application's list, then takes totalCount from
     * getPosition; a failure is only logged, and the fields keep what they held.
     */
    public void loadImageListFromApp(Context context) {

        try {
            MyApplication myApp = (MyApplication) context
                .getApplicationContext();
            imageList.clear();
            imageList.addAll(myApp.getCategories());
            this.totalCount = myApp.getPosition();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Loads the image for currentImage at requiredHeight into fullPhotoView through
     * adHelper.displayImage, and keeps the progress dialog, buttons and arrows in step with the
     * loading callbacks.
     */
    private void loadFullImage() {

        // Clears the previous bitmap so the old image does not stay on screen while the new one
        // loads.
        fullPhotoView.setImageBitmap(null);

        AppLog.debug(logTag, "required_height:" + requiredHeight);
        adHelper.displayImage(
            ApiUrls.getImageUrl(getActivityContext(), currentImage, requiredHeight, false),
            fullPhotoView, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The buttons stay disabled until loading completes, so download and share
                    // cannot act during the load.
                    showProgressDialog(true);
                    disableDownloadButtons();
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    try {
                        showProgressDialog(false);
                        alertHelper.showMessage(
                            getActivityContext(), getString(R.string.Fail_to_load_image)
                        );
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        showProgressDialog(false);
                        // The zoom attacher has to recompute its matrix for the new drawable, or
                        // the old zoom and bounds would apply.
                        photoZoomAttacher.update();
                        imageLoaded = true;
                        enableDownloadButtons();
                        updateDownloadButton();
                        // Dims the arrows for the loaded index; this runs only after a successful
                        // load.
                        updateNavigationState();
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    try {
                        showProgressDialog(false);
                        updateDownloadButton();
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            }
        );
    }

    /**
     * Order matters here. saveDirectory, the intent data and the application list must be ready
     * before initViews, which may load an image. loadImageListFromApp runs after readIntentData,
     * so the total stored by the application replaces the "total" extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_details);


        String sharedDir = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        // Saved files go into a fixed subfolder of the shared Pictures directory.
        saveDirectory = new File(sharedDir, "Origami Paper Craft Art");
        readIntentData();
        initAdHelper();
        loadImageListFromApp(getActivityContext());
        requiredHeight = WallpaperUtils.getRequiredHeight(getActivityContext());
        initViews();
        if (AppUtils.isNetworkAvailable(getActivityContext())) {
            // The banner is only set up when a network is available at creation.
            setupBannerAd(R.id.adLayout);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Releases the zoom attacher and cancels any page request still running, so no response
     * handler runs against a destroyed screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            AppLog.debug(logTag, "onDestroyView::");
            if (photoZoomAttacher != null) {
                photoZoomAttacher.cleanup();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        try {
            if (httpClient != null) {
                httpClient.cancelRequests(getActivityContext(), true);
                httpClient = null;
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Listens for connectivity broadcasts while the screen is visible. The "Internet_Connected"
     * preference is compared with the live network state, and on any mismatch the preference is
     * updated, an open alert is dismissed and the activity finishes with result code 9876. A
     * mismatch left over from earlier therefore also ends the screen on the first broadcast
     * received.
     */
    @Override
    protected void onStart() {
        super.onStart();

        IntentFilter ifilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if (AppUtils
                    .getBooleanPref(
                        getActivityContext(), "Internet_Connected",
                        Boolean.FALSE
                    ) != AppUtils.isNetworkAvailable(getActivityContext())) {
                    AppUtils
                        .putBooleanPref(
                            getActivityContext(), "Internet_Connected",
                            AppUtils.isNetworkAvailable(getActivityContext())
                        );
                    if (alertHelper.isShowing()) {
                        alertHelper.dismiss();
                    }
                    Intent returnIntent = new Intent();
                    ImageDetailsDashActivity.this.setResult(9876, returnIntent);
                    finish();
                }
            }
        };

        // Registered in onStart and paired with the unregister in onStop.
        registerReceiver(connectivityReceiver, ifilter);

    }

    @Override
    protected void onStop() {
        super.onStop();

        // The null check covers an onStop without a matching onStart registration.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
    }

}
