package com.jallatix.android;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.msagecore.DebugFlags;
import com.msagecore.DeviceInfo;
import com.msagecore.util.Logger;

import java.io.File;
import java.lang.reflect.Method;

public final class JallaTixManager {
    static private JallaTixManager ourInstance = new JallaTixManager();

    static public JallaTixManager getInstance() {
        if (null == ourInstance) {
            ourInstance = new JallaTixManager();
        }
        return ourInstance;
    }

    private JallaTixManager() {
    }

    private boolean mIsInited = false;
    private Context mContext = null;
    private static String sPublisherID = "";
    private static String sAuditKey = "";

    public final void initJallaTixManager(Context context, String publisherID, String auditKey) {
        sPublisherID = JallaTixAppInfo.sAppKey = TextUtils.isEmpty(publisherID) ? "" : publisherID.trim();
        sAuditKey = JallaTixAppInfo.sAuditKey = TextUtils.isEmpty(auditKey) ? "" : auditKey.trim();
        if (mIsInited) {
            return;
        }
        readDebug(context);
        mIsInited = true;
        mContext = context.getApplicationContext();
        JallaTixAppInfo.initJallaTixInfo(mContext);
        DeviceInfo.init(mContext);
        loadSdk();
    }

    public final void initJallaTixManager(Context context, String publisherID) {
        sPublisherID = JallaTixAppInfo.sAppKey = TextUtils.isEmpty(publisherID) ? "" : publisherID.trim();
        if (mIsInited) {
            return;
        }
        readDebug(context);
        mIsInited = true;
        mContext = context.getApplicationContext();
        JallaTixAppInfo.initJallaTixInfo(mContext);
        DeviceInfo.init(mContext);
        loadSdk();
    }

    private void readDebug(Context ctx) {
        try {
            if (!DebugFlags.enabled) {
                DebugFlags.enabled = Settings.System.getInt(ctx.getContentResolver(), "msgDBG") == 1;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void loadSdk() {
        Logger.log(getClass(), "loadSdk --3");
        if (AsauLoadConfiguer.getInstance(mContext).canLoad()) {
            Logger.log(getClass(), "loadSdk loadExternaManager --4");
            try {
                loadExternaManager();
                sendSuccessTrack();
            } catch (Exception e) {
                Logger.log(getClass(), "loadSdk loadExternaManager Exception loadCoreManager --5",
                        e);
                AsauLoadConfiguer.getInstance(mContext).setCanLoad(false);
                JallaTixCoreManager.getInstance().initJallaTixManager(mContext, sPublisherID,sAuditKey);
                sendFailTrack(e);
            }
        } else {
            Logger.log(getClass(), "loadSdk loadCoreManager --6");
            AsauLoadConfiguer.getInstance(mContext).setCanLoad(false);
            JallaTixCoreManager.getInstance().initJallaTixManager(mContext, sPublisherID,sAuditKey);
        }
        JallaTixEntryService.getInstace(mContext).setOnResultListener(new JallaTixEntryService.OnResultListener() {

            @Override
            public void onSuccess() {
                Logger.log(getClass(), "EntryService onSuccess --8");
            }

            @Override
            public void onFail() {
                Logger.log(getClass(), "EntryService onFail --9");
            }

            @Override
            public void onNoChange() {
                Logger.log(getClass(), "EntryService onNoChange --20");
            }
        });
        JallaTixEntryService.getInstace(mContext).update();
        Logger.log(getClass(), "EntryService update --7");
    }

    public final void loadExternaManager() throws Exception {
        new File(JallaTixEntryService.getInstace(mContext).getJarDexPath()).delete();
        AsauClass asauClass = AsauClass.getNewInstance(mContext);
        AsauClass.DexClass managerClz = asauClass.getExternalClass(
                "com.jallatix.android.JallaTixCoreManager");
        Method getInstanceMetod = managerClz.getDeclaredMethod("getInstance");
        getInstanceMetod.setAccessible(true);
        Object manager = getInstanceMetod.invoke(null);
        Method initMethod = managerClz.getDeclaredMethod("initJallaTixManager", Context.class,
                String.class, String.class);
        initMethod.setAccessible(true);
        initMethod.invoke(manager, mContext, sPublisherID,sAuditKey);
        AsauLoadConfiguer.getInstance(mContext).setAdCanLoad(true);
    }

    private void invokeManagerMethod(Context context, String methodName, Class<?>[] clazz,
            Object... data) {
        AsauClass.DexClass managerClz = null;
        if (AsauLoadConfiguer.getInstance(mContext).canLoad()) {
            try {
                managerClz = AsauClass.getInstance(mContext).getExternalClass(
                        "com.jallatix.android.JallaTixCoreManager");
            } catch (Exception e) {
            }
        } else {
            try {
                managerClz = AsauClass.getInstance(context).getCoreClass(
                        "com.jallatix.android.JallaTixCoreManager");
            } catch (Exception e) {
            }
        }
        try {
            Method getInstanceMetod = managerClz.getDeclaredMethod("getInstance");
            getInstanceMetod.setAccessible(true);
            Object manager = getInstanceMetod.invoke(null);
            Method method = managerClz.getDeclaredMethod(methodName, clazz);
            method.setAccessible(true);
            method.invoke(manager, data);
        } catch (Exception e) {
        }
    }

    public final void trackSystemEvent(Activity activity, String publisherID, final int eventID) {
        invokeManagerMethod(activity, "trackSystemEvent", new Class<?>[] {
                Activity.class, String.class, int.class
        }, activity, publisherID, eventID);
    }

    public final void trackCustomEvent(Activity activity, String publisherID, String name, String data) {
        invokeManagerMethod(activity, "trackCustomEvent", new Class<?>[] {
                Activity.class, String.class, String.class, String.class
        }, activity, publisherID, name, data);
    }

    private String getSdkVersion() {
        if (AsauLoadConfiguer.getInstance(mContext).canLoad()) {
            return JallaTixEntryService.getInstace(mContext).getVersion();
        } else {
            return JallaTixEnviroment.SDK_Version;
        }
    }

    private void sendSuccessTrack() {
        sendFailTrack(null);
    }

    private void sendFailTrack(Exception ex) {
        invokeManagerMethod(mContext, "sendFailTrack", new Class<?>[] {
            Exception.class
        }, ex);
    }

    final void destroy() {
        invokeManagerMethod(mContext, "destroy", null);
        mIsInited = false;
        ourInstance = null;
    }

}
