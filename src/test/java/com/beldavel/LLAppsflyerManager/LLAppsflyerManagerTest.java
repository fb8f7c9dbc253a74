/*
 * Checks what LLAppsflyerManager passes on, read back from the Android log. Lines under the tag
 * AppsFlyer show the calls made on the tracking library, and lines under LLAppsflyerManager show
 * the validation callbacks. Every test first starts a fresh game process and calls LLInit, whose
 * two log lines come before anything else the test checks.
 */
package com.beldavel.LLAppsflyerManager;

import android.os.Looper;
import android.util.Base64;

import com.beldavel.GameProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.*;
import java.util.stream.Collectors;

import static com.beldavel.LLAppsflyerManager.LLAppsflyerManager.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LLAppsflyerManagerTest {
    /**
     * A minimal purchase JSON. The signature is made over its exact bytes.
     */
    private static final String DATA = "{\"productId\":\"gems\"}";

    private static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(i -> i.msg).collect(Collectors.toList());
    }

    // The store's signing: {base64 X.509 public key, base64 SHA1withRSA signature}.
    private static String[] playStoreSigned(String data) throws Exception {
        // A new RSA key pair is generated on each call.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes("UTF-8"));
        return new String[] {Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP),
                Base64.encodeToString(signer.sign(), Base64.NO_WRAP)};
    }

    @Test
    public void initStartsTrackingThenSetsDebugLog() {
        GameProcess.start();
        LLInit("dev-key", true);
        assertEquals(Arrays.asList("startTracking key=dev-key", "setDebugLog true"), log("AppsFlyer"));
    }

    @Test
    public void richEventSendsTheKeyValueMap() {
        GameProcess.start();
        LLInit("dev-key", false);
        LLLogRichEvent("level_up", 2, new String[] {"level", "mode"}, new String[] {"3", "hard"});
        // Index 2 skips LLInit's two lines. The count 2 matches the two key/value pairs, which are
        // sent as one map in array order.
        assertEquals("trackEvent level_up {level=3, mode=hard}", log("AppsFlyer").get(2));
    }

    @Test
    public void validatorHearsWhetherThePurchaseSignatureVerifies() throws Exception {
        GameProcess.start();
        LLInit("dev-key", false);
        String[] signed = playStoreSigned(DATA);
        LLLogPurchase(signed[0], signed[1], DATA, "USD", "0.99");
        // Same key and signature but changed data, so verification must fail for this second
        // purchase.
        LLLogPurchase(signed[0], signed[1], DATA.replace("gems", "coins"), "USD", "0.99");
        shadowOf(Looper.getMainLooper()).idle();
        List<String> sent = log("AppsFlyer");
        // Only the purchase whose signature verifies is tracked, and it is sent with an empty map.
        assertEquals(Arrays.asList("trackPurchase price=0.99 currency=USD {}"), sent.subList(2, sent.size()));
        // Validation callbacks arrive in call order: success for the first purchase and failure
        // for the altered one.
        assertEquals(Arrays.asList("onValidateInApp", "onValidateInAppFailure"), log("LLAppsflyerManager")
                .stream().filter(m -> m.startsWith("onValidate")).collect(Collectors.toList()));
    }
}
