/*
 * Runs a rewarded video ad through the base adapter lifecycle. loadAd clears readiness and checks
 * SDK init and the channel position id. It then destroys and drops any previous ad, builds an
 * MMAdRewardVideo whose orientation follows the current screen, and loads it with a
 * MiRewardVideoListener. On success the listener stores the ad and sets videoReady. showAd
 * attaches a fresh listener as the interaction listener and shows the ad. Playback events (shown,
 * click, complete, reward, skip, close) go to base callbacks, and closing destroys and nulls the
 * ad, so isReady stays false until the next successful load.
 */
package com.android.sns.sdk.remote.plugs.ad.proxy.adapter;

import android.app.Activity;

import com.android.sns.sdk.entry.ChannelEntry;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.ad.listener.ICustomBaseEvent;
import com.android.sns.sdk.plugs.ad.proxy.CustomAdAdapter;
import com.android.sns.sdk.plugs.ad.proxy.ICustomRewardVideoProxy;
import com.android.sns.sdk.remote.plugs.ad.proxy.mi.MiGlobalInfo;
import com.android.sns.sdk.util.SDKLog;
import com.android.sns.sdk.util.ScreenUtil;
import com.android.sns.sdk.util.StringUtil;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

public class MiRewardVideoAdapter extends CustomAdAdapter implements ICustomRewardVideoProxy {

  private final String TAG = "MiRewardVideoAdapter";

  private final int FETCH_TIME_OUT = 3 * 1000;
  private MMRewardVideoAd mRewardVideoAd;
  private MMAdRewardVideo reward;
  /**
   * Paired with mRewardVideoAd in isReady; both must be set for the adapter to report ready.
   */
  private boolean videoReady = false;

  public MiRewardVideoAdapter(Activity context, ChannelEntry channelEntry) {
    super(context, channelEntry);
  }

  @Override
  public void setCustomEventListener(ICustomBaseEvent event) {
    super.setCustomEventListener(event);
  }

  @Override
  public void loadAd(Activity activity) {
    SDKLog.d(TAG, "mi load new reward video..." + channel.getSNSPlacementID());
    SDKLog.i("adtrace", "小米请求新激励视频 " + channel.getSNSPlacementID());
    // Cleared before any check, so an init failure, a missing position id or a failed load all
    // leave the adapter not ready.
    videoReady = false;
    if (!MiGlobalInfo.getInstance().isAdvertInit()) {
      SDKLog.debugToast("初始化未完成.....");
      this.callbackRequestFailed(ErrorCode.CUSTOM_INIT_ERROR, StringUtil.formatErrorCode(ErrorCode.CUSTOM_INIT_ERROR.getCode(), ErrorCode.CUSTOM_INIT_ERROR.getMsg()));
      return;
    }
    if (channel == null || !StringUtil.isNotEmptyString(channel.getChannelPosID())) {
      //没有渠道Id的情况下
      this.callbackRequestFailed(ErrorCode.SDK_CHANNEL_ID_EMPTY, StringUtil.formatErrorCode(ErrorCode.SDK_CHANNEL_ID_EMPTY.getCode(), ErrorCode.SDK_CHANNEL_ID_EMPTY.getMsg()));
    } else {
      // Destroy and drop the previous ad, and drop its loader, so isReady is false until the new
      // load succeeds.
      destroy(activity);
      mRewardVideoAd = null;
      reward = new MMAdRewardVideo(activity, channel.getChannelPosID());
      SDKLog.w("adtrace","小米请求新激励视频 实例是" + reward);
      // onCreate is called on the new loader before load, as with the template loader.
      reward.onCreate();
      MMAdConfig adConfig = new MMAdConfig();
      adConfig.imageWidth = 1080;
      adConfig.imageHeight = 1920;
      // Requests a single reward with an empty reward name and an empty user id.
      adConfig.rewardCount = 1;
      adConfig.rewardName = "";
      adConfig.userId = "";
      // Passes the base class's mActivity field here rather than the activity argument.
      adConfig.setRewardVideoActivity(mActivity);
      // Orientation is taken from the screen at load time, so a later rotation does not change an
      // ad that is already loaded.
      if (ScreenUtil.isPortrait(activity)) {
        adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
      } else {
        adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
      }
      SDKLog.i(TAG, " load ...");
      // One listener class serves both load and playback callbacks; this instance receives the
      // load result.
      reward.load(adConfig, new MiRewardVideoListener());
    }
  }

  @Override
  public void showAd(Activity activity, int returnPrice) {
    SDKLog.i("adtrace", "小米调用show " + channel.getSNSPlacementID());
    SDKLog.i("adtrace", "小米调用show " + reward);
    // With no stored ad (never loaded, failed, or already closed), showAd does nothing and fires
    // no callback.
    if (mRewardVideoAd != null) {
      SDKLog.i("adtrace", "小米调用show " + reward + " " + mRewardVideoAd);
      // A new listener is made for each show; it reads the same adapter fields, so its behaviour
      // matches the load listener's.
      MiRewardVideoListener videoListener = new MiRewardVideoListener();
      SDKLog.i("adtrace","小米设置监听 " + videoListener);
      mRewardVideoAd.setInteractionListener(videoListener);
      mRewardVideoAd.showAd(activity);
    }
  }

  /**
   * Left empty because cleanup happens in onAdClosed when the SDK reports the close.
   */
  @Override
  public void closeAd(Activity activity) {
  }

  @Override
  public boolean isReady() {
    return mRewardVideoAd != null && videoReady;
  }

  @Override
  public void destroy(Activity activity) {
    // Destroys the ad but keeps the reference and videoReady as they are; loadAd nulls the
    // reference itself after calling this.
    if (mRewardVideoAd != null) {
      mRewardVideoAd.destroy();
    }
  }

  /**
   * 错误信息合并返回
   */
  private String combineErrorMessage(MMAdError mmAdError) {
    String errorMessage = "";
    if (mmAdError != null) {
      errorMessage = mmAdError.errorMessage + " " + mmAdError.externalErrorCode;
      if (errorMessage.contains("|")) {
        errorMessage = errorMessage.replace(" | ", " ");//截取替换
      }
      errorMessage = errorMessage.trim();
    }
    return errorMessage;
  }

  @Override
  public boolean needContainer() {
    // No host container is used; showAd hands the SDK only the activity.
    return false;
  }

  @Override
  public void onShown() {

  }

  private class MiRewardVideoListener implements MMRewardVideoAd.RewardVideoAdInteractionListener, MMAdRewardVideo.RewardVideoAdListener {

    @Override
    public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
      SDKLog.e(TAG, "mi video done " + channel.getSNSPlacementID());
      //加载成功
      if (mmRewardVideoAd != null) {
        videoReady = true;
        mRewardVideoAd = mmRewardVideoAd;
        callbackRequestDone(null, null);
      } else {
        callbackRequestFailed(ErrorCode.CUSTOM_NO_FILL, StringUtil.formatErrorCode(ErrorCode.CUSTOM_NO_FILL.getCode(), ErrorCode.CUSTOM_NO_FILL.getMsg()));
      }
    }

    @Override
    public void onRewardVideoAdLoadError(MMAdError error) {
      SDKLog.e(TAG, "mi video error " + error.errorMessage);
      //加载失败
      if (error.errorCode == -100) {
        //上游没广告
        callbackRequestFailed(ErrorCode.CUSTOM_NO_FILL, StringUtil.formatErrorCode(error.errorCode, error.errorMessage + " inner " + error.externalErrorCode));
      } else {
        callbackRequestFailed(ErrorCode.CUSTOM_INTERNAL_ERROR, StringUtil.formatErrorCode(error.errorCode, error.errorMessage + " inner " + error.externalErrorCode));
      }
    }

    @Override
    public void onAdShown(MMRewardVideoAd ad) {
      SDKLog.i("adtrace", "小米激励视频展示..." + channel.getSNSPlacementID());
      callbackAdShown();
    }

    @Override
    public void onAdClicked(MMRewardVideoAd ad) {
      callbackAdClick();
    }

    @Override
    public void onAdError(MMRewardVideoAd ad, MMAdError error) {
      SDKLog.i("adtrace", "小米激励视频error..." + channel.getSNSPlacementID());
      SDKLog.i("adtrace", "小米激励视频error..." + MiRewardVideoAdapter.this);
      // Errors during playback use the same mapping as the template adapter's load errors and are
      // reported through the request-failed callback.
      if (error.errorCode == -100) {
        //上游没广告
        callbackRequestFailed(ErrorCode.CUSTOM_NO_FILL, StringUtil.formatErrorCode(error.errorCode, combineErrorMessage(error)));
      } else if (error.errorCode == -300) {
        if (error.externalErrorCode.contains("40019")) {
          //广告位和请求类型不匹配
          SDKLog.i(TAG, "小米 广告位和请求类型不匹配");
          callbackRequestFailed(ErrorCode.CUSTOM_ID_NOT_MATCH, StringUtil.formatErrorCode(error.errorCode, combineErrorMessage(error)));
        } else {
          //其他错误
          callbackRequestFailed(ErrorCode.CUSTOM_INTERNAL_ERROR, StringUtil.formatErrorCode(error.errorCode, combineErrorMessage(error)));
        }
      } else {
        callbackRequestFailed(ErrorCode.CUSTOM_INTERNAL_ERROR, StringUtil.formatErrorCode(error.errorCode, combineErrorMessage(error)));
      }
    }

    @Override
    public void onAdVideoComplete(MMRewardVideoAd ad) {
      SDKLog.i("adtrace", "小米激励视频播放完成..." + channel.getSNSPlacementID());
      callbackVideoPlayComplete();
    }

    @Override
    public void onAdClosed(MMRewardVideoAd ad) {
      SDKLog.i("adtrace", "小米激励视频关闭..." + channel.getSNSPlacementID());
      SDKLog.i("adtrace", "小米激励视频关闭..." + MiRewardVideoAdapter.this);
      // The close callback fires before the ad is destroyed and nulled, and nulling it makes
      // isReady false afterwards.
      callbackAdClose();
      if (mRewardVideoAd != null) {
        mRewardVideoAd.destroy();
        mRewardVideoAd = null;
      }
    }

    @Override
    public void onAdReward(MMRewardVideoAd ad, MMAdReward reward) {
      SDKLog.i("adtrace", "小米激励视频下发奖励..." + channel.getSNSPlacementID());
      SDKLog.i("adtrace", "小米激励视频下发奖励..." + MiRewardVideoAdapter.this);
      callbackReward();
    }

    @Override
    public void onAdVideoSkipped(MMRewardVideoAd ad) {
      // A skip is reported as a play cancel with a value of 0L.
      callbackVideoPlayCancel(0L);
    }
  }

}
