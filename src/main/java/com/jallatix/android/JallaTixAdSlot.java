package com.jallatix.android;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.jallatix.android.JallaTixEnviroment.ADMsg;
import com.jallatix.android.JallaTixEnviroment.AdvItem;
import com.msagecore.util.EventNotifier;
import com.msagecore.util.Logger;

import java.lang.reflect.Method;

/**
 * What the core banner and the core poster share: they hear their slot through EventNotifier on the main
 * thread, show its creative in their view, and call their listener's methods by name.
 */
abstract class JallaTixAdSlot implements EventNotifier.Observer {
    final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mSlotId;
    private final WebView mView;
    private Object mListener = null;

    JallaTixAdSlot(String slotId, WebView view) {
        mSlotId = slotId;
        mView = view;
        EventNotifier.getInstance().register(slotId, this);
    }

    /** Handles an ADEvent code of this slot. */
    abstract void onEvent(int event, String message);

    @Override
    public void onNotify(Object data) {
        final AdvItem item = (AdvItem) data;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ADMsg.MSG_ADV_CONTENT.equals(item.mAction)) {
                    mView.loadDataWithBaseURL(null, String.valueOf(item.mData), "text/html", "UTF-8", null);
                } else if (ADMsg.MSG_ADV_BIND.equals(item.mAction)) {
                    mView.loadUrl(String.valueOf(item.mData));
                } else if (item.mData instanceof Integer) {
                    onEvent((Integer) item.mData, item.mMessage);
                }
            }
        });
    }

    void setListener(Object listener) {
        mListener = listener;
    }

    /** Calls the listener's method of that name, with the message when one is given. */
    void callListener(String methodName, String... message) {
        if (mListener == null) {
            return;
        }
        try {
            Method method = mListener.getClass().getMethod(methodName,
                    message.length == 0 ? new Class<?>[0] : new Class<?>[]{String.class});
            method.setAccessible(true);
            method.invoke(mListener, (Object[]) message);
        } catch (Exception e) {
            Logger.log(getClass(), "callListener " + methodName, e);
        }
    }

    void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        EventNotifier.getInstance().unregister(mSlotId, this);
    }
}
