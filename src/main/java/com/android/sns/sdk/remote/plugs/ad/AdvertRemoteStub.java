package com.android.sns.sdk.remote.plugs.ad;

import com.android.sns.sdk.plugs.ad.ctrl.AdvertCtrl;
import com.android.sns.sdk.plugs.remote.IRemoteCtrlStub;

/**
 * Entry of the Xiaomi ad plugin, created by name (GlobalConstants.ADVERT_PLUGIN_REMOTE).
 */
public class AdvertRemoteStub implements IRemoteCtrlStub {

    @Override
    public Object stub() {
        // Each stub hands back whatever AdvertCtrl.getInstance() returns. The stub keeps no state
        // of its own.
        return AdvertCtrl.getInstance();
    }
}
