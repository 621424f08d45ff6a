/*
 * A singleton on the application context that keeps a downloaded core jar in the files dir and its
 * version and five switches in private preferences. update queues a job that reads a JSON config
 * from the server's /asau path. When that config names a greater version, the job downloads the
 * jar to a temp file and renames it into place. It then stores every switch and tells the listener
 * captured at the call. The getters read the preferences, which default to false and to the
 * bundled SDK version until an update commits.
 */
package com.jallatix.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.msagecore.RequestDispatcher;
import com.msagecore.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Keeps the update of the SDK's core: a newer core jar from the SDK's server, and the switches that say
 * what may load from it.
 */
final class JallaTixEntryService {
    interface OnResultListener {
        void onSuccess();

        void onFail();

        void onNoChange();
    }

    /**
     * Each name is both the config key and the preference key; a key missing from the config is
     * stored as false by optBoolean.
     */
    private static final String[] SWITCHES = {"switch", "banner", "poster", "native", "splash"};
    private static final int TIMEOUT = 10000;
    private static JallaTixEntryService sInstance = null;

    /**
     * Keeping the application context rather than the caller's stops the singleton from holding an
     * activity.
     */
    static synchronized JallaTixEntryService getInstace(Context context) {
        if (sInstance == null) {
            sInstance = new JallaTixEntryService(context.getApplicationContext());
        }
        return sInstance;
    }

    private final File mFilesDir;
    private final SharedPreferences mPrefs;
    private OnResultListener mListener = null;

    private JallaTixEntryService(Context context) {
        mFilesDir = context.getFilesDir();
        mPrefs = context.getSharedPreferences("jallatix_asau", Context.MODE_PRIVATE);
    }

    boolean isSwitch() {
        // Every switch reads false until an update has committed.
        return mPrefs.getBoolean("switch", false);
    }

    boolean isBannerSwitch() {
        return mPrefs.getBoolean("banner", false);
    }

    boolean isPosterSwitch() {
        return mPrefs.getBoolean("poster", false);
    }

    boolean isNativeSwitch() {
        return mPrefs.getBoolean("native", false);
    }

    boolean isSplashSwitch() {
        return mPrefs.getBoolean("splash", false);
    }

    /** The stored core jar's version; the bundled SDK's while there is none. */
    String getVersion() {
        return mPrefs.getString("version", JallaTixEnviroment.SDK_Version);
    }

    String getJarPath() {
        return new File(mFilesDir, "jallatix_core.jar").getAbsolutePath();
    }

    /** Where DexClassLoader puts the core jar's optimised form. */
    String getJarDexPath() {
        return new File(mFilesDir, "jallatix_core.dex").getAbsolutePath();
    }

    /** The greater of two dotted versions, compared number by number; a when they are equal. */
    static String maxVer(String a, String b) {
        String[] as = a.split("\\.");
        String[] bs = b.split("\\.");
        // A missing part counts as zero: 1.2 and 1.2.0 are equal, so a is returned. 1.10 against
        // 1.9 gives 1.10 because 10 > 9. A part that is not a number throws NumberFormatException.
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int x = i < as.length ? Integer.parseInt(as[i]) : 0;
            int y = i < bs.length ? Integer.parseInt(bs[i]) : 0;
            if (x != y) {
                return x > y ? a : b;
            }
        }
        return a;
    }

    void setOnResultListener(OnResultListener listener) {
        mListener = listener;
    }

    /**
     * Fetches the update config off the main thread and stores a newer core jar and the switches; tells the
     * listener set before it began.
     */
    void update() {
        // Captured at the call, so a listener set afterwards does not hear this update.
        final OnResultListener listener = mListener;
        RequestDispatcher.getInstance().addRequest(new Runnable() {
            @Override
            public void run() {
                String version = getVersion();
                boolean newer;
                try {
                    String server = JallaTixEnviroment.getServer();
                    if (server == null) {
                        throw new IOException("jallatix.server is not set");
                    }
                    JSONObject config = new JSONObject(new String(fetch(server + "/asau"), "UTF-8"));
                    String newVersion = config.getString("version");
                    // Equal versions give back version itself, so newer is true only for a
                    // strictly greater config version. For example, a stored 1.2 and a config 1.3
                    // give 1.3, and newer is true.
                    newer = !maxVer(version, newVersion).equals(version);
                    SharedPreferences.Editor editor = mPrefs.edit();
                    if (newer) {
                        // The download goes to a temp file first, so a fetch that throws leaves
                        // the stored jar as it was.
                        File temp = new File(getJarPath() + ".tmp");
                        FileOutputStream out = new FileOutputStream(temp);
                        try {
                            out.write(fetch(config.getString("jar")));
                        } finally {
                            out.close();
                        }
                        if (!temp.renameTo(new File(getJarPath()))) {
                            temp.delete();
                            throw new IOException("cannot store the core jar");
                        }
                        // The version is recorded only once the new jar is at its path.
                        editor.putString("version", newVersion);
                    }
                    for (String name : SWITCHES) {
                        editor.putBoolean(name, config.optBoolean(name));
                    }
                    // Any exception thrown earlier skips this commit, so the old version and
                    // switches stay.
                    editor.commit();
                } catch (Exception e) {
                    Logger.log(JallaTixEntryService.class, "update failed", e);
                    // A missing server, a non-200 reply or bad JSON all end here; only onFail is
                    // called.
                    listener.onFail();
                    return;
                }
                if (newer) {
                    listener.onSuccess();
                } else {
                    // The switches may still have changed even though no new jar was stored.
                    listener.onNoChange();
                }
            }
        });
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Only 200 counts; any other status, e.g. 204 or 404, throws with the code and URL.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
            }
            return JallaTixAdvRequest.readAll(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }
}
