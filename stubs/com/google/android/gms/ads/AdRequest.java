package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's request, which AdView.loadAd takes: the ad service is not rebuilt here.
 */
public class AdRequest {
    public static class Builder {
        /**
         * Only build exists here and it carries no settings, unlike the SDK's builder, which has
         * many setters.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
