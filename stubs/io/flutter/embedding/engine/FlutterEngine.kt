// Stand-in for Flutter's FlutterEngine and its DartExecutor: only the messenger that the platform
// channels of this engine go through.
package io.flutter.embedding.engine

import io.flutter.plugin.common.BinaryMessenger

class FlutterEngine {
    val dartExecutor = DartExecutor()
}

class DartExecutor {
    val binaryMessenger = BinaryMessenger()
}
