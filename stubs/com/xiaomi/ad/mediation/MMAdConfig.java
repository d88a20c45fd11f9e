// Stand-in for the Xiaomi ad mediation SDK: the settings of one ad request.
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

public class MMAdConfig {

    public boolean supportDeeplink;
    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public int rewardCount;
    public String rewardName;
    public String userId;
    public int videoOrientation;
    public int splashAdTimeOut;
    public int sloganColor;

    private ViewGroup bannerContainer;
    private ViewGroup splashContainer;
    private ViewGroup templateContainer;
    private Activity bannerActivity;
    private Activity insertActivity;
    private Activity rewardVideoActivity;
    private Activity splashActivity;

    public static class Orientation {
        public static final int ORIENTATION_VERTICAL = 1;
        public static final int ORIENTATION_HORIZONTAL = 2;
    }

    public void setBannerContainer(ViewGroup container) {
        bannerContainer = container;
    }

    public void setBannerActivity(Activity activity) {
        bannerActivity = activity;
    }

    public void setInsertActivity(Activity activity) {
        insertActivity = activity;
    }

    public void setRewardVideoActivity(Activity activity) {
        rewardVideoActivity = activity;
    }

    public void setSplashActivity(Activity activity) {
        splashActivity = activity;
    }

    public void setSplashContainer(ViewGroup container) {
        splashContainer = container;
    }

    public void setTemplateContainer(ViewGroup container) {
        templateContainer = container;
    }

    /**
     * Where a banner of this request is shown.
     */
    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }

    /**
     * Where a splash of this request is shown.
     */
    public ViewGroup getSplashContainer() {
        return splashContainer;
    }

    /**
     * Where a template ad of this request is shown.
     */
    public ViewGroup getTemplateContainer() {
        return templateContainer;
    }
}
