// Stand-in for the google_mobile_ads Flutter plugin: it keeps the native-ad factories that the app
// registers by engine and id, and hands each ad loaded for an id to the factory registered under it.
package io.flutter.plugins.googlemobileads

import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import io.flutter.embedding.engine.FlutterEngine

class GoogleMobileAdsPlugin {
    interface NativeAdFactory {
        fun createNativeAd(nativeAd: NativeAd, customOptions: MutableMap<String, Any>?): NativeAdView
    }

    companion object {
        private val factories = HashMap<Pair<FlutterEngine, String>, NativeAdFactory>()

        fun registerNativeAdFactory(engine: FlutterEngine, factoryId: String, factory: NativeAdFactory) {
            // A repeated id replaces the earlier factory here; the plugin keeps the first and
            // returns false.
            factories[engine to factoryId] = factory
        }

        fun unregisterNativeAdFactory(engine: FlutterEngine, factoryId: String) {
            factories.remove(engine to factoryId)
        }

        /** The plugin's part: the view for an ad, or null when nothing is registered under the id. */
        fun loadNativeAd(
            engine: FlutterEngine, factoryId: String, nativeAd: NativeAd, customOptions: MutableMap<String, Any>?
        ): NativeAdView? = factories[engine to factoryId]?.createNativeAd(nativeAd, customOptions)
    }
}
