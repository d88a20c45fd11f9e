package com.android.sns.sdk.remote.plugs.ad.proxy.adapter;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.sns.sdk.entry.ChannelEntry;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.ad.ctrl.AdAdapterFactory;
import com.android.sns.sdk.plugs.ad.listener.ICustomBaseEvent;
import com.android.sns.sdk.plugs.ad.proxy.CustomAdAdapter;
import com.android.sns.sdk.remote.plugs.ad.proxy.mi.MiGlobalInfo;
import com.xiaomi.ad.mediation.MMAdError;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Xiaomi adapters' answers to the ad SDK's errors and to a load before its init.
 */
@RunWith(RobolectricTestRunner.class)
public class MiAdaptersTest {

    /**
     * The AP code of each adapter class and its Xiaomi load error callback (the reward video's is
     * its play error: its load error callback has no id-mismatch case).
     */
    private static final String[] ERROR_CALLBACKS = {"101 onBannerAdLoadError", "102 onFullScreenInterstitialAdLoadError",
            "103 onFullScreenInterstitialAdLoadError", "104 onError", "105 onAdError", "106 onFeedAdLoadError",
            "110 onTemplateAdLoadError"};

    /**
     * Calls the adapter's Xiaomi listener callback with the error, as the ad SDK would, and
     * returns the error code the adapter reported.
     */
    public static ErrorCode answer(CustomAdAdapter adapter, String callback, MMAdError error) throws Exception {
        // One-element array so the proxy's handler can hand the result back. It stays null if the
        // adapter reports no failure.
        final ErrorCode[] failed = new ErrorCode[1];
        adapter.setCustomEventListener(recorder(failed));
        // The Xiaomi listeners are nested classes. getDeclaredClasses skips anonymous ones, so $1
        // to $3 are added by name.
        List<Class<?>> types = new ArrayList<>(Arrays.asList(adapter.getClass().getDeclaredClasses()));
        for (int i = 1; i < 4; i++) {
            try {
                types.add(Class.forName(adapter.getClass().getName() + "$" + i));
            } catch (ClassNotFoundException e) {
                // fewer anonymous classes
            }
        }
        for (Class<?> type : types) {
            for (Method m : type.getMethods()) {
                if (m.getName().equals(callback)) {
                    // Inner listener classes take the adapter as their constructor's first
                    // argument.
                    Constructor<?> listener = type.getDeclaredConstructor(adapter.getClass());
                    listener.setAccessible(true);
                    m.setAccessible(true);
                    // Two-parameter callbacks get null first and the error second. One-parameter
                    // callbacks get only the error.
                    m.invoke(listener.newInstance(adapter), m.getParameterTypes().length == 2 ? new Object[]{null, error} : new Object[]{error});
                    return failed[0];
                }
            }
        }
        // Fails the test when no nested class has the named callback.
        throw new AssertionError("no " + callback);
    }

    private static ICustomBaseEvent recorder(final ErrorCode[] failed) {
        return (ICustomBaseEvent) Proxy.newProxyInstance(ICustomBaseEvent.class.getClassLoader(), new Class[]{ICustomBaseEvent.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Only a request failure is recorded; every other event is ignored.
                        if (method.getName().equals("onAdRequestFailed")) {
                            failed[0] = (ErrorCode) args[0];
                        }
                        return null;
                    }
                });
    }

    private static CustomAdAdapter adapter(Activity activity, String ap) throws Exception {
        // APN picks the adapter class. ap is written into the JSON as a bare number.
        return AdAdapterFactory.getInstance().createAdapter(activity, new ChannelEntry(new JSONObject("{\"ID\":\"pos\",\"APN\":" + ap + "}"), "1"));
    }

    @Test
    public void errorsMapToNoFillIdMismatchOrInternalError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String row : ERROR_CALLBACKS) {
            String[] c = row.split(" ");
            CustomAdAdapter a = adapter(activity, c[0]);
            // Only -300 with 40019 maps to an id mismatch. The same code with 40020, or 40019 with
            // -200, is an internal error.
            assertEquals(row, ErrorCode.CUSTOM_NO_FILL, answer(a, c[1], new MMAdError(-100, "no ad", "")));
            assertEquals(row, ErrorCode.CUSTOM_ID_NOT_MATCH, answer(a, c[1], new MMAdError(-300, "mismatch", "40019")));
            assertEquals(row, ErrorCode.CUSTOM_INTERNAL_ERROR, answer(a, c[1], new MMAdError(-300, "other", "40020")));
            assertEquals(row, ErrorCode.CUSTOM_INTERNAL_ERROR, answer(a, c[1], new MMAdError(-200, "other", "40019")));
        }
    }

    @Test
    public void aClosedOrDestroyedAdIsNotShownAgainWithoutANewLoad() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean init = MiGlobalInfo.getInstance().isAdvertInit();
        // Forced on and restored in the finally clause, because the init flag is global.
        MiGlobalInfo.getInstance().setAdvertInit(true);
        try {
            for (String ap : "102 103 110".split(" ")) {
                CustomAdAdapter a = adapter(activity, ap);
                a.loadCustomAd(activity);
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(ap, a.isReady());
                a.showCustomAd(activity, Integer.parseInt(ap));
                // Container ads close through their view; the others close by dismissing their
                // dialog.
                if (a.needContainer()) {
                    // the template's "X"
                    ((ViewGroup) ((ViewGroup) a.getContainer().getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
                } else {
                    ShadowDialog.getLatestDialog().dismiss();
                    shadowOf(Looper.getMainLooper()).idle();
                }
                assertFalse(ap, a.isReady());
            }
            CustomAdAdapter template = adapter(activity, "110");
            template.loadCustomAd(activity);
            shadowOf(Looper.getMainLooper()).idle();
            // A show error after the load also clears readiness.
            assertEquals(ErrorCode.CUSTOM_INTERNAL_ERROR, answer(template, "onError", new MMAdError(-1, "shown badly", "")));
            assertFalse(template.isReady());

            CustomAdAdapter banner = adapter(activity, "101");
            banner.loadCustomAd(activity);
            shadowOf(Looper.getMainLooper()).idle();
            // Destroying before showing leaves the container empty.
            banner.destroy(activity);
            banner.showCustomAd(activity, 101);
            assertEquals(0, banner.getContainer().getChildCount());
        } finally {
            MiGlobalInfo.getInstance().setAdvertInit(init);
        }
    }

    @Test
    public void loadBeforeTheAdSdkInitFails() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean init = MiGlobalInfo.getInstance().isAdvertInit();
        // With init off, each load fails at once, so the failure is read without idling the
        // looper.
        MiGlobalInfo.getInstance().setAdvertInit(false);
        try {
            for (String ap : "101 102 103 104 105 106 110".split(" ")) {
                ErrorCode[] failed = new ErrorCode[1];
                CustomAdAdapter a = adapter(activity, ap);
                a.setCustomEventListener(recorder(failed));
                a.loadCustomAd(activity);
                assertEquals(ap, ErrorCode.CUSTOM_INIT_ERROR, failed[0]);
            }
        } finally {
            MiGlobalInfo.getInstance().setAdvertInit(init);
        }
    }
}
