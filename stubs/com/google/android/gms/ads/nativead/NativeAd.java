// Stand-in for the Google Mobile Ads SDK's NativeAd: the assets of one loaded native ad. The ad service
// fills them; here whoever hands the ad to the plugin sets them.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

public class NativeAd {
    private String headline;
    private String body;
    private String callToAction;
    private String advertiser;
    private String store;
    private Double starRating;
    private Image icon;
    private MediaContent mediaContent;

    public String getHeadline() { return headline; }
    public void setHeadline(String headline) { this.headline = headline; }
    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }
    public String getCallToAction() { return callToAction; }
    public void setCallToAction(String callToAction) { this.callToAction = callToAction; }
    public String getAdvertiser() { return advertiser; }
    public void setAdvertiser(String advertiser) { this.advertiser = advertiser; }
    public String getStore() { return store; }
    public void setStore(String store) { this.store = store; }
    public Double getStarRating() { return starRating; }
    public void setStarRating(Double starRating) { this.starRating = starRating; }
    public Image getIcon() { return icon; }
    public void setIcon(Image icon) { this.icon = icon; }
    public MediaContent getMediaContent() { return mediaContent; }
    public void setMediaContent(MediaContent mediaContent) { this.mediaContent = mediaContent; }

    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) { this.drawable = drawable; }
        public Drawable getDrawable() { return drawable; }
    }

    /** The ad's main image or video. */
    public interface MediaContent {
    }
}
