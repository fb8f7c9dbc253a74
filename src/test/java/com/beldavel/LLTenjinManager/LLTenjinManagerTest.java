/*
 * Robolectric tests of the Tenjin manager's static calls, read back from everything logged under
 * the Tenjin tag, in order. Each test starts the game activity and then calls init with a key that
 * every later line must carry.
 */
package com.beldavel.LLTenjinManager;

import com.beldavel.GameProcess;
import com.beldavel.LLActivity.LLActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.*;
import java.util.stream.Collectors;

import static com.beldavel.LLTenjinManager.LLTenjinManager.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LLTenjinManagerTest {
    private static List<String> sent() {
        return ShadowLog.getLogsForTag("Tenjin").stream().map(i -> i.msg).collect(Collectors.toList());
    }

    @Test
    public void eventsAreSentUnderTheKey() {
        GameProcess.start();
        LLTenjinManagerInit("k1");
        LLTenjinManagerLogEvent("start");
        // The parameter string is logged unchanged as value.
        LLTenjinManagerLogEventWithParam("level", "3");
        assertEquals(Arrays.asList("connect apiKey=k1", "eventWithName apiKey=k1 name=start",
                "eventWithNameAndValue apiKey=k1 name=level value=3"), sent());
    }

    @Test
    public void bothTransactionFormsSendTheParsedUnitPrice() {
        GameProcess.start();
        LLTenjinManagerInit("k1");
        // The unit price is passed as the string 0.99 and is expected back as 0.99 in the
        // transaction line. The six-argument form in the next call appends the purchase data and
        // signature after it.
        LLTenjinManagerCompleteTransaction("gems", "USD", 2, "0.99");
        LLTenjinManagerCompleteTransaction("gems", "EUR", 1, "1.5", "{data}", "sig");
        assertEquals(Arrays.asList("connect apiKey=k1",
                "transaction apiKey=k1 productId=gems currency=USD quantity=2 unitPrice=0.99",
                "transaction apiKey=k1 productId=gems currency=EUR quantity=1 unitPrice=1.5 purchaseData={data} signature=sig"),
                sent());
    }

    @Test
    public void eachResumeConnectsAgain() {
        ActivityController<LLActivity> game = GameProcess.start(); // the controller plays pause/resume
        LLTenjinManagerInit("k1");
        // Init logs one connect, and this pause and resume adds a second one with the same key.
        game.pause().resume();
        assertEquals(Arrays.asList("connect apiKey=k1", "connect apiKey=k1"), sent());
    }
}
