// Stand-in for Flutter's FlutterInjector and its FlutterLoader: the Flutter tool packs the Dart side's
// assets under flutter_assets/ in the app's assets, and the loader maps an asset path to that place.
package io.flutter

class FlutterInjector private constructor() {
    private val loader = FlutterLoader()

    fun flutterLoader(): FlutterLoader = loader

    companion object {
        private val injector = FlutterInjector()

        fun instance(): FlutterInjector = injector
    }
}

class FlutterLoader {
    fun getLookupKeyForAsset(asset: String): String = "flutter_assets/$asset"
}
