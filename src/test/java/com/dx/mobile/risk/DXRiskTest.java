/*
 * Tests the risk SDK's static entry points: privacy flags set before setup, tokens per app id, and
 * recovery after a failed first setup. getToken is refused on the main thread, so offMain runs a
 * call on a one-thread executor and blocks for its result. One test writes RiskSdkImpl's static
 * fields directly to force the not-yet-initialised state.
 */
package com.dx.mobile.risk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dx.mobile.risk.util.NativeBridge2;
import com.dx.mobile.risk.util.RiskSdkImpl;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DXRiskTest {

    private static <T> T offMain(Callable<T> call) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            // get() rethrows a failure from the call wrapped in an ExecutionException, which the
            // empty-id test unwraps with getCause.
            return executor.submit(call).get();
        } finally {
            // Shutting down lets the single worker thread end once the call is done, so each use
            // leaves no thread behind.
            executor.shutdown();
        }
    }

    @Test
    public void setupThenTokenPerAppIdWithPrivacyFlagsKept() throws Exception {
        // as RiskCore does: flags first, then setup
        DXRisk.setAllowPrivacyList(1L << 6 | 1L);
        DXRisk.setup(RuntimeEnvironment.getApplication());
        // Bits 0 and 6 (1 | 64 = 65), set before setup, must still read as enabled after it.
        assertTrue(NativeBridge2.isFlagEnabled(1L));
        assertTrue(NativeBridge2.isFlagEnabled(1L << 6));

        HashMap<String, String> cfg = new HashMap<>();
        cfg.put("KEY_DELAY_MS_TIME", "2000");
        String token = offMain(() -> DXRisk.getToken("app-a", cfg));
        assertTrue(token != null && !token.isEmpty());
        // The same app id must give the same token on a second call, and a different app id, even
        // with a null config, a different one.
        assertEquals(token, offMain(() -> DXRisk.getToken("app-a", cfg)));
        assertNotEquals(token, offMain(() -> DXRisk.getToken("app-b", null)));
    }

    @Test
    public void setupRunsAgainAfterAFailedFirstCall() {
        // Marking init as not done with a zero handle lets a null context make getInstance throw;
        // the next setup must then still produce a non-zero native handle.
        RiskSdkImpl.initDone = false;
        RiskSdkImpl.instance.sdkHandle = 0;
        assertThrows(DXRiskErrorException.class, () -> RiskSdkImpl.getInstance(null));
        DXRisk.setup(RuntimeEnvironment.getApplication());
        assertNotEquals(0, RiskSdkImpl.instance.sdkHandle);
    }

    @Test
    public void tokenRefusedOnMainThreadAndForEmptyAppId() throws Exception {
        assertThrows(DXRiskErrorException.class, () -> DXRisk.getToken("app-a", null));
        Exception empty = assertThrows(Exception.class, () -> offMain(() -> DXRisk.getToken("", null)));
        assertTrue(empty.getCause() instanceof DXRiskErrorException);
    }
}
