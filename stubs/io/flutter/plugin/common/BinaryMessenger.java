// Stand-in for the Flutter engine's messenger: it keeps each channel's handler.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /**
     * Takes a MethodCallHandler; Flutter takes a BinaryMessageHandler.
     */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
