/*
 * Tests the SDK's public facade: init from the prod or dev config, device token caching, the
 * captcha flow in a dialog or in its own activity, and behaviour before init. The SDK keeps its
 * state in static fields, so resetSdk clears them by reflection before each test and every test
 * starts from an uninitialised app. Captcha tests drive the captcha view the way its page would,
 * through pageSays and pageConfig. Callback results go into events, including whether success
 * arrived on the main thread.
 */
package com.fennonix.sdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;


import com.dranoro.fqcaMUB.yjlc.vivo.MainActivity;
import com.dx.mobile.captcha.DXCaptchaView;
import com.dx.mobile.risk.util.NativeBridge2;
import com.fennonix.sdk.bean.AssetsConfig;
import com.fennonix.sdk.func.AppHelper;
import com.fennonix.sdk.func.DataManager;
import com.fennonix.sdk.func.RiskCore;
import com.fennonix.sdk.ui.CaptchaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FennoNixSdkTest {
    /**
     * Privacy flag bits: the prod config is expected to enable only ANDROID_ID and MAC among
     * these, test mode only IMEI and IMSI.
     */
    private static final long ANDROID_ID = 1L << 6, IMEI = 1L, IMSI = 1L << 1, MAC = 1L << 4;
    private final List<String> events = new ArrayList<>();
    private final CaptchaCallback captchaCallback = new CaptchaCallback() {
        @Override
        public void onSuccess(String token) {
            // Records whether the callback ran on the main looper's thread, e.g.
            // "success:tk1:true".
            events.add("success:" + token + ":" + (Looper.myLooper() == Looper.getMainLooper()));
        }

        @Override
        public void onFailed(String errorCode, String errorMessage) {
            events.add("failed:" + errorCode);
        }
    };

    /** The SDK keeps process-wide state; each test starts from an app that has not called init. */
    @Before
    public void resetSdk() throws Exception {
        // Nulls the singletons and clears both the done and in-progress flags, so no test sees
        // init as finished or running from an earlier test.
        setStatic(RiskCore.class, "instance", null);
        setStatic(RiskCore.class, "initialized", false);
        setStatic(RiskCore.class, "initializing", false);
        setStatic(AppHelper.class, "appContext", null);
        setStatic(AssetsConfig.class, "instance", null);
        setStatic(DataManager.class, "instance", null);
        // Zeroing the flags keeps the flag assertions from seeing bits set by an earlier test.
        setStatic(NativeBridge2.class, "privacyFlags", 0L);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void waitFor(List<String> list, int size) throws InterruptedException {
        // Up to 200 rounds of a 50 ms sleep plus 50 ms of main-looper time, stopping once the list
        // reaches size; callers assert the size themselves.
        for (int i = 0; i < 200 && list.size() < size; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** The page asks for its config; the view answers with a startToLoad(config) call. */
    private static String pageConfig(DXCaptchaView view) throws InterruptedException {
        pageSays(view, "{\"event\":\"initCaptchaData\"}");
        // String.valueOf turns a null URL into "null", so the loop keeps waiting instead of
        // throwing.
        for (int i = 0; i < 200 && !String.valueOf(shadowOf((WebView) view).getLastLoadedUrl()).contains("startToLoad"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Removing backslashes turns the escaped quotes inside the javascript: URL into plain
        // ones, so callers can match "appId" directly.
        return shadowOf((WebView) view).getLastLoadedUrl().replace("\\", "");
    }

    private static void pageSays(DXCaptchaView view, String json) {
        JsPromptResult result = new JsPromptResult(r -> { });
        // The prompt's return value is not checked here; idling afterwards runs anything the view
        // posted to the main looper.
        view.getWebChromeClient().onJsPrompt(view, "", "JSBridge://bridge/handleEvent?" + json, "", result);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void gameStartInitsRiskSdkFromProdConfig() {
        // Starting the main activity alone must init the SDK from the prod config, with no
        // explicit init call.
        Robolectric.setupActivity(MainActivity.class);

        assertEquals("fennonix_prod", DataManager.getInstance().getGlobalData().getAppId());
        assertTrue(NativeBridge2.isFlagEnabled(ANDROID_ID) && NativeBridge2.isFlagEnabled(MAC));
        assertFalse(NativeBridge2.isFlagEnabled(IMEI) || NativeBridge2.isFlagEnabled(IMSI));
    }

    @Test
    public void initInTestModeReadsDevConfig() {
        // Test mode is set on RiskCore before init, and init must then read the dev config.
        RiskCore.getInstance().setTestMode(true);
        FennoNixSdk.init(app(), new RiskInitConfig(), null);

        assertEquals("fennonix_dev", DataManager.getInstance().getGlobalData().getAppId());
        assertTrue(NativeBridge2.isFlagEnabled(IMEI) && NativeBridge2.isFlagEnabled(IMSI));
        assertFalse(NativeBridge2.isFlagEnabled(ANDROID_ID) || NativeBridge2.isFlagEnabled(MAC));
    }

    @Test
    public void deviceTokenIsFetchedOnceThenCached() throws Exception {
        FennoNixSdk.init(app(), new RiskInitConfig(), null);
        final List<String> answers = new ArrayList<>();
        RiskCallback callback = result -> answers.add(result + ":" + (Looper.myLooper() == Looper.getMainLooper()));

        FennoNixSdk.getDeviceTokenAsync(callback);
        waitFor(answers, 1);
        assertEquals(1, answers.size());
        String token = answers.get(0).split(":")[0];
        assertFalse(token.isEmpty() || "null".equals(token));
        // The first answer is delivered on the main thread.
        assertTrue(answers.get(0).endsWith(":true"));

        // The second call answers at once, before any waiting, with the same token, which
        // getDeviceToken also returns.
        FennoNixSdk.getDeviceTokenAsync(callback);
        assertEquals(token + ":true", answers.get(1));
        assertEquals(token, FennoNixSdk.getDeviceToken());
    }

    @Test
    public void captchaDialogOverLiveActivityReportsFailAndClosesOnSuccess() throws Exception {
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("sceneId", "login");
        FennoNixSdk.showCaptcha(activity, params, captchaCallback);
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        DXCaptchaView view = dialog.findViewById(com.jbdfw.vivo.R.id.fennonix_captcha);
        // The page data loaded into the view contains startToLoad, the function the view's config
        // reply calls.
        assertTrue(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data.contains("startToLoad"));
        String config = pageConfig(view);
        // The config sent to the page must carry the prod app id and the params passed to
        // showCaptcha.
        assertTrue(config, config.contains("\"appId\":\"fennonix_prod\"") && config.contains("\"sceneId\":\"login\""));

        // A fail event reports failed with "fail" as the code and leaves the dialog showing.
        pageSays(view, "{\"event\":\"fail\",\"args\":{}}");
        assertEquals("[failed:fail]", events.toString());
        assertTrue(dialog.isShowing());

        pageSays(view, "{\"event\":\"success\",\"args\":{\"token\":\"tk1\"}}");
        // Success dismisses the dialog and delivers the token on the main thread.
        assertFalse(dialog.isShowing());
        assertEquals("[failed:fail, success:tk1:true]", events.toString());

        // a later captcha does not carry this call's params
        FennoNixSdk.showCaptcha(activity, null, captchaCallback);
        ShadowLooper.idleMainLooper();
        config = pageConfig(ShadowDialog.getLatestDialog().findViewById(com.jbdfw.vivo.R.id.fennonix_captcha));
        assertTrue(config, config.contains("startToLoad") && !config.contains("sceneId"));
    }

    @Test
    public void captchaWithoutLiveActivityRunsInCaptchaActivity() {
        FennoNixSdk.init(app(), new RiskInitConfig(), null);
        // With no activity given, showCaptcha starts CaptchaActivity, which hosts the captcha
        // dialog and is finishing once success has been reported.
        FennoNixSdk.showCaptcha(null, new HashMap<>(), captchaCallback);

        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(CaptchaActivity.class.getName(), started.getComponent().getClassName());
        CaptchaActivity activity = Robolectric.buildActivity(CaptchaActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        DXCaptchaView view = ShadowDialog.getLatestDialog().findViewById(com.jbdfw.vivo.R.id.fennonix_captcha);

        pageSays(view, "{\"event\":\"success\",\"args\":{\"token\":\"tk2\"}}");
        assertEquals("[success:tk2:true]", events.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void beforeInitCaptchaFailsAndTokenIsEmpty() {
        // Before init, showCaptcha fails at once with code "fail", and the token getter returns an
        // empty string.
        FennoNixSdk.showCaptcha(null, null, captchaCallback);
        assertEquals("[failed:fail]", events.toString());
        assertEquals("", FennoNixSdk.getDeviceToken());
    }

    @Test
    public void initRunsAgainAfterAFailedInit() {
        // A null init config throws, and the next init with a valid config must still complete
        // rather than be blocked by the failed one.
        assertThrows(NullPointerException.class, () -> FennoNixSdk.init(app(), null, null));
        FennoNixSdk.init(app(), new RiskInitConfig(), null);
        assertEquals("fennonix_prod", DataManager.getInstance().getGlobalData().getAppId());
    }

    @Test
    public void sdkVersionCode() {
        assertEquals(100, FennoNixSdk.getSdkVersionCode());
    }
}
