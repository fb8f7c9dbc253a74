/*
 * Checks that LLFabricManagerInit(true) starts Fabric with the Crashlytics and Answers kits and
 * passes the debuggable flag through, read back as the single line logged under the tag Fabric.
 */
package com.beldavel.LLFabricManager;

import com.beldavel.GameProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LLFabricManagerTest {
    @Test
    public void initStartsCrashlyticsAndAnswersDebuggableAsGiven() {
        GameProcess.start();
        LLFabricManager.LLFabricManagerInit(true);
        assertEquals(Collections.singletonList("start kits=[Crashlytics, Answers] debuggable=true"),
                ShadowLog.getLogsForTag("Fabric").stream().map(i -> i.msg).collect(Collectors.toList()));
    }
}
