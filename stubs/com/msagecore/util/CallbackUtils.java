// Stand-in for com.msagecore.util.CallbackUtils, part of the JS ad engine library that the SDK is built on.
package com.msagecore.util;

import java.io.Closeable;
import java.io.IOException;

public final class CallbackUtils {
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Logger.log(CallbackUtils.class, "close", e);
        }
    }
}
