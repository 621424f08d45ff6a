/*
 * Public banner proxy whose real work is done by JallaTixAdCoreBanner, an instance built through
 * AsauAdBase's initAd. Each public method forwards by name through invokeMethod. Listener events
 * return through MyCoreBannerListener, which adds this banner as the first argument. Numeric
 * getters fall back to -1, and the load gates go to AsauLoadConfiguer's banner flags.
 */
package com.jallatix.android;

import android.content.Context;
import android.view.View;

public class JallaTixAdBanner extends AsauAdBase {

    /**
     * Both paths name the same class, so only the class loader differs between external and core.
     */
    @Override
    String getExternalClassPath() {
        return "com.jallatix.android.JallaTixAdCoreBanner";
    }

    @Override
    String getCoreClassPath() {
        return "com.jallatix.android.JallaTixAdCoreBanner";
    }

    /**
     * Handed to the core banner under the parameter type Object, and each method relays one event
     * to the public listener with this banner attached.
     */
    private class MyCoreBannerListener {
        private JallaTixAdBannerListener listener;

        public MyCoreBannerListener(JallaTixAdBannerListener listener) {
            super();
            this.listener = listener;
        }

        public void onJallaTixBannerShow() {
            listener.onJallaTixBannerShow(JallaTixAdBanner.this);
        }

        public void onJallaTixBannerError(String errorMsg) {
            listener.onJallaTixBannerError(JallaTixAdBanner.this, errorMsg);
        }

        public void onJallaTixBannerSuccess() {
            listener.onJallaTixBannerSuccess(JallaTixAdBanner.this);
        }

        public void onJallaTixBannerClick() {
            listener.onJallaTixBannerClick(JallaTixAdBanner.this);
        }

        public void onJallaTixBannerPopupWindow() {
            listener.onJallaTixBannerPopupWindow(JallaTixAdBanner.this);
        }

        public void onJallaTixBannerHideWindow() {
            listener.onJallaTixBannerHideWindow(JallaTixAdBanner.this);
        }

    }

    /**
     * The core class is built with a constructor taking (Context, String).
     */
    public JallaTixAdBanner(Context context, String mediaId) {
        this.initAd(context,
                new Class[]{Context.class, String.class},
                new Object[]{context, mediaId});
    }

    public void setJallaTixAdBannerListener(JallaTixAdBannerListener jallaTixAdBannerListener) {
        this.invokeMethod("setJallaTixAdBannerListener",
                new Class[]{Object.class},
                new MyCoreBannerListener(jallaTixAdBannerListener));
    }

    /**
     * The result is parsed from its string form, so "3" gives 3, while a null result or unparsable
     * text such as "abc" gives -1.
     */
    public int getAnimeType() {
        Object result = this.invokeMethod("getAnimeType", null);
        try {
            if (result == null)
                return -1;
            return Integer.valueOf(result.toString());
        } catch (Exception e) {
            return -1;
        }
    }

    public void setAnimeType(int animeType) {
        this.invokeMethod("setAnimeType",
                new Class[]{int.class},
                animeType);
    }

    /**
     * Same parsing as getAnimeType, with -1 for a null or unparsable result.
     */
    public Integer getAdRefreshInterval() {
        Object result = this.invokeMethod("getAdRefreshInterval", null);
        try {
            if (result == null)
                return -1;
            return Integer.valueOf(result.toString());
        } catch (Exception e) {
            return -1;
        }
    }

    public void setAdRefreshInterval(Integer adRefreshInterval) {
        this.invokeMethod("setAdRefreshInterval",
                new Class[]{Integer.class},
                adRefreshInterval);
    }

    public void destroyAdView() {
        this.invokeMethod("destroyAdView", null);
    }

    /**
     * The core banner instance itself serves as the view that is added to a layout.
     */
    public View getAdView() {
        return (View) this.getAdInstance();
    }

    /**
     * Loading is gated by bannerCanLoad, which also requires every global condition in
     * AsauLoadConfiguer.
     */
    @Override
    protected boolean getCanLoad(Context context) {
        return AsauLoadConfiguer.getInstance(context).bannerCanLoad();
    }

    @Override
    protected void setCanLoad(Context context, boolean canLoad) {
        AsauLoadConfiguer.getInstance(context).setbannerCanLoad(canLoad);
    }

}
