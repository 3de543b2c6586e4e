/*
 * Builds the platform native ad view for the Flutter mobile ads plugin. It picks a medium or small
 * layout, recolors parts of it from the caller's options map, fills each slot from the NativeAd
 * and registers the filled views on the NativeAdView. Every call inflates fresh views, so nothing
 * is shared between ads. Colors are applied before content is set, and setNativeAd runs last,
 * after the asset views are registered.
 */
package app.ads

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.dalralix.currency.R
import io.flutter.plugins.googlemobileads.GoogleMobileAdsPlugin

/**
 * Holds the context used to inflate the ad layouts on each call.
 */
class NativeAdViewFactory (val context:Context):GoogleMobileAdsPlugin.NativeAdFactory{
    @SuppressLint("InflateParams")

    override fun createNativeAd(
        nativeAd: NativeAd,
        customOptions: MutableMap<String, Any>?

    ): NativeAdView {
        // Any non-null value under "bigAds" selects the medium layout, whatever that value is, so
        // even false picks it. A null map or a missing key gives the small layout.
        val nativeAdView: NativeAdView =
            if (customOptions?.get("bigAds") != null){
                LayoutInflater.from(context)
                    .inflate(R.layout.medium_native_ad, null) as NativeAdView
            }
            else{
                LayoutInflater.from(context)
                    .inflate(R.layout.small_native_ad,null) as NativeAdView
            }

        // Define views from custom layout
       val icon = nativeAdView.findViewById<ImageView>(R.id.ad_icon)
        // Every lookup except body and mediaView is used without a null check, so both layouts
        // must contain these ids or later calls throw.
        val adSmallAttribution = nativeAdView.findViewById<TextView>(R.id.ad_attribution_small)
        val adLargeAttribution = nativeAdView.findViewById<TextView>(R.id.ad_attribution_large)

        val headline = nativeAdView.findViewById<TextView>(R.id.headline)
       val secondaryAdvertiser = nativeAdView.findViewById<TextView>(R.id.secondary)
        val body = nativeAdView.findViewById<TextView>(R.id.body)
        val ratingBar = nativeAdView.findViewById<RatingBar>(R.id.rating_bar)
        val mediaView = nativeAdView.findViewById<MediaView>(R.id.mv_post_native_ad_media)
        val cta = nativeAdView.findViewById<Button>(R.id.cta)

        // Display background color
        if (null != customOptions && customOptions["background"] != null) {
            // Drops the first two characters of the option's string form and prefixes "#". The
            // remainder must be six or eight hex digits, or Color.parseColor throws
            // IllegalArgumentException and no ad view is returned.
            val backgroundColor =
                customOptions["background"].toString().substring(2)
            nativeAdView.findViewById<LinearLayout>(R.id.background)
                .setBackgroundColor(Color.parseColor("#$backgroundColor"))
        }

        // Display call to action button background and text color
        if (null != customOptions && customOptions["ctaBackground"] != null) {
            val backgroundColor =
                customOptions["ctaBackground"].toString().substring(2)
            // mutate gives this button its own drawable state, so the filter does not spread to
            // other views sharing that drawable. SRC mode makes the filter color replace the
            // drawable's own colors.
            cta.background.mutate().colorFilter =
                PorterDuffColorFilter(Color.parseColor("#$backgroundColor"), PorterDuff.Mode.SRC)
        }
        if (null != customOptions && customOptions["ctaTextColor"] != null) {
            val textColor = customOptions["ctaTextColor"].toString().substring(2)
            cta.setTextColor(Color.parseColor("#$textColor"))
        }

        // Display headline text color
        if (null != customOptions && customOptions["headlineTextColor"] != null) {
            val textColor =
                customOptions["headlineTextColor"].toString().substring(2)
            headline.setTextColor(Color.parseColor("#$textColor"))
        }

        // Display secondary text color
        if (null != customOptions && customOptions["secondaryTextColor"] != null) {
            val textColor =
                customOptions["secondaryTextColor"].toString().substring(2)
            secondaryAdvertiser.setTextColor(Color.parseColor("#$textColor"))
        }

        // Display body text color
        if (null != customOptions && customOptions["bodyTextColor"] != null) {
            val textColor =
                customOptions["bodyTextColor"].toString().substring(2)
            // body is the only view here reached with a safe call, so a layout without the body id
            // just skips this color.
            body?.setTextColor(Color.parseColor("#$textColor"))

        }

        headline.setText(nativeAd.headline)
        // Registering headlineView ties this view to the ad's headline asset on the NativeAdView.
        nativeAdView.headlineView = headline

        val starRating = nativeAd.starRating
        // A rating above 3 shows stars instead of the secondary line: 4.5 gives 4.5 of 5 stars. A
        // rating of 3.0 or none hides the bar and never registers it as the star view.
        if (null != starRating && starRating > 3) {
            ratingBar.max = 5
            ratingBar.rating = starRating.toFloat()
            nativeAdView.starRatingView = ratingBar
            ratingBar.setVisibility(View.VISIBLE)
            secondaryAdvertiser.setVisibility(View.GONE)
        } else {
            ratingBar.setVisibility(View.GONE)

            secondaryAdvertiser.visibility = View.VISIBLE

            // Falls back from advertiser to store to body, and then to an empty string when all
            // three are null, so the secondary line stays visible even when blank.
            val secondaryAdvertiserText =
                if (null != nativeAd.advertiser) nativeAd.advertiser else if (null != nativeAd.store) nativeAd.store else if (null != nativeAd.body) nativeAd.body else ""

            secondaryAdvertiser.text = secondaryAdvertiserText
        }

        // Set and display body text
        val bodyText = nativeAd.body
        if (null != bodyText && body != null) {
            body.text = bodyText
            // An empty body keeps its space with INVISIBLE, while a null body collapses with GONE.
            body.visibility = if (bodyText.isNotEmpty()) View.VISIBLE else View.INVISIBLE
            nativeAdView.bodyView = body
        } else {
            body?.visibility = View.GONE
        }

        // Set and display call to action button text
        val callToActionText = nativeAd.callToAction
        if (null != callToActionText) {
            // The button is registered only when there is text; otherwise it is hidden and left
            // unregistered.
            nativeAdView.callToActionView = cta
            cta.text = callToActionText
            cta.visibility = View.VISIBLE
        } else {
            cta.visibility = View.GONE
        }

        // Set and display ad icon
        val iconDrawable = nativeAd.icon
        if (null != iconDrawable) {
            // The two attribution labels swap. With an icon, the small one shows; without one, the
            // icon is hidden and the large label takes its place.
            adSmallAttribution.visibility = View.VISIBLE
            adLargeAttribution.visibility = View.GONE
            icon.setImageDrawable(iconDrawable.drawable)
        } else {
            adSmallAttribution.visibility = View.GONE
            adLargeAttribution.visibility = View.VISIBLE
            icon.visibility = View.GONE
        }
        // Registered in both branches, even when the icon is hidden.
        nativeAdView.iconView = icon

        //Display custom image if exists

        mediaView?.apply {
            this.mediaContent = nativeAd.mediaContent
            nativeAdView.mediaView = this
            nativeAdView.setNativeAd(nativeAd)
        }

        // Runs after every asset view is registered, including when the media block has already
        // called it.
        nativeAdView.setNativeAd(nativeAd)
        return nativeAdView
    }}
