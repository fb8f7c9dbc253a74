/*
 * Checks the in-app billing wrapper LLStoreManager against a StandInPlayStore service that the
 * test binds to the billing intent before the game starts. Tests register four callbacks (product,
 * success, failed, restored) that record into calls, request product details, then buy, restore or
 * query data. A purchase goes through an intent sender with request code 5000, whose result the
 * test feeds back through callOnActivityResult. As recorded here, the third success argument is 1
 * for a bought product, 2 for an owned product bought again and 3 for a restored one. Store
 * operations are counted from the PlayStore log tag.
 */
package com.beldavel.LLStoreManager;

import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.StandInPlayStore;
import com.beldavel.GameProcess;
import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LLStoreManagerTest {
    private final List<String> calls = new ArrayList<>();
    private StandInPlayStore store;

    private ILLLibSetCallback record(final String name) {
        return args -> calls.add(name + " " + Arrays.toString(args));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The Play Store app on the device: a catalogue of two products, bound before the game starts.
    private void installStore() {
        store = new StandInPlayStore(RuntimeEnvironment.getApplication());
        store.addProduct("a", "$0.99", "Coins", "100 coins");
        store.addProduct("b", "$4.99", "No ads", "Removes the ads");
        // Binding the billing intent for package com.android.vending to this store object is what
        // lets the game find a store; the first test leaves it out and nothing can be bought.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "StandInPlayStore"), store);
    }

    private void initAndRequest(String... ids) {
        LLStoreManager.LLStoreManagerRegisterCallbacks(record("product"), record("success"), record("failed"), record("restored"));
        // Passes ids with its length as the count argument, then idles so the product detail
        // callbacks run.
        LLStoreManager.LLStoreManagerRequestProducts(ids, ids.length);
        idle();
    }

    // Starts a purchase, answers the store's buy screen (paid only if the test marked it) and returns its result.
    private Intent buy(LLActivity activity, String id, String reward, boolean paid) {
        if (paid) {
            store.markPaid(id);
        }
        LLStoreManager.LLStoreManagerPurchaseProduct(id, reward);
        idle();
        // The purchase must have opened the buy screen through an intent sender with request code
        // 5000.
        assertEquals(5000, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // finishBuyScreen gives the result of the open buy screen, paid or not as marked, and that
        // result is handed to the activity under code 5000.
        Instrumentation.ActivityResult screen = store.finishBuyScreen();
        shadowOf(activity).callOnActivityResult(5000, screen.getResultCode(), screen.getResultData());
        idle();
        return screen.getResultData();
    }

    /**
     * Counts PlayStore log entries starting with part, such as consume a or purchase, to see which
     * store calls were made.
     */
    private static long storeLogs(String part) {
        return ShadowLog.getLogsForTag("PlayStore").stream().filter(item -> item.msg.startsWith(part)).count();
    }

    @Test
    public void withoutStoreNothingCanBeBoughtOrRestored() {
        LLActivity activity = GameProcess.start().get();
        initAndRequest("a");
        // Without a bound store, purchases are reported impossible, the purchase fails at once
        // with its id and reward, and restore answers false.
        assertFalse(LLStoreManager.LLStoreManagerCanMakePurchase());
        LLStoreManager.LLStoreManagerPurchaseProduct("a", "r1");
        LLStoreManager.LLStoreManagerRestorePurchases();
        idle();
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        assertEquals(Arrays.asList("failed [a, r1]", "restored [false]"), calls);
    }

    @Test
    public void requestedProductsAreReportedWithTheirDetails() {
        installStore();
        GameProcess.start();
        initAndRequest("a", "b", "zz");
        assertTrue(LLStoreManager.LLStoreManagerCanMakePurchase());
        // Sorted before comparing, so the check does not depend on the order of the product
        // callbacks.
        Collections.sort(calls);
        assertEquals(Arrays.asList("product [a, true]", "product [b, true]", "product [zz, false]"), calls);
        assertTrue(LLStoreManager.LLStoreManagerIsAvailableProduct("b"));
        assertFalse(LLStoreManager.LLStoreManagerIsAvailableProduct("zz"));
        assertEquals("$4.99", LLStoreManager.LLStoreManagerLocalizedPriceProduct("b"));
        assertEquals("No ads", LLStoreManager.LLStoreManagerLocalizedTitleProduct("b"));
        assertEquals("Removes the ads", LLStoreManager.LLStoreManagerLocalizedDescriptionProduct("b"));
        // The unknown product zz reports false and empty strings for price, title and description.
        assertEquals("", LLStoreManager.LLStoreManagerLocalizedPriceProduct("zz"));
        assertEquals("", LLStoreManager.LLStoreManagerLocalizedTitleProduct("zz"));
        assertEquals("", LLStoreManager.LLStoreManagerLocalizedDescriptionProduct("zz"));
    }

    @Test
    public void unpaidPurchaseFailsAndUnknownProductFailsAtOnce() {
        installStore();
        LLActivity activity = GameProcess.start().get();
        initAndRequest("a", "b", "zz");
        calls.clear();
        LLStoreManager.LLStoreManagerPurchaseProduct("zz", "r0");
        idle();
        // An unknown product fails without opening any buy screen.
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        buy(activity, "b", "r1", false);
        assertEquals(Arrays.asList("failed [zz, r0]", "failed [b, r1]"), calls);
        // A failed purchase leaves no purchase data for b.
        assertEquals("", LLStoreManager.LLStoreManagerGetPurchaseData("b"));
    }

    @Test
    public void paidPurchaseSucceedsWithStoreDataAndConsumableIsConsumed() {
        installStore();
        LLActivity activity = GameProcess.start().get();
        initAndRequest("a", "b");
        // Marks a as consumable; the count 1 is the length of the array.
        LLStoreManager.LLStoreManagerSetConsumableProducts(new String[] {"a"}, 1);
        // the game reads the purchase data in its success callback
        LLStoreManager.LLStoreManagerRegisterCallbacks(record("product"), args -> calls.add("success " + Arrays.toString(args)
                + " " + !LLStoreManager.LLStoreManagerGetPurchaseData((String) args[0]).isEmpty()), record("failed"), record("restored"));
        calls.clear();
        Intent paid = buy(activity, "b", "r1", true);
        // Purchase data and signature are the INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE extras
        // of the buy screen result.
        assertEquals(paid.getStringExtra("INAPP_PURCHASE_DATA"), LLStoreManager.LLStoreManagerGetPurchaseData("b"));
        assertEquals(paid.getStringExtra("INAPP_DATA_SIGNATURE"), LLStoreManager.LLStoreManagerGetPurchaseSignature("b"));
        buy(activity, "a", "r2", true);
        // Both success callbacks already see non-empty purchase data, so the data is stored before
        // success is reported.
        assertEquals(Arrays.asList("success [b, r1, 1] true", "success [a, r2, 1] true"), calls);
        // Only the consumable a is consumed, exactly once; b is kept.
        assertEquals(1, storeLogs("consume a "));
        assertEquals(0, storeLogs("consume b "));
    }

    @Test
    public void purchaseFromConsumableCallbackRunsAfterTheConsume() {
        installStore();
        LLActivity activity = GameProcess.start().get();
        initAndRequest("a", "b");
        LLStoreManager.LLStoreManagerSetConsumableProducts(new String[] {"a"}, 1);
        // the game buys the next product from the consumable's success callback, while the consume runs
        LLStoreManager.LLStoreManagerRegisterCallbacks(record("product"), args -> {
            calls.add("success " + Arrays.toString(args));
            LLStoreManager.LLStoreManagerPurchaseProduct("b", "r2");
        }, record("failed"), record("restored"));
        calls.clear();
        buy(activity, "a", "r1", true);
        // The buy screen for b, opened from within the success callback, is answered here without
        // being marked paid, so b fails after a's success.
        Instrumentation.ActivityResult screen = store.finishBuyScreen();
        shadowOf(activity).callOnActivityResult(5000, screen.getResultCode(), screen.getResultData());
        idle();
        assertEquals(Arrays.asList("success [a, r1, 1]", "failed [b, r2]"), calls);
    }

    @Test
    public void ownedProductIsRePurchased() {
        installStore();
        LLActivity activity = GameProcess.start().get();
        initAndRequest("b");
        buy(activity, "b", "r1", true);
        calls.clear();
        LLStoreManager.LLStoreManagerPurchaseProduct("b", "r2");
        idle();
        // Buying the owned b again succeeds at once with code 2, and the store logs only the first
        // purchase.
        assertEquals(Collections.singletonList("success [b, r2, 2]"), calls);
        assertEquals(1, storeLogs("purchase "));
    }

    @Test
    public void restoreReportsOwnedProductsThenCompletes() {
        installStore();
        LLActivity activity = GameProcess.start().get();
        initAndRequest("a", "b");
        buy(activity, "b", "r1", true);
        calls.clear();
        LLStoreManager.LLStoreManagerRestorePurchases();
        idle();
        // Restore reports the owned b with an empty reward and code 3, then restored true; a was
        // never bought and is not reported.
        assertEquals(Arrays.asList("success [b, , 3]", "restored [true]"), calls);
    }

    @Test
    public void requestDuringPurchaseWaitsInQueue() {
        installStore();
        LLActivity activity = GameProcess.start().get();
        initAndRequest("a", "b");
        calls.clear();
        LLStoreManager.LLStoreManagerPurchaseProduct("b", "r2");
        LLStoreManager.LLStoreManagerRestorePurchases();
        idle();
        // The restore requested while the buy screen for b is open produces no callback yet.
        assertEquals(Collections.emptyList(), calls);
        Instrumentation.ActivityResult screen = store.finishBuyScreen();
        shadowOf(activity).callOnActivityResult(5000, screen.getResultCode(), screen.getResultData());
        idle();
        // Once the unpaid buy screen returns, b fails, and only then does the waiting restore
        // complete.
        assertEquals(Arrays.asList("failed [b, r2]", "restored [true]"), calls);
    }
}
