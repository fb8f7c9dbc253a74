// Stand-in for the Tapdaq SDK: the settings handed to Tapdaq.initialize, here only the
// placements (tags) that ads may be loaded for.
package com.tapdaq.sdk;

import android.content.Context;

import com.tapdaq.sdk.ads.TapdaqPlacement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TapdaqConfig {
    private final List<TapdaqPlacement> mPlacements = new ArrayList<>();

    public TapdaqConfig(Context context) {
    }

    public TapdaqConfig withPlacementTagSupport(TapdaqPlacement... placements) {
        mPlacements.addAll(Arrays.asList(placements));
        return this;
    }

    List<TapdaqPlacement> getPlacements() {
        return mPlacements;
    }
}
