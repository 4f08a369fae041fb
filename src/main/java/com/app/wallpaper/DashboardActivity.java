/*
 * Shows a six-tile grid of server images one page at a time, with Next and Previous controls, a
 * gallery button and a detail screen opened by tapping a tile. onCreate calls initViews, whose
 * first loadPage either renders the current slice of the cached photos list through showPhotos or
 * POSTs for the next page, and ImagesResponseHandler appends the result, stores it in
 * MyApplication, reloads it and calls showPhotos. The list photos, pageIndex, pageSize and
 * totalCount are shared by every paging, tapping and rendering step. Each navigation away from
 * this screen first runs the ad counter and rotation steps and then waits for processDirectAd when
 * it is used.
 */
package com.app.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.progressview.MaterialProgressDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelvavex.photosuit.BaseAdActivity;
import com.pelvavex.photosuit.MyApplication;
import com.tma.origami.app.R;
import com.wang.avi.AVLoadingIndicatorView;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;

import api.ApiUrls;
import helper.AlertHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import model.ImageItem;
import model.ImagesResponse;
import app.util.AppConstants;
import app.util.AppLog;
import app.util.AppUtils;

public class DashboardActivity extends BaseAdActivity {
    /**
     * Forwarded under the "isHandleimage" key to both the gallery and the image detail screens.
     */
    boolean isHandleImage = false;
    /**
     * Sent to MyGalleryActivity as the "action" extra when the gallery is opened.
     */
    String pickAction = Intent.ACTION_PICK;
    private String logTag = getClass().getSimpleName();
    /**
     * One helper serves both the offline alert and the service-unavailable message, so the
     * connectivity receiver can dismiss whichever is showing before it recreates the screen.
     */
    private AlertHelper connectionDialog = new AlertHelper();

    private BroadcastReceiver connectivityReceiver;
    /**
     * Size passed to ApiUrls.getImageUrl for every tile, so all six tiles request images at the
     * same size.
     */
    private int imageSize = 720;
    private ImageView previousButton;
    private ImageView nextButton;
    private FrameLayout previousFrame;
    private FrameLayout nextFrame;
    private ImageView photo1;
    private ImageView photo2;
    private ImageView photo3;
    private ImageView photo4;
    private ImageView photo5;
    private ImageView photo6;
    private AVLoadingIndicatorView loadingIndicator1;
    private AVLoadingIndicatorView loadingIndicator2;
    private AVLoadingIndicatorView loadingIndicator3;
    private AVLoadingIndicatorView loadingIndicator4;
    private AVLoadingIndicatorView loadingIndicator5;
    private AVLoadingIndicatorView loadingIndicator6;
    /**
     * Every item fetched so far, in the order the responses arrived. The item for a tile sits at
     * pageIndex * pageSize plus the tile's slot, and the list is mirrored into MyApplication after
     * each response.
     */
    private ArrayList<ImageItem> photos = new ArrayList<ImageItem>();
    MaterialProgressDialog loadingDialog;
    private TextView noMediaText;
    private ImageView galleryButton;
    private TextView titleText;
    private LinearLayout galleryLayout;

    /**
     * Opening the gallery goes through the permission check first instead of starting the gallery
     * screen directly.
     */
    View.OnClickListener galleryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            requestGalleryAccess();
        }
    };

    /**
     * Must match the six tiles, because showPhotos and the tap handler address at most six items
     * per page.
     */
    private int pageSize = 6;
    /**
     * Zero-based page shown in the grid; loadPage moves it and ImagesResponseHandler moves it back
     * when a page turns out empty.
     */
    private int pageIndex = 0;
    /**
     * Total item count reported by the server; 0 means no successful page has been loaded yet.
     */
    private int totalCount = 0;
    /**
     * A new client is built for each fetch, and the previous one is kept only so its requests can
     * be cancelled first.
     */
    private AsyncHttpClient httpClient;

    /**
     * Shared by the Next and Previous frames. Until a page has loaded, totalCount is 0 and either
     * button simply retries from page 0.
     */
    View.OnClickListener pageNavListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (totalCount != 0) {
                // Logs totalCount / pageSize, which for 14 items is 2 even though there are three
                // pages.
                AppLog.debug(logTag, "page number:" + totalCount / pageSize);
                if (v == nextFrame) {
                    // The last page index is (totalCount - 1) / pageSize in integer division. For
                    // example, 14 items and a page size of 6 give pages 0, 1 and 2, so Next stops
                    // at index 2.
                    if (pageIndex == (totalCount - 1) / pageSize) {
                        // The grey tint is only visual: the listener still runs on later taps and
                        // stops here each time.
                        disableNextButton();
                        return;
                    }
                    // Both arrows are tinted dark before the move, and showPhotos then greys
                    // whichever end the new page reaches through updateNavigation.
                    enablePreviousButton();
                    enableNextButton();
                    loadPage(1);
                    // Each page change counts toward and rotates ads, in both directions.
                    loadAdIfCounterReached();
                    rotateAd();
                } else if (v == previousFrame) {
                    // On the first page Previous is greyed and pageIndex is never allowed to go
                    // below 0.
                    if (pageIndex == 0) {
                        disablePreviousButton();
                        return;
                    }
                    enableNextButton();
                    enablePreviousButton();
                    loadPage(-1);
                    loadAdIfCounterReached();
                    rotateAd();
                }
            } else {
                AppLog.debug(logTag, "total page is " + totalCount);
                loadPage(0);
            }
        }
    };

    /**
     * Opens the detail screen for a tapped tile. Does nothing while offline, and only logs when
     * the tile's tag is null, as it is for empty tiles and right after resetPhotos.
     */
    View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (AppUtils.isNetworkAvailable(getActivityContext())) {
                ImageItem category = (ImageItem) v.getTag();
                if (category != null) {
                    // Absolute index of the tapped item; for example, the fourth tile on page 2
                    // gives 2 * 6 + 3 = 15.
                    int index = pageIndex * pageSize;
                    if (v == photo1) {
                        index += 0;
                    } else if (v == photo2) {
                        index += 1;
                    } else if (v == photo3) {
                        index += 2;
                    } else if (v == photo4) {
                        index += 3;
                    } else if (v == photo5) {
                        index += 4;
                    } else if (v == photo6) {
                        index += 5;
                    }
                    openCategory(category, index);
                } else {
                    AppLog.debug(logTag, "No photo");
                }
            }
        }
    };

    /**
     * Greys the Previous arrow with a multiply tint. The tap handler's own pageIndex check is what
     * actually blocks the move.
     */
    private void disablePreviousButton() {
        int tintColor = Color.parseColor("#c6c6c6");
        previousButton.setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Fills the tiles from the slice starting at pageIndex * pageSize and does nothing when photos
     * is empty. Tiles past the end of the list keep the placeholder and null tag left by
     * resetPhotos; for example, with 14 items page 2 starts at 12 and fills only tiles 1 and 2.
     */
    private void showPhotos() {
        if (photos.size() > 0) {
            final int pos = pageIndex * pageSize;
            // Grey the end arrows before the tiles load, since this runs for both cached and
            // freshly fetched pages.
            updateNavigation();
            if (photos.size() > pos) {
                // The tag is set before the image request so the tile can be tapped even while its
                // image is still loading.
                photo1.setTag(photos.get(pos));
                adHelper.displayImage(ApiUrls.getImageUrl(getActivityContext(), photos.get(pos), imageSize, false), photo1, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setLoadingVisible1(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason error) {
                        // Tile 1 alone treats a failed load as fatal for this screen: it retries
                        // the display once without a listener, runs the ad steps, then moves to
                        // FlickerGrid and finishes this activity.
                        setLoadingVisible1(false);
                        adHelper.displayImage(ApiUrls.getImageUrl(getActivityContext(), photos.get(pos), imageSize, false), photo1);
                        loadAdIfCounterReached();
                        rotateAd();
                        final Intent intent = new Intent(getActivityContext(), FlickerGrid.class);
                        if (AppUtils.isNetworkAvailable(getActivityContext())) {
                            // When online, the switch waits for processDirectAd's callback; when
                            // offline, it happens at once.
                            processDirectAd(getActivityContext(), new DoneCallback() {
                                @Override
                                public void onDone() {
                                    startActivity(intent);
                                    getActivityContext().finish();
                                }
                            });
                        } else {
                            startActivity(intent);
                            getActivityContext().finish();
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setLoadingVisible1(false);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setLoadingVisible1(false);
                    }
                });
            }
            // Tiles 2 to 6 repeat tile 1's pattern at offsets 1 to 5, each guarded by its own size
            // check.
            if (photos.size() > pos + 1) {
                photo2.setTag(photos.get(pos + 1));
                adHelper.displayImage(ApiUrls.getImageUrl(getActivityContext(), photos.get(pos + 1), imageSize, false), photo2, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setLoadingVisible2(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason error) {
                        setLoadingVisible2(false);
                        // The retry has no listener, so a second failure fires no further
                        // callbacks and cannot loop.
                        adHelper.displayImage(ApiUrls.getImageUrl(getActivityContext(), photos.get(pos + 1), imageSize, false), photo2);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setLoadingVisible2(false);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setLoadingVisible2(false);
                    }
                });
            }
            if (photos.size() > pos + 2) {
                photo3.setTag(photos.get(pos + 2));
                adHelper.displayImage(ApiUrls.getImageUrl(getActivityContext(), photos.get(pos + 2), imageSize, false), photo3, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setLoadingVisible3(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason error) {
                        setLoadingVisible3(false);
                        adHelper.displayImage(ApiUrls.getImageUrl(getActivityContext(), photos.get(pos + 2), imageSize, false), photo3);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setLoadingVisible3(false);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setLoadingVisible3(false);
                    }
                });
            }
            if (photos.size() > pos + 3) {
                photo4.setTag(photos.get(pos + 3));
                adHelper.displayImage(ApiUrls.getImageUrl(getActivityContext(), photos.get(pos + 3), imageSize, false), photo4, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setLoadingVisible4(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason error) {
                        setLoadingVisible4(false);
                        adHelper.displayImage(ApiUrls.getImageUrl(getActivityContext(), photos.get(pos + 3), imageSize, false), photo4);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setLoadingVisible4(false);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setLoadingVisible4(false);
                    }
                });
            }
            if (photos.size() > pos + 4) {
                photo5.setTag(photos.get(pos + 4));
                adHelper.displayImage(ApiUrls.getImageUrl(getActivityContext(), photos.get(pos + 4), imageSize, false), photo5, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setLoadingVisible5(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason error) {
                        setLoadingVisible5(false);
                        adHelper.displayImage(ApiUrls.getImageUrl(getActivityContext(), photos.get(pos + 4), imageSize, false), photo5);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setLoadingVisible5(false);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setLoadingVisible5(false);
                    }
                });
            }
            if (photos.size() > pos + 5) {
                photo6.setTag(photos.get(pos + 5));
                adHelper.displayImage(ApiUrls.getImageUrl(getActivityContext(), photos.get(pos + 5), imageSize, false), photo6, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setLoadingVisible6(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason error) {
                        setLoadingVisible6(false);
                        adHelper.displayImage(ApiUrls.getImageUrl(getActivityContext(), photos.get(pos + 5), imageSize, false), photo6);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setLoadingVisible6(false);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setLoadingVisible6(false);
                    }
                });
            }
        }
    }

    /**
     * Restores the dark tint used by tintControls, which marks the arrow as usable again.
     */
    private void enableNextButton() {
        int tintColor = Color.parseColor("#212121");
        nextButton.setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
    }

    private void enablePreviousButton() {
        int tintColor = Color.parseColor("#212121");
        previousButton.setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Hides the banner, runs the ad steps and then, after processDirectAd's callback, starts
     * MyGalleryActivity for a result with request code 9824. Any exception is logged and the
     * gallery does not open.
     */
    private void openGallery() {
        try {
            hideBannerAd(true);
            loadAdIfCounterReached();
            rotateAd();
            final Intent intent = new Intent(getActivityContext(), MyGalleryActivity.class);
            intent.putExtra("action", pickAction);
            intent.putExtra("isHandleimage", isHandleImage);
            processDirectAd(getActivityContext(), new DoneCallback() {
                @Override
                public void onDone() {
                    startActivityForResult(intent, 9824);
                }
            });
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Only ever greys arrows; re-enabling is left to the tap handler. While totalCount is 0, (0 -
     * 1) / 6 truncates to 0 in Java, so page 0 greys both Next and Previous.
     */
    private void updateNavigation() {
        // Uses the same last-page rule as the Next handler: integer division of totalCount - 1 by
        // pageSize.
        if (pageIndex == (totalCount - 1) / pageSize) disableNextButton();
        if (pageIndex == 0) disablePreviousButton();
    }

    /**
     * Needs setContentView to have run first, because it looks up every view. It binds the views,
     * wires the listeners, hides the no-media text and the six indicators, applies the dark tint
     * and then starts the first load, or shows the offline alert instead.
     */
    private void initViews() {
        // Title
        noMediaText = (TextView) findViewById(R.id.imgNoMedia);
        // The no-media view starts hidden with the service-unavailable text, and
        // ImagesResponseHandler shows it when a response carries no photos.
        noMediaText.setBackgroundResource(R.drawable.bg_white);
        noMediaText.setText(R.string.no_service_available);
        noMediaText.setVisibility(View.GONE);
        titleText = findViewById(R.id.tv_title);
        titleText.setText(R.string.title_ideas);

        // Next Button
        nextButton = (ImageView) findViewById(R.id.img_next);
        nextFrame = (FrameLayout) findViewById(R.id.frm_next);
        nextFrame.setOnClickListener(pageNavListener);

        // Previous Button
        previousButton = (ImageView) findViewById(R.id.img_previous);

        // Gallery Button
        galleryLayout = (LinearLayout) findViewById(R.id.ll_gallery);
        galleryLayout.setOnClickListener(galleryClickListener);
        galleryButton = (ImageView) findViewById(R.id.gallery);
        previousFrame = (FrameLayout) findViewById(R.id.frm_previous);
        previousFrame.setOnClickListener(pageNavListener);

        // Photo grid
        photo1 = (ImageView) findViewById(R.id.image01);
        photo1.setOnClickListener(photoClickListener);
        photo2 = (ImageView) findViewById(R.id.image02);
        photo2.setOnClickListener(photoClickListener);
        photo3 = (ImageView) findViewById(R.id.image03);
        photo3.setOnClickListener(photoClickListener);
        photo4 = (ImageView) findViewById(R.id.image04);
        photo4.setOnClickListener(photoClickListener);
        photo5 = (ImageView) findViewById(R.id.image05);
        photo5.setOnClickListener(photoClickListener);
        photo6 = (ImageView) findViewById(R.id.image06);
        photo6.setOnClickListener(photoClickListener);

        // Progress
        loadingIndicator1 = (AVLoadingIndicatorView) findViewById(R.id.progressBar01);
        loadingIndicator1.setVisibility(View.GONE);
        loadingIndicator2 = (AVLoadingIndicatorView) findViewById(R.id.progressBar02);
        loadingIndicator2.setVisibility(View.GONE);
        loadingIndicator3 = (AVLoadingIndicatorView) findViewById(R.id.progressBar03);
        loadingIndicator3.setVisibility(View.GONE);
        loadingIndicator4 = (AVLoadingIndicatorView) findViewById(R.id.progressBar04);
        loadingIndicator4.setVisibility(View.GONE);
        loadingIndicator5 = (AVLoadingIndicatorView) findViewById(R.id.progressBar05);
        loadingIndicator5.setVisibility(View.GONE);
        loadingIndicator6 = (AVLoadingIndicatorView) findViewById(R.id.progressBar06);
        loadingIndicator6.setVisibility(View.GONE);
        tintControls();
        if (AppUtils.isNetworkAvailable(getActivityContext())) {
            // An offset of -2 matches none of loadPage's branches, so pageIndex stays as it is (0
            // on a fresh instance), and the response handler has nothing to undo for it.
            loadPage(-2);
        } else {
            connectionDialog.showAlert(getActivityContext(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }
    }

    /**
     * Serialises the item with Gson and hands its absolute index and the current total to the
     * detail screen as strings; for example, index 15 of 40 becomes "15" and "40". Serialisation
     * errors are logged and no screen opens.
     */
    private void openCategory(ImageItem categoryDetails, int pos) {
        try {
            Gson gson = new Gson();
            String category = gson.toJson(categoryDetails);
            AppLog.debug(logTag, "Category::" + category);
            openImageDetails("" + pos, "" + totalCount, category);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Creates the dialog on first use and reuses it afterwards; called from the response handler's
     * onStart and onFinish. Exceptions are logged so a dialog problem cannot end the request
     * handling.
     */
    private void showProgress(boolean isShow) {
        try {
            if (isShow) {
                if (loadingDialog == null)
                    loadingDialog = new MaterialProgressDialog(
                            getActivityContext());
                int loaderColor = Color.parseColor("#212121");
                loadingDialog.setLoaderColor(loaderColor);
                loadingDialog.run();
            } else {
                if (loadingDialog != null) {
                    loadingDialog.ClosePD();
                }
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * Run at the start of every loadPage. Each tile goes back to the home_bg placeholder with a
     * null tag, so taps on it are ignored, and its pending display task is cancelled so an image
     * from the page being left does not land in it. All six indicators are hidden.
     */
    private void resetPhotos() {
        try {
            photo1.invalidate();
            photo1.setImageResource(R.drawable.home_bg);
            photo1.setTag(null);
            adHelper.cancelDisplayTask(photo1);
            photo2.invalidate();
            photo2.setImageResource(R.drawable.home_bg);
            photo2.setTag(null);
            adHelper.cancelDisplayTask(photo2);
            photo3.invalidate();
            photo3.setImageResource(R.drawable.home_bg);
            photo3.setTag(null);
            adHelper.cancelDisplayTask(photo3);
            photo4.invalidate();
            photo4.setImageResource(R.drawable.home_bg);
            photo4.setTag(null);
            adHelper.cancelDisplayTask(photo4);
            photo5.invalidate();
            photo5.setImageResource(R.drawable.home_bg);
            photo5.setTag(null);
            adHelper.cancelDisplayTask(photo5);
            photo6.invalidate();
            photo6.setImageResource(R.drawable.home_bg);
            photo6.setTag(null);
            adHelper.cancelDisplayTask(photo6);
            setLoadingVisible1(false);
            setLoadingVisible2(false);
            setLoadingVisible3(false);
            setLoadingVisible4(false);
            setLoadingVisible5(false);
            setLoadingVisible6(false);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void disableNextButton() {
        int tintColor = Color.parseColor("#c6c6c6");
        nextButton.setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Replaces the in-memory list and totalCount with the values held by MyApplication; a failing
     * cast or lookup is logged and leaves whatever state was reached.
     */
    public void loadPhotosFromApp(final Context activityContext) {
        try {
            MyApplication sk = (MyApplication) activityContext.getApplicationContext();
            photos.clear();
            photos.addAll(sk.getCategories());
            totalCount = sk.getPosition();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Offset 1 moves forward, -1 moves back, 0 returns to the first page and any other value keeps
     * pageIndex. Then it either requests the page or renders it from cache. While offline it only
     * shows the alert and leaves pageIndex unchanged.
     */
    public void loadPage(int pageOffset) {
        if (AppUtils.isNetworkAvailable(getActivityContext())) {
            try {
                resetPhotos();
                if (pageOffset == 1) {
                    pageIndex++;
                } else if (pageOffset == -1) {
                    pageIndex--;
                } else if (pageOffset == 0) {
                    pageIndex = 0;
                }
                // Ask the server only when the current page is not fully cached yet
                if (photos.size() < (pageIndex * pageSize + pageSize) && (totalCount == 0 || totalCount != photos.size())) {
                    // The two values are pageSize * pageIndex and pageSize, for example "12" and
                    // "6" on page 2.
                    RequestParams params = ApiUrls.buildPageParams(getActivityContext(), "" + String.valueOf(pageSize * pageIndex), "" + String.valueOf(pageSize));
                    // Requests still pending for this context are cancelled so an older response
                    // does not render over the newer page.
                    if (httpClient != null) {
                        httpClient.cancelRequests(getActivityContext(), true);
                    }
                    httpClient = new AsyncHttpClient();
                    httpClient.setTimeout(60000);
                    httpClient.setEnableRedirects(true);
                    // Uses the user agent stored under "User_Agent", falling back to an empty
                    // string.
                    httpClient.setUserAgent(AppUtils.getStringPref(getActivityContext(), "User_Agent", ""));
                    // The handler receives pageOffset so it can reverse the index change if the
                    // server returns no photos.
                    httpClient.post(getActivityContext(), ApiUrls.getImagesUrl(getActivityContext()), params, new ImagesResponseHandler(pageOffset));
                } else {
                    showPhotos();
                }
            } catch (Exception ex) {
                AppLog.logException(ex);
            }
        } else {
            connectionDialog.showAlert(getActivityContext(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }
    }

    /**
     * Runs the ad steps, packs the start index, total, item JSON and flag into a Bundle, and after
     * processDirectAd's callback starts ImageDetailsDashActivity with request code 9876.
     * onActivityResult recreates this screen when that code also comes back as the result code.
     */
    public void openImageDetails(String pos, String count, String categoryJson) {
        AppLog.debug(logTag, "Category::" + categoryJson);
        try {
            loadAdIfCounterReached();
            rotateAd();
            final Intent intent = new Intent(getActivityContext(), ImageDetailsDashActivity.class);
            Bundle b = new Bundle();
            b.putString("start", "" + pos);
            b.putString("total", "" + count);
            b.putString("Category", categoryJson);
            b.putBoolean("isHandleimage", isHandleImage);
            intent.putExtras(b);
            processDirectAd(getActivityContext(), new DoneCallback() {
                @Override
                public void onDone() {
                    startActivityForResult(intent, 9876);
                }
            });
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Indicators use GONE instead of INVISIBLE, so a hidden indicator takes no layout space;
     * setLoadingVisible2 to 6 do the same for their tiles.
     */
    public void setLoadingVisible1(boolean visible) {
        loadingIndicator1.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * One instance per request. requestMode keeps the offset that loadPage applied, so an empty
     * answer can move pageIndex back.
     */
    private class ImagesResponseHandler extends AsyncHttpResponseHandler {
        private int requestMode;

        public ImagesResponseHandler(int mode) {
            requestMode = mode;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            try {
                AppLog.debug(logTag, "error:" + error.getMessage());
                showProgress(false);
                loadAdIfCounterReached();
                rotateAd();
                final Intent intent = new Intent(getActivityContext(), FlickerGrid.class);
                if (AppUtils.isNetworkAvailable(getActivityContext())) {
                    processDirectAd(getActivityContext(), new DoneCallback() {
                        @Override
                        public void onDone() {
                            startActivity(intent);
                            getActivityContext().finish();
                        }
                    });
                } else {
                    startActivity(intent);
                    getActivityContext().finish();
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }

        @Override
        public void onFinish() {
            // The library calls this after success or failure, so the dialog shown in onStart is
            // always closed here.
            super.onFinish();
            showProgress(false);
        }

        @Override
        public void onStart() {
            super.onStart();
            showProgress(true);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                String response = new String(responseBody, "UTF-8");
                if (response.length() > 0) {
                    AppLog.debug(logTag, "getImages response:" + response);
                    Type type = new TypeToken<ImagesResponse>() {
                    }.getType();
                    ImagesResponse respObject = new Gson().fromJson(response, type);
                    // Status 0 and 3 carry no photos, so the page change is undone
                    if (respObject != null && respObject.status == 0) {
                        if (noMediaText.getVisibility() == View.GONE) {
                            noMediaText.setVisibility(View.VISIBLE);
                        }
                        // Reverses loadPage's move; for example, pressing Next on page 1 sets
                        // pageIndex to 2, and a status 0 answer puts it back to 1.
                        if (requestMode == 1) {
                            pageIndex--;
                        } else if (requestMode == -1) {
                            pageIndex++;
                        } else if (requestMode == 0) {
                            pageIndex = 0;
                        }
                    } else if (respObject != null && respObject.status == 3) {
                        if (noMediaText.getVisibility() == View.GONE) {
                            noMediaText.setVisibility(View.VISIBLE);
                        }

                        if (requestMode == 1) {
                            pageIndex--;
                        } else if (requestMode == -1) {
                            pageIndex++;
                        } else if (requestMode == 0) {
                            pageIndex = 0;
                        }

                        // Saves the unavailable flag under KEY_SERVICE_UNAVAILABLE; a later status
                        // 1 or 2 response resets it to false.
                        AppUtils.putBooleanPref(getActivityContext(), AppConstants.KEY_SERVICE_UNAVAILABLE, true);
                        connectionDialog.showMessageDialog(getActivityContext(), getString(R.string.no_service_available), false, true);
                    } else if (respObject != null && (respObject.status == 1 || respObject.status == 2) && respObject.items != null && !respObject.items.isEmpty()) {
                        if (noMediaText.getVisibility() == View.VISIBLE) {
                            noMediaText.setVisibility(View.GONE);
                        }
                        AppUtils.putBooleanPref(getActivityContext(), AppConstants.KEY_SERVICE_UNAVAILABLE, false);
                        totalCount = Integer.valueOf(respObject.total);
                        // Items are appended at the end, so their list index matches the requested
                        // offset only when photos.size() equalled pageSize * pageIndex at request
                        // time, as it does when pages are fetched one after another from page 0.
                        for (int i = 0; i < respObject.items.size(); i++) {
                            photos.add(respObject.items.get(i));
                        }
                    } else {
                        if (noMediaText.getVisibility() == View.VISIBLE) {
                            noMediaText.setVisibility(View.GONE);
                        }
                    }
                    // The list goes through MyApplication and back, so photos and totalCount end
                    // up holding the application's values before the grid is drawn.
                    storePhotos(getActivityContext(), photos, totalCount);
                    loadPhotosFromApp(getActivityContext());
                    showPhotos();
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }

    public void setLoadingVisible2(boolean visible) {
        loadingIndicator2.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLoadingVisible3(boolean visible) {
        loadingIndicator3.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLoadingVisible4(boolean visible) {
        loadingIndicator4.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLoadingVisible5(boolean visible) {
        loadingIndicator5.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLoadingVisible6(boolean visible) {
        loadingIndicator6.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Writes the list and total into MyApplication, where loadPhotosFromApp reads them back; a
     * failing cast is logged.
     */
    public void storePhotos(final Context activityContext, final ArrayList<ImageItem> photoList, final int total) {
        try {
            MyApplication sk = (MyApplication) activityContext.getApplicationContext();
            sk.setCategories(photoList);
            sk.setPosition(total);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Gives all three icons the dark tint at startup; updateNavigation later greys the arrows at
     * either end.
     */
    public void tintControls() {
        int finalColor = Color.parseColor("#212121");
        nextButton.setColorFilter(finalColor, PorterDuff.Mode.MULTIPLY);
        previousButton.setColorFilter(finalColor, PorterDuff.Mode.MULTIPLY);
        galleryButton.setColorFilter(finalColor, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * On API 33 and above it checks the media-read permission, and on older versions the storage
     * write permission. With the permission already granted it opens the gallery at once;
     * otherwise it requests it and onRequestPermissionsResult continues.
     */
    public void requestGalleryAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!hasReadMediaPermission()) {
                requestReadMediaPermission(AppConstants.STORAGE_PERMISSION_REQUEST);
            } else {
                openGallery();
            }
        } else {
            if (!hasStoragePermission()) {
                requestWriteStoragePermission(AppConstants.STORAGE_PERMISSION_REQUEST);
            } else {
                openGallery();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 9876 && resultCode == 9876) {
                getActivityContext().recreate();
            }
            if (requestCode == 111) {
                getActivityContext().recreate();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the current permission state instead of grantResults, so the gallery opens if
        // either permission is held after the dialog closes.
        if (requestCode == AppConstants.STORAGE_PERMISSION_REQUEST && (hasStoragePermission() || hasReadMediaPermission())) {
            openGallery();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        initAdHelper();
        initViews();
        if (AppUtils.isNetworkAvailable(getActivityContext())) {
            setupBannerAd(R.id.adLayout);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Registers a connectivity receiver on every start and removes it in onStop. When the
        // current state differs from the stored "Internet_Connected" flag, it saves the new state,
        // dismisses any open alert and recreates the screen so it reloads under the new
        // connection.
        super.onStart();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (AppUtils.getBooleanPref(getActivityContext(), "Internet_Connected", false) != AppUtils.isNetworkAvailable(getActivityContext())) {
                    AppUtils.putBooleanPref(getActivityContext(), "Internet_Connected", AppUtils.isNetworkAvailable(getActivityContext()));
                    if (connectionDialog.isShowing()) connectionDialog.dismiss();
                    getActivityContext().recreate();
                }
            }
        };
        registerReceiver(connectivityReceiver, filter);
    }

    @Override
    protected void onStop() {
        // Unregisters the receiver registered in onStart, so each start/stop pair registers and
        // removes exactly one receiver.
        super.onStop();
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
    }
}
