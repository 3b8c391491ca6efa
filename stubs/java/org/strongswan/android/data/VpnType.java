// Stand-in for the VPN engine's (strongSwan's) VpnType: only the type and feature the app uses.
package org.strongswan.android.data;

import java.util.Arrays;
import java.util.List;

public enum VpnType {
    IKEV2_EAP(VpnTypeFeature.USER_PASS);

    /**
     * 连接类型的特性
     */
    public enum VpnTypeFeature {
        USER_PASS
    }

    private final List<VpnTypeFeature> mFeatures;

    VpnType(VpnTypeFeature... features) {
        mFeatures = Arrays.asList(features);
    }

    public boolean has(VpnTypeFeature feature) {
        return mFeatures.contains(feature);
    }
}
