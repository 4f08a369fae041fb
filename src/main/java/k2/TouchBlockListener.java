package k2;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Hands each touch to the callback and consumes it. The parent is told not to intercept, so a
 * pager holding the view cannot be swiped from it.
 */
public class TouchBlockListener implements View.OnTouchListener {
    private final OnTouchCallback callback;

    public TouchBlockListener(OnTouchCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ViewParent parent = v.getParent();
        if (parent != null) {
            // Asked again on every event, because the parent clears this request when a new
            // gesture starts.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        if (callback != null) {
            callback.onTouchEvent(v, event);
        }
        // Returning true consumes every event, so the view's own click and long-click handling
        // never runs.
        return true;
    }
}
