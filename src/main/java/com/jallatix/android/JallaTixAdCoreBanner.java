/*
 * A WebView that is itself the banner: its slot writes the creative into it and hands it event
 * codes. Each code is mapped to a listener method, which the slot calls by name. Every successful
 * show schedules a single reload after the refresh interval, replacing any reload still pending.
 * destroyAdView clears the slot's handler, which also drops a pending refresh, and stops the
 * banner hearing its slot.
 */
package com.jallatix.android;

import android.content.Context;
import android.webkit.WebView;

import com.jallatix.android.JallaTixEnviroment.ADEvent;
import com.jallatix.android.JallaTixEnviroment.AdRefreshInterval;

/** The bundled banner core: shows the slot's creative and reloads it at the refresh interval. */
public class JallaTixAdCoreBanner extends WebView {
    /**
     * Only stored and read back here; nothing in this class acts on it.
     */
    private int mAnimeType = 0;
    /**
     * An interval constant that getAdRefreshTime turns into seconds. It is read at each show, so a
     * change applies from the next show onward.
     */
    private Integer mAdRefreshInterval = AdRefreshInterval.Ad_Refresh_30;
    /**
     * Reload fetches the current content again in this view; it runs on the slot's main-thread
     * handler.
     */
    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            reload();
        }
    };
    private final JallaTixAdSlot mSlot;

    public JallaTixAdCoreBanner(Context context, String slotId) {
        super(context);
        mSlot = new JallaTixAdSlot(slotId, this) {
            @Override
            void onEvent(int event, String message) {
                switch (event) {
                    case ADEvent.EVENT_REQUEST_SUCCESS:
                        callListener("onJallaTixBannerSuccess");
                        break;
                    case ADEvent.EVENT_SHOW_SUCCESS:
                        // Removing the old refresh first keeps at most one pending, so each show
                        // restarts the countdown instead of stacking reloads. For example, with
                        // the 60 s interval set, a show at t=0 reloads once at t=60 s.
                        mHandler.removeCallbacks(mRefresh);
                        mHandler.postDelayed(mRefresh,
                                JallaTixEnviroment.getAdRefreshTime(mAdRefreshInterval) * 1000L);
                        callListener("onJallaTixBannerShow");
                        break;
                    // The three failure kinds end in one error callback that carries the slot's
                    // message.
                    case ADEvent.EVENT_REQUEST_FAILED:
                    case ADEvent.EVENT_SHOW_FAILED:
                    case ADEvent.EVENT_CONTENT_FAILED:
                        callListener("onJallaTixBannerError", message);
                        break;
                    case ADEvent.EVENT_CLICK:
                        callListener("onJallaTixBannerClick");
                        break;
                    case ADEvent.EVENT_WINDOW_POPUP:
                        callListener("onJallaTixBannerPopupWindow");
                        break;
                    case ADEvent.EVENT_WINDOW_HIDE:
                        callListener("onJallaTixBannerHideWindow");
                        break;
                    // Codes the banner does not handle are ignored.
                    default:
                        break;
                }
            }
        };
    }

    public void setJallaTixAdBannerListener(Object listener) {
        mSlot.setListener(listener);
    }

    public int getAnimeType() {
        return mAnimeType;
    }

    public void setAnimeType(int animeType) {
        mAnimeType = animeType;
    }

    public Integer getAdRefreshInterval() {
        return mAdRefreshInterval;
    }

    public void setAdRefreshInterval(Integer adRefreshInterval) {
        mAdRefreshInterval = adRefreshInterval;
    }

    public void destroyAdView() {
        mSlot.destroy();
    }
}
