/*
 * Adds the JallaTix poster as an interstitial network, registered only when the JallaTix poster
 * class can be loaded. initAdapter sets up the JallaTix manager with ration.key2, builds a
 * JallaTixAdPoster for ration.aP and attaches the listener. When the poster reports pre-show, the
 * ad is marked received and the manager is told. It is shown at once if isShow was already set, or
 * later when showInstl runs. Impressions and clicks go through one lazily made
 * AdInstlReportManager, and a poster error makes the manager rotate to another network.
 */
package com.galribex.screen.interstitial.adapters;

import android.content.Context;

import com.galribex.AdapterRegistry;
import com.galribex.util.AdLogger;
import com.galribex.util.model.AdRation;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.screen.AdReporter;
import com.galribex.screen.interstitial.AdInstlManager;
import com.galribex.screen.interstitial.AdInstlReportManager;
import com.jallatix.android.JallaTixAdPoster;
import com.jallatix.android.JallaTixAdPosterListener;
import com.jallatix.android.JallaTixManager;

public class JallaTixAdapter extends AdViewAdapter {
    private JallaTixAdPoster adv = null;
    private Context context;
    private boolean isRecieved = false;
    private AdReporter adReportManager;

    // Network type id under which this adapter is registered
    private static int networkType() {
        return 6;
    }

    /**
     * Class.forName throws ClassNotFoundException when the JallaTix library is absent, so the
     * adapter then stays unregistered instead of failing.
     */
    public static void load(AdapterRegistry registry) {
        try {
            Class<?> posterClass = Class
                    .forName("com.jallatix.android.JallaTixAdPoster");
            if (posterClass != null) {
                registry.register(networkType(), JallaTixAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    public void handle() {
    }

    /**
     * Must run before show, clear or showInstl, because adv is only created here.
     */
    public void initAdapter(AdInstlManager adInstlMgr, AdRation ration) {
        context = adInstlMgr.activityReference;
        JallaTixManager.getInstance().initJallaTixManager(context, ration.key2);
        adv = new JallaTixAdPoster(context, ration.aP);
        adv.setJallaTixAdPosterListener(mListener);
    }

    public void clear() {
        adv.destroyAdView();
    }

    @Override
    public void showInstl(Context context) {
        // The flag is cleared before showing, so a second showInstl for the same received ad does
        // not show it again.
        if (isRecieved) {
            isRecieved = false;
            show();
        }
        super.showInstl(context);
    }

    public void show() {
        adv.show();
        // Created on first use and shared with the click callback, so impressions and clicks go
        // through one reporter.
        if (adReportManager == null) {
            adReportManager = new AdInstlReportManager(adInstlMgr.get());
        }
        adReportManager.reportImpression(ration);
    }

    private JallaTixAdPosterListener mListener = new JallaTixAdPosterListener() {

        @Override
        public void onJallaTixPosterError(String errorMsg) {
            AdLogger.logDebug("onJallaTixPosterError" + errorMsg);
            // No ad from this network, so the manager is asked to move on to its next choice.
            adInstlMgr.get().rotateThreadedPri();
        }

        @Override
        public void onJallaTixPosterPreShow() {
            AdLogger.logDebug("onJallaTixPosterPreShow");
            isRecieved = true;
            adInstlMgr.get().AdReceiveAd(ration.type, null);
            // When isShow is already set, the ad is shown now and both flags are reset, so the
            // later showInstl path will not show it a second time.
            if (isShow) {
                isRecieved = false;
                isShow = false;
                show();
            }
        }

        @Override
        public void onJallaTixPosterClose() {
            AdLogger.logDebug("onJallaTixAdViewClose");
            adInstlMgr.get().AdDismiss();
        }

        @Override
        public void onJallaTixPosterClick() {
            AdLogger.logDebug("onJallaTixPosterClick");
            if (adReportManager == null) {
                adReportManager = new AdInstlReportManager(adInstlMgr.get());
            }
            adReportManager.reportClick(ration);
        }
    };
}
