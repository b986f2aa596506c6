// Stand-in for the Google Mobile Ads SDK (an ad service the registries here don't serve): no ads, no network.
package com.google.android.gms.ads;

/** A request for an ad; it carries nothing. */
public final class AdRequest {
    private AdRequest() { }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
