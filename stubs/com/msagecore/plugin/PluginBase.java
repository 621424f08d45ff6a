// Stand-in for com.msagecore.plugin.PluginBase, part of the JS ad engine library that the SDK is built on:
// the base of the plugins that the JS calls.
package com.msagecore.plugin;

import android.content.Context;

public abstract class PluginBase {
    public static final int STATUS_OK = 1;
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_INVALID_ACTION = 3;

    protected Context mContext;

    public void init(Context context) {
        mContext = context;
    }

    public abstract void execute(String action, String args, MSageCoreCallbackContext context);
}
