/*
 * Runs the event-logging SDK end to end against a local EventCollector bound to a free port. Each
 * test uses a random appkey, so SDK instances and record tables never collide between tests. A
 * test builds an instance with sdk, calls init, records events, then polls the collector with
 * await for a record matching the appkey, the "what" kind and, optionally, the action in
 * context.data. Upload timing is checked case by case: immediate level, the periodic pass,
 * lifecycle triggers, actions listed by the remote config, a host change, a collector outage, and
 * a refused upload whose rows must survive until a collector with the right secret accepts them.
 * The remaining tests call the record store, the keyboard layout helper and the identifiers
 * directly.
 */
package com.ew.commonlogsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.View;

import com.ew.commonlogsdk.bean.EventRecord;
import com.ew.commonlogsdk.bean.LogConfig;
import com.ew.commonlogsdk.collector.EventCollector;
import com.ew.commonlogsdk.core.DbManager;
import com.ew.commonlogsdk.core.EEventCoreSdk;
import com.ew.commonlogsdk.open.DidCallback;
import com.ew.commonlogsdk.open.EEventExtend;
import com.ew.commonlogsdk.open.EEventInitConfig;
import com.ew.commonlogsdk.open.EEventInstanceConfig;
import com.ew.commonlogsdk.open.EEventLoginConfig;
import com.ew.commonlogsdk.open.EEventSDK;
import com.ew.commonlogsdk.open.EventName;
import com.ew.commonlogsdk.util.KeyboardLayoutFixer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class EEventSDKTest {
    /**
     * Shared app secret; a collector started with a different secret refuses the uploads, as
     * refusedUploadKeepsItsRows shows.
     */
    private static final String SEC = "sec-123";
    private final List<EventCollector> collectors = new ArrayList<>();

    @After
    public void stopCollectors() {
        for (EventCollector c : collectors) {
            c.stop();
        }
    }

    private EventCollector collector(int port, String appkey, String appsec) throws Exception {
        // The "vip" argument is the action the first test expects to be sent at once even without
        // an upload level.
        EventCollector c = EventCollector.start(port, appkey, appsec, 500, "vip");
        collectors.add(c);
        return c;
    }

    private static int freePort() throws Exception {
        // Binding port 0 lets the OS pick a free port, which the try-with-resources releases
        // before the collector binds it.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** A fresh appkey per test, so each test gets its own SDK instance and record store. */
    private static EEventSDK sdk(String appkey, int port) {
        EEventInstanceConfig cfg = new EEventInstanceConfig();
        cfg.setAppkey(appkey);
        cfg.setAppsec(SEC);
        cfg.setHost("http://127.0.0.1:" + port);
        return EEventSDK.getInstance(RuntimeEnvironment.getApplication(), cfg);
    }

    private static void init(EEventSDK sdk) {
        EEventInitConfig init = new EEventInitConfig();
        init.setMainChannel("10000");
        sdk.init(init);
    }

    /** Waits up to ms for an event of the given "what" (and action, when not null). */
    static JSONObject await(EventCollector c, String appkey, String what, String action, long ms)
            throws Exception {
        // Each round scans every event received so far, then sleeps 100 ms; the do-while makes at
        // least one scan even for a tiny ms, and null means nothing matched before the deadline.
        long end = System.currentTimeMillis() + ms;
        do {
            for (JSONObject e : c.events()) {
                // getJSONObject throws when an event lacks context or data, which fails the test
                // instead of skipping that event.
                JSONObject data = e.getJSONObject("context").getJSONObject("data");
                if (appkey.equals(e.optString("who")) && what.equals(e.optString("what"))
                        && (action == null || action.equals(data.optString("action")))) {
                    return e;
                }
            }
            Thread.sleep(100);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** A pass that starts while another is in flight is skipped, so wait for the upload to end. */
    private static void awaitPassEnd(String appkey) throws Exception {
        EEventInstanceConfig cfg = new EEventInstanceConfig();
        cfg.setAppkey(appkey);
        // Only the appkey is set; the wait depends on getInstance returning the core already
        // created for that key, so its reporting flag is the one being read.
        EEventCoreSdk core = EEventCoreSdk.getInstance(RuntimeEnvironment.getApplication(), cfg);
        Field reporting = EEventCoreSdk.class.getDeclaredField("reporting");
        reporting.setAccessible(true);
        long end = System.currentTimeMillis() + 5000;
        // Reads the private reporting flag by reflection every 50 ms and gives up after 5 s, so a
        // pass that never ends makes the next await fail instead of hanging.
        while ((Boolean) reporting.get(core) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    /** A fresh appkey per test: it names the SDK instance and its record tables. */
    private static String newAppkey() {
        // Gives "k" followed by the 32 hex digits of a random UUID, 33 characters in all.
        return "k" + UUID.randomUUID().toString().replace("-", "");
    }

    private static EEventExtend extend(String key, String value) {
        EEventExtend ext = new EEventExtend();
        ext.addParam(key, value);
        return ext;
    }

    @Test
    public void initLaunchAndBothUploadLevelsReachTheCollector() throws Exception {
        String key = newAppkey();
        int port = freePort();
        EventCollector c = collector(port, key, SEC);
        EEventSDK sdk = sdk(key, port);
        init(sdk);
        sdk.onAppLaunch();
        // The immediate record's context.data must carry the custom param and the main channel
        // from init under mc, and its envinfo the SDK version.
        sdk.customEvent("now", extend("a", "1"), EventName.UPLOAD_LEVEL_NOW);
        JSONObject now = await(c, key, "event", "now", 8000);
        assertEquals("1", now.getJSONObject("context").getJSONObject("data").getString("a"));
        assertEquals("10000", now.getJSONObject("context").getJSONObject("data").getString("mc"));
        assertEquals("4.2.8.1", now.getJSONObject("context").getJSONObject("envinfo").getString("sdkv"));
        // level 1 and the startup record wait for the periodic pass (every 10 s)
        sdk.customEvent("later", extend("b", "2"));
        assertTrue(await(c, key, "startup", null, 20000) != null);
        assertTrue(await(c, key, "event", "later", 20000) != null);
        // an action the remote config lists is sent at once, whatever level it was given;
        // the network state is read again for it
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        sdk.customEvent("vip", null);
        JSONObject vip = await(c, key, "event", "vip", 8000);
        // With the active network cleared just before, the vip record's envinfo must report net as
        // 0.
        assertEquals(0, vip.getJSONObject("context").getJSONObject("envinfo").getInt("net"));
    }

    @Test
    public void loginEventCarriesTheUser() throws Exception {
        String key = newAppkey();
        int port = freePort();
        EventCollector c = collector(port, key, SEC);
        EEventSDK sdk = sdk(key, port);
        init(sdk);
        EEventLoginConfig login = new EEventLoginConfig();
        login.setUserId("u42");
        sdk.loginEvent(login);
        JSONObject e = await(c, key, "login", null, 20000);
        assertEquals("u42", e.getJSONObject("context").getJSONObject("data").getString("uid"));
    }

    @Test
    public void onResumeAndOnDestroyUploadWithoutWaitingForThePeriodicPass() throws Exception {
        String key = newAppkey();
        int port = freePort();
        EventCollector c = collector(port, key, SEC);
        EEventSDK sdk = sdk(key, port);
        init(sdk);
        sdk.onAppLaunch();
        assertTrue(await(c, key, "startup", null, 20000) != null);
        // The startup pass must be over before onResume, or the pass onResume starts would be
        // skipped and "r" would wait for the periodic one.
        awaitPassEnd(key);
        sdk.customEvent("r", null);
        sdk.onResume();
        assertTrue(await(c, key, "event", "r", 8000) != null);
        awaitPassEnd(key);
        sdk.customEvent("d", null);
        sdk.onDestroy();
        assertTrue(await(c, key, "event", "d", 8000) != null);
    }

    @Test
    public void setHostMovesUploadsToAnotherCollector() throws Exception {
        String key = newAppkey();
        int port = freePort();
        // its remote config names no interval or batch size, so the SDK keeps its own
        EventCollector first = EventCollector.start(port, key, SEC, 0);
        collectors.add(first);
        int port2 = freePort();
        EventCollector second = collector(port2, key, SEC);
        EEventSDK sdk = sdk(key, port);
        init(sdk);
        sdk.customEvent("one", null, EventName.UPLOAD_LEVEL_NOW);
        assertTrue(await(first, key, "event", "one", 8000) != null);
        sdk.setHost("http://127.0.0.1:" + port2);
        sdk.customEvent("two", null, EventName.UPLOAD_LEVEL_NOW);
        assertTrue(await(second, key, "event", "two", 8000) != null);
        // A short 500 ms check confirms that the old collector did not also receive the record
        // sent after setHost.
        assertTrue(await(first, key, "event", "two", 500) == null);
    }

    @Test
    public void touchRecordsSetsTheTimestampOfTheirRows() {
        LogConfig cfg = new LogConfig();
        cfg.setAppkey(newAppkey());
        DbManager db = DbManager.getInstance(RuntimeEnvironment.getApplication(), cfg);
        // saveRecords stores one record with timestamp 1 and returns its row ids; touchRecords
        // must report one row changed, and the reloaded record's timestamp must then be greater
        // than 1.
        List<Long> ids = db.saveRecords(Collections.singletonList(
                new EventRecord(null, 1L, extend("a", "1").getExtentMap(), 0)), SEC);
        assertEquals(1, db.touchRecords(ids));
        assertTrue(db.loadRecords(SEC, 0).get(0).getTimestamp() > 1L);
    }

    @Test
    public void keyboardLayoutFixerSizesTheContentToTheVisibleHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View content = new View(activity);
        activity.setContentView(content);
        new KeyboardLayoutFixer(activity, false);
        // Dispatching a global layout by hand runs whatever the fixer registered, after which the
        // content's layout height must equal the root view's height.
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(content.getRootView().getHeight(), content.getLayoutParams().height);
    }

    @Test
    public void traceIdAndDidStayTheSame() throws Exception {
        String key = newAppkey();
        EEventSDK sdk = sdk(key, freePort());
        String trace = sdk.getTraceId();
        assertFalse(trace.isEmpty());
        init(sdk);
        assertEquals(trace, sdk.getTraceId());
        // A second getInstance with the same appkey, even with another host port, gives the same
        // trace id, and so does calling init.
        assertEquals(trace, sdk(key, 1).getTraceId());

        final AtomicReference<String> viaCallback = new AtomicReference<>();
        final int[] calls = {0};
        sdk.getDid(new DidCallback() {
            @Override
            public void success(String did) {
                calls[0]++;
                viaCallback.set(did);
            }
        });
        // getDid answers synchronously and exactly once, with a 32-character id equal to what the
        // plain getter returns.
        assertEquals(1, calls[0]);
        assertEquals(32, viaCallback.get().length());
        assertEquals(viaCallback.get(), sdk.getDid());
    }

    @Test
    public void recordsWaitWhileTheCollectorIsDownAndGoOnceItIsBack() throws Exception {
        String key = newAppkey();
        int port = freePort();
        EventCollector c = collector(port, key, SEC);
        EEventSDK sdk = sdk(key, port);
        init(sdk);
        sdk.customEvent("first", null, EventName.UPLOAD_LEVEL_NOW);
        assertTrue(await(c, key, "event", "first", 8000) != null);
        // With the collector stopped the immediate upload cannot be delivered; the record must
        // stay stored and go out to a new collector on the same port.
        c.stop();
        sdk.customEvent("queued", null, EventName.UPLOAD_LEVEL_NOW);
        // The 1.5 s pause gives the SDK time to try while nothing is listening.
        Thread.sleep(1500);
        EventCollector back = collector(port, key, SEC);
        assertTrue(await(back, key, "event", "queued", 8000) != null);
    }

    @Test
    public void refusedUploadKeepsItsRows() throws Exception {
        String key = newAppkey();
        int port = freePort();
        EventCollector wrongSecret = collector(port, key, "another-secret");
        EEventSDK sdk = sdk(key, port);
        init(sdk);
        sdk.customEvent("kept", null, EventName.UPLOAD_LEVEL_NOW);
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to 5 s until the wrong-secret collector has counted at least one refused
        // upload.
        while (wrongSecret.refused() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue(wrongSecret.refused() > 0);
        // A refused upload adds nothing to the collector's accepted events.
        assertTrue(wrongSecret.events().isEmpty());
        wrongSecret.stop();
        EventCollector right = collector(port, key, SEC);
        assertTrue(await(right, key, "event", "kept", 8000) != null);
    }
}
