/*
 * Checks how NativeAdViewFactory lays out a native ad. A high star rating shows the rating bar
 * instead of the advertiser line. An ad without icon and call to action hides those views and
 * swaps the small attribution badge for the large one. Without a bigAds option the small layout,
 * which has no media view, is used.
 */
package app.ads

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import com.dalralix.currency.R
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NativeAdViewFactoryTest {
    private val factory = NativeAdViewFactory(RuntimeEnvironment.getApplication())

    /**
     * Fills every asset the layout shows, so each test changes only the one it checks.
     */
    private fun ad(configure: NativeAd.() -> Unit) = NativeAd().apply {
        headline = "Rates on the go"
        advertiser = "Exchange Ltd"
        callToAction = "Install"
        icon = NativeAd.Image(ColorDrawable())
        configure()
    }

    /**
     * Throws if the id is not in the inflated layout, so use findViewById directly for views that
     * may be absent.
     */
    private fun NativeAdView.visibilityOf(id: Int) = findViewById<View>(id).visibility

    @Test
    fun ratingAboveThreeShowsTheBarElseTheAdvertiser() {
        val rated = factory.createNativeAd(ad { starRating = 4.5 }, null)
        assertEquals(View.VISIBLE, rated.visibilityOf(R.id.rating_bar))
        assertEquals(View.GONE, rated.visibilityOf(R.id.secondary))
        // no bigAds option: the small layout
        assertNull(rated.findViewById<View>(R.id.mv_post_native_ad_media))

        val low = factory.createNativeAd(ad { starRating = 2.0 }, null)
        assertEquals(View.GONE, low.visibilityOf(R.id.rating_bar))
        assertEquals("Exchange Ltd", low.findViewById<TextView>(R.id.secondary).text.toString())
    }

    @Test
    fun missingIconOrCallToActionHidesItsViews() {
        val withIcon = factory.createNativeAd(ad {}, null)
        assertEquals(View.VISIBLE, withIcon.visibilityOf(R.id.ad_attribution_small))
        assertEquals(View.GONE, withIcon.visibilityOf(R.id.ad_attribution_large))

        val bare = factory.createNativeAd(ad { icon = null; callToAction = null }, null)
        assertEquals(View.GONE, bare.visibilityOf(R.id.ad_attribution_small))
        assertEquals(View.VISIBLE, bare.visibilityOf(R.id.ad_attribution_large))
        assertEquals(View.GONE, bare.visibilityOf(R.id.ad_icon))
        assertEquals(View.GONE, bare.visibilityOf(R.id.cta))
    }
}
