// Stand-in for Google Play services' SafetyNet Attestation API (com.google.android.gms.safetynet):
// the attestation response type.
package com.google.android.gms.safetynet;

public final class SafetyNetApi {

    private SafetyNetApi() {
    }

    public static class AttestationResponse {
        private final String jwsResult;

        AttestationResponse(String jwsResult) {
            this.jwsResult = jwsResult;
        }

        /** header.payload.signature, each part base64url; the payload is the verdict JSON. */
        public String getJwsResult() {
            return jwsResult;
        }
    }
}
