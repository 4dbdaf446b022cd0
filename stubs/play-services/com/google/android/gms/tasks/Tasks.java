// Stand-in for Google Play services tasks (com.google.android.gms.tasks.Tasks): makes finished tasks for the other stand-ins.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {}

    public static <T> Task<T> forResult(T result) { return new Task<T>(result, null); }

    public static <T> Task<T> forException(Exception e) {
        if (e == null) throw new NullPointerException("exception");
        return new Task<T>(null, e);
    }
}
