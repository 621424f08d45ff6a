// Stand-in for com.galribex.AdapterRegistry, part of the mediation SDK that loads JallaTixAdapter:
// the network adapters it knows, by network type.
package com.galribex;

import com.galribex.adapters.AdViewAdapter;

import java.util.HashMap;
import java.util.Map;

public class AdapterRegistry {
    private final Map<Integer, Class<? extends AdViewAdapter>> mAdapters =
            new HashMap<Integer, Class<? extends AdViewAdapter>>();

    public void register(int networkType, Class<? extends AdViewAdapter> adapterClass) {
        mAdapters.put(networkType, adapterClass);
    }

    public Class<? extends AdViewAdapter> getAdapter(int networkType) {
        return mAdapters.get(networkType);
    }
}
