// Stand-in for Flutter's embedding (FlutterActivity): the Activity that hosts the Flutter engine. It makes
// the engine when created and hands it to configureFlutterEngine; when destroyed, to cleanUpFlutterEngine.
// It draws no Flutter UI.
package io.flutter.embedding.android

import android.app.Activity
import android.content.Context
import android.os.Bundle
import io.flutter.embedding.engine.FlutterEngine

open class FlutterActivity : Activity() {
    lateinit var flutterEngine: FlutterEngine
        private set

    val context: Context
        get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        flutterEngine = FlutterEngine()
        configureFlutterEngine(flutterEngine)
    }

    override fun onDestroy() {
        cleanUpFlutterEngine(flutterEngine)
        super.onDestroy()
    }

    /**
     * Empty here; Flutter's default registers the app's generated plugins with the engine.
     */
    open fun configureFlutterEngine(flutterEngine: FlutterEngine) {
    }

    open fun cleanUpFlutterEngine(flutterEngine: FlutterEngine) {
    }
}
