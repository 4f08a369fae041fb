package k2;

import android.view.MotionEvent;
import android.view.View;

/**
 * Receives every touch that a TouchBlockListener consumes.
 */
public interface OnTouchCallback {
    /**
     * Called for every touch; the event is consumed whatever this does.
     */
    void onTouchEvent(View v, MotionEvent event);
}
