/*
 * Tests a captcha WebView under Robolectric by playing the page's side of its JavaScript bridge.
 * page() delivers an event as a prompt URL to the view's WebChromeClient, and awaitJs() polls the
 * last loaded javascript: URL for the view's reply. setUp gives each test a fresh view attached to
 * a live activity's content root, so layout and teardown have a real parent to work with. The
 * bridge test follows the page's order: ask for config, report the script loaded, then report
 * results. It checks which events reach the listener's raw handler and which reach its typed
 * handler.
 */
package com.dx.mobile.captcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DXCaptchaViewTest {
    private Activity activity;
    private DXCaptchaView view;
    /**
     * Each raw event name joined with its data map's toString, in arrival order, e.g.
     * "success{token=t1}".
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Holds only the events that come through to the typed overload.
     */
    private final List<DXCaptchaEvent> known = new ArrayList<>();
    private final DXCaptchaListener listener = new DXCaptchaListener() {
        @Override
        public void handleEvent(WebView v, String rawEvent, Map<String, String> data) {
            events.add(rawEvent + data);
            // Passing the event on to the interface default is what feeds the typed overload; the
            // test expects success and loadData to arrive there but not onCaptchaJsLoaded.
            DXCaptchaListener.super.handleEvent(v, rawEvent, data);
        }

        @Override
        public void handleEvent(WebView v, DXCaptchaEvent event, Map<String, String> data) {
            known.add(event);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new DXCaptchaView(activity);
        FrameLayout root = new FrameLayout(activity);
        // A parent is needed so destroyTearsDownAfterDelay can check that teardown detaches the
        // view.
        root.addView(view);
        activity.setContentView(root);
    }

    /** What the page does: prompt("JSBridge://bridge/handleEvent?" + JSON). */
    private void page(String json) {
        // The confirm callback does nothing; only onJsPrompt's return value is asserted, and it
        // must be true.
        JsPromptResult result = new JsPromptResult(r -> { });
        assertTrue(shadowOf(view).getWebChromeClient().onJsPrompt(view, "", "JSBridge://bridge/handleEvent?" + json, "", result));
    }

    private String awaitJs(String call) throws InterruptedException {
        // Polls up to 100 times with 50 ms sleeps, about 5 s in all, idling the main looper each
        // round so any reply posted there runs before the URL is read.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String url = shadowOf(view).getLastLoadedUrl();
            // Matches only a call of the named function, so a leftover reply to an earlier call
            // does not satisfy the wait.
            if (url != null && url.startsWith("javascript:" + call + "(")) {
                return url;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("page got no " + call + "; last: " + shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void initRefusesNullAppId() {
        assertThrows(DXCaptchaErrorException.class, () -> view.init(null));
    }

    @Test
    public void loadsPageThenConfigTokenAndEvents() throws Exception {
        view.init("captcha-app");
        view.startToLoad(listener);
        // The page is loaded as data with a base URL, and that data must equal the captcha.html
        // asset decoded as UTF-8.
        String data = shadowOf(view).getLastLoadDataWithBaseURL().data;
        try (InputStream in = activity.getAssets().open("captcha.html")) {
            assertEquals(new String(in.readAllBytes(), StandardCharsets.UTF_8), data);
        }

        page("{\"event\":\"initCaptchaData\"}");
        // initCaptchaData is answered with a startToLoad call carrying the app id and is not
        // passed to the listener, so events stays empty.
        assertTrue(awaitJs("startToLoad").contains("captcha-app"));
        assertTrue(events.isEmpty());

        page("{\"event\":\"onCaptchaJsLoaded\"}");
        // The showCaptcha argument must be a quoted string of exactly 64 lowercase hex digits.
        assertTrue(awaitJs("showCaptcha").matches("javascript:showCaptcha\\(\"[0-9a-f]{64}\"\\)"));

        page("{\"event\":\"success\",\"args\":{\"token\":\"t1\"}}");
        page("{\"event\":\"loadData\"}");
        // onCaptchaJsLoaded shows up in the raw list but not in known.
        assertEquals("[onCaptchaJsLoaded{}, success{token=t1}, loadData{}]", events.toString());
        assertEquals("[success, loadData]", known.toString());
    }

    @Test
    public void unspecifiedHeightIsScaledFromTheWidth() {
        // With a width of exactly 600 and no height bound, the view picks 400 (two thirds of the
        // width), and pageWidth becomes 300, half the width.
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(400, view.getMeasuredHeight());
        assertEquals(300, view.pageWidth, 0.01);
    }

    @Test
    public void destroyTearsDownAfterDelay() {
        view.init("captcha-app");
        view.startToLoad(listener);
        // destroy() defers the teardown: WebView.destroy has not run yet, and only after 100 ms of
        // main-looper time is the view destroyed, removed from its parent and left without a
        // chrome client.
        view.destroy();
        assertFalse(shadowOf(view).wasDestroyCalled());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(view).wasDestroyCalled());
        assertNull(view.getParent());
        assertNull(shadowOf(view).getWebChromeClient());
    }
}
