// A stand-in for Play services' Result (com.google.android.gms.common.api), called members only.
package com.google.android.gms.common.api;

/**
 * The result of an API call, carrying its status.
 */
public interface Result {

    Status getStatus();
}
