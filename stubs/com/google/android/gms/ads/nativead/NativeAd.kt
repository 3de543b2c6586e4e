// Stand-in for the Google Mobile Ads SDK's NativeAd: the assets of one loaded native ad. The ad service
// fills them; here whoever hands the ad to the plugin sets them.
package com.google.android.gms.ads.nativead

import android.graphics.drawable.Drawable

class NativeAd {
    var headline: String? = null
    var body: String? = null
    var callToAction: String? = null
    var advertiser: String? = null
    var store: String? = null
    var starRating: Double? = null
    var icon: Image? = null
    var mediaContent: MediaContent? = null

    class Image(val drawable: Drawable)

    /** The ad's main image or video. */
    interface MediaContent
}
