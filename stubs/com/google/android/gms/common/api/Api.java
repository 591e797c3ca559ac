// A stand-in for Play services' Api (com.google.android.gms.common.api), called members only.
package com.google.android.gms.common.api;

/**
 * Names an API that a client is built with.
 */
public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
