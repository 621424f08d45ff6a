/*
 * Decides whether the external JallaTix code and each ad format may load. canLoad requires the
 * external jar file to exist, the service's global switch, the static sCanLoad flag and a version
 * check against 6.4.7. Each format check (banner, poster, native, splash) adds sAdCanLoad, the
 * service's switch for that format and a static per-format flag. Because sAdCanLoad starts false,
 * no format loads until setAdCanLoad(true) is called. The flags are static, so every caller shares
 * them.
 */
package com.jallatix.android;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * Load configuration for the service.
 */
public class AsauLoadConfiguer {
    private static Context sContext;
    private static AsauLoadConfiguer ourInstance;

    /**
     * The first caller's context is kept, because later calls return the existing instance without
     * touching sContext.
     */
    public static AsauLoadConfiguer getInstance(Context context) {
        if (ourInstance == null)
            ourInstance = new AsauLoadConfiguer(context);
        return ourInstance;
    }

    private AsauLoadConfiguer(Context context) {
        sContext = context;
    }

    private boolean getASAUSwitch() {
        return JallaTixEntryService.getInstace(sContext).isSwitch();
    }

    private boolean getASAUbannerSwitch() {
        return JallaTixEntryService.getInstace(sContext).isBannerSwitch();
    }

    private boolean getASAUposterSwitch() {
        return JallaTixEntryService.getInstace(sContext).isPosterSwitch();
    }

    private boolean getASAUnativeSwitch() {
        return JallaTixEntryService.getInstace(sContext).isNativeSwitch();
    }

    private boolean getASAUsplashSwitch() {
        return JallaTixEntryService.getInstace(sContext).isSplashSwitch();
    }

    public boolean checkExternalJar() {
        File jarFile = new File(JallaTixEntryService.getInstace(sContext).getJarPath());
        if (jarFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * True only when maxVer(version, "6.4.7") hands back the stored version string itself.
     */
    public boolean checkVersion() {
        String version = JallaTixEntryService.getInstace(sContext).getVersion();
        if (JallaTixEntryService.maxVer(version, "6.4.7").equals(version)) {
            return true;
        }
        return false;
    }

    /**
     * Defaults: global and per-format flags start true, and sAdCanLoad starts false.
     */
    private static boolean sCanLoad = true;
    private static boolean sAdCanLoad = false;
    private static boolean sBannerCanLoad = true;
    private static boolean sPosterCanLoad = true;
    private static boolean sNativeCanLoad = true;
    private static boolean sSplashCanLoad = true;

    /**
     * Every input is logged at error level before deciding, and the jar, switch and version checks
     * then run a second time in the final condition.
     */
    public boolean canLoad() {
        if (checkExternalJar())
            Log.e("checkExternalJar", "checkExternalJar=true");
        else
            Log.e("checkExternalJar", "checkExternalJar=false");
        if (getASAUSwitch())
            Log.e("getASAUSwitch", "getASAUSwitch=true");
        else
            Log.e("getASAUSwitch", "getASAUSwitch=false");
        if (checkVersion())
            Log.e("checkVersion", "checkVersion=true");
        else
            Log.e("checkVersion", "checkVersion=false");
        if (sCanLoad)
            Log.e("sCanLoad", "sCanLoad=true");
        else
            Log.e("sCanLoad", "sCanLoad=false");
        // Short-circuits left to right, so a missing jar skips the remaining checks.
        if (checkExternalJar() && getASAUSwitch() && sCanLoad && checkVersion()) {
            return true;
        }
        return false;
    }

    public void setCanLoad(boolean canLoad) {
        sCanLoad = canLoad;
    }

    public void setAdCanLoad(boolean canLoad) {
        sAdCanLoad = canLoad;
    }

    /**
     * canLoad is evaluated first in the final condition, so a banner also needs every global
     * requirement, not only its own flags.
     */
    public boolean bannerCanLoad() {
        if (sAdCanLoad)
            Log.e("sAdCanLoad", "sAdCanLoad=true");
        else
            Log.e("sAdCanLoad", "sAdCanLoad=false");
        if (getASAUbannerSwitch())
            Log.e("getASAUbannerSwitch", "getASAUbannerSwitch=true");
        else
            Log.e("getASAUbannerSwitch", "getASAUbannerSwitch=false");
        if (sBannerCanLoad)
            Log.e("sBannerCanLoad", "sBannerCanLoad=true");
        else
            Log.e("sBannerCanLoad", "sBannerCanLoad=false");
        if (canLoad() && sAdCanLoad && getASAUbannerSwitch() && sBannerCanLoad) {
            return true;
        }
        return false;
    }

    public void setbannerCanLoad(boolean canLoad) {
        sBannerCanLoad = canLoad;
    }

    public boolean posterCanLoad() {
        if (sAdCanLoad)
            Log.e("sAdCanLoad", "sAdCanLoad=true");
        else
            Log.e("sAdCanLoad", "sAdCanLoad=false");
        if (getASAUposterSwitch())
            Log.e("getASAUposterSwitch", "getASAUposterSwitch=true");
        else
            Log.e("getASAUposterSwitch", "getASAUposterSwitch=false");
        if (sPosterCanLoad)
            Log.e("sPosterCanLoad", "sPosterCanLoad=true");
        else
            Log.e("sPosterCanLoad", "sPosterCanLoad=false");
        if (canLoad() && sAdCanLoad && getASAUposterSwitch() && sPosterCanLoad) {
            return true;
        }
        return false;
    }

    public void setposterCanLoad(boolean canLoad) {
        sPosterCanLoad = canLoad;
    }

    /**
     * Same rule as the banner check with the native switch and flag, but without logging.
     */
    public boolean nativeCanLoad() {
        if (canLoad() && sAdCanLoad && getASAUnativeSwitch() && sNativeCanLoad) {
            return true;
        }
        return false;
    }

    public void setnativeCanLoad(boolean canLoad) {
        sNativeCanLoad = canLoad;
    }

    /**
     * Same rule again with the splash switch and flag.
     */
    public boolean splashCanLoad() {
        if (canLoad() && sAdCanLoad && getASAUsplashSwitch() && sSplashCanLoad) {
            return true;
        }
        return false;
    }

    public void setsplashCanLoad(boolean canLoad) {
        sSplashCanLoad = canLoad;
    }
}
