// Stand-in for com.galribex.util.model.AdRation, part of the mediation SDK that loads JallaTixAdapter:
// one network's configuration.
package com.galribex.util.model;

public class AdRation {
    /** The network type. */
    public int type;
    /** The network's app key. */
    public String key2;
    /** The ad slot ID. */
    public String aP;
}
