package com.jallatix.android;

import com.msagecore.plugin.MSageCoreCallbackContext;

import org.json.JSONObject;

public final class JallaTixEnviroment {

    static final String SDK_Version_Small = "";
    static final int SDK_CLIENTTYPE = 1;
    static final int SDK_PLATFORM = 2;
    static final int SDK_OEM_ID = 0;

    static final String SDK_Version = "6.4.7";

    static final int ADMAXCOUNT = 1;

    /** The SDK's server: the base URL in the system property jallatix.server, or null when it is unset. */
    static String getServer() {
        return System.getProperty("jallatix.server");
    }

    static final class AdvItem {
        public String mSlotId;
        public String mAction;
        public String mMessage;
        public Object mData;
        public JSONObject mJsonData;
        public MSageCoreCallbackContext mCallback;
    }

    static final class ADMsg {
        public static final String MSG_ADV_EVENT = "advEvent";
        public static final String MSG_ADV_CONTENT = "advContent";
        public static final String MSG_ADV_BIND = "advBind";

    }

    class ADEvent {
        public static final int EVENT_REQUEST_FAILED = 10;
        public static final int EVENT_REQUEST_SUCCESS = 11;
        public static final int EVENT_SHOW_FAILED = 20;
        public static final int EVENT_SHOW_SUCCESS = 21;
        public static final int EVENT_CLOSE = 30;
        public static final int EVENT_CLICK = 31;
        public static final int EVENT_WINDOW_HIDE = 40;
        public static final int EVENT_WINDOW_POPUP = 41;

        public static final int EVENT_CONTENT_FAILED = 50;

        public static final int EVENT_LOAD_SUCCESS = 60;
    }

    public class AdRefreshInterval {
        public static final int Ad_No_Refresh = 0;
        public static final int Ad_Refresh_30 = 4;
        public static final int Ad_Refresh_60 = 5;
    }

    static int getAdRefreshTime(int adSlotConfiguration) {
        int result = 30;
        switch (adSlotConfiguration) {
            case AdRefreshInterval.Ad_Refresh_60:
                result = 60;
                break;
            case AdRefreshInterval.Ad_Refresh_30:
                result = 30;
                break;
            case AdRefreshInterval.Ad_No_Refresh:
                result = 7200;
                break;
            default:
                break;
        }
        return result;
    }

    public static final int App_Customer_Event = 0;
    public static final int App_Launching_Event = 1;
    public static final int App_Terminating_Event = 2;

    static final int AFFILIATE_ID_DEFAULT = 1;
    static final int AFFILIATE_SOURCE_TYPE_DEFAULT = 1;
}
