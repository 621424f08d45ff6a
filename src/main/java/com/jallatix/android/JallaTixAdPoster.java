/*
 * The poster class the app uses. It builds its core through AsauAdBase with a (Context, String)
 * constructor and forwards show, destroy and the listener by method name. The app's typed listener
 * is wrapped in an object whose method names the core's slot looks up by name. Core events
 * therefore reach the app through the wrapper.
 */
package com.jallatix.android;

import android.content.Context;

public class JallaTixAdPoster extends AsauAdBase {

    @Override
    String getExternalClassPath() {
        return "com.jallatix.android.JallaTixAdCorePoster";
    }

    @Override
    String getCoreClassPath() {
        return "com.jallatix.android.JallaTixAdCorePoster";
    }

    /**
     * The method names and parameter lists must match those the core passes to callListener; a
     * mismatch is only logged, and the app's listener is never called.
     */
    private class MyCorePosterListener {
        private JallaTixAdPosterListener listener;

        public MyCorePosterListener(JallaTixAdPosterListener listener) {
            super();
            this.listener = listener;
        }

        public void onJallaTixPosterError(String errorMsg) {
            listener.onJallaTixPosterError(errorMsg);
        }

        public void onJallaTixPosterPreShow() {
            listener.onJallaTixPosterPreShow();
        }

        public void onJallaTixPosterClose() {
            listener.onJallaTixPosterClose();
        }

        public void onJallaTixPosterClick() {
            listener.onJallaTixPosterClick();
        }
    }

    public JallaTixAdPoster(Context context, String mediaId) {
        // The loaded class needs a constructor taking exactly a Context and a String, or initAd
        // ends with no instance.
        this.initAd(context,
                new Class[]{Context.class, String.class},
                new Object[]{context, mediaId});
    }

    public void setJallaTixAdPosterListener(JallaTixAdPosterListener jallaTixAdPosterListener) {
        // The single Object parameter matches the core's setter; the wrapper, not the app's
        // listener, is what the core stores.
        this.invokeMethod("setJallaTixAdPosterListener",
                new Class[]{Object.class},
                new MyCorePosterListener(jallaTixAdPosterListener));
    }

    public void show() {
        this.invokeMethod("show", null);
    }

    public void destroyAdView() {
        this.invokeMethod("destroyAdView", null);
    }

    @Override
    protected boolean getCanLoad(Context context) {
        // initAd clears this flag when the external poster cannot be built.
        return AsauLoadConfiguer.getInstance(context).posterCanLoad();
    }

    @Override
    protected void setCanLoad(Context context, boolean canLoad) {
        AsauLoadConfiguer.getInstance(context).setposterCanLoad(canLoad);
    }

}
