// Stand-in for Google Play services (com.google.android.gms.common.api.PendingResult): holds a result already worked out and delivers it on the main looper.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {
    private final R result;
    private boolean consumed;

    public PendingResult(R result) { this.result = result; }

    /** Posts the result to the callback on the main looper; a result can be delivered only once. */
    public void setResultCallback(final ResultCallback<? super R> callback) {
        synchronized (this) {
            if (consumed) throw new IllegalStateException("Result has already been consumed.");
            consumed = true;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() { callback.onResult(result); }
        });
    }
}
