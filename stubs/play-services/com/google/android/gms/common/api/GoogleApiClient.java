// Stand-in for Google Play services (com.google.android.gms.common.api.GoogleApiClient): connecting always succeeds and reports onConnected on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) { this.context = context; }

        /**
         * The API is ignored and build() accepts none, where the real builder throws without one.
         */
        public Builder addApi(Api api) { return this; }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        /** Accepted for compatibility; connecting cannot fail here, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) { return this; }

        public GoogleApiClient build() { return new GoogleApiClient(context, callbacks); }
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private volatile boolean connected;
    private int generation;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.callbacks = new ArrayList<ConnectionCallbacks>(callbacks);
    }

    public Context getContext() { return context; }

    /** Marks the client connected and posts onConnected(null) to every callback; no-op when already connected. */
    public void connect() {
        final int token;
        synchronized (this) {
            if (connected) return;
            connected = true;
            token = ++generation;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                synchronized (GoogleApiClient.this) {
                    if (!connected || token != generation) return; // disconnected meanwhile
                }
                for (ConnectionCallbacks c : callbacks) c.onConnected(null);
            }
        });
    }

    public synchronized void disconnect() {
        connected = false;
        generation++;
    }

    /**
     * This is true from the moment connect() runs, before onConnected is posted; the real client
     * reports true only once connected.
     */
    public boolean isConnected() { return connected; }
}
