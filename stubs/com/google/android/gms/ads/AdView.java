package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad SDK's banner view: the ad service is not rebuilt here. loadAd only writes the
 * request to the log, and the banner stays empty.
 */
public class AdView extends FrameLayout {
    /**
     * Only the layout-inflation constructor exists here; the SDK's AdView can also be built from a
     * plain Context.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.i("AdView", "loadAd " + request);
    }
}
