/*
 * Base for self-rendered native ad views built from an MMFeedAd. The constructor inflates the
 * layout named by getLayoutName, then uses reflection to fill each BindView-annotated field of the
 * concrete subclass with the matching child view. Callers set the media listener and close button,
 * then call bindViewAction, which registers views with the ad and fills them, and attach the root
 * view. An optional countdown is created and cancelled on the UI thread, and its tick and finish
 * callbacks go to whatever getCountDownListener returns.
 */
package com.android.sns.sdk.remote.plugs.ad.proxy.view;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.sns.sdk.annotation.BindView;
import com.android.sns.sdk.plugs.ad.view.SnsCloseView;
import com.android.sns.sdk.ref.ReflectHelper;
import com.android.sns.sdk.remote.plugs.ad.proxy.adapter.MiNativeAdapter;
import com.android.sns.sdk.util.ResIdentify;
import com.android.sns.sdk.util.TimerUtil;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.lang.reflect.Field;

public abstract class BaseNativeAdLayout {
    // mi广告素材组件
    protected final MMFeedAd material;
    // 广告事件监听
    protected MiNativeAdapter.MiNativeListener mediaListener;
    // banner关闭按钮UI
    protected SnsCloseView mCloseBtnLayout;
    // 自渲染广告创建的UI组件
    private View nativeView;
    // context
    protected Activity mActivity;

    // 关闭广告事件监听
    protected LayoutEventListener layoutCloseListener;

    // 广告倒计时计时器
    private CountDownTimer countDown;

    BaseNativeAdLayout(Activity mActivity, MMFeedAd material){
        this.mActivity = mActivity;
        this.material = material;
        nativeView = LayoutInflater.from(mActivity).inflate(ResIdentify.getLayoutIdentify(mActivity, getLayoutName()), null);
        // Binding needs nativeView, so it must follow inflation. It runs inside the superclass
        // constructor, before the subclass's field initializers; the bound fields keep their
        // values only because they are declared without initializers, and adding "= null" would
        // wipe them out.
        bindViews();
    }

    abstract String getLayoutName();

    public void setMediaListener(MiNativeAdapter.MiNativeListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void setCloseBtnLayout(SnsCloseView mCloseBtnLayout) {
        this.mCloseBtnLayout = mCloseBtnLayout;
    }

    public void setLayoutCloseListener(LayoutEventListener layoutCloseListener) {
        this.layoutCloseListener = layoutCloseListener;
    }

    public View createNativeView(){
        return nativeView;
    }

    private void bindViews(){
        // getDeclaredFields returns only the fields declared on the runtime class itself. A
        // BindView field placed in an intermediate class such as BaseNativeBannerLayout would
        // never be bound.
        Field[] mFields = this.getClass().getDeclaredFields();
        for (Field field : mFields){
            if (ReflectHelper.isAnnotation(field, BindView.class)){
                ReflectHelper.setField(this, field, bindViewById(ReflectHelper.getAnnotationValue(field, BindView.class, "id")));
            }
        }
    }

    private View bindViewById(String viewId) {
        int idIdentify = ResIdentify.getIDIdentify(mActivity, viewId);
        // A zero identifier means the id name was not resolved, so the annotated field is set to
        // null and no lookup is made.
        return idIdentify!=0?nativeView.findViewById(idIdentify):null;
    }

    public abstract View bindViewAction(Activity activity);

    public void setViewLocParams(int x, int y){}

    public void setViewExtraExposureParams(boolean extraExpose, float extraRatio){}

    public void startCountDownIfNeed(final int duration) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The timer is created inside the UI-thread runnable because CountDownTimer
                // delivers its callbacks on the thread that creates it. getCountDownListener is
                // called once for the tick slot and once for the finish slot. The base version
                // returns null, so a subclass must override it to receive either callback.
                countDown = TimerUtil.getCountDownTimer(duration, getCountDownListener(), getCountDownListener());
                countDown.start();
            }
        });
    }

    public void stopCountDownIfNeed() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // countDown stays null until a start has actually run. The cancel goes through
                // runOnUiThread just like the start, so a stop issued from the same thread after a
                // start runs after the timer has been created.
                if (countDown != null) {
                    countDown.cancel();
                }
            }
        });
    }

    /**
     * Hook for subclasses. A single CountDownListener object can fill both timer slots because it
     * implements both TimerUtil interfaces.
     */
    protected CountDownListener getCountDownListener() {
        return null;
    }

    /**
     * 从父布局中移除
     * @param v
     */
    protected void removeFromParent(View v) {
        if (v != null && v.getParent() != null) {
            // Detaching is required before the view can be added to another container; Android
            // throws if a child that already has a parent is added again. The cast assumes the
            // parent is a ViewGroup.
            ViewGroup viewGroup = (ViewGroup) (v.getParent());
            viewGroup.removeView(v);
        }
    }

    protected abstract class CountDownListener implements TimerUtil.CountDownTick, TimerUtil.CountDownFinish {}

    /**
     * 广告UI事件监听
     */
    public interface LayoutEventListener {

        /**
         * UI点击关闭按钮
         */
        void onViewCtrlClose();

        /**
         * 原生自渲染广告图标为空
         */
        void onViewRenderEmptyImage();

    }

}
