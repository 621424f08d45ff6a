// Stand-in for com.galribex.adapters.AdViewAdapter, part of the mediation SDK that loads JallaTixAdapter:
// the base of network adapters.
package com.galribex.adapters;

import android.content.Context;

import com.galribex.screen.interstitial.AdInstlManager;
import com.galribex.util.model.AdRation;

import java.lang.ref.WeakReference;

public abstract class AdViewAdapter {
    protected WeakReference<AdInstlManager> adInstlMgr;
    protected AdRation ration;
    /** The app asked to show before the ad arrived. */
    protected boolean isShow;

    /** How the host hands an adapter its manager and ration. */
    public void setup(AdInstlManager manager, AdRation ration) {
        this.adInstlMgr = new WeakReference<AdInstlManager>(manager);
        this.ration = ration;
        initAdapter(manager, ration);
    }

    public void showInstl(Context context) {
        isShow = true;
    }

    public abstract void initAdapter(AdInstlManager adInstlMgr, AdRation ration);

    public abstract void handle();

    public abstract void clear();
}
