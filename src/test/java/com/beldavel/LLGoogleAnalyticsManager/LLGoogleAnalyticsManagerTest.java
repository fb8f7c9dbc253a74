/*
 * Checks, under Robolectric, what the analytics wrapper writes to the log tag Firebase. It covers
 * plain events with and without a value, JSON parameters split per top-level key, purchases sent
 * as ecommerce_purchase, and calls made before init or with bad JSON, which must produce no entry.
 * Each test starts the game process, calls init where needed, then reads the messages back through
 * sent().
 */
package com.beldavel.LLGoogleAnalyticsManager;

import com.beldavel.GameProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.*;
import java.util.stream.Collectors;

import static com.beldavel.LLGoogleAnalyticsManager.LLGoogleAnalyticsManager.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LLGoogleAnalyticsManagerTest {
    /**
     * Collects the message text of every log entry under tag Firebase, so each test can compare
     * the exact sequence of events that was sent.
     */
    private static List<String> sent() {
        return ShadowLog.getLogsForTag("Firebase").stream().map(i -> i.msg).collect(Collectors.toList());
    }

    @Test
    public void eventsAreSentWithAndWithoutValue() {
        GameProcess.start();
        LLGoogleManagerInit();
        LLGoogleManagerLogEvent("start");
        LLGoogleManagerLogEvent("level", "3");
        assertEquals(Arrays.asList("logEvent start {}", "logEvent level {value=3}"), sent());
    }

    @Test
    public void jsonParamsAreSentPerTopLevelKey() {
        GameProcess.start();
        LLGoogleManagerInit();
        LLGoogleManagerLogEventParams("shop", "{\"item\":\"gem\",\"n\":5,\"box\":{\"a\":1}}");
        // The nested object box arrives as its JSON text, while the string and number arrive as
        // plain values; the expected map lists the keys as box, item, n.
        assertEquals(Arrays.asList("logEvent shop {box={\"a\":1}, item=gem, n=5}"), sent());
    }

    @Test
    public void purchaseIsSentAsEcommercePurchase() {
        GameProcess.start();
        LLGoogleManagerInit();
        LLGoogleManagerLogPurchase("gems", 0.99, "USD");
        assertEquals(Arrays.asList("logEvent ecommerce_purchase {ProductId=gems, currency=USD, value=0.99}"), sent());
    }

    @Test
    public void callsBeforeInitAndInvalidJsonAreDropped() {
        GameProcess.start();
        LLGoogleManagerLogEvent("a");
        LLGoogleManagerLogEvent("b", "1");
        LLGoogleManagerLogEventParams("c", "{}");
        LLGoogleManagerLogPurchase("d", 1, "USD");
        LLGoogleManagerInit();
        LLGoogleManagerLogEventParams("e", "{not json");
        // Four calls before init and one call after it with malformed JSON all leave the log
        // empty.
        assertEquals(Arrays.asList(), sent());
    }
}
