/*
 * Stand-in for Google Mobile Ads (not served here; ads are not rebuilt): a native ad holds no content,
 * since no ad network is reached.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

public class UnifiedNativeAd {

    private final VideoController videoController = new VideoController();

    public VideoController getVideoController() {
        return videoController;
    }

    public String getHeadline() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
