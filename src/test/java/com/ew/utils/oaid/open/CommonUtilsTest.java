/*
 * Checks that getOAID answers its callback exactly once, both in the plain form and with a timeout
 * argument, in an environment where it yields an empty id and type.
 */
package com.ew.utils.oaid.open;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void getOaidAnswersExactlyOnceWithAndWithoutTimeout() {
        final List<CommonUtils.OaidObj> answers = new ArrayList<>();
        CommonUtils.OAIDCallback callback = new CommonUtils.OAIDCallback() {
            @Override
            public void onSuccess(CommonUtils.OaidObj oaid) {
                answers.add(oaid);
            }
        };
        // Without a timeout the callback has already run when getOAID returns.
        CommonUtils.getOAID(RuntimeEnvironment.getApplication(), callback);
        assertEquals(1, answers.size());
        assertEquals("", answers.get(0).getOaid());
        assertEquals("", answers.get(0).getType());

        CommonUtils.getOAID(RuntimeEnvironment.getApplication(), 2, callback);
        // Idling 3 s, past the timeout argument of 2, must add exactly one more answer, never a
        // second one.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(2, answers.size());
    }
}
