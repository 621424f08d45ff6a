// Stand-in for com.msagecore.http.DownloadRequest, part of the JS ad engine library that the SDK is built on:
// GETs a URL and hands the response to its subclass as an Apache HttpResponse. It fetches through
// HttpURLConnection, as under Robolectric android-all's old org.apache.http.conn.ssl classes stop
// HttpClient 4.5 from starting.
package com.msagecore.http;

import com.msagecore.util.Logger;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHttpResponse;

public abstract class DownloadRequest implements Runnable {
    protected String mUrl;
    protected File mSaveFile;
    protected boolean mIsNeedRange;

    public DownloadRequest(String url, String localPath) {
        mUrl = url;
        mSaveFile = new File(localPath);
        mIsNeedRange = mSaveFile.length() > 0;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        HttpResponse response = null;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            if (mIsNeedRange) {
                conn.setRequestProperty("Range", "bytes=" + mSaveFile.length() + "-");
            }
            int status = conn.getResponseCode();
            response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, conn.getResponseMessage());
            if (status < 400) {
                response.setEntity(new InputStreamEntity(conn.getInputStream(), conn.getContentLengthLong()));
            }
        } catch (IOException e) {
            Logger.log(getClass(), "download failed: " + mUrl, e);
        }
        handleResponse(response);
        if (conn != null) {
            conn.disconnect();
        }
    }

    /** Gets the response, or null when the request failed. */
    public abstract void handleResponse(HttpResponse response);
}
