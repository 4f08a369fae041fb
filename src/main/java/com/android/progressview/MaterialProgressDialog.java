/*
 * Builds the dialog's content in code: a large indeterminate ProgressBar centred in a FrameLayout,
 * on a transparent window with no title. The dialog can be cancelled by back or an outside touch
 * until setCancelableLoader changes that. run and ClosePD each check isShowing, so repeated calls
 * do nothing extra, and both log window errors instead of throwing them.
 */
package com.android.progressview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.util.AppLog;

/**
 * A loader dialog: an indeterminate spinner in the loader colour on a clear window. run() shows
 * it, ClosePD() closes it.
 */
public class MaterialProgressDialog extends Dialog {
    private final Context ownerContext;
    private final ProgressBar progressBar;

    public MaterialProgressDialog(Context context) {
        super(context);
        ownerContext = context;
        // requestWindowFeature must be called before setContentView, so it comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        progressBar.setIndeterminate(true);
        FrameLayout content = new FrameLayout(context);
        // Gravity.CENTER in the layout params centres the wrap-content spinner within the full
        // content frame.
        content.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelableLoader(true);
    }

    public void setLoaderColor(int color) {
        // Tints only the indeterminate drawable, the one this spinner draws.
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    public void setCancelableLoader(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public void run() {
        try {
            // Showing a dialog for a finishing activity can fail because its window is going away,
            // so the call is skipped.
            if (ownerContext instanceof Activity && ((Activity) ownerContext).isFinishing()) {
                return;
            }
            if (!isShowing()) {
                show();
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * Safe to call when the dialog was never shown; the isShowing check makes it do nothing.
     */
    public void ClosePD() {
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }
}
