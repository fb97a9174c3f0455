/*
 * Stand-in for Google Play services' PendingResult: the calls of this stand-in finish before they
 * return, so the result is already there and a callback gets it as soon as it is set.
 */
package com.google.android.gms.common.api;

public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
