/*
 * One HTTP exchange, run on whatever thread runs this Runnable. It applies the timeout and the
 * given headers, and POSTs the data in the given charset when there is any. It reads the body from
 * the input or error stream by status and fills the caller's header map. When a response is
 * wanted, the result or an error status goes to the callback. readAll is also used by
 * JallaTixEntryService for its downloads.
 */
package com.jallatix.android;

import android.text.TextUtils;

import com.msagecore.plugin.MSageCoreCallbackContext;
import com.msagecore.plugin.PluginBase;
import com.msagecore.util.CallbackUtils;
import com.msagecore.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An HTTP request for the JS: a POST of its data, or a GET when there is none. When a response is wanted,
 * the JS gets [slotId, HTTP status, body, {the response headers it named}].
 */
final class JallaTixAdvRequest implements Runnable {
    private final MSageCoreCallbackContext mCallbackContext;
    private final String mSlotId;
    private final String mUrl;
    /**
     * Each entry becomes a request header; an empty object sends none.
     */
    private final JSONObject mHead;
    private final String mPostData;
    private final boolean mIsNeedResponse;
    /**
     * Milliseconds, used for both connecting and reading; HttpURLConnection treats zero as no
     * timeout.
     */
    private final int mTimeOut;
    /**
     * Its keys name the wanted response headers. run overwrites each value in this same map, and a
     * header absent from the response becomes null.
     */
    private final Map<String, String> mResHeader;
    private final String mEncode;

    public JallaTixAdvRequest(MSageCoreCallbackContext callbackContext, String slotId, String url,
            JSONObject head, String postData, int priorityLevel, boolean isNeedResponse, int timeOut,
            Map<String, String> resHeader, String encode) {
        mCallbackContext = callbackContext;
        mSlotId = slotId;
        mUrl = url;
        mHead = head;
        mPostData = postData;
        mIsNeedResponse = isNeedResponse;
        mTimeOut = timeOut;
        mResHeader = resHeader;
        mEncode = encode;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(mTimeOut);
            conn.setReadTimeout(mTimeOut);
            Iterator<String> keys = mHead.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                conn.setRequestProperty(key, mHead.getString(key));
            }
            // Null or empty data leaves the connection a GET, HttpURLConnection's default.
            if (!TextUtils.isEmpty(mPostData)) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                OutputStream out = conn.getOutputStream();
                // The same charset name later decodes the response; an unknown name throws and
                // ends as an error result.
                out.write(mPostData.getBytes(mEncode));
                out.close();
            }
            // The request is sent here if it has not been sent yet.
            int status = conn.getResponseCode();
            // From 400 up, getInputStream throws, so the body comes from the error stream. That
            // stream may be null, which readAll turns into an empty body; a 404 with no body
            // therefore gives status 404 and "".
            String body = new String(readAll(status < 400 ? conn.getInputStream() : conn.getErrorStream()),
                    mEncode);
            for (String name : mResHeader.keySet()) {
                mResHeader.put(name, conn.getHeaderField(name));
            }
            if (mIsNeedResponse) {
                // The array keeps this order: slot id, status, body, then one object of the wanted
                // headers.
                mCallbackContext.sendPluginResult(PluginBase.STATUS_OK, new JSONArray().put(mSlotId)
                        .put(status).put(body).put(new JSONObject(mResHeader)));
            }
        } catch (Exception e) {
            Logger.log(getClass(), "request failed: " + mUrl, e);
            // A caller that wanted no response is not told of the failure either; only the log
            // records it.
            if (mIsNeedResponse) {
                mCallbackContext.sendPluginResult(PluginBase.STATUS_ERROR);
            }
        } finally {
            if (conn != null) {
                // Runs on success and failure alike, releasing the connection.
                conn.disconnect();
            }
        }
    }

    /** Reads the stream to its end and closes it; null reads as nothing. */
    static byte[] readAll(InputStream in) throws IOException {
        // Returned empty when the stream is null, so callers need no null check.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return out.toByteArray();
        }
        try {
            byte[] buffer = new byte[4096];
            // Reads up to 4096 bytes at a time until -1. A 10,000-byte body needs at least three
            // reads, e.g. 4096, 4096 and 1808.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Closing in finally releases the stream even when a read throws.
            CallbackUtils.close(in);
        }
        return out.toByteArray();
    }
}
