/*
 * Shows the app's saved wallpapers in a paged grid of six thumbnails, with next/previous arrows, a
 * banner ad and an empty-list message. Each time the screen resumes, a posted task reloads the
 * list from AppUtils.listSavedPapers() and calls changePage, which clears all six slots and then
 * has loadPageImages fill them for the current pageIndex. Each filled slot is tagged with its
 * ImageItem, so a tap can compute the item's absolute position and open
 * ImageDetailsGalleryActivity with that position and the item as JSON. The arrow clicks, the
 * empty-page step-back and the thumbnail taps all read and write the shared pageIndex, totalCount
 * and photos fields on the main thread.
 */
package com.app.wallpaper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvavex.photosuit.BaseAdActivity;
import com.tma.origami.app.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import app.util.AppLog;
import app.util.AppUtils;
import app.util.WallpaperUtils;
import helper.AlertHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import api.ApiUrls;
import model.ImageItem;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * A full-screen activity that pages through saved wallpapers six at a time. It runs adHelper image
 * loading and ad rotation from BaseAdActivity alongside the paging.
 */
public class MyGalleryActivity extends BaseAdActivity {

    private String logTag = getClass().getSimpleName();

    private TextView noMediaText, titleText;
    private AlertHelper alertHelper = new AlertHelper();
    /**
     * Requested thumbnail size; 720 applies only until onCreate replaces it with
     * WallpaperUtils.getThumbSize.
     */
    private int thumbSize = 720;

    protected LinearLayout layoutDashboard;
    private Handler mainHandler = new Handler();

    /**
     * The saved wallpapers in the order listSavedPapers returns them; reloadPhotos clears and
     * refills this same list rather than replacing it.
     */
    private ArrayList<ImageItem> photos = new ArrayList<ImageItem>();

    /**
     * Read from the "isHandleimage" extra and forwarded unchanged to the details screen.
     */
    boolean handleImage = false;
    String intentAction = Intent.ACTION_PICK;
    /**
     * Makes onResume call applyTheme only on the first resume.
     */
    private boolean initialized = false;

    /**
     * Must match the six hard-coded image slots: loadPageImages fills at most start + 5, and
     * photoClickListener adds at most five to the page start.
     */
    private int pageSize = 6;
    /**
     * Zero-based page number, so the first photo shown is photos.get(pageIndex * pageSize).
     */
    private int pageIndex = 0;
    /**
     * Copied from photos.size() at each loadPageImages call, so between reloads it is the count
     * from the last repaint.
     */
    private int totalCount = 0;

    private FrameLayout previousButton;
    private FrameLayout nextButton;

    private ImageView previousIcon;
    private ImageView nextIcon;

    private ImageView firstImage, secondImage, thirdImage, fourthImage, fifthImage, sixthImage;

    /**
     * One indicator per slot, in the same order as the six image views; each is shown only while
     * its slot's image is loading.
     */
    private AVLoadingIndicatorView loadingIndicator1;
    private AVLoadingIndicatorView loadingIndicator2;
    private AVLoadingIndicatorView loadingIndicator3;
    private AVLoadingIndicatorView loadingIndicator4;
    private AVLoadingIndicatorView loadingIndicator5;
    private AVLoadingIndicatorView loadingIndicator6;

    /**
     * Each extra is read only when present, so the field defaults stay in place when the activity
     * is started without extras.
     */
    private void readIntentExtras() {
        if (this.getIntent() != null) {
            if (this.getIntent().getExtras() != null) {
                Intent intent = this.getIntent();
                if (intent.hasExtra("isHandleimage")) {
                    handleImage = intent.getBooleanExtra("isHandleimage", false);
                }
                if (intent.hasExtra("action")) {
                    intentAction = intent.getStringExtra("action");
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests full-screen mode before setContentView inflates the layout.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_my_gallery);

        // Reads extras before the views are built, so handleImage is set before any thumbnail tap
        // can forward it.
        readIntentExtras();

        layoutDashboard = (LinearLayout) this.findViewById(R.id.lay_dashboard);

        // Resolves the thumbnail size before any image URL is built, since the first load is
        // posted only from onResume.
        thumbSize = WallpaperUtils.getThumbSize(getActivityContext());

        // Runs here, before onResume posts the first reload, whose clearImages and loadPageImages
        // use adHelper.
        initAdHelper();

        initViews();
        // The banner is set up only if the network is available when the activity is created; it
        // is not retried later.
        if (AppUtils.isNetworkAvailable(getActivityContext())) {
            this.setupBannerAd(R.id.adLayout);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!this.initialized) {
            this.initialized = true;
            applyTheme();
        }
        // Reload and repaint; 2 keeps the current page, or steps back if it is now empty
        reloadPhotos(2);
    }

    /**
     * Dims an arrow at either end of the range but never re-enables one. Example: 13 photos gives
     * a last page of (13 - 1) / 6 = 2. With 5 photos, page 0 is both first and last, so both
     * arrows dim.
     */
    private void updatePageArrows() {
        if (pageIndex == (totalCount - 1) / pageSize)
            dimNextButton();

        if (pageIndex == 0)
            dimPreviousButton();
    }

    /**
     * Looks up every view and attaches the shared click listeners. Each loading indicator starts
     * hidden, and the empty-list text starts hidden until updateEmptyView decides otherwise.
     */
    private void initViews() {
        noMediaText = this.findViewById(R.id.imgNoMedia);
        noMediaText.setBackgroundResource(R.drawable.bg_white);
        noMediaText.setText(R.string.no_download);
        noMediaText.setTextColor(getResources().getColor(R.color.colorAccent));
        noMediaText.setVisibility(View.GONE);

        titleText = this.findViewById(R.id.tv_title);
        titleText.setText(R.string.title_downloaded);

        nextIcon = this.findViewById(R.id.img_next);
        nextButton = this.findViewById(R.id.frm_next);
        nextButton.setOnClickListener(pageClickListener);

        previousIcon = this.findViewById(R.id.img_previous);
        previousButton = this.findViewById(R.id.frm_previous);
        previousButton.setOnClickListener(pageClickListener);

        firstImage = this.findViewById(R.id.image01);
        firstImage.setOnClickListener(photoClickListener);

        secondImage = this.findViewById(R.id.image02);
        secondImage.setOnClickListener(photoClickListener);

        thirdImage = this.findViewById(R.id.image03);
        thirdImage.setOnClickListener(photoClickListener);

        fourthImage = this.findViewById(R.id.image04);
        fourthImage.setOnClickListener(photoClickListener);

        fifthImage = this.findViewById(R.id.image05);
        fifthImage.setOnClickListener(photoClickListener);

        sixthImage = this.findViewById(R.id.image06);
        sixthImage.setOnClickListener(photoClickListener);

        loadingIndicator1 = this.findViewById(R.id.progressBar01);
        loadingIndicator1.setVisibility(View.GONE);

        loadingIndicator2 = this.findViewById(R.id.progressBar02);
        loadingIndicator2.setVisibility(View.GONE);

        loadingIndicator3 = this.findViewById(R.id.progressBar03);
        loadingIndicator3.setVisibility(View.GONE);

        loadingIndicator4 = this.findViewById(R.id.progressBar04);
        loadingIndicator4.setVisibility(View.GONE);

        loadingIndicator5 = this.findViewById(R.id.progressBar05);
        loadingIndicator5.setVisibility(View.GONE);

        loadingIndicator6 = this.findViewById(R.id.progressBar06);
        loadingIndicator6.setVisibility(View.GONE);

        // Sets the dark background and arrow tint; onResume calls applyTheme again on its first
        // run.
        applyTheme();
    }

    /**
     * Serializes the tapped item to JSON with Gson and passes it on as a string. A serialization
     * or launch exception is logged, and the details screen does not open.
     */
    private void openPhotoDetail(ImageItem imageItem, int index) {
        try {
            Gson gson = new Gson();
            String category = gson.toJson(imageItem);
            AppLog.debug(logTag, "Category::" + category);
            startImageDetails("" + index, "" + totalCount, category);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Changes visibility only when the current state differs. An empty list shows the message and
     * a non-empty list hides it.
     */
    private void updateEmptyView() {
        AppLog.debug(logTag, "imageData:" + photos.size());
        if (photos != null && photos.isEmpty()) {
            if (noMediaText.getVisibility() == View.GONE) {
                noMediaText.setVisibility(View.VISIBLE);
            } else {
                return;
            }
        } else {
            if (noMediaText.getVisibility() == View.VISIBLE) {
                noMediaText.setVisibility(View.GONE);
            } else {
                return;
            }
        }
    }

    /**
     * Resets every slot to the placeholder and clears its tag. photoClickListener then ignores
     * slots that loadPageImages does not refill, such as the unused slots of a partial last page.
     * cancelDisplayTask stops any pending load for the slot, so a slow earlier load cannot draw
     * over the new page.
     */
    private void clearImages() {
        try {
            firstImage.invalidate();
            firstImage.setImageResource(R.drawable.home_bg);
            firstImage.setTag(null);
            adHelper.cancelDisplayTask(firstImage);

            secondImage.invalidate();
            secondImage.setImageResource(R.drawable.home_bg);
            secondImage.setTag(null);
            adHelper.cancelDisplayTask(secondImage);

            thirdImage.invalidate();
            thirdImage.setImageResource(R.drawable.home_bg);
            thirdImage.setTag(null);
            adHelper.cancelDisplayTask(thirdImage);

            fourthImage.invalidate();
            fourthImage.setImageResource(R.drawable.home_bg);
            fourthImage.setTag(null);
            adHelper.cancelDisplayTask(fourthImage);

            fifthImage.invalidate();
            fifthImage.setImageResource(R.drawable.home_bg);
            fifthImage.setTag(null);
            adHelper.cancelDisplayTask(fifthImage);

            sixthImage.invalidate();
            sixthImage.setImageResource(R.drawable.home_bg);
            sixthImage.setTag(null);
            adHelper.cancelDisplayTask(sixthImage);

            // Hides every indicator, because a cancelled load might not call back to hide its own.
            setThumb1Loading(false);
            setThumb2Loading(false);
            setThumb3Loading(false);
            setThumb4Loading(false);
            setThumb5Loading(false);
            setThumb6Loading(false);

        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Tints the icon light gray to mark that there is no page that way. The click itself is not
     * disabled; the page click handler checks the bounds on its own.
     */
    private void dimNextButton() {
        int color = Color.parseColor("#c6c6c6");
        nextIcon.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    private void dimPreviousButton() {
        int color = Color.parseColor("#c6c6c6");
        previousIcon.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Fills only the slots that have a photo on this page. Example: with 13 photos on page 2,
     * start is 12, so only the first slot is filled and the other five keep the placeholder set by
     * clearImages.
     */
    private void loadPageImages() {

        // When the list is empty nothing is drawn and totalCount becomes 0.
        int count = photos.size();
        totalCount = count;

        if (count > 0) {

            AppLog.debug(logTag, "total images :" + totalCount);

            // Example: page 1 covers photos.get(6) through photos.get(11).
            final int start = pageIndex * pageSize;

            // Runs after enableNextButton and enablePreviousButton in the click handler, so an
            // arrow is re-dimmed when the new page sits at an edge.
            this.updatePageArrows();

            if (photos.size() > start) {
                // The tag is set before the load starts, so a tap works even while the thumbnail
                // is still downloading.
                firstImage.setTag(photos.get(start));
                adHelper.displayImage(ApiUrls.getImageUrl(getActivityContext(), photos.get(start), thumbSize, true), firstImage, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setThumb1Loading(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setThumb1Loading(false);
                        adHelper.displayImage(ApiUrls.getImageUrl(getActivityContext(), photos.get(start), thumbSize, true), firstImage);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setThumb1Loading(false);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setThumb1Loading(false);

                    }
                });
            }

            if (photos.size() > start + 1) {
                secondImage.setTag(photos.get(start + 1));
                adHelper.displayImage(ApiUrls.getImageUrl(getActivityContext(), photos.get(start + 1), thumbSize, true), secondImage, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setThumb2Loading(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setThumb2Loading(false);
                        adHelper.displayImage(ApiUrls.getImageUrl(getActivityContext(), photos.get(start + 1), thumbSize, true), secondImage);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setThumb2Loading(false);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setThumb2Loading(false);
                    }
                });
            }

            if (photos.size() > start + 2) {
                thirdImage.setTag(photos.get(start + 2));
                adHelper.displayImage(ApiUrls.getImageUrl(getActivityContext(), photos.get(start + 2), thumbSize, true), thirdImage, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setThumb3Loading(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setThumb3Loading(false);
                        adHelper.displayImage(ApiUrls.getImageUrl(getActivityContext(), photos.get(start + 2), thumbSize, true), thirdImage);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setThumb3Loading(false);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setThumb3Loading(false);
                    }
                });
            }

            if (photos.size() > start + 3) {
                fourthImage.setTag(photos.get(start + 3));
                adHelper.displayImage(ApiUrls.getImageUrl(getActivityContext(), photos.get(start + 3), thumbSize, true), fourthImage, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setThumb4Loading(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setThumb4Loading(false);
                        adHelper.displayImage(ApiUrls.getImageUrl(getActivityContext(), photos.get(start + 3), thumbSize, true), fourthImage);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setThumb4Loading(false);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setThumb4Loading(false);
                    }
                });
            }

            if (photos.size() > start + 4) {
                fifthImage.setTag(photos.get(start + 4));
                adHelper.displayImage(ApiUrls.getImageUrl(getActivityContext(), photos.get(start + 4), thumbSize, true), fifthImage, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setThumb5Loading(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setThumb5Loading(false);
                        adHelper.displayImage(ApiUrls.getImageUrl(getActivityContext(), photos.get(start + 4), thumbSize, true), fifthImage);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setThumb5Loading(false);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setThumb5Loading(false);
                    }
                });
            }

            if (photos.size() > start + 5) {
                sixthImage.setTag(photos.get(start + 5));
                adHelper.displayImage(ApiUrls.getImageUrl(getActivityContext(), photos.get(start + 5), thumbSize, true), sixthImage, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setThumb6Loading(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setThumb6Loading(false);
                        adHelper.displayImage(ApiUrls.getImageUrl(getActivityContext(), photos.get(start + 5), thumbSize, true), sixthImage);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setThumb6Loading(false);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setThumb6Loading(false);
                    }
                });
            }
        }
    }

    /**
     * Handles both arrows. Paging needs a network connection; without one it shows a connection
     * alert. It also needs a non-zero totalCount from an earlier repaint; otherwise the click is
     * only logged.
     */
    View.OnClickListener pageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (AppUtils.isNetworkAvailable(getActivityContext())) {

                if (totalCount != 0) {

                    if (v == nextButton) {
                        AppLog.debug(logTag, "page number:" + totalCount / pageSize);

                        // Trace for next: with 13 photos on page 2, 13 / 6 = 2 equals pageIndex,
                        // so the arrow dims. With 12 photos on page 1, 12 / 6 = 2 does not match,
                        // but 12 == (1 + 1) * 6 shows this full page is the last one, so the arrow
                        // dims. With 13 photos on page 1, neither check matches, so the page
                        // advances.
                        if (pageIndex == totalCount / pageSize) {
                            dimNextButton();

                        } else if (photos.size() == (pageIndex + 1) * pageSize) {
                            dimNextButton();

                        } else {
                            // Both arrows are restored before changePage, so that updatePageArrows
                            // can dim whichever edge the new page reaches. Ad counting and
                            // rotation happen only on an actual page change.
                            enableNextButton();
                            enablePreviousButton();
                            changePage(1);
                            loadAdIfCounterReached();
                            rotateAd();

                        }

                    } else if (v == previousButton) {
                        if (pageIndex == 0) {
                            dimPreviousButton();

                        } else {
                            enableNextButton();
                            enablePreviousButton();
                            changePage(-1);
                            loadAdIfCounterReached();
                            rotateAd();

                        }

                    }
                } else {
                    AppLog.debug(logTag, "total page is " + totalCount);

                }

            } else {

                alertHelper.showAlert(getActivityContext(),
                        getString(R.string.connection_title),
                        getString(R.string.connection_not_available));

            }


        }
    };

    /**
     * Turns a thumbnail tap into the item's absolute position in photos. A slot with a null tag is
     * empty after clearImages and is ignored.
     */
    View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ImageItem imageItem = (ImageItem) v.getTag();

            if (imageItem != null) {

                // Each later slot adds one to the page start. Example: on page 1 the fourth image
                // gives 6 + 3 = 9.
                int index = pageIndex * pageSize;

                if (v == firstImage) {
                } else if (v == secondImage) {
                    index++;
                } else if (v == thirdImage) {
                    index++;
                    index++;
                } else if (v == fourthImage) {
                    index++;
                    index++;
                    index++;
                } else if (v == fifthImage) {
                    index++;
                    index++;
                    index++;
                    index++;
                } else if (v == sixthImage) {
                    index++;
                    index++;
                    index++;
                    index++;
                    index++;
                }

                openPhotoDetail(imageItem, index);

            } else {
                AppLog.debug(logTag, "No photo");

            }

        }
    };

    /**
     * Sends the position and count as strings under "start" and "total", and the item JSON under
     * "Category". Request code 9876 is the one onActivityResult checks.
     */
    public void startImageDetails(String currentIndex, String itemCount,
                                  String category) {
        try {
            Intent intent;
            intent = new Intent(getActivityContext(),
                    ImageDetailsGalleryActivity.class);
            Bundle data;
            data = new Bundle();
            data.putString("start", "" + currentIndex);
            data.putString("total", "" + itemCount);
            data.putString("Category", category);
            data.putBoolean("isHandleimage", handleImage);
            intent.putExtras(data);
            this.startActivityForResult(intent, 9876);
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    /**
     * Shows or hides the first slot's indicator. The other five setters work the same way for
     * their own slots.
     */
    public void setThumb1Loading(boolean value) {
        if (value) {
            loadingIndicator1.setVisibility(View.VISIBLE);
        } else {
            loadingIndicator1.setVisibility(View.GONE);
        }
    }

    public void setThumb2Loading(boolean value) {
        if (value) {
            loadingIndicator2.setVisibility(View.VISIBLE);
        } else {
            loadingIndicator2.setVisibility(View.GONE);
        }
    }

    public void setThumb3Loading(boolean value) {
        if (value) {
            loadingIndicator3.setVisibility(View.VISIBLE);
        } else {
            loadingIndicator3.setVisibility(View.GONE);
        }
    }

    public void setThumb4Loading(boolean value) {
        if (value) {
            loadingIndicator4.setVisibility(View.VISIBLE);
        } else {
            loadingIndicator4.setVisibility(View.GONE);
        }
    }

    public void setThumb5Loading(boolean value) {
        if (value) {
            loadingIndicator5.setVisibility(View.VISIBLE);
        } else {
            loadingIndicator5.setVisibility(View.GONE);
        }
    }

    public void setThumb6Loading(boolean value) {
        if (value) {
            loadingIndicator6.setVisibility(View.VISIBLE);
        } else {
            loadingIndicator6.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the dark tint also used by applyTheme, undoing dimNextButton.
     */
    private void enableNextButton() {
        int color = Color.parseColor("#212121");
        nextIcon.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    private void enablePreviousButton() {
        int color = Color.parseColor("#212121");
        previousIcon.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Uses the same dark color for the dashboard background and both arrow tints, so both arrows
     * look enabled until updatePageArrows dims one.
     */
    public void applyTheme() {
        int color = Color.parseColor("#212121");
        layoutDashboard.setBackgroundColor(color);
        nextIcon.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
        previousIcon.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Runs on the main looper rather than inline, so the list refill and repaint happen after the
     * current lifecycle callback returns. The list is cleared and refilled from
     * AppUtils.listSavedPapers() each time, so files saved or deleted while another screen was open
     * show up on return.
     */
    public void reloadPhotos(final int pageAction) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                photos.clear();
                photos.addAll(AppUtils.listSavedPapers());

                // Show the page for the given action
                changePage(pageAction);

                // Set empty view visibility
                updateEmptyView();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity is recreated only when the details screen returns result code 9876 for
        // request 9876. Recreation rebuilds the views, and onResume then reloads the list.
        if (requestCode == 9876) {
            if (resultCode == 9876) {
                try {
                    getActivityContext().recreate();
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        }

    }

    // pageAction: 1 next, -1 previous, 0 first page, 2 step back if the current page is empty
    public void changePage(int pageAction) {
        try {

            // Runs for every action, including 2 with an unchanged page, so stale thumbnails and
            // tags never survive a repaint.
            clearImages();

            // Actions 1 and -1 do not check bounds themselves; the page click handler checks them
            // before calling this method.
            if (pageAction == 1) {
                pageIndex++;
            } else if (pageAction == -1) {
                pageIndex--;
            } else if (pageAction == 0) {
                pageIndex = 0;
            } else if (pageAction == 2) {
                // An empty list leaves pageIndex unchanged; loadPageImages then sets totalCount to
                // 0 and draws nothing.
                if (photos.size() > 0) {
                    final int start = pageIndex * pageSize;
                    AppLog.debug(logTag, "imageData.size():" + photos.size());
                    AppLog.debug(logTag, "start:" + start);

                    // Example: after a delete leaves 12 photos while page 2 is shown, start is 12
                    // and no photo exists there, so the page steps back one page.
                    if (photos.size() > start) {
                        AppLog.debug(logTag, "No Need previous click");
                    } else {
                        AppLog.debug(logTag, "Need previous click");
                        // Goes through pageClickListener, so the step back needs a network
                        // connection and the non-zero totalCount left by the last repaint. That
                        // click runs changePage(-1) synchronously, which clears and fills the
                        // previous page. The loadPageImages call below then draws that page again.
                        previousButton.performClick();
                    }
                }
            }
            // Also refreshes totalCount, which the arrow handlers and startImageDetails read.
            loadPageImages();

        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

}
