// Stand-in for Google Play services Task (not the real library): succeeds with its result on the main looper.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnCompleteListener> listeners = new ArrayList<>();
    private final Object result;
    private boolean complete;

    public Task(Object result) {
        this.result = result;
        handler.post(() -> {
            complete = true;
            for (OnCompleteListener listener : listeners) {
                listener.onComplete(this);
            }
            listeners.clear();
        });
    }

    public Task addOnCompleteListener(OnCompleteListener listener) {
        if (complete) {
            handler.post(() -> listener.onComplete(this));
        } else {
            listeners.add(listener);
        }
        return this;
    }

    /**
     * Returns the result even before the task completes, while the real Task throws
     * IllegalStateException in that case.
     */
    public Object getResult() {
        return result;
    }

    public boolean isSuccessful() {
        return complete;
    }
}
