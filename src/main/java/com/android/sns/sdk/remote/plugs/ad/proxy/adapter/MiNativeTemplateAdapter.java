/*
 * Wraps a template-style native ad into the base adapter's load/show/close lifecycle. loadAd
 * checks global init and the channel position id, then asks a new MMAdTemplate to render into a
 * reused FrameLayout. The load listener keeps the first returned ad and sets adReady. showAd adds
 * that FrameLayout to the host container, centred with a fixed dip width, and starts the ad with
 * one shared interaction listener that forwards show, click and dismiss to the base callbacks.
 * closeAd detaches and empties the FrameLayout, then destroys the ad. adReady is the readiness
 * signal, cleared when a load starts and on render failure, error, dismiss and destroy.
 */
package com.android.sns.sdk.remote.plugs.ad.proxy.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.android.sns.sdk.entry.ChannelEntry;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.ad.proxy.CustomAdAdapter;
import com.android.sns.sdk.plugs.ad.proxy.ICustomTemplateNativeProxy;
import com.android.sns.sdk.remote.plugs.ad.proxy.mi.MiGlobalInfo;
import com.android.sns.sdk.util.SDKLog;
import com.android.sns.sdk.util.ScreenUtil;
import com.android.sns.sdk.util.StringUtil;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.List;

/**
 * Mi模板原生适配
 */
public class MiNativeTemplateAdapter extends CustomAdAdapter implements ICustomTemplateNativeProxy {

  private final String TAG = "MiNativeTemplateAdapter";

  /**
   * One listener instance is reused for every show, so all its callbacks read and write this
   * adapter's current fields.
   */
  private MiTemplateInteractionListener miNativeListener = new MiTemplateInteractionListener();
  private MMTemplateAd templateAd;
  private MMAdTemplate miTemplate;
  private boolean adReady = false;

  /**
   * Created on the first load and kept afterwards: the SDK renders into it during load, showAd
   * attaches it to the host container, and closeAd detaches and empties it.
   */
  private FrameLayout tempContainer;

  public MiNativeTemplateAdapter(Activity act, ChannelEntry channelEntry) {
    super(act, channelEntry);
  }

  @Override
  public View inflateView(Activity ctx, int layoutId) {
    return null;
  }

  @Override
  public boolean needContainer() {
    // Returning true asks the base class for a host container, which showAd and closeAd use
    // through the container field.
    return true;
  }

  @Override
  protected void loadAd(Activity activity) {
    if (tempContainer == null) {
      // Built from the application context and reused by every later load of this adapter.
      tempContainer = new FrameLayout(activity.getApplicationContext());
    }
    // The init check runs before adReady is reset, so an init failure leaves any earlier readiness
    // unchanged.
    if (!MiGlobalInfo.getInstance().isAdvertInit()) {
      SDKLog.debugToast("初始化未完成.....");
      this.callbackRequestFailed(ErrorCode.CUSTOM_INIT_ERROR, StringUtil.formatErrorCode(ErrorCode.CUSTOM_INIT_ERROR.getCode(), ErrorCode.CUSTOM_INIT_ERROR.getMsg()));
      return;
    }
    adReady = false;
    if (channel == null || !StringUtil.isNotEmptyString(channel.getChannelPosID())) {
      //没有渠道Id的情况下
      this.callbackRequestFailed(ErrorCode.SDK_CHANNEL_ID_EMPTY, StringUtil.formatErrorCode(ErrorCode.SDK_CHANNEL_ID_EMPTY.getCode(), ErrorCode.SDK_CHANNEL_ID_EMPTY.getMsg()));
    } else {
      // Each load creates a new loader and calls onCreate on it before load, replacing the
      // previous miTemplate reference.
      miTemplate = new MMAdTemplate(activity, channel.getChannelPosID());
      miTemplate.onCreate();
      MMAdConfig adConfig = new MMAdConfig();
      adConfig.imageWidth = 1080;
      adConfig.imageHeight = 1920;
      // Adds 100 px padding on every side of the view the ad renders into.
      tempContainer.setPadding(100, 100, 100, 100);
      adConfig.setTemplateContainer(tempContainer);
      miTemplate.load(adConfig, new MMAdTemplate.TemplateAdListener() {
        @Override
        public void onTemplateAdLoaded(List<MMTemplateAd> list) {
          // Only the first ad is kept; a null list, an empty list or a null first entry is
          // reported as CUSTOM_NO_FILL.
          if (list != null && list.size() > 0 && list.get(0) != null) {
            SDKLog.e(TAG, "mi template native request done...");
            templateAd = list.get(0);
            adReady = true;
            callbackRequestDone(null, null);
          } else {
            callbackRequestFailed(ErrorCode.CUSTOM_NO_FILL, StringUtil.formatErrorCode(ErrorCode.CUSTOM_NO_FILL.getCode(), ErrorCode.CUSTOM_NO_FILL.getMsg()));
          }
        }

        @Override
        public void onTemplateAdLoadError(MMAdError mmAdError) {
          SDKLog.e(TAG, "mi template native request error " + mmAdError.errorCode);
          SDKLog.e(TAG, "mi template native request error " + mmAdError.errorMessage);
          SDKLog.e(TAG, "mi template native request error " + mmAdError.externalErrorCode);
          // Mapping: -100 gives CUSTOM_NO_FILL; -300 whose externalErrorCode contains "40019"
          // gives CUSTOM_ID_NOT_MATCH; everything else gives CUSTOM_INTERNAL_ERROR. The formatted
          // message carries the SDK's own errorCode, not the ErrorCode enum's code.
          if (mmAdError.errorCode == -100) {
            //上游没广告
            callbackRequestFailed(ErrorCode.CUSTOM_NO_FILL, StringUtil.formatErrorCode(mmAdError.errorCode, combineErrorMessage(mmAdError)));
          } else if (mmAdError.errorCode == -300) {
            if (mmAdError.externalErrorCode.contains("40019")) {
              //广告位和请求类型不匹配
              SDKLog.i(TAG, "小米 广告位和请求类型不匹配");
              callbackRequestFailed(ErrorCode.CUSTOM_ID_NOT_MATCH, StringUtil.formatErrorCode(mmAdError.errorCode, combineErrorMessage(mmAdError)));
            } else {
              //其他错误
              callbackRequestFailed(ErrorCode.CUSTOM_INTERNAL_ERROR, StringUtil.formatErrorCode(mmAdError.errorCode, combineErrorMessage(mmAdError)));
            }
          } else {
            callbackRequestFailed(ErrorCode.CUSTOM_INTERNAL_ERROR, StringUtil.formatErrorCode(mmAdError.errorCode, combineErrorMessage(mmAdError)));
          }
        }
      });
    }
  }

  /**
   * 错误信息合并返回
   */
  private String combineErrorMessage(MMAdError mmAdError) {
    // Joins errorMessage and externalErrorCode with a space and collapses " | " to a space. For
    // example, "no ad" and "a | b" become "no ad a | b", then "no ad a b". trim drops the trailing
    // space when externalErrorCode is empty. A null error returns "".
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
  protected void showAd(Activity activity, int returnPrice) {
    if (container != null) {
      //指定一下显示区域
      int adW = ScreenUtil.isPortrait(activity) ? 400 : 480;
      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenUtil.dip2px(activity, adW), FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
      container.addView(tempContainer, lp);
    }
    templateAd.showAd(miNativeListener);
  }

  @Override
  protected void closeAd(Activity activity) {
    if (container != null) {
      // Detaching first, then clearing the children, leaves the reused FrameLayout empty for the
      // next load.
      container.removeView(tempContainer);
      tempContainer.removeAllViews();
      //清除资源
      destroy(activity);
    }
  }

  @Override
  public boolean isReady() {
    return adReady;
  }

  @Override
  public void destroy(Activity activity) {
    // A destroyed ad cannot be shown again; a new load is needed.
    adReady = false;
    if (templateAd != null) {
      templateAd.destroy();
    }
  }

  @Override
  public void onShown() {

  }

  /**
   * Show, click and dismiss reach the base callbacks; a render failure or an error while shown
   * goes through the request-failed path, like the other adapters' render failures.
   */
  private class MiTemplateInteractionListener implements MMTemplateAd.TemplateAdInteractionListener {

    @Override
    public void onAdLoaded() {
      SDKLog.e(TAG, "template loaded...");
    }

    @Override
    public void onAdRenderFailed() {
      SDKLog.e(TAG, "template onAdRenderFailed...");
      // A render failure is reported through the request-failed path, and readiness is cleared so
      // the ad is not offered again.
      adReady = false;
      callbackRequestFailed(ErrorCode.CUSTOM_RENDER_ERROR, StringUtil.formatErrorCode(ErrorCode.CUSTOM_RENDER_ERROR.getCode(), ErrorCode.CUSTOM_RENDER_ERROR.getMsg()));
    }

    @Override
    public void onError(MMAdError mmAdError) {
      SDKLog.e(TAG, "template onError..." + mmAdError);
      adReady = false;
      callbackRequestFailed(ErrorCode.CUSTOM_INTERNAL_ERROR, StringUtil.formatErrorCode(mmAdError.errorCode, combineErrorMessage(mmAdError)));
    }

    @Override
    public void onAdShow() {
      SDKLog.e(TAG, "template onAdShow...");
      callbackAdShown();
    }

    @Override
    public void onAdClicked() {
      SDKLog.e(TAG, "template onAdClicked...");
      callbackAdClick();
    }

    @Override
    public void onAdDismissed() {
      SDKLog.e(TAG, "template onAdDismissed...");
      // Dismiss clears readiness but does not destroy the ad; destruction happens in closeAd.
      adReady = false;
      callbackAdClose();
    }
  }

}
