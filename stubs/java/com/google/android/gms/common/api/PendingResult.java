// Stand-in for Google Play services' PendingResult (not served by any registry here): the result is
// already there and goes to the callback as soon as one is set.
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
