/*
 * Runs MainActivity in Robolectric beside an EventCollector started from settings and checks that
 * the login and role buttons get matching events into it. await polls the collector every 100 ms
 * until an event whose who is YOUR_APP_ID and whose what, and action when one is given, match, and
 * returns that event's context.data object.
 */
package com.dranoro.fqcaMUB.yjlc.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ew.commonlogsdk.collector.EventCollector;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The game's own buttons put their events in the collector the manifest points at. */
@RunWith(RobolectricTestRunner.class)
public class GameEventReportTest {
    private EventCollector collector;

    @Before
    public void startCollector() throws Exception {
        // A new collector is started before each test and stopped after it, so events from one
        // test do not carry into the next.
        collector = EventCollector.startFromSettings();
    }

    @After
    public void stopCollector() {
        collector.stop();
    }

    private JSONObject await(String what, String action, long ms) throws Exception {
        // With ms 0 the do-while still scans once, which the second login lookup uses to reread an
        // event already found.
        long end = System.currentTimeMillis() + ms;
        do {
            for (JSONObject e : collector.events()) {
                JSONObject data = e.getJSONObject("context").getJSONObject("data");
                if ("YOUR_APP_ID".equals(e.optString("who")) && what.equals(e.optString("what"))
                        && (action == null || action.equals(data.optString("action")))) {
                    return data;
                }
            }
            // The events list is read anew on each pass, so events that arrive while sleeping are
            // seen on the next one.
            Thread.sleep(100);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("no " + what + " " + action + " in " + collector.events());
    }

    @Test
    public void loginAndRoleButtonsReportToTheCollector() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.notification_background).performClick();
        // The login event gets up to 15 s to reach the collector; its uid must start with local_.
        assertTrue(await("login", null, 15000).getString("uid").startsWith("local_"));
        assertEquals("10000", await("login", null, 0).getString("mc"));

        // Moves the main looper 5 s forward, past the delayed step that shows the main buttons,
        // before a role button is pressed.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        activity.findViewById(R.id.end_padder).performClick();
        JSONObject create = await("event", "create_role", 5000);
        assertEquals("12000", create.getString("role_id"));
        assertEquals("superSdkDemo测试", create.getString("role_name"));
        assertEquals("益玩测试服", create.getString("server_name"));
        // create_role reports level 0, while the role_entry event below reports 119.
        assertEquals(0, create.getInt("role_level"));

        activity.findViewById(R.id.ew_game_main_bg).performClick();
        assertEquals(119, await("event", "role_entry", 5000).getInt("role_level"));
    }
}
