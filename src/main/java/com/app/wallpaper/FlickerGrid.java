/*
 * Pages through Flickr photos six at a time in the six fixed image slots of the dashboard layout.
 * Fetched photos collect in one list, and showPage maps pageIndex to a slice of that list. When
 * the slice is short and more Flickr pages may exist, showPage starts a fetch instead; the fetch
 * handler appends the results and calls showPage again. requestPending blocks the next and
 * previous buttons while a fetch runs. endReached stops all further fetches once set.
 */
package com.app.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelvavex.photosuit.BaseAdActivity;
import com.tma.origami.app.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import api.ApiUrls;
import model.ImageItem;
import model.ImagesResponse;
import app.util.AppConstants;
import app.util.AppLog;
import app.util.AppUtils;
import app.util.WallpaperUtils;

/**
 * The grid DashboardActivity falls back to when the ideas server fails: six Flickr photos a page
 * on the dashboard layout. Flickr pages of FLICKR_PER_PAGE photos are fetched from
 * FLICKR_CURRENT_PAGES up to FLICKR_TOTAL_PAGES as the user pages on.
 */
public class FlickerGrid extends BaseAdActivity {
    private String logTag = getClass().getSimpleName();
    /**
     * Must not exceed the six slots in photoViews and loadingViews, since showPage indexes them up
     * to pageSize - 1.
     */
    private int pageSize = 6;
    private int pageIndex = 0;
    private ArrayList<ImageItem> photos = new ArrayList<ImageItem>();
    /**
     * Photos asked for in each Flickr request. It is independent of pageSize, so one response may
     * fill several grid pages or only part of one.
     */
    private int perPage;
    private int nextFlickrPage;
    private int lastFlickrPage;
    /**
     * Set by a short page, an empty or unreadable answer, or a failure. It is never cleared, so no
     * request follows while this screen lives.
     */
    private boolean endReached = false;
    /**
     * True from the moment a request is sent until its success or failure handler runs; page
     * clicks are ignored meanwhile.
     */
    private boolean requestPending = false;
    private AsyncHttpClient httpClient;

    private ImageView[] photoViews = new ImageView[6];
    private View[] loadingViews = new View[6];
    private ImageView nextButton;
    private ImageView previousButton;
    private FrameLayout nextFrame;
    private FrameLayout previousFrame;
    private TextView noMediaText;

    View.OnClickListener pageNavListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (requestPending) {
                return;
            }
            // Next is allowed when photos exist beyond this page or more may be fetched; previous
            // is allowed only above page 0. Any other click changes nothing and skips the ad
            // steps.
            if (v == nextFrame && hasNextPage()) {
                pageIndex++;
            } else if (v == previousFrame && pageIndex > 0) {
                pageIndex--;
            } else {
                return;
            }
            loadAdIfCounterReached();
            rotateAd();
            showPage();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        initAdHelper();
        initViews();
        readFlickrSettings();
        // Without a network the grid is never filled; only the message and the alert are shown.
        if (AppUtils.isNetworkAvailable(getActivityContext())) {
            setupBannerAd(R.id.adLayout);
            showPage();
        } else {
            noMediaText.setVisibility(View.VISIBLE);
            eventTracker.showAlert(getActivityContext(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }
    }

    @Override
    protected void onDestroy() {
        if (httpClient != null) {
            // Cancels this context's running requests, interrupting them, so their handlers stop
            // updating a destroyed screen.
            httpClient.cancelRequests(getActivityContext(), true);
        }
        showProgressDialog(false);
        super.onDestroy();
    }

    private void initViews() {
        noMediaText = (TextView) findViewById(R.id.imgNoMedia);
        // The no-media view is reused as the no-service message and stays hidden until showPage
        // finds the photo list empty.
        noMediaText.setBackgroundResource(R.drawable.bg_white);
        noMediaText.setText(R.string.no_service_available);
        noMediaText.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_ideas);
        findViewById(R.id.ll_gallery).setVisibility(View.GONE);

        nextButton = (ImageView) findViewById(R.id.img_next);
        nextFrame = (FrameLayout) findViewById(R.id.frm_next);
        nextFrame.setOnClickListener(pageNavListener);
        previousButton = (ImageView) findViewById(R.id.img_previous);
        previousFrame = (FrameLayout) findViewById(R.id.frm_previous);
        previousFrame.setOnClickListener(pageNavListener);

        int[] imageIds = {R.id.image01, R.id.image02, R.id.image03, R.id.image04, R.id.image05, R.id.image06};
        int[] progressIds = {R.id.progressBar01, R.id.progressBar02, R.id.progressBar03, R.id.progressBar04, R.id.progressBar05, R.id.progressBar06};
        for (int i = 0; i < 6; i++) {
            photoViews[i] = (ImageView) findViewById(imageIds[i]);
            loadingViews[i] = findViewById(progressIds[i]);
            loadingViews[i].setVisibility(View.GONE);
        }
    }

    /**
     * The stored settings win; the values StartActivity keeps in WallpaperUtils are the fallback.
     */
    private void readFlickrSettings() {
        // parse falls back to pageSize for per_page and to 1 for both page numbers; for example, a
        // missing total gives lastFlickrPage 1.
        perPage = parse(AppUtils.getStringPref(getActivityContext(), AppConstants.FLICKR_PER_PAGE, WallpaperUtils.flickrPerPage), pageSize);
        lastFlickrPage = parse(AppUtils.getStringPref(getActivityContext(), AppConstants.FLICKR_TOTAL_PAGES, WallpaperUtils.flickrTotalPages), 1);
        nextFlickrPage = parse(AppUtils.getStringPref(getActivityContext(), AppConstants.FLICKR_CURRENT_PAGES, WallpaperUtils.flickrCurrentPages), 1);
        // A stored current page beyond the total restarts from page 1; for example, current 7 with
        // total 5 fetches page 1 first.
        if (nextFlickrPage > lastFlickrPage) {
            nextFlickrPage = 1;
        }
        AppLog.debug(logTag, "flickr per_page:" + perPage + " page:" + nextFlickrPage + "/" + lastFlickrPage);
    }

    private int parse(String value, int defaultValue) {
        try {
            // Blank, non-numeric, zero and negative values all give the default, and a null value
            // throws on trim and is caught the same way.
            int number = Integer.parseInt(value.trim());
            return number > 0 ? number : defaultValue;
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    private boolean moreToFetch() {
        // More can be fetched only while nothing has ended the set and the next page is within the
        // total.
        return !endReached && nextFlickrPage <= lastFlickrPage;
    }

    private boolean hasNextPage() {
        // Example: with 14 photos on pageIndex 1, (1 + 1) * 6 = 12 is less than 14, so a third
        // page exists even when nothing more can be fetched.
        return photos.size() > (pageIndex + 1) * pageSize || moreToFetch();
    }

    /**
     * Shows the current page, first fetching Flickr pages until it is full or the set is done.
     */
    private void showPage() {
        int pos = pageIndex * pageSize;
        // A page short of six photos starts a fetch and returns. The handler calls showPage again,
        // so this repeats until the page is full or fetching stops, and the grid keeps its old
        // content meanwhile.
        if (photos.size() < pos + pageSize && moreToFetch()) {
            fetchNextFlickrPage();
            return;
        }
        // When fetching ended with nothing for this page, pageIndex falls back to the last page
        // that has photos. With 13 photos, (13 - 1) / 6 = 2; with no photos, (0 - 1) / 6 truncates
        // to 0.
        if (pos >= photos.size() && pageIndex > 0) {
            pageIndex = (photos.size() - 1) / pageSize;
            pos = pageIndex * pageSize;
        }
        noMediaText.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
        for (int i = 0; i < pageSize; i++) {
            final ImageView photo = photoViews[i];
            final View loading = loadingViews[i];
            // Each slot's pending load is cancelled and the slot reset to the placeholder first.
            // This keeps a slow image from the previous page off this one and leaves unused slots
            // blank.
            adHelper.cancelDisplayTask(photo);
            photo.setImageResource(R.drawable.home_bg);
            loading.setVisibility(View.GONE);
            if (pos + i < photos.size()) {
                adHelper.displayImage(ApiUrls.getFlickrPhotoUrl(getActivityContext(), photos.get(pos + i)), photo, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // The spinner shows only while its own slot is loading; each ending
                        // callback hides it again.
                        loading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        loading.setVisibility(View.GONE);
                    }
                });
            }
        }
        // The arrow tint shows whether each direction is currently allowed, using the same tests
        // as the click listener.
        int enabled = Color.parseColor("#212121");
        int disabled = Color.parseColor("#c6c6c6");
        nextButton.setColorFilter(hasNextPage() ? enabled : disabled, PorterDuff.Mode.MULTIPLY);
        previousButton.setColorFilter(pageIndex > 0 ? enabled : disabled, PorterDuff.Mode.MULTIPLY);
    }

    private void fetchNextFlickrPage() {
        try {
            RequestParams params = new RequestParams();
            params.put("page", String.valueOf(nextFlickrPage));
            params.put("per_page", String.valueOf(perPage));
            // One client is created on first use and reused for every page request, so onDestroy
            // can cancel them together.
            if (httpClient == null) {
                httpClient = new AsyncHttpClient();
                AppUtils.configureHttpClient(getActivityContext(), httpClient);
            }
            // Set before the request is sent, so clicks are blocked from this point on.
            requestPending = true;
            httpClient.get(getActivityContext(), ApiUrls.getFlickrUrl(getActivityContext()), params, new FlickrResponseHandler());
        } catch (Exception ex) {
            AppLog.logException(ex);
            // If the request cannot even be started, fetching is given up and showPage draws
            // whatever photos exist.
            requestPending = false;
            endReached = true;
            showPage();
        }
    }

    private class FlickrResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
            // The progress dialog is shown from the request's start until onFinish, which runs
            // after either success or failure.
            showProgressDialog(true);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            showProgressDialog(false);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            requestPending = false;
            try {
                String response = new String(responseBody, "UTF-8");
                AppLog.debug(logTag, "flickr response:" + response);
                ImagesResponse respObject = new Gson().fromJson(response, ImagesResponse.class);
                // Status 1 or 2 with at least one item counts as data; any other answer ends the
                // set.
                if (respObject != null && (respObject.status == 1 || respObject.status == 2) && respObject.items != null && !respObject.items.isEmpty()) {
                    photos.addAll(respObject.items);
                    nextFlickrPage++;
                    // A page with fewer than perPage items is taken as the last; with perPage 6,
                    // five items are added and fetching then stops.
                    if (respObject.items.size() < perPage) {
                        endReached = true;
                    }
                } else {
                    endReached = true;
                }
            } catch (Exception ex) {
                AppLog.logException(ex);
                endReached = true;
            }
            // A response that arrives after the activity began finishing does not redraw the grid.
            if (!isFinishing()) {
                showPage();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            AppLog.debug(logTag, "flickr error:" + (error != null ? error.getMessage() : statusCode));
            requestPending = false;
            // A failed request ends fetching for the rest of this screen's life; showPage then
            // shows what was already loaded.
            endReached = true;
            if (!isFinishing()) {
                showPage();
            }
        }
    }
}
