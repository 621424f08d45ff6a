// Stand-in for com.galribex.screen.interstitial.AdInstlReportManager, part of the mediation SDK that loads
// JallaTixAdapter: records and logs impressions and clicks (the mediation's report server is not rebuilt).
package com.galribex.screen.interstitial;

import com.galribex.screen.AdReporter;
import com.galribex.util.AdLogger;
import com.galribex.util.model.AdRation;

public class AdInstlReportManager implements AdReporter {
    private final AdInstlManager mManager;

    public AdInstlReportManager(AdInstlManager manager) {
        mManager = manager;
    }

    @Override
    public void reportImpression(AdRation ration) {
        report("impression " + ration.type);
    }

    @Override
    public void reportClick(AdRation ration) {
        report("click " + ration.type);
    }

    private void report(String report) {
        mManager.reports.add(report);
        AdLogger.logDebug("report " + report);
    }
}
