/*
 * Hosts the Flutter UI and links it to native Android features. When the engine is configured, it
 * registers a native ad view factory under the id "admob" and opens a method channel. When Dart
 * invokes the method named like the channel, it broadcasts an update intent carrying the ids of
 * every placed CurrencyWidget, so the home screen widgets redraw. The factory is unregistered when
 * the engine is cleaned up.
 */
package com.dalralix.currency

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent

import app.ads.NativeAdViewFactory

import com.dalralix.currency.widgets.CurrencyWidget

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.googlemobileads.GoogleMobileAdsPlugin

class MainActivity : FlutterActivity() {

    override fun cleanUpFlutterEngine(flutterEngine: FlutterEngine) {
        super.cleanUpFlutterEngine(flutterEngine)
        // The id must match the one passed to registerNativeAdFactory.
        GoogleMobileAdsPlugin.unregisterNativeAdFactory(flutterEngine, "admob")
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        GoogleMobileAdsPlugin.registerNativeAdFactory(
            flutterEngine,
            "admob",
            NativeAdViewFactory(context)
        )

        // The channel name and the only handled method name are both "update"; other method names
        // are ignored.
        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            methodChannelName
        ).setMethodCallHandler { call, _ ->
            if (call.method == methodChannelName) {
                /// send broadcast
                val widgetIntent =
                    Intent(context, CurrencyWidget::class.java).apply {
                        action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                        val widgetManager = AppWidgetManager.getInstance(context)
                        // If no widget is placed, this is an empty array and the broadcast is
                        // still sent.
                        val ids = widgetManager.getAppWidgetIds(
                            ComponentName(context, CurrencyWidget::class.java)
                        )
                        putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
                    }
                context.sendBroadcast(widgetIntent)
            }
        }
    }

    private val methodChannelName = "update"
}
