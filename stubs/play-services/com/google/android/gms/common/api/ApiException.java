// Stand-in for Google Play services (com.google.android.gms.common.api.ApiException).
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    protected final Status mStatus;

    public ApiException(Status status) {
        // The message omits the status message that the real ApiException appends.
        super(status.getStatusCode() + ": ");
        this.mStatus = status;
    }

    public int getStatusCode() { return mStatus.getStatusCode(); }
}
