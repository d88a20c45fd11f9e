package com.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sdk.ads.ICommonMethod;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /** The game's channel ad / pay implementation: records each call it gets. */
    static class Channel implements ICommonMethod {
        /**
         * Calls are recorded as text, so both order and arguments are checked in one assertion.
         */
        final List<String> calls = new ArrayList<>();
        public void post_show_video(int which, long sec) { calls.add("video " + which + " " + sec); }
        public void post_show_inter(int which, long sec) { calls.add("inter " + which + " " + sec); }
        public void post_show_banner(int which, long sec) { calls.add("banner " + which + " " + sec); }
        public void post_hide_banner_invisible(int which, long sec) { calls.add("hide " + which + " " + sec); }
        public void on_app_exit() { calls.add("exit"); }
        public void do_pay(String pay) { calls.add("pay " + pay); }
    }

    private Activity game;

    @Before
    public void start() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ViewUtils.onCreate(game);
    }

    /**
     * The APIs live in static fields, so they are cleared to keep one test's channel out of the
     * next. channel_ad_api is private, hence reflection.
     */
    @After
    public void forgetApis() throws Exception {
        AdManager.channel_pay_api = null;
        Field ad = AdManager.class.getDeclaredField("channel_ad_api");
        ad.setAccessible(true);
        ad.set(null, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String latestMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void adAndPayCallsReachTheGamesImplementations() {
        Channel ad = new Channel(), pay = new Channel();
        AdManager.onCreate(game, ad, pay);
        AdManager.post_show_video(1, 2);
        AdManager.post_show_inter(2, 3);
        AdManager.post_show_banner(0, 4);
        AdManager.post_hide_banner_invisible(1, 5);
        AdManager.do_pay("gem100");
        AdManager.on_app_exit();
        // Idle first, so anything posted to the main looper has run.
        idle();
        assertEquals(Arrays.asList("video 1 2", "inter 2 3", "banner 0 4", "hide 1 5"), ad.calls);
        // Pay and exit go to the pay API. When it handles exit, no exit dialog appears.
        assertEquals(Arrays.asList("pay gem100", "exit"), pay.calls);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withoutPayApiExitShowsTheExitDialogAndANullKeepsTheOtherApi() {
        Channel ad = new Channel(), pay = new Channel();
        // Without a pay API, do_pay reaches neither channel and exit falls back to the built-in
        // exit dialog.
        AdManager.onCreate(game, ad, null);
        AdManager.do_pay("gem100");
        AdManager.on_app_exit();
        idle();
        assertTrue(ad.calls.isEmpty());
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals("你确定要退出游戏吗?", latestMessage());
        assertEquals("点错了", exit.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        // A null ad API keeps the earlier one, as the video call reaching ad shows. Exit now goes
        // to pay, so no new dialog appears.
        AdManager.onCreate(game, null, pay);
        AdManager.post_show_video(1, 0);
        AdManager.on_app_exit();
        idle();
        assertEquals(Arrays.asList("video 1 0"), ad.calls);
        assertEquals(Arrays.asList("exit"), pay.calls);
        assertSame(exit, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void gemMoneyVideoAndDiyDialogsShow() {
        AdManager.onCreate(game);
        AdManager.post_show_get_gem_dialog(1);
        // A second gem request while the first dialog shows adds no dialog.
        AdManager.post_show_get_gem_dialog(2);
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("点击\"获取\"增加100钻石", latestMessage());
        AdManager.post_show_get_money_dialog(1);
        idle();
        assertEquals("点击\"获取\"增加500金钱", latestMessage());
        AdManager.post_show_video_dialog(1);
        idle();
        assertEquals("是否观看视频获取?", latestMessage());

        AdManager.post_show_diy_dialog();
        idle();
        Dialog diy = ShadowDialog.getLatestDialog();
        // Inside the content view, the page's child 0 is the background image and child 1 the
        // close button.
        ViewGroup page = (ViewGroup) ((ViewGroup) diy.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(((ImageView) page.getChildAt(0)).getDrawable());
        ImageView close = (ImageView) page.getChildAt(1);
        assertNotNull(close.getDrawable());
        close.performClick();
        assertFalse(diy.isShowing());
    }
}
