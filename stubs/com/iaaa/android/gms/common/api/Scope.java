// Stands in for the Google Play services OAuth scope (not part of this build).
package com.iaaa.android.gms.common.api;

public class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    public String getScopeUri() {
        return uri;
    }
}
