// Stand-in for the Google Mobile Ads SDK's NativeAdView and MediaView: plain FrameLayouts. NativeAdView
// keeps the asset views registered with it and the ad that setNativeAd binds.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class NativeAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var headlineView: View? = null
    var bodyView: View? = null
    var callToActionView: View? = null
    var iconView: View? = null
    var starRatingView: View? = null
    var mediaView: MediaView? = null
    var nativeAd: NativeAd? = null
        private set

    /**
     * Only stores the ad; the SDK's version also tracks clicks and impressions.
     */
    fun setNativeAd(ad: NativeAd) {
        nativeAd = ad
    }
}

class MediaView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var mediaContent: NativeAd.MediaContent? = null
}
