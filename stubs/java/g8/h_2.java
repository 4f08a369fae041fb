// Stand-in for Google Play services Task (not the real library): succeeds with its result on the main looper.
package g8;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class h_2 {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnCompleteListener> listeners = new ArrayList<>();
    private final Object result;
    private boolean complete;

    public h_2(Object result) {
        this.result = result;
        handler.post(() -> {
            complete = true;
            for (OnCompleteListener listener : listeners) {
                listener.onComplete(this);
            }
            listeners.clear();
        });
    }

    /** addOnCompleteListener */
    public h_2 b(OnCompleteListener listener) {
        if (complete) {
            handler.post(() -> listener.onComplete(this));
        } else {
            listeners.add(listener);
        }
        return this;
    }

    /** getResult */
    public Object j() {
        return result;
    }

    /** isSuccessful */
    public boolean m() {
        return complete;
    }
}
