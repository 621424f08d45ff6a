/*
 * Builds an ad's core object and forwards the public ad calls to it by method name. A subclass
 * supplies two class names and a can-load flag kept per ad kind. initAd tries the external class
 * first when the flag allows it, and clears the flag when that attempt leaves no instance. It then
 * falls back to the bundled core class. initAd must run before invokeMethod, which goes through
 * the DexClass that initAd kept.
 */
package com.jallatix.android;

import android.content.Context;

import com.msagecore.util.Logger;

/**
 * Base of the ads: creates the ad's core from the external jar when it may, else the bundled core,
 * and calls the core's methods by name.
 */
abstract class AsauAdBase {
    private AsauClass.DexClass mAdClass = null;
    private Object mAdInstance = null;

    abstract String getExternalClassPath();

    abstract String getCoreClassPath();

    protected abstract boolean getCanLoad(Context context);

    protected abstract void setCanLoad(Context context, boolean canLoad);

    void initAd(Context context, Class<?>[] parameterTypes, Object[] args) {
        if (getCanLoad(context)) {
            try {
                mAdClass = AsauClass.getInstance(context).getExternalClass(getExternalClassPath());
                mAdInstance = mAdClass.newInstance(parameterTypes, args);
            } catch (Exception e) {
                Logger.log(getClass(), "initAd external", e);
            }
            // The flag is cleared whether the lookup or the construction failed, so later initAd
            // calls skip the external class and go straight to the core.
            if (mAdInstance == null) {
                setCanLoad(context, false);
            }
        }
        // Reached when the external class was not allowed or produced nothing.
        if (mAdInstance == null) {
            try {
                mAdClass = AsauClass.getInstance(context).getCoreClass(getCoreClassPath());
                mAdInstance = mAdClass.newInstance(parameterTypes, args);
            } catch (Exception e) {
                Logger.log(getClass(), "initAd core", e);
            }
        }
    }

    Object invokeMethod(String methodName, Class<?>[] parameterTypes, Object... args) {
        try {
            // Any failure, including a null mAdClass when no class was obtained, is logged and
            // turns into a null result.
            return mAdClass.invoke(methodName, parameterTypes, args);
        } catch (Exception | NoSuchMethodError e) {
            Logger.log(getClass(), "invokeMethod " + methodName, e);
            return null;
        }
    }

    Object getAdInstance() {
        return mAdInstance;
    }
}
