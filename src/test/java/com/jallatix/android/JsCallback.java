package com.jallatix.android;

import com.msagecore.plugin.MSageCoreCallbackContext;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/** The JS engine's side of the plugin: what the plugin answers, as "status" or "status result". */
public final class JsCallback implements MSageCoreCallbackContext {
    private final BlockingQueue<String> mResults = new LinkedBlockingQueue<String>();

    @Override
    public void sendPluginResult(int status) {
        mResults.add(String.valueOf(status));
    }

    @Override
    public void sendPluginResult(int status, JSONArray result) {
        mResults.add(status + " " + result);
    }

    /** The next answer; null after 10 s. */
    public String next() throws InterruptedException {
        return mResults.poll(10, TimeUnit.SECONDS);
    }
}
