// Stand-in for com.msagecore.util.Logger, part of the JS ad engine library that the SDK is built on.
package com.msagecore.util;

import android.util.Log;

import com.msagecore.DebugFlags;

public final class Logger {
    public static void log(Class<?> clazz, String message) {
        if (DebugFlags.enabled) {
            Log.d(clazz.getSimpleName(), message);
        }
    }

    public static void log(Class<?> clazz, String message, Throwable error) {
        if (DebugFlags.enabled) {
            Log.d(clazz.getSimpleName(), message, error);
        }
    }
}
