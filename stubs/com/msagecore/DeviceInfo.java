// Stand-in for com.msagecore.DeviceInfo, part of the JS ad engine library that the SDK is built on.
package com.msagecore;

import android.content.Context;

public final class DeviceInfo {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
