// Stand-in for com.msagecore.plugin.MSageCoreCallbackContext, part of the JS ad engine library that the SDK is
// built on: the channel back to the JS, which the JS engine (the host) implements.
package com.msagecore.plugin;

import org.json.JSONArray;

public interface MSageCoreCallbackContext {
    void sendPluginResult(int status);

    void sendPluginResult(int status, JSONArray result);
}
