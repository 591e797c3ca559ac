// A stand-in for Play services' ResultCallback (com.google.android.gms.common.api), called members only.
package com.google.android.gms.common.api;

/**
 * Receives a pending call's result on the main thread.
 */
public interface ResultCallback<R extends Result> {

    void onResult(R result);
}
