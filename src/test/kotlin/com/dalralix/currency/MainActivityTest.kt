/*
 * Runs MainActivity under Robolectric and checks its Flutter side. The "admob" native-ad factory
 * is registered on the activity's engine while the activity lives. The "update" method on the
 * update channel redraws every placed widget with the stored pair, and a bigAds option picks the
 * medium layout in the colours passed. The quotes rule serves the rates that the widget redraws
 * fetch.
 */
package com.dalralix.currency

import android.appwidget.AppWidgetManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.prefs.PrefsStore
import com.dalralix.currency.widgets.CurrencyWidget
import com.dalralix.currency.widgets.CurrencyWidgetConfigureActivity
import com.google.android.gms.ads.nativead.NativeAd
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.googlemobileads.GoogleMobileAdsPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val quotes = QuoteStandIn()
    private val ad = NativeAd().apply { headline = "Rates on the go" }

    @Test
    fun startRegistersTheAdFactoryAndDestroyRemovesIt() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val engine = controller.get().flutterEngine
        // loadNativeAd gives null when nothing is registered under the id for this engine, so a
        // view here shows that setup registered the factory.
        assertNotNull(GoogleMobileAdsPlugin.loadNativeAd(engine, "admob", ad, null))

        controller.destroy()
        // Destroying runs cleanUpFlutterEngine, which must unregister the factory for this to be
        // null.
        assertNull(GoogleMobileAdsPlugin.loadNativeAd(engine, "admob", ad, null))
    }

    @Test
    fun updateCallRedrawsEveryPlacedWidget() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val manager = AppWidgetManager.getInstance(activity)
        val ids = List(2) { shadowOf(manager).createWidget(CurrencyWidget::class.java, R.layout.currency_widget) }
        // Let the draws started by placing the widgets finish first, so the text checked below can
        // only come from the update call.
        shadowOf(Looper.getMainLooper()).idle()
        quotes.awaitRequests()
        // placing drew the default pair; the update must draw the pair stored since
        val prefix = CurrencyWidgetConfigureActivity.className
        // Opens the same store, under the same prefix, that the widget reads its pair from.
        PrefsStore.init(activity, "$prefix.widgetColors")
        for (id in ids) {
            PrefsStore.setString("$prefix.firstCountry$id", "EUR%3DX")
            PrefsStore.setString("$prefix.secondCountry$id", "JPY%3DX")
        }
        val messenger = activity.flutterEngine.dartExecutor.binaryMessenger
        val application = shadowOf(activity.application)
        // Cleared so the check below sees only broadcasts sent by the refresh call.
        application.clearBroadcastIntents()

        messenger.send("update", MethodCall("refresh"), object : MethodChannel.Result {})
        assertTrue(application.broadcastIntents.isEmpty())

        messenger.send("update", MethodCall("update"), object : MethodChannel.Result {})
        shadowOf(Looper.getMainLooper()).idle()
        quotes.awaitRequests()
        for (id in ids) {
            val rate = shadowOf(manager).getViewFor(id).findViewById<TextView>(R.id.tv_sp_widget)
            // 155.2 / 0.92 = 168.6956…, shown to three places.
            assertEquals("168.696", rate.text.toString())
        }
    }

    @Test
    fun bigAdGetsTheMediumLayoutInItsColours() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Colours arrive as 0xAARRGGBB strings; 0xFFFF0000 must become Color.RED.
        val options = mutableMapOf<String, Any>("bigAds" to true, "background" to "0xFF112233", "headlineTextColor" to "0xFFFF0000")

        val view = GoogleMobileAdsPlugin.loadNativeAd(activity.flutterEngine, "admob", ad, options)!!

        assertNotNull(view.findViewById<View>(R.id.mv_post_native_ad_media))
        val background = view.findViewById<LinearLayout>(R.id.background).background as ColorDrawable
        assertEquals(Color.parseColor("#FF112233"), background.color)
        val headline = view.findViewById<TextView>(R.id.headline)
        assertEquals("Rates on the go", headline.text.toString())
        assertEquals(Color.RED, headline.currentTextColor)
        // nativeAd is set only through setNativeAd, so this shows the factory bound the ad to the
        // view.
        assertEquals(ad, view.nativeAd)
    }
}
