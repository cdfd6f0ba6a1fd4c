// Stand-in for Google Play services' SafetyNet Attestation API (com.google.android.gms.safetynet).
// The verdict is computed from this device's own facts (build fingerprint, build tags, su binaries)
// in the payload format the real service signs; the signature part is left empty. Every request is
// recorded in REQUESTS so tests can read what was asked.
package com.google.android.gms.safetynet;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

public class SafetyNetClient {

    /** Each attestation asked for: its nonce (base64) and API key. */
    public static final List<String[]> REQUESTS = Collections.synchronizedList(new ArrayList<>());

    private final Context context;

    SafetyNetClient(Context context) {
        this.context = context;
    }

    /**
     * Unlike the real client, which sends the nonce to Google's attestation service and completes
     * later with a result Google signs, this stub completes at once with a verdict worked out on
     * the device itself, a header with no certificate chain and an empty signature part.
     */
    public Task<SafetyNetApi.AttestationResponse> attest(byte[] nonce, String apiKey) {
        String encodedNonce = Base64.getEncoder().encodeToString(nonce);
        REQUESTS.add(new String[]{encodedNonce, apiKey});
        boolean basicIntegrity = !isRooted();
        boolean ctsProfileMatch = basicIntegrity && !isEmulator();
        try {
            JSONObject payload = new JSONObject()
                    .put("nonce", encodedNonce)
                    .put("timestampMs", System.currentTimeMillis())
                    .put("apkPackageName", context.getPackageName())
                    .put("ctsProfileMatch", ctsProfileMatch)
                    .put("basicIntegrity", basicIntegrity)
                    .put("evaluationType", "BASIC");
            String jws = encode("{\"alg\":\"RS256\"}") + "." + encode(payload.toString()) + ".";
            return Tasks.forResult(new SafetyNetApi.AttestationResponse(jws));
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }

    private static String encode(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean isRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isEmulator() {
        String fingerprint = Build.FINGERPRINT;
        return fingerprint == null || fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")
                || fingerprint.contains("robolectric") || fingerprint.contains("emulator")
                || fingerprint.contains("sdk_gphone");
    }
}
