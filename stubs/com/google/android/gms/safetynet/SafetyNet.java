// Stand-in for Google Play services' SafetyNet Attestation API (com.google.android.gms.safetynet),
// which can't be had here. Only what DeviceAttestationHelper calls.
package com.google.android.gms.safetynet;

import android.content.Context;

public final class SafetyNet {

    private SafetyNet() {
    }

    public static SafetyNetClient getClient(Context context) {
        return new SafetyNetClient(context);
    }
}
