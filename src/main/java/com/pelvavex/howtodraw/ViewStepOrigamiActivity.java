/*
 * Plays an origami model's step images in a paged viewer. Playback runs image by image on a timer,
 * and the previous and next buttons jump step by step. onCreate decodes the sub category from
 * JSON, then cacheImages loads the step images one at a time and calls setupViewPager once the
 * first five, or all of them if there are fewer, have loaded. Each image path starts with a step
 * number before its first underscore; autoPlayNext and scrollToNeighbor compare these prefixes to
 * pause longer or stop at step boundaries, and both refresh the step label. The flags isIdle,
 * isNavReady and isAuto are shared by the click handler and the posted timers: a button starts a
 * move only when all three are true, and the timer that ends the move sets them back.
 */
package com.pelvavex.howtodraw;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.pelvavex.photosuit.BaseAdActivity;
import com.tma.origami.app.R;

import java.util.ArrayList;

import api.ApiUrls;
import k2.OnTouchCallback;
import k2.TouchBlockListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import p2.SubCategoryDetail;
import p2.SubCategoryInfo;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import app.util.AppConstants;
import app.util.AppLog;
import app.util.AppUtils;

/**
 * Swiping is blocked in setupViewPager, so only the three button handlers, the posted timers and
 * onResume change the current page.
 */
public class ViewStepOrigamiActivity extends BaseAdActivity implements View.OnClickListener {

    ImageView playButton, prevButton, nextButton;
    Activity activity;
    TextView subCategoryTitle, imageNameText;
    ViewPager viewPager;
    ImagePagerAdapter imageAdapter;
    Context context;
    SubCategoryInfo subCategoryData;
    String mainCategoryName;
    public String tag3 = getClass().getName();
    LottieAnimationView loadingLogo;
    /**
     * isIdle, isNavReady and isAuto are all true when no navigation is running, and onClick clears
     * them to start one. During playback isAuto false means keep going; the play button sets it
     * back to true so the next timer stops instead of advancing. paused is set in onPause and
     * makes autoPlayNext return at once. isLast comes from the intent and, when true, keeps the
     * "category_page" preference from being reset.
     */
    boolean isIdle = true, isAuto = true, isNavReady = true, paused = false, isLast = false;
    private BroadcastReceiver networkReceiver;

    /**
     * Net count of moves made by scrollToNeighbor: each timed move forward adds one, each move
     * back subtracts one, and setupViewPager resets it to zero.
     */
    int pageOffset = 0;
    /**
     * resumePosition stays -1 until the first onPause, so onResume does nothing on the first
     * start. startPosition holds the intent's "Position" extra and is written to the
     * "category_page" preference when the user leaves from the last image.
     */
    int resumePosition = -1, startPosition = 0;

    /**
     * Step image names in pager order; the text before the first underscore is the step number, so
     * "3_a" and "3_b" are two images of step 3. Every entry needs an underscore, because indexOf
     * returns -1 otherwise and substring(0, -1) throws.
     */
    ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Images loaded so far by cacheImages, set to the last completed position plus one.
     */
    int cachedCount = 0;

    /**
     * Auto-advances the pager step by step from the given position.
     */
    private void autoPlayNext(final int position, final boolean isImmediate) {
        // While paused the method schedules nothing, which ends the chain of timers that each call
        // back into it.
        if (!paused) {
            // A move is scheduled only when a next image exists; at the last image the else branch
            // ends playback.
            if (viewPager.getCurrentItem() < imagePaths.size() - 1) {
                AppLog.debug(tag3, "Step - " + imagePaths.get(viewPager.getCurrentItem()));
                // cPos comes from position and nPos from the item after the pager's current item;
                // callers pass the current item, so the two are neighbors.
                String cPos = imagePaths.get(position).substring(0, imagePaths.get(position).indexOf("_"));
                String nPos = imagePaths.get(viewPager.getCurrentItem() + 1).substring(0, imagePaths.get(viewPager.getCurrentItem() + 1).indexOf("_"));

                AppLog.debug("TAG", "Is in next---> " + cPos + " - " + nPos + " " + isImmediate);
                // A new step number ahead gives a longer 1000 ms pause, unless isImmediate, which
                // the first call from play or onResume passes so the first move always uses the
                // 500 ms timer. Example with "1_a", "1_b", "2_a": from index 0 the next prefix is
                // also "1", so 500 ms; from index 1 the next is "2", so 1000 ms.
                if (!nPos.equals(cPos) && !isImmediate) {
                    AppLog.debug(tag3, "autoPlay: --- else ");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // isAuto still false means playback is wanted; the play button sets it
                            // to true to ask for a stop.
                            if (!isAuto) {
                                AppLog.debug(tag3, "run: isAuto : if ");
                                // The check uses the URL of the image now shown. If it is in the
                                // disk cache the pager moves on at once; otherwise a progress
                                // dialog stays up for PROGRESS_DELAY and the pager moves on after
                                // that either way.
                                if (isImageCached(ApiUrls.buildImageUrl(context, mainCategoryName, subCategoryData.name, imagePaths.get(viewPager.getCurrentItem())))) {
                                    // Moves without animation, then recurses with the new current
                                    // item, so each timer schedules the next one.
                                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, false);
                                    String parts = imagePaths.get(viewPager.getCurrentItem());
                                    String pos = parts.substring(0, parts.indexOf("_"));
                                    // The label shows the new image's step number out of
                                    // stepCount, so images of the same step keep the same label.
                                    imageNameText.setText(AppUtils.formatFraction(pos, subCategoryData.stepCount));
                                    AppLog.debug(tag3, "run: is cache else :::: " + isImageCached(ApiUrls.buildImageUrl(context, mainCategoryName, subCategoryData.name, imagePaths.get(viewPager.getCurrentItem()))));
                                    autoPlayNext(viewPager.getCurrentItem(), false);
                                } else {
                                    showProgressDialog(true);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showProgressDialog(false);
                                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, false);
                                            String parts = imagePaths.get(viewPager.getCurrentItem());
                                            String pos = parts.substring(0, parts.indexOf("_"));
                                            imageNameText.setText(AppUtils.formatFraction(pos, subCategoryData.stepCount));
                                            AppLog.debug(tag3, "run: is cache else :::: " + isImageCached(ApiUrls.buildImageUrl(context, mainCategoryName, subCategoryData.name, imagePaths.get(viewPager.getCurrentItem()))));
                                            autoPlayNext(viewPager.getCurrentItem(), false);
                                        }
                                    }, AppConstants.PROGRESS_DELAY);
                                }
                            } else {
                                AppLog.debug(tag3, "run: isAuto : else ");
                                // Stop request seen: the idle flags and the play icon are restored
                                // so the buttons respond again.
                                isIdle = true;
                                isAuto = true;
                                isNavReady = true;
                                updateControls();
                                playButton.setImageResource(R.drawable.ic_play);
                                AppLog.debug(tag3, "Auto play is top");
                            }
                        }
                    }, 1000);
                } else {
                    AppLog.debug(tag3, "autoPlay: --- if ");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Like the step-boundary timer, a stopped playback restores the idle
                            // controls instead of advancing.
                            if (isAuto) {
                                // isAuto is already true on this path, so only isIdle and
                                // isNavReady need resetting.
                                isIdle = true;
                                isNavReady = true;
                                updateControls();
                                playButton.setImageResource(R.drawable.ic_play);
                            } else if (isImageCached(ApiUrls.buildImageUrl(context, mainCategoryName, subCategoryData.name, imagePaths.get(viewPager.getCurrentItem())))) {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, false);
                                String parts = imagePaths.get(viewPager.getCurrentItem());
                                String pos = parts.substring(0, parts.indexOf("_"));
                                imageNameText.setText(AppUtils.formatFraction(pos, subCategoryData.stepCount));
                                AppLog.debug(tag3, "run: is cache if:::: " + isImageCached(ApiUrls.buildImageUrl(context, mainCategoryName, subCategoryData.name, imagePaths.get(viewPager.getCurrentItem()))));
                                autoPlayNext(viewPager.getCurrentItem(), false);
                            } else {

                                // The image was not found in the disk cache, so the dialog gives
                                // it PROGRESS_DELAY before the move, which happens whether or not
                                // the load has finished.
                                showProgressDialog(true);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showProgressDialog(false);
                                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, false);
                                        String parts = imagePaths.get(viewPager.getCurrentItem());
                                        String pos = parts.substring(0, parts.indexOf("_"));
                                        imageNameText.setText(AppUtils.formatFraction(pos, subCategoryData.stepCount));
                                        AppLog.debug(tag3, "run: is cache if:::: " + isImageCached(ApiUrls.buildImageUrl(context, mainCategoryName, subCategoryData.name, imagePaths.get(viewPager.getCurrentItem()))));
                                        autoPlayNext(viewPager.getCurrentItem(), false);
                                    }
                                }, AppConstants.PROGRESS_DELAY);
                            }
                        }
                    }, 500);


                }
            } else {
                // Playback reached the last image: it ends, the keep-screen-on flag set by the
                // play button is cleared, and the controls return to idle.
                isIdle = true;
                isAuto = true;
                isNavReady = true;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                playButton.setImageResource(R.drawable.ic_play);
                updateControls();
            }
        }
    }

    /**
     * Restyles the controls after a move. The play icon is always dark, and prev is greyed out
     * only on the first image, where the label is also reset to "0" out of stepCount; the next
     * button is left unchanged.
     */
    private void updateControls() {
        int color = Color.parseColor("#212121");
        playButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        if (viewPager.getCurrentItem() == 0) {
            color = Color.parseColor("#c6c6c6");
            prevButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            imageNameText.setText(AppUtils.formatFraction("0", subCategoryData.stepCount));
        } else {
            color = Color.parseColor("#212121");
            prevButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * To set dark tint
     */
    private void setDarkTint() {
        // Called when play starts, so prev looks active even on the first image until
        // updateControls runs again.
        int color = Color.parseColor("#212121");
        nextButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        prevButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * To set click listener on views
     */
    private void setClickListeners() {
        prevButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * To Bind the views to objects
     */
    private void bindViews() {
        subCategoryTitle = (TextView) findViewById(R.id.tv_title_sub_category_step);
        viewPager = (ViewPager) findViewById(R.id.vp_image);
        playButton = (ImageView) findViewById(R.id.iv_auto_play);
        prevButton = (ImageView) findViewById(R.id.iv_prev);
        nextButton = (ImageView) findViewById(R.id.iv_next);
        imageNameText = (TextView) findViewById(R.id.tv_image_name);
        // tintIcons reads the three buttons, so it must run after they are found above.
        tintIcons();
    }

    /**
     * @param isNext   scroll viewPager
     * @param isManual scroll manually
     */
    private void scrollToNeighbor(final boolean isNext, final boolean isManual) {
        AppLog.debug("TAG", "Is in LoadImage- " + viewPager.getCurrentItem());

        // A button press (isManual true) always moves one image. Each following call is not manual
        // and keeps moving only while the neighbor has the same step prefix, so a press crosses
        // one step boundary and then runs to the edge of that step. With "1_a", "1_b", "2_a",
        // "2_b": next from index 0 moves to 1 and stops before "2_a"; next again moves to 2, then
        // on to 3; prev from index 3 stops at 2, the first image of step 2.
        int currentPage = viewPager.getCurrentItem();
        if (!isNext) {
            if (currentPage > 0) {
                String cPos = imagePaths.get(viewPager.getCurrentItem()).substring(0, imagePaths.get(viewPager.getCurrentItem()).indexOf("_"));
                String nPos = imagePaths.get(viewPager.getCurrentItem() - 1).substring(0, imagePaths.get(viewPager.getCurrentItem() - 1).indexOf("_"));
                AppLog.debug("TAG", "Is in prev---> " + cPos + " - " + nPos);
                if (nPos.equals(cPos) || isManual) {
                    // Each move waits 500 ms, so a step with several images plays as a short
                    // animation.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, false);
                            pageOffset--;
                            String parts = imagePaths.get(viewPager.getCurrentItem());
                            String pos = parts.substring(0, parts.indexOf("_"));
                            imageNameText.setText(AppUtils.formatFraction(pos, subCategoryData.stepCount));
                            scrollToNeighbor(isNext, false);
                        }
                    }, 500);
                } else {
                    // Stopping at a step boundary or at either end of the list restores all three
                    // flags, which re-enables the buttons.
                    isIdle = true;
                    isAuto = true;
                    isNavReady = true;
                    updateControls();
                }
            } else {
                isIdle = true;
                isAuto = true;
                isNavReady = true;
                updateControls();
            }
        } else {
            if (currentPage < imagePaths.size() - 1) {
                String cPos = imagePaths.get(viewPager.getCurrentItem()).substring(0, imagePaths.get(viewPager.getCurrentItem()).indexOf("_"));
                String nPos = imagePaths.get(viewPager.getCurrentItem() + 1).substring(0, imagePaths.get(viewPager.getCurrentItem() + 1).indexOf("_"));

                AppLog.debug("TAG", "Is in next---> " + cPos + " - " + nPos);
                if (nPos.equals(cPos) || isManual) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, false);
                            pageOffset++;
                            String parts = imagePaths.get(viewPager.getCurrentItem());
                            String pos = parts.substring(0, parts.indexOf("_"));
                            imageNameText.setText(AppUtils.formatFraction(pos, subCategoryData.stepCount));
                            scrollToNeighbor(isNext, false);
                        }
                    }, 500);
                } else {
                    isIdle = true;
                    isAuto = true;
                    isNavReady = true;
                    updateControls();
                }
            } else {
                isIdle = true;
                isAuto = true;
                isNavReady = true;
                updateControls();
            }
        }
    }

    /**
     * To setup view pager
     */
    private void setupViewPager() {
        AppLog.debug("TAG", "setViewPagerAdapterdane33");

        // Hides the loading animation that onCreate shows while images are being cached.
        loadingLogo.setVisibility(View.GONE);
        SubCategoryDetail postList = subCategoryData.detail;
        AppLog.debug(tag3, "Post- " + postList);

        // The adapter receives this same list object, so it is refilled from the detail's steps
        // before the adapter is built.
        imagePaths.clear();
        for (int i = 0; i < postList.steps.size(); i++) {
            imagePaths.add(postList.steps.get(i));
        }

        imageAdapter = new ImagePagerAdapter(activity, imagePaths);
        viewPager.setAdapter(imageAdapter);
        // A stored page of zero or more opens the pager on the last image and labels it with that
        // image's step number. -1, written by onCreate and onBackPressed when isLast is false,
        // opens it on the first image with the label at step 0.
        int lastPage = AppUtils.getIntPref(getActivityContext(), "category_page", -1);
        if (lastPage >= 0) {
            viewPager.setCurrentItem(imagePaths.size() - 1);
            String parts = imagePaths.get(viewPager.getCurrentItem());
            String pos = parts.substring(0, parts.indexOf("_"));
            imageNameText.setText(AppUtils.formatFraction(pos, subCategoryData.stepCount));
        } else {
            imageNameText.setText(AppUtils.formatFraction("0", subCategoryData.stepCount));
            imageAdapter.notifyDataSetChanged();

            viewPager.setCurrentItem(0);
        }

        // Runs after positioning so prev's tint matches the opening page.
        updateControls();

        pageOffset = 0;
        // Consuming every touch blocks swiping; pages change only through the buttons and timers.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Caches the step images one after another from the given position and
     * sets up the pager once totalCount images (or all of them) are cached.
     */
    private void cacheImages(final int position, final int totalCount) {
        // Loads one image per call and calls itself from the completion callback, so images load
        // strictly in order. With no steps nothing is requested, and setupViewPager is not reached
        // from here.
        if (subCategoryData.detail.steps.size() > position) {
            AppLog.debug(tag3, "Cache position___00000__:" + position + " " + totalCount);
            // adHelper now holds the ImageLoader singleton; isImageCached reads its disk cache and
            // the adapter displays through it.
            adHelper = ImageLoader.getInstance();
            String serverUrl = ApiUrls.buildImageUrl(context, mainCategoryName, subCategoryData.name, subCategoryData.detail.steps.get(position));

            AppLog.debug(tag3, "Cache position___11111__:" + serverUrl);
            adHelper.loadImage(serverUrl, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String ss, View view, Bitmap bitmap) {
                            AppLog.debug(tag3, "Cache position___33333__:" + position);
                            // With 12 steps and totalCount 5, the pager is set up when position 4
                            // completes (cachedCount 5), and the other seven images keep loading
                            // in the background. With 3 steps the second branch sets it up once
                            // all three are done. Each branch matches only one completion, so
                            // setupViewPager runs once per load.
                            cachedCount = position + 1;
                            if (subCategoryData.detail.steps.size() > totalCount) {
                                if (cachedCount == totalCount) {
                                    AppLog.debug(tag3, "Cache position___444444__: == 49- " + cachedCount);
                                    setupViewPager();
                                }
                            } else if (subCategoryData.detail.steps.size() == cachedCount) {
                                AppLog.debug(tag3, "Cache position___5555555__: == position ");
                                setupViewPager();
                            }

                            // Continues with the next index even after the pager is set up; the
                            // size check at the top ends the chain after the last step. Only
                            // onLoadingComplete is overridden, so a load that fails or is
                            // cancelled does not continue the chain.
                            cacheImages(cachedCount, totalCount);
                        }
                    }
            );
        } else {
            AppLog.debug(tag3, "1111 storeImageinCash: else  --- " + position + " " + totalCount);
        }
    }

    public boolean isImageCached(String url) {
        // Only the disk cache is searched, so an image held only in memory counts as not cached
        // here.
        return DiskCacheUtils.findInCache(url, adHelper.getDiskCache()) != null;
    }

    public void tintIcons() {
        int color = Color.parseColor("#212121");
        playButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        prevButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        nextButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the keep-screen-on flag in case playback was running.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Unless this is the last entry, the stored page goes back to -1, so setupViewPager opens
        // on the first image.
        if (!isLast)
            AppUtils.putIntPref(getActivityContext(), "category_page", -1);
    }

    @Override
    public void onClick(View view) {
        if (view == prevButton) {
            // Prev, play and next start only when all three flags are true, so a press during a
            // move or playback is ignored; the one exception is play, which can stop playback.
            if (isIdle && isNavReady && isAuto) {
                loadAdIfCounterReached();
                rotateAd();
                if (imagePaths.size() > 0) {
                    isIdle = false;
                    isNavReady = false;
                    isAuto = false;
                    scrollToNeighbor(false, true);
                }
            }
        } else if (view == playButton) {
            if (isIdle && isNavReady && isAuto) {
                loadAdIfCounterReached();
                rotateAd();
                if (imagePaths.size() > 0) {
                    isIdle = false;
                    isAuto = false;
                    isNavReady = false;
                    // Pressing play on the last image starts over from the first.
                    if (viewPager.getCurrentItem() == imagePaths.size() - 1) {
                        viewPager.setCurrentItem(0, false);
                    } else {
                        viewPager.setCurrentItem(viewPager.getCurrentItem(), false);
                    }
                    playButton.setImageResource(R.drawable.ic_pause);
                    setDarkTint();
                    // Keeps the screen on during playback; the play button's stop branch and
                    // reaching the last image clear it again.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    // isImmediate true forces the 500 ms timer for the first move, even when the
                    // next image starts a new step.
                    autoPlayNext(viewPager.getCurrentItem(), true);

                }
            } else if (!isAuto) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                playButton.setImageResource(R.drawable.ic_play);
                isAuto = true;
            }
        } else if (view == nextButton) {

            // Next on any image but the last moves forward like prev. On the last image it skips
            // the flag check, stores startPosition in the "category_page" preference and finishes
            // from the DoneCallback given to processDirectAd.
            if (viewPager.getCurrentItem() < imagePaths.size() - 1) {

                if (isIdle && isNavReady && isAuto) {
                    loadAdIfCounterReached();
                    rotateAd();
                    if (imagePaths.size() > 0) {
                        isIdle = false;
                        isAuto = false;
                        isNavReady = false;
                        scrollToNeighbor(true, true);
                    }
                }
            } else if (viewPager.getCurrentItem() == imagePaths.size() - 1) {

                AppUtils.putIntPref(getActivityContext(), "category_page", startPosition);
                rotateAd();
                loadAdIfCounterReached();
                processDirectAd(getActivityContext(), new DoneCallback() {
                    @Override public void onDone() {
                        finish();
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_step_origami);

        // Both fields point to this activity; the adapter and the URL builder read them.
        activity = this;
        context = this;
        // The logo must be found before cacheImages, because setupViewPager hides it. bindViews
        // must run before setClickListeners, which uses the buttons.
        loadingLogo = (LottieAnimationView) findViewById(R.id.spl_logo);
        bindViews();
        setClickListeners();

        adHelper = AppUtils.initCachedImageLoader(activity);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("SubCategoryClass")) {
            AppLog.debug("TAG", "setViewPagerAdapterdane00");
            String subCategoryBody = extras.getString("SubCategoryClass");
            mainCategoryName = extras.getString("main_category_name");
            // Position is kept only as startPosition, for the preference written when leaving from
            // the last image.
            int position = extras.getInt("Position", 0);
            startPosition = position;
            isLast = extras.getBoolean("isLast", false);
            Gson gson = new Gson();
            // The sub category arrives as a JSON string, and its name, detail and stepCount
            // drive all URLs and counters here.
            subCategoryData = gson.fromJson(subCategoryBody, SubCategoryInfo.class);
            subCategoryTitle.setText(AppUtils.capitalizeWords(subCategoryData.name));
            // Unless isLast, each opening resets the stored page to -1, so the pager starts on the
            // first image.
            if (!isLast)
                AppUtils.putIntPref(getActivityContext(), "category_page", -1);

            loadingLogo.setVisibility(View.VISIBLE);
            // Loads from index 0 and builds the pager after the first five images; the logo stays
            // visible until then.
            cacheImages(0, 5);
        } else {
            AppLog.debug("TAG", "setViewPagerAdapterdane11");
            setupViewPager();
        }

        // The banner is set up only when a network is available at creation.
        if (AppUtils.isNetworkAvailable(getActivityContext())) {
            setupBannerAd(R.id.adLayout);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This receiver is registered on the first onStart and unregistered only here.
        unregisterReceiver(this.networkReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops autoPlayNext at its next call; a timer already posted still runs once.
        paused = true;
        // Always non-negative, so onResume acts on every resume after a pause.
        resumePosition = viewPager.getCurrentItem() > 0 ? viewPager.getCurrentItem() : 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first resume, while resumePosition is still -1. After a pause it restores
        // the page and calls autoPlayNext with isAuto true and isImmediate true. After 500 ms that
        // restores the idle controls instead of advancing, or on the last image it ends playback
        // at once, so playback does not continue after a pause.
        if (resumePosition >= 0) {
            paused = false;
            viewPager.setCurrentItem(resumePosition, false);
            isAuto = true;
            autoPlayNext(resumePosition, true);
            // Later resumes use the position saved by onPause, which overwrites this 0.
            resumePosition = 0;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is created and registered once per instance, although onStart runs each
        // time the activity returns to the foreground.
        if (this.networkReceiver != null) {
            return;
        }
        try {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            this.networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Compares the stored connectivity state with the current one. On any change
                    // it stores the new state, closes eventTracker if it is showing, and finishes,
                    // so gaining or losing a connection while viewing closes the screen.
                    if (AppUtils.getBooleanPref(getActivityContext(), "Internet_Connected", Boolean.FALSE) != AppUtils.isNetworkAvailable(getActivityContext())) {
                        AppUtils.putBooleanPref(getActivityContext(), "Internet_Connected", AppUtils.isNetworkAvailable(getActivityContext()));
                        if (eventTracker.isShowing()) {
                            eventTracker.dismiss();
                        }
                        finish();
                    }
                }
            };
            registerReceiver(this.networkReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class ImagePagerAdapter extends PagerAdapter {

        OnTouchCallback touchBlocker = new OnTouchCallback()
        {
            @Override public void onTouchEvent(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        break;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        break;
                }
            }
        };
        private Activity activity;
        /**
         * Same list object as the activity's imagePaths, so getCount returns its current size.
         */
        private ArrayList<String> paths;
        private LayoutInflater inflater;

        public ImagePagerAdapter(Activity activity, ArrayList<String> imagePaths) {
            this.activity = activity;
            this.paths = imagePaths;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Both destroyItem and isViewFromObject cast to LinearLayout, so the root of
            // row_item_image must be a LinearLayout or these casts throw.
            container.removeView((LinearLayout) object);
        }

        @Override
        public int getCount() {
            return this.paths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page is inflated for each position the pager requests, and destroyItem removes it
            // again.
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewLayout = inflater.inflate(R.layout.row_item_image, container, false);

            ImageView imgDisplay;
            imgDisplay = (ImageView) viewLayout.findViewById(R.id.iv_image);
            imgDisplay.setOnTouchListener(new TouchBlockListener(touchBlocker));
            AppLog.debug(tag3, "instantiateItem: --- image url: " + ApiUrls.buildImageUrl(context, mainCategoryName, subCategoryData.name, paths.get(position)));

            // Shows the image through adHelper using the same URL that cacheImages loaded; every
            // callback of this listener is empty.
            adHelper.displayImage(ApiUrls.buildImageUrl(context, mainCategoryName, subCategoryData.name, paths.get(position)), imgDisplay, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }

            });

            container.addView(viewLayout);

            return viewLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((LinearLayout) object);
        }
    }
}
