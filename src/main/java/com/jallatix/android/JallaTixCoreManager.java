package com.jallatix.android;

import android.app.Activity;
import android.content.Context;

import com.msagecore.RequestDispatcher;
import com.msagecore.util.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** The bundled SDK core: keeps the publisher's keys and sends the tracking to the SDK's server. */
public final class JallaTixCoreManager {
    private static final int TRACK_TIMEOUT = 10000;
    private static JallaTixCoreManager sInstance = null;

    public static synchronized JallaTixCoreManager getInstance() {
        if (sInstance == null) {
            sInstance = new JallaTixCoreManager();
        }
        return sInstance;
    }

    private Context mContext = null;
    private String mPublisherID = "";
    private String mAuditKey = "";

    private JallaTixCoreManager() {
    }

    public void initJallaTixManager(Context context, String publisherID, String auditKey) {
        mContext = context;
        mPublisherID = publisherID;
        mAuditKey = auditKey;
    }

    public void trackSystemEvent(Activity activity, String publisherID, int eventID) {
        track(publisherID, "eventID", eventID);
    }

    public void trackCustomEvent(Activity activity, String publisherID, String name, String data) {
        track(publisherID, "eventID", JallaTixEnviroment.App_Customer_Event, "name", name, "data", data);
    }

    /** Reports how the SDK loaded: ex is null when it loaded, else why it fell back to the bundled core. */
    public void sendFailTrack(Exception ex) {
        track(mPublisherID, "load", ex == null ? "success" : ex.toString());
    }

    public void destroy() {
        sInstance = null;
    }

    /** POSTs the event's name and value pairs, with the publisher, app and SDK, to the server's /track. */
    private void track(String publisherID, Object... event) {
        String server = JallaTixEnviroment.getServer();
        if (server == null) {
            Logger.log(getClass(), "jallatix.server is not set: track skipped");
            return;
        }
        try {
            JSONObject body = new JSONObject();
            for (int i = 0; i < event.length; i += 2) {
                body.put((String) event[i], event[i + 1]);
            }
            body.put("publisherID", publisherID)
                    .put("package", JallaTixAppInfo.sPackageName)
                    .put("appVersion", JallaTixAppInfo.sVersionName)
                    .put("sdkVersion", JallaTixEnviroment.SDK_Version);
            RequestDispatcher.getInstance().addRequest(new JallaTixAdvRequest(null, "", server + "/track",
                    new JSONObject(), body.toString(), 0, false, TRACK_TIMEOUT,
                    new HashMap<String, String>(), "UTF-8"));
        } catch (JSONException e) {
            Logger.log(getClass(), "track", e);
        }
    }
}
