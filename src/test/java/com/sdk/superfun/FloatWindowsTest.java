package com.sdk.superfun;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sdk.utils.Parms;
import com.sdk.utils.ReviewFloatWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowsTest {

    private static final String ICON = "qq_group.png";
    private Activity game;
    private int taps;
    private final View.OnClickListener tap = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            taps++;
        }
    };

    @Before
    public void start() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The window classes keep static state, so pending posts are run and the static flags restored
     * for the next test.
     */
    @After
    public void resume() {
        idleFor(0);
        Parms.launchPause = false;
        FloatWindows.canShowFloat = TwelveWindiows.canShowFloat = YSXYWindows.canShowFloat = true;
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private List<View> windows() {
        // Robolectric's window manager lists every view added as a window.
        ShadowWindowManagerImpl wm = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    /** The window just added: its ball shows the icon and calls the game's listener. */
    private ViewGroup ball() {
        List<View> all = windows();
        // The newest window is last in the list, and its first child is the ball.
        ViewGroup window = (ViewGroup) all.get(all.size() - 1);
        ImageView ball = (ImageView) window.getChildAt(0);
        assertNotNull(ball.getDrawable());
        int before = taps;
        ball.performClick();
        assertEquals(before + 1, taps);
        return window;
    }

    /** Opens the four static float windows: FloatWindows, TwelveWindiows, YSXYWindows, ReviewFloatWindow. */
    private List<ViewGroup> openStaticWindows() {
        FloatWindows.onCreate(game, true, tap, ICON);
        ViewGroup floatWindow = ball();
        TwelveWindiows.onCreate(game, true, Gravity.TOP, tap, ICON);
        ViewGroup twelve = ball();
        YSXYWindows.onCreate(game, true, tap, ICON);
        ViewGroup ysxy = ball();
        ReviewFloatWindow.onCreate(game, true, tap, ICON);
        return Arrays.asList(floatWindow, twelve, ysxy, ball());
    }

    @Test
    public void eachFloatWindowShowsItsBallAndCloses() {
        List<ViewGroup> all = openStaticWindows();
        CoinFloatWindows coin = new CoinFloatWindows();
        coin.onCreate(game, true, Gravity.RIGHT, tap, ICON, 20);
        ViewGroup coinWindow = ball();
        // This counts every view the window manager holds, not only the five opened here.
        assertEquals(6, windows().size());

        FloatWindows.post_close_float_windows();
        TwelveWindiows.post_close_float_windows();
        YSXYWindows.post_close_float_windows();
        ReviewFloatWindow.post_close_float_windows();
        coin.closeFloatWindows();
        idleFor(0);
        for (ViewGroup closed : all) {
            assertFalse(windows().contains(closed));
        }
        // The coin window is only hidden, not removed like the static ones.
        assertEquals(View.GONE, coinWindow.getVisibility());
    }

    @Test
    public void aClosedWindowComesBackOnShowAndIsRemovedOnceOnClickOrDestroy() throws Exception {
        openStaticWindows();
        // Windows not from the four static classes. The final count then proves that each class
        // removed exactly its own window.
        int others = windows().size() - 4;
        // The four classes are called through reflection because their static methods share names
        // but no shown common type.
        for (Class<?> window : Arrays.<Class<?>>asList(FloatWindows.class, TwelveWindiows.class, YSXYWindows.class, ReviewFloatWindow.class)) {
            window.getMethod("closeFloatWindows").invoke(null);
            // Shown again after a close, so ball() finds it as the newest window.
            window.getMethod("showFloatWindows").invoke(null);
            ball();
            // A second click, a show after the click, and a close after onDestroy must leave no
            // window and must not remove one twice.
            window.getMethod("floatWindowsImg_Click").invoke(null);
            window.getMethod("floatWindowsImg_Click").invoke(null);
            window.getMethod("showFloatWindows").invoke(null);
            window.getMethod("onDestroy", Context.class).invoke(null, game);
            window.getMethod("closeFloatWindows").invoke(null);
        }
        assertEquals(others, windows().size());
        CoinFloatWindows coin = new CoinFloatWindows();
        coin.onCreate(game, true, Gravity.RIGHT, tap, ICON, 20);
        // onDestroy removes the coin window outright, so the count returns to others.
        coin.onDestroy(game);
        assertEquals(others, windows().size());
    }

    @Test
    public void theBallFollowsTheFingerFromARightOrBottomEdge() {
        YSXYWindows.onCreate(game, true, tap, ICON);
        // For a window anchored to the right edge, x counts from that edge, so moving the finger
        // 30 px right gives x = -30.
        assertEquals(-30, drag(ball()).x);
        TwelveWindiows.onCreate(game, true, Gravity.RIGHT | Gravity.BOTTOM, tap, ICON);
        WindowManager.LayoutParams twelve = drag(ball());
        assertEquals(-30, twelve.x);
        assertEquals(-30, twelve.y);
    }

    /** Drags the window's ball 30 px right and 30 px down. */
    private static WindowManager.LayoutParams drag(ViewGroup window) {
        View ball = window.getChildAt(0);
        // DOWN at (100, 100) and MOVE to (130, 130): 30 px on each axis.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 130, 130, 0));
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    @Test
    public void closePutOffWhileLaunchPausedHappensOnceItClears() {
        List<ViewGroup> all = openStaticWindows();

        Parms.launchPause = true;
        for (ViewGroup window : all.subList(0, 3)) {
            // The first three are closed by a click inside the window, and ReviewFloatWindow by
            // its close method.
            window.findViewById(19).performClick();
        }
        ReviewFloatWindow.closeFloatWindows();
        // All four stay open for 10 s while launchPause is set.
        idleFor(10000);
        for (ViewGroup open : all) {
            assertTrue(windows().contains(open));
        }
        Parms.launchPause = false;
        // Once the flag clears, the postponed closes all happen within 2 s.
        idleFor(2000);
        for (ViewGroup closed : all) {
            assertFalse(windows().contains(closed));
        }
    }
}
