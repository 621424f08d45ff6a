/*
 * Static fields that hold the host app's keys, package name and version name. initJallaTixInfo
 * fills the name and version from the Context, and the tracking reads them.
 */
package com.jallatix.android;

import android.content.Context;
import android.content.pm.PackageManager;

import com.msagecore.util.Logger;

/** The host app's keys and identity, as the tracking sends them. */
final class JallaTixAppInfo {
    public static String sAppKey = "";
    public static String sAuditKey = "";
    static String sPackageName = "";
    static String sVersionName = "";

    static void initJallaTixInfo(Context context) {
        sPackageName = context.getPackageName();
        try {
            // On failure the version name keeps its previous value, which is empty before any
            // success.
            sVersionName = context.getPackageManager().getPackageInfo(sPackageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log(JallaTixAppInfo.class, "initJallaTixInfo", e);
        }
    }
}
