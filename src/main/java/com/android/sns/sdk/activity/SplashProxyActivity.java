package com.android.sns.sdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.ad.ctrl.AdvertCtrl;
import com.android.sns.sdk.plugs.ad.ctrl.BaseAdPlacement;
import com.android.sns.sdk.plugs.remote.IAdPluginEventListener;
import com.android.sns.sdk.util.IntentUtil;
import com.android.sns.sdk.util.SDKLog;

/**
 * Shows the splash placement of the message ID it is started with (IntentUtil.EXTRA_MSG_ID) and
 * finishes when that ad closes, when it fails, or at once when there is no such placement or its
 * request is refused as too soon.
 */
public class SplashProxyActivity extends Activity {

    private static final String TAG = "SplashProxyActivity";

    private BaseAdPlacement placement;

    private final IAdPluginEventListener splashListener = new IAdPluginEventListener() {
        @Override
        public void onLoaded(String adId) {
        }

        @Override
        public void onLoadFailed(String adId, ErrorCode errorCode) {
            SDKLog.w(TAG, "splash " + adId + " failed " + errorCode);
            finish();
        }

        @Override
        public void onExposure(String adId, int showPosition) {
        }

        @Override
        public void onClicked(String adId) {
        }

        @Override
        public void onClosed(String adId, int showPosition) {
            finish();
        }

        @Override
        public void onReward(String adId) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String msgId = getIntent().getStringExtra(IntentUtil.EXTRA_MSG_ID);
        SDKLog.i(TAG, "splash for " + msgId + " from " + getIntent().getStringExtra(IntentUtil.EXTRA_FROM));
        // With no message ID, or no placement by that ID, the page finishes at once.
        placement = msgId != null ? AdvertCtrl.getInstance().getPlacementById(msgId) : null;
        if (placement == null) {
            finish();
            return;
        }
        // The listener is added before the request, so no failure or close of this placement is
        // missed.
        placement.addAdEventListener(splashListener);
        if (placement.requestNewAd(this, true)) {
            placement.showAd(this);
        } else {
            // A refused request finishes the page without showing anything.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The placement is null only when the page finished before finding one. Otherwise the
        // listener is removed and the placement recycled, however the ad ended.
        if (placement != null) {
            placement.removeAdEventListener(splashListener);
            placement.recycle(this);
        }
        super.onDestroy();
    }
}
