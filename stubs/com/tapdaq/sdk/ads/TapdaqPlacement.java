// Stand-in for the Tapdaq SDK: a placement tag together with the ad formats enabled for it.
package com.tapdaq.sdk.ads;

import com.tapdaq.sdk.CreativeType;

import java.util.List;

public class TapdaqPlacement {
    private final List<CreativeType> mCreativeTypes;
    private final String mTag;

    private TapdaqPlacement(List<CreativeType> creativeTypes, String tag) {
        mCreativeTypes = creativeTypes;
        mTag = tag;
    }

    public static TapdaqPlacement createPlacement(List<CreativeType> creativeTypes, String tag) {
        return new TapdaqPlacement(creativeTypes, tag);
    }

    public List<CreativeType> getCreativeTypes() {
        return mCreativeTypes;
    }

    public String getTag() {
        return mTag;
    }
}
