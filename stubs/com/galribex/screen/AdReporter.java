// Stand-in for com.galribex.screen.AdReporter, part of the mediation SDK that loads JallaTixAdapter.
package com.galribex.screen;

import com.galribex.util.model.AdRation;

public interface AdReporter {
    void reportImpression(AdRation ration);

    void reportClick(AdRation ration);
}
