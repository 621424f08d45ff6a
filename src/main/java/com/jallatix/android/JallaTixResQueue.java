package com.jallatix.android;

import com.msagecore.RequestDispatcher;
import com.msagecore.plugin.MSageCoreCallbackContext;
import com.msagecore.plugin.PluginBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class JallaTixResQueue {
    private static final class QueueItem {
        public String mUrl;
        public String mLocal;
        public Boolean mSuccess;

        public QueueItem (String url, String local) {
            mUrl = url;
            mLocal = local;
            File f = new File(local);
            if (f.exists()) {
                mSuccess = true;
                f.setLastModified(System.currentTimeMillis());
            }
        }
    }

    private Object mLockObject = new Object();
    private ArrayList<QueueItem> mQueue;
    private MSageCoreCallbackContext mCallbackContext;
    private String mSlotId;

    public JallaTixResQueue(MSageCoreCallbackContext callbackContext, String slotId, JSONObject queue)
            throws JSONException {
        mQueue = new ArrayList<QueueItem>(8);
        mCallbackContext = callbackContext;
        mSlotId = slotId;
        Iterator<?> keys = queue.keys();
        while (keys.hasNext()) {
            String key = keys.next().toString();
            QueueItem item = new QueueItem(key, queue.getString(key));
            mQueue.add(item);
        }
    }

    public final void start() {
        boolean allSuccess = true;
        for (QueueItem item : mQueue) {
            if (item.mSuccess != null && item.mSuccess) {
                continue;
            }
            allSuccess = false;
            JallaTixResQueueRequest request = new JallaTixResQueueRequest(this, item.mUrl, item.mLocal);
            RequestDispatcher.getInstance().addRequest(request);
        }
        if (allSuccess) {
            sendResult();
        }
    }
    private void sendResult() {
        JSONArray rt = new JSONArray();
        JSONObject resQueue = new JSONObject();
        try {
            for (QueueItem item : mQueue) {
                resQueue.put(item.mUrl, item.mSuccess);
            }
            rt.put(mSlotId);
            rt.put(resQueue);
        } catch (JSONException e) {
            mCallbackContext.sendPluginResult(PluginBase.STATUS_ERROR);
        }
        mCallbackContext.sendPluginResult(PluginBase.STATUS_OK, rt);
    }

    public final void setQueueItem(String url, boolean success) {
        synchronized (mLockObject) {
            boolean allSuccess = true;
            for (QueueItem item : mQueue) {
                if (item.mUrl.equals(url)){
                    item.mSuccess = success;
                }
                allSuccess &= item.mSuccess != null;
            }
            if (allSuccess) {
                sendResult();
            }
        }
    }
}
