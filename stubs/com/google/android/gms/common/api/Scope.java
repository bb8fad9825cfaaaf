/** Stand-in for Google Play services' Scope: a named sign-in scope handed to GoogleApiClient.Builder.addScope. */
package com.google.android.gms.common.api;

public final class Scope {
    private final String name;

    public Scope(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
