// Stand-in for com.galribex.screen.interstitial.AdInstlManager, part of the mediation SDK that loads
// JallaTixAdapter: the host's interstitial manager, keeping the state that the host acts on.
package com.galribex.screen.interstitial;

import android.content.Context;
import android.view.View;

import com.galribex.util.AdLogger;

import java.util.ArrayList;
import java.util.List;

public class AdInstlManager {
    /** The activity it serves. */
    public Context activityReference;
    /** The network whose ad is ready, or -1. */
    public int readyType = -1;
    public boolean dismissed;
    public int rotations;
    /** The impressions and clicks reported, as "impression 6" or "click 6". */
    public final List<String> reports = new ArrayList<String>();

    public AdInstlManager(Context activity) {
        activityReference = activity;
    }

    /** Moves on to the next network. */
    public void rotateThreadedPri() {
        rotations++;
        AdLogger.logDebug("rotate " + rotations);
    }

    public void AdReceiveAd(int type, View view) {
        readyType = type;
        AdLogger.logDebug("receive " + type);
    }

    public void AdDismiss() {
        dismissed = true;
        AdLogger.logDebug("dismiss");
    }
}
