// Stand-in for Flutter's platform channels (BinaryMessenger, MethodChannel, MethodCall). The messenger
// keeps each channel's handler; send is the Dart side's part, a method call on a channel.
package io.flutter.plugin.common

class BinaryMessenger {
    internal val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    fun send(channel: String, call: MethodCall, result: MethodChannel.Result) {
        // A channel with no handler drops the call; Flutter answers Dart with a missing-plugin
        // error.
        handlers[channel]?.onMethodCall(call, result)
    }
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    /** The answer to the Dart side; the app never answers. */
    interface Result

    fun setMethodCallHandler(handler: MethodCallHandler) {
        messenger.handlers[name] = handler
    }
}

class MethodCall(val method: String)
