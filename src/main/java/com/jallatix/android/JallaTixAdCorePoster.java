/*
 * The bundled poster core. Its slot writes the creative into a WebView that is held outside any
 * window until show puts it into a full-screen dialog. A load is reported as ready to show, but
 * showing waits for an explicit show call. A close event dismisses the dialog and then tells the
 * listener, while the slot stays registered until destroyAdView.
 */
package com.jallatix.android;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import com.jallatix.android.JallaTixEnviroment.ADEvent;

/** The bundled poster core: shows the slot's creative full-screen in a dialog over its activity. */
public class JallaTixAdCorePoster {
    private final Context mContext;
    private final WebView mView;
    private final JallaTixAdSlot mSlot;
    /**
     * Null until the first show; dismiss does nothing while it is null.
     */
    private Dialog mDialog = null;

    public JallaTixAdCorePoster(Context context, String slotId) {
        mContext = context;
        mView = new WebView(context);
        mSlot = new JallaTixAdSlot(slotId, mView) {
            @Override
            void onEvent(int event, String message) {
                switch (event) {
                    // A loaded creative is only reported; the caller decides when to call show.
                    case ADEvent.EVENT_LOAD_SUCCESS:
                        callListener("onJallaTixPosterPreShow");
                        break;
                    case ADEvent.EVENT_REQUEST_FAILED:
                    case ADEvent.EVENT_SHOW_FAILED:
                    case ADEvent.EVENT_CONTENT_FAILED:
                        callListener("onJallaTixPosterError", message);
                        break;
                    case ADEvent.EVENT_CLICK:
                        callListener("onJallaTixPosterClick");
                        break;
                    case ADEvent.EVENT_CLOSE:
                        // Dismissing first means the listener is told of the close with the dialog
                        // already gone.
                        dismiss();
                        callListener("onJallaTixPosterClose");
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void setJallaTixAdPosterListener(Object listener) {
        mSlot.setListener(listener);
    }

    public void show() {
        // A view can have only one parent, so the dialog is built once around mView and reused on
        // later shows.
        if (mDialog == null) {
            mDialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            mDialog.setContentView(mView);
        }
        mDialog.show();
    }

    public void destroyAdView() {
        // Dismissing before unregistering leaves no dialog open after the slot stops hearing
        // events.
        dismiss();
        mSlot.destroy();
    }

    private void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
