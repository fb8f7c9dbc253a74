// Stand-in for Google Mobile Ads' AdRequest: the test devices of a request. A device's id is the
// uppercase MD5 hex of its Settings.Secure.ANDROID_ID, or of "emulator" where it has none.
package com.google.android.gms.ads;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

public final class AdRequest {

    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final Set<String> mTestDevices;

    private AdRequest(Builder builder) {
        mTestDevices = new HashSet<String>(builder.mTestDevices);
    }

    public boolean isTestDevice(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return mTestDevices.contains(md5(androidId != null ? androidId : "emulator"));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Only test devices can be set on this builder; the real AdRequest.Builder also takes
     * keywords, network extras and other targeting, which this stub does not have.
     */
    public static final class Builder {
        private final Set<String> mTestDevices = new HashSet<String>();

        public Builder addTestDevice(String deviceId) {
            mTestDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
