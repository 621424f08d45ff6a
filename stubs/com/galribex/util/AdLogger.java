// Stand-in for com.galribex.util.AdLogger, part of the mediation SDK that loads JallaTixAdapter.
package com.galribex.util;

import android.util.Log;

public final class AdLogger {
    public static void logDebug(String message) {
        Log.d("AdLogger", message);
    }
}
