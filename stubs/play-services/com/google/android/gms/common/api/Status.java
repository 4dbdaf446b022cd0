// Stand-in for Google Play services (com.google.android.gms.common.api.Status); the resolution is a plain Intent started for a result.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;

public final class Status implements Result {
    private final int statusCode;
    private final Intent resolution;

    public Status(int statusCode) { this(statusCode, null); }

    public Status(int statusCode, Intent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public int getStatusCode() { return statusCode; }

    public boolean isSuccess() { return statusCode <= CommonStatusCodes.SUCCESS; }

    @Override public Status getStatus() { return this; }

    /** Starts the resolution intent, if there is one, with activity.startActivityForResult. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution == null) return;
        try {
            activity.startActivityForResult(resolution, requestCode);
        } catch (ActivityNotFoundException e) {
            // Play services' Status starts a PendingIntent's IntentSender; this stub starts a
            // plain Intent, and its ActivityNotFoundException is rethrown as the declared
            // SendIntentException with the cause attached.
            IntentSender.SendIntentException failure = new IntentSender.SendIntentException(e.getMessage());
            failure.initCause(e);
            throw failure;
        }
    }

    @Override public String toString() { return "Status{statusCode=" + statusCode + ", resolution=" + resolution + "}"; }
}
