/*
 * Shows saved wallpaper images full screen, one at a time, with previous and next arrows and
 * buttons to share, set as wallpaper, and delete or hand back the current image. onCreate reads
 * the start position, count, an optional JSON item and the handleImage flag from the intent, then
 * builds the views; the image list comes from AppUtils.listSavedPapers and is refilled through
 * loadItems, which posts to mainHandler. currentPosition indexes items and currentItem is the
 * image on screen; each move or delete ends in loadCurrentItem and loadFullImage, whose completion
 * re-enables the buttons and dims an arrow at either end. Images not yet in imageFolder are
 * fetched by DownloadTask, and downloadCallback then finishes the share or set-as action. In
 * handleImage mode the download button returns the file path to the caller instead of deleting.
 */
package com.app.wallpaper;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.gson.Gson;
import com.pelvavex.photosuit.BaseAdActivity;
import com.tma.origami.app.R;

import java.io.File;
import java.util.ArrayList;

import app.util.AppLog;
import app.util.AppUtils;
import app.util.WallpaperUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import helper.AlertHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import download.DownloadCallback;
import download.DownloadTask;
import api.ApiUrls;
import model.DownloadRequest;
import model.ImageItem;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailsGalleryActivity extends BaseAdActivity {
    /**
     * Folder the saved images live in, set in onCreate before any other method reads it; the
     * existence checks, file lookups and the download callback all resolve names against its
     * absolute path.
     */
    File imageFolder;
    /**
     * When true, the screen works as a picker: the download button shows done and returns the path
     * through returnResult, share is hidden, and a finished download also returns a result and
     * closes.
     */
    boolean handleImage = false;
    String pickAction = Intent.ACTION_PICK;

    DownloadTask downloadTask;
    protected LinearLayout dashboardLayout;
    LinearLayout shareLayout;
    LinearLayout downloadLayout;
    LinearLayout setWallpaperLayout;
    private ImageView fullPhotoImageView;
    private PhotoViewAttacher photoView;
    private ImageView previousImageView;
    private ImageView nextImageView;
    private FrameLayout previousLayout;
    private FrameLayout nextLayout;
    private TextView titleText;
    private TextView downloadText;
    /**
     * Image now on screen. It is set from the intent's JSON or from items at currentPosition, and
     * read by every action, so those actions assume it is not null once an image has been shown.
     */
    private ImageItem currentItem;
    /**
     * Height passed to ApiUrls.getImageUrl so the fetched image fits the screen; it is computed in
     * onCreate before initViews can start the first load.
     */
    private int requiredHeight;
    private String logTag = getClass().getSimpleName();
    private AlertHelper dialogHelper = new AlertHelper();
    private boolean imageLoaded = false;
    /**
     * Saved images in display order, refilled by loadItems; it stays empty until the first posted
     * loadItems runnable runs.
     */
    private ArrayList<ImageItem> items = new ArrayList<ImageItem>();
    /**
     * Index into items of the image shown. It starts from the intent's start extra and is kept
     * within 0 to totalCount minus 1 by showNext and showPrevious.
     */
    private int currentPosition = 0;
    /**
     * First taken from the intent's total extra, then overwritten with items.size() on each
     * reload, so after the first reload it matches the list.
     */
    private int totalCount = 0;
    private ImageView shareImageView;
    private ImageView downloadImageView;
    private ImageView setWallpaperImageView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Steps back one image. Both arrows are re-tinted as enabled first; if the new position is the
     * first, the dimming is applied by updateNavigationArrows once the image has loaded.
     */
    private void showPrevious() {
        if (currentPosition > 0) {
            currentPosition--;
            enableNextArrow();
            enablePreviousArrow();
            loadCurrentItem();
            loadAdIfCounterReached();
            rotateAd();
        } else {
            // Already at the first image, so the arrow is only dimmed and the position stays at 0.
            dimPreviousArrow();
        }
    }

    /**
     * Called from the download callback after a successful download, so the button's icon and
     * label match handleImage again.
     */
    private void updateDownloadButton() {
        if (handleImage) {
            downloadImageView.setImageResource(R.drawable.ic_save);
            downloadText.setText(R.string.done);
        } else {
            downloadImageView.setImageResource(R.drawable.btn_delete);
            downloadText.setText(R.string.delete);

        }

        // the result of this check is not used; the button follows handleImage only
        AppUtils.imageExistsIn(getActivityContext(), currentItem.name,
                imageFolder.getAbsolutePath());


        if (handleImage) {
            downloadImageView.setImageResource(R.drawable.ic_save);
            downloadText.setText(R.string.done);
        } else {
            downloadImageView.setImageResource(R.drawable.btn_delete);
            downloadText.setText(R.string.delete);
        }
    }

    /**
     * Only dims; re-enabling is done by showNext, showPrevious or applyIconTint. For example with
     * totalCount 3 and currentPosition 2, the next arrow is dimmed. With one image both conditions
     * hold, so both arrows are dimmed.
     */
    private void updateNavigationArrows() {
        if (currentPosition == (totalCount - 1)) {
            dimNextArrow();
        }

        if (currentPosition == 0) {
            dimPreviousArrow();
        }
    }

    /**
     * Must run after readIntentExtras, because handleImage and currentItem decide the button set
     * and whether an image loads at once.
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(R.string.title_downloaded);
        downloadText = (TextView) findViewById(R.id.txtDownload);

        nextImageView = (ImageView) findViewById(R.id.img_next);
        nextLayout = (FrameLayout) findViewById(R.id.frm_next);
        nextLayout.setOnClickListener(navClickListener);

        previousImageView = (ImageView) findViewById(R.id.img_previous);
        previousLayout = (FrameLayout) findViewById(R.id.frm_previous);
        previousLayout.setOnClickListener(navClickListener);

        shareImageView = (ImageView) findViewById(R.id.imgShare);
        shareLayout = (LinearLayout) findViewById(R.id.frmShare);
        shareLayout.setOnClickListener(actionClickListener);

        downloadImageView = (ImageView) findViewById(R.id.imgDownload);
        downloadLayout = (LinearLayout) findViewById(R.id.frmDownload);
        downloadLayout.setOnClickListener(actionClickListener);

        setWallpaperImageView = (ImageView) findViewById(R.id.imgSetAsWallpaper);
        setWallpaperLayout = (LinearLayout) findViewById(R.id.frmSetAsWallpaper);
        setWallpaperLayout.setOnClickListener(actionClickListener);


        if (handleImage) {
            downloadImageView.setImageResource(R.drawable.ic_save);
            downloadText.setText(R.string.done);
            // INVISIBLE hides share while keeping its space, so the other buttons do not shift.
            shareLayout.setVisibility(View.INVISIBLE);
        } else {
            downloadImageView.setImageResource(R.drawable.btn_delete);
            downloadText.setText(R.string.delete);
        }

        fullPhotoImageView = (ImageView) findViewById(R.id.imgFullPhoto);
        // PhotoViewAttacher adds pinch zoom and pan to the plain ImageView; it is told to refresh
        // in onLoadingComplete once the new bitmap is in place.
        photoView = new PhotoViewAttacher(fullPhotoImageView);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        applyIconTint();


        // A currentItem from the intent is shown directly. Otherwise the list, which is still
        // empty at this point, is filled first and the item at currentPosition is shown.
        if (currentItem != null) {
            loadFullImage();
        } else {
            if (AppUtils.isNetworkAvailable(getActivityContext())) {
                // Mode 1 lets navigate load the item at currentPosition. This runnable is queued
                // after the mode 0 one from onCreate, and both refill the list before navigating.
                loadItems(1);
            } else {
                dialogHelper.showAlert(getActivityContext(), getString(R.string.connection_title), getString(R.string.connection_not_available));
            }
        }
    }

    /**
     * Registered as a field so the registration happens before the activity starts, as the
     * Activity Result API requires. It shows the system consent dialog for a protected MediaStore
     * delete.
     */
    final ActivityResultLauncher<IntentSenderRequest> deleteLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartIntentSenderForResult(),
                    (result) -> {
                        onDeleteResult(result);
                    });

    private void onDeleteResult(ActivityResult result) {
        AppLog.debug("TAG", ":IntentSenderRequest deletefile" + result.getResultCode());
        // The list is reloaded and navigate is run whatever the result code, so a declined delete
        // also redraws the current position.
        loadItems(1);
    }

    /**
     * Fetches currentItem at requiredHeight into the full photo view. Buttons are disabled while
     * loading and enabled only when loading completes, so after a failure or cancel they stay
     * disabled until a later load completes.
     */
    private void loadFullImage() {
        // Both calls clear the old picture, so the previous image is not left visible while the
        // new one loads.
        fullPhotoImageView.setImageResource(android.R.color.transparent);
        fullPhotoImageView.setImageBitmap(null);
        AppLog.debug(logTag, "required_height:" + requiredHeight);
        adHelper.displayImage(ApiUrls.getImageUrl(getActivityContext(), currentItem,
                        requiredHeight, true), fullPhotoImageView,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(
                            final String imageUri,
                            final View view) {

                        showProgressDialog(true);
                        disableActions();

                    }

                    @Override
                    public void onLoadingFailed(final String imageUri,
                                                final View view,
                                                final FailReason failReason) {

                        try {

                            showProgressDialog(false);
                            dialogHelper.showMessage(getActivityContext(), getString(R.string.Fail_to_load_image));

                        } catch (Exception exception) {
                            AppLog.logException(exception);
                        }

                    }

                    @Override
                    public void onLoadingComplete(
                            final String imageUri,
                            final View view,
                            final Bitmap loadedImage) {

                        try {

                            showProgressDialog(false);
                            photoView.update();
                            imageLoaded = true;
                            enableActions();
                            // The end arrows are dimmed here, after the image is shown, rather
                            // than when the position changes.
                            updateNavigationArrows();

                        } catch (Exception exception) {
                            AppLog.logException(exception);
                        }

                    }

                    @Override
                    public void onLoadingCancelled(
                            final String imageUri,
                            final View view) {

                        try {

                            showProgressDialog(false);

                        } catch (Exception exception) {
                            AppLog.logException(exception);
                        }

                    }

                });

    }

    /**
     * A missing image is downloaded with setImageAs set, so the download callback opens the set-as
     * chooser; an image already in the folder goes straight to setImageAs.
     */
    private void setAsWallpaper() {
        if (!AppUtils.imageExistsIn(getActivityContext(), currentItem.name,
                imageFolder.getAbsolutePath())) {
            if (AppUtils.isNetworkAvailable(ImageDetailsGalleryActivity.this
                    .getActivityContext())) {
                DownloadRequest request = new DownloadRequest();
                request.item = currentItem;
                request.setImageAs = true;
                request.shareImage = false;
                startDownloadTask(getActivityContext(), request);
            } else {
                Toast.makeText(getActivityContext(), "Internet is not Connected.", Toast.LENGTH_SHORT).show();
            }
            // These ad calls run after a download is started or the offline toast is shown, but
            // not on the branch that uses an existing file.
            loadAdIfCounterReached();
            rotateAd();
        } else {
            // The file is looked up by a name it contains, because the stored file name need not
            // be exactly currentItem.name.
            String sdcardPath = AppUtils.findFileContaining(getActivityContext(),
                    currentItem.name, imageFolder.getAbsolutePath());
            setImageAs(sdcardPath);
        }
    }

    /**
     * Called after a delete, once the list is reloaded. If the last item was removed, for example
     * totalCount 5 to 4 with currentPosition 4, currentPosition equals totalCount and showPrevious
     * moves to 3. An empty list closes the screen. Otherwise the item after the deleted one, which
     * now sits at currentPosition, is loaded in place.
     */
    private void navigate() {
        if (currentPosition == totalCount) {
            if (totalCount == 0) {
                onBackPressed();
            } else {
                showPrevious();
            }
        } else if (totalCount == 1 && currentPosition == 0) {
            loadCurrentItem();
            loadAdIfCounterReached();
            rotateAd();

        } else if ((totalCount > 1) && (currentPosition == 0)) {// handle deletion of 1st item
            loadCurrentItem();
        } else {

           // If currentPosition is past the end, for example 6 with totalCount 4, loadCurrentItem
           // finds no item at that index and leaves the screen as it is.
           loadCurrentItem();
        }
    }

    /**
     * The task is started only when ensurePaperDirectory returns a non-empty path. Its outcome
     * reaches downloadCallback, and the listener shows an interstitial when the task finishes.
     */
    private void startDownloadTask(Activity context, DownloadRequest request) {
        try {
            String path = AppUtils.ensurePaperDirectory(getActivityContext(), true);
            if (path != null && path.length() != 0) {

                // Start task
                downloadTask = new DownloadTask(context, request, 1,
                        downloadCallback, new DownloadTask.Listener() {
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
                });
                // Runs the download on its task; errors while setting it up are only logged, so
                // the user sees no message for them.
                downloadTask.execute();
            }
        } catch (Exception exception) {
            AppLog.logException(exception);
        }
    }

    /**
     * Only download and share are blocked during loading; set as wallpaper stays clickable.
     */
    private void disableActions() {
        downloadLayout.setEnabled(false);
        shareLayout.setEnabled(false);
    }

    /**
     * Dimming and enabling both use a MULTIPLY filter over the icon, so swapping the colour
     * changes how dark the arrow looks without another drawable.
     */
    private void dimNextArrow() {
        int disableColor = Color.parseColor("#c6c6c6");
        nextImageView.setColorFilter(disableColor, PorterDuff.Mode.MULTIPLY);
    }

    private void dimPreviousArrow() {
        int disableColor = Color.parseColor("#c6c6c6");
        previousImageView.setColorFilter(disableColor, PorterDuff.Mode.MULTIPLY);
    }

    private void enableActions() {
        downloadLayout.setEnabled(true);
        shareLayout.setEnabled(true);
    }

    private void enableNextArrow() {
        int enableColor = Color.parseColor("#212121");
        nextImageView.setColorFilter(enableColor, PorterDuff.Mode.MULTIPLY);
    }


    private void enablePreviousArrow() {
        int enableColor = Color.parseColor("#212121");
        previousImageView.setColorFilter(enableColor, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Loads the image at currentPosition. An index beyond items.size() does nothing, which covers
     * a list not yet filled or just shrunk. Offline, an alert is shown and the image is kept.
     */
    private void loadCurrentItem() {
        if (AppUtils.isNetworkAvailable(getActivityContext())) {
            try {
                if (items.size() > currentPosition) {
                    currentItem = items.get(currentPosition);
                    loadFullImage();
                }

            } catch (Exception exception) {
                AppLog.logException(exception);
            }
        } else {
            dialogHelper.showAlert(getActivityContext(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }
    }

    /**
     * start and total arrive as strings and go through Integer.parseInt, so a non-numeric value
     * throws NumberFormatException and onCreate fails. Keys that are missing keep the field
     * defaults.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("start")) {
                currentPosition = Integer.parseInt(bundle.getString("start"));
            }
            if (bundle.containsKey("total")) {
                totalCount = Integer.parseInt(bundle.getString("total"));
            }
            if (bundle.containsKey("Category")) {
                String itemFromIntent = bundle.getString("Category");
                AppLog.debug(logTag,
                        "Category Image Deatails::" + itemFromIntent);
                currentItem = new ImageItem();
                // The JSON in the Category extra replaces the empty ImageItem built on the line
                // above; a JSON null gives a null currentItem, and initViews then loads from the
                // list.
                currentItem = new Gson().fromJson(itemFromIntent, ImageItem.class);
            }
            if (bundle.containsKey("isHandleimage")) {
                handleImage = bundle.getBoolean("isHandleimage", false);
            }
        }
    }

    /**
     * Steps forward one image. Example: totalCount 3 and currentPosition 1 move to 2; both arrows
     * are tinted as enabled, then after loading updateNavigationArrows dims next because 2 equals
     * 3 minus 1.
     */
    private void showNext() {
        if (currentPosition < (totalCount - 1)) {
            currentPosition++;
            enableNextArrow();
            enablePreviousArrow();
            loadCurrentItem();
            loadAdIfCounterReached();
            rotateAd();
        } else {
            dimNextArrow();
        }
    }

    View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Navigation needs the network, because every image is fetched through adHelper.
            if (!AppUtils.isNetworkAvailable(getActivityContext())) {
                dialogHelper.showAlert(getActivityContext(), getString(R.string.connection_title),
                        getString(R.string.connection_not_available));
            } else {

                // Click sources are matched by view identity, so only the two arrow frames set up
                // in initViews trigger navigation.
                if (v == nextLayout) {
                    showNext();
                } else if (v == previousLayout) {
                    showPrevious();
                }
            }
        }
    };


    /**
     * Hands the path back to the activity that started this screen as the sdcardPath extra with
     * RESULT_OK, then closes it.
     */
    public void returnResult(String path) {

        Intent resultIntent = new Intent();
        resultIntent.putExtra("sdcardPath", path);
        setResult(ImageDetailsGalleryActivity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * The download button acts as delete or done, depending on handleImage. A delete first tries
     * the file helper. If that fails, it removes the MediaStore row, which on newer Android may
     * need the user's consent; a file with no row is left as it is.
     */
    View.OnClickListener actionClickListener = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            if (v == downloadLayout && handleImage) {
                // In picker mode the download button only returns the current item's stored path;
                // nothing is deleted.
                returnResult(currentItem.path);
            } else if (v == downloadLayout) {
                File decidedImage = new File(currentItem.path);
                boolean isDeleted = AppUtils.deleteDownloadedFile(getActivityContext(), decidedImage);

                if (isDeleted) {
                    // A file removed by the helper is followed by a reload, and navigate then
                    // moves to a neighbouring image or closes an empty screen.
                    loadItems(1);
                } else {
                    Uri uri = findMediaUri(ImageDetailsGalleryActivity.this, decidedImage.getAbsolutePath());
                    if (uri == null) {
                        return;
                    }

                    ContentResolver resolver = getContentResolver();

                    PendingIntent pendingIntent = null;
                    try {
                        // A successful direct delete leaves the list as it is; only the consent
                        // path reloads, through onDeleteResult.
                        resolver.delete(uri, null, null);
                    } catch (SecurityException securityException) {
                        // From Android 11 a delete request is built for the URI whatever kind of
                        // SecurityException was thrown. On Android 10 only a
                        // RecoverableSecurityException gives a user action. Below that
                        // pendingIntent stays null and nothing more happens.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            ArrayList<Uri> arrayList = new ArrayList<>();
                            arrayList.add(uri);
                            pendingIntent = MediaStore.createDeleteRequest(resolver, arrayList);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                                && securityException instanceof RecoverableSecurityException) {
                            RecoverableSecurityException recoverableSecurityException = (RecoverableSecurityException) securityException;
                            pendingIntent = recoverableSecurityException.getUserAction().getActionIntent();
                        }

                        if (pendingIntent != null) {
                            IntentSender sender = pendingIntent.getIntentSender();
                            IntentSenderRequest intentSenderRequest =
                                    new IntentSenderRequest.Builder(sender).build();
                            // The system shows a consent dialog; the delete happens only if the
                            // user accepts, and onDeleteResult runs either way.
                            deleteLauncher.launch(intentSenderRequest);
                        }

                    }


                }
            } else if (v == setWallpaperLayout) {
                setAsWallpaper();
            } else if (v == shareLayout) {
                shareCurrentImage();
            }
        }
    };

    /**
     * A missing file is downloaded first with shareImage set, so the callback shares it. An
     * existing file is shared directly.
     */
    public void shareCurrentImage() {
        // A missing image is downloaded with shareImage set, and the callback shares it with the
        // item's title. An existing file is shared at once.
        if (!AppUtils.imageExistsIn(getActivityContext(), currentItem.name,
                imageFolder.getAbsolutePath())) {

            DownloadRequest request = new DownloadRequest();
            request.item = currentItem;
            request.setImageAs = false;
            request.shareImage = true;
            startDownloadTask(getActivityContext(), request);
            // Only the ad counter is advanced here; unlike setAsWallpaper, the ad is not rotated.
            loadAdIfCounterReached();
        } else {

            String sdcardPath = AppUtils.findFileContaining(getActivityContext(),
                    currentItem.name, imageFolder.getAbsolutePath());
            WallpaperUtils.shareImage(getActivityContext(), sdcardPath,
                    currentItem.title);

        }
    }

    /**
     * Runs a media scan on the file so it gets a content URI, then offers that URI to apps that
     * accept ACTION_ATTACH_DATA, such as wallpaper setters. A path that is not a regular file does
     * nothing.
     */
    public void setImageAs(String path) {
        try {
            File file = new File(path);
            if (file.isFile()) {
                String toPath = file.toString();

                MediaScannerConnection.scanFile(getActivityContext(), new String[]{toPath}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {

                            @Override
                            public void onScanCompleted(String path, final Uri uri) {

                                try {

                                    getActivityContext().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // Setting to false
                                            showProgressDialog(false);

                                            AppLog.debug(logTag, "picUri : " + uri);

                                            try {
                                                Intent targetShareIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                                                targetShareIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                                targetShareIntent.setDataAndType(uri, "image/*");
                                                // The mimeType extra repeats the type already given
                                                // to setDataAndType, for receivers that read it from
                                                // the extras.
                                                targetShareIntent.putExtra("mimeType", "image/*");
                                                startActivity(Intent.createChooser(targetShareIntent, "Set as:"));
                                            } catch (Exception exception) {
                                                AppLog.logException(exception);


                                                // If no chooser could be started, the image is
                                                // opened in a viewer for the same URI; a second
                                                // failure is only logged.
                                                try {
                                                    Intent intent = new Intent();
                                                    intent.setAction(Intent.ACTION_VIEW);
                                                    intent.setDataAndType(uri, "image/*");
                                                    startActivity(intent);
                                                } catch (Exception exception2) {
                                                    AppLog.logException(exception2);
                                                }
                                            }
                                        }
                                    });
                                } catch (Exception exception) {
                                    AppLog.logException(exception);
                                    showProgressDialog(false);
                                    dialogHelper.showMessage(getActivityContext(), getString(R.string.Fail_to_load_image));
                                }
                            }
                        });
            }
        } catch (Exception exception) {
            AppLog.logException(exception);
            // Setting to false
            showProgressDialog(false);
            dialogHelper.showMessage(getActivityContext(), getString(R.string.Fail_to_load_image));
        }
    }

    /**
     * Gives all five icons the same dark tint, which is also the enabled colour of the arrows, so
     * both arrows start enabled until updateNavigationArrows dims one.
     */
    public void applyIconTint() {
        int iconColor = Color.parseColor("#212121");
        nextImageView.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
        previousImageView.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
        shareImageView.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
        downloadImageView.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
        setWallpaperImageView.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Reloads items from the saved images on the main thread's queue, so the refill runs after the
     * current callback returns. Mode 1 then calls navigate to fit currentPosition to the new list;
     * any other mode only refreshes items and totalCount.
     */
    public void loadItems(final int mode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                items.clear();
                items.addAll(AppUtils.listSavedPapers());
                totalCount = items.size();
                if (mode == 1) {
                    navigate();
                }
            }
        });
    }

    /**
     * Built while the activity is constructed, so it posts to the looper of the thread that
     * created it, the main thread.
     */
    Handler mainHandler = new Handler();
    DownloadCallback downloadCallback = new DownloadCallback() {
        @Override
        public void onDownloadResult(Boolean isSuccess, final DownloadRequest request) {
            if (isSuccess) {
                String path = AppUtils.findFileContaining(getActivityContext(), request.item.name,
                        imageFolder.getAbsolutePath());
                if (path != null && path.length() != 0) {
                    AppLog.debug("sdcardPath", path);
                    File downloadFile = new File(path);
                    // The file is registered and a local image_downloaded broadcast is sent, so
                    // other screens in the app can refresh their own lists.
                    AppUtils.registerDownload(getActivityContext(), downloadFile);

                    updateDownloadButton();

                    try {
                        LocalBroadcastManager.getInstance(getActivityContext()).sendBroadcast(new Intent("image_downloaded"));
                    } catch (Exception exception) {
                        AppLog.logException(exception);
                    }

                    // setImageAs takes precedence over shareImage; with neither flag set, a
                    // plain success message is shown.
                    if (request.setImageAs) {
                        setImageAs(path);
                    } else if (request.shareImage) {
                        WallpaperUtils.shareImage(getActivityContext(), path, request.item.title);
                    } else {
                        dialogHelper.showMessage(getActivityContext(), getString(R.string.Downloaded_successfully));
                    }
                    // In picker mode the path of currentItem, not of request.item, is returned and
                    // the screen closes, after the share or set-as action above has started.
                    if (handleImage) {
                        returnResult(AppUtils.findFileContaining(getActivityContext(),
                                currentItem.name, imageFolder.getAbsolutePath()));

                    }
                }
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen hides the status bar for the image view; it is set before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_details_gallery);




        // imageFolder sits under the public Pictures directory and must be set before any action
        // or callback reads it.
        String appDirectoryName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        imageFolder = new File(appDirectoryName, "Origami Paper Craft Art");


        readIntentExtras();
        // initAdHelper is called both before and after dashboardLayout is found.
        initAdHelper();

        dashboardLayout = (LinearLayout) findViewById(R.id.lay_dashboard);
        initAdHelper();

        // Mode 0 only fills the list. The fill is posted to mainHandler, so it runs after onCreate
        // returns; during initViews, items is still empty.
        loadItems(0);
        // Taken before initViews, because initViews may start loadFullImage at once when the
        // intent carried an item.
        requiredHeight = WallpaperUtils.getRequiredHeight(getActivityContext());

        initViews();

        if (AppUtils.isNetworkAvailable(getActivityContext())) {
            // The banner is only set up if the network is available when the screen is created.
            setupBannerAd(R.id.adLayout);
        }
    }

    /**
     * Turns a file path into a MediaStore content URI by matching the DATA column. The first
     * matching row's _ID is appended to the external images URI. No match or a null cursor returns
     * null.
     */
    public Uri findMediaUri(Context context, String filePath) {
        Uri mediaUri = null;

        // Query the MediaStore to find the media file's URI
        String[] projection = {MediaStore.Images.Media._ID};
        String selection = MediaStore.Images.Media.DATA + " = ?";
        String[] selectionArgs = {filePath};

        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null);

        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            long mediaId = cursor.getLong(columnIndex);
            mediaUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId);
        }
        // The cursor is closed whether or not a row matched, so a lookup that finds nothing does
        // not leak it.
        if (cursor != null) {
            cursor.close();
        }

        return mediaUri;
    }

}
