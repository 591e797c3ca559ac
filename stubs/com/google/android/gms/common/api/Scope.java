// A stand-in for Play services' Scope (com.google.android.gms.common.api), called members only.
package com.google.android.gms.common.api;

/**
 * An OAuth scope that a client asks for.
 */
public final class Scope {

    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri;
    }
}
