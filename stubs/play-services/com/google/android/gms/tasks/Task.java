// Stand-in for Google Play services tasks (com.google.android.gms.tasks.Task): an already-finished result; listeners run on the main looper.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final T result;
    private final Exception exception;

    Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** The task is complete when created, so each listener is posted to the main looper right away. */
    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() { listener.onComplete(Task.this); }
        });
        return this;
    }

    public boolean isSuccessful() { return exception == null; }

    public Exception getException() { return exception; }

    /** Throws an unchecked exception wrapping the failure if the task failed. */
    public T getResult() {
        // This throws a plain RuntimeException; Play services throws its RuntimeExecutionException
        // subclass.
        if (exception != null) throw new RuntimeException(exception);
        return result;
    }

    /** Throws the failure itself when it is an X, otherwise behaves like {@link #getResult()}. */
    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (exception != null && type.isInstance(exception)) throw type.cast(exception);
        return getResult();
    }
}
