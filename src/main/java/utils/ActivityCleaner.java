/*
 * Clears drawable references from a finished activity's views by walking the tree under its
 * content root. release returns at once on a null activity, skips the walk if the root is missing,
 * and passes the root to unbindDrawables. unbindDrawables visits each view depth-first, in child
 * index order. Any exception during the walk is logged instead of propagating, so a failed cleanup
 * does not disturb teardown.
 */
package utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.util.AppLog;

/**
 * Frees what a finished screen's views hold: drawable callbacks (which point back at the views
 * and so at the activity) and the images of its ImageViews.
 */
public class ActivityCleaner {
    private static final String TAG = "ActivityCleaner";

    public static void release(Activity activity) {
        try {
            if (activity == null) {
                return;
            }
            View root = activity.findViewById(android.R.id.content);
            if (root != null) {
                unbindDrawables(root);
            }
            AppLog.debug(TAG, "released " + activity.getClass().getSimpleName());
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    private static void unbindDrawables(View view) {
        Drawable background = view.getBackground();
        if (background != null) {
            background.setCallback(null);
        }
        // For an ImageView, the image's callback is detached before the view drops its drawable.
        if (view instanceof ImageView) {
            Drawable image = ((ImageView) view).getDrawable();
            if (image != null) {
                image.setCallback(null);
            }
            ((ImageView) view).setImageDrawable(null);
        }
        // A ViewGroup recurses into every child, so the recursion is as deep as the view tree.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
        }
    }
}
