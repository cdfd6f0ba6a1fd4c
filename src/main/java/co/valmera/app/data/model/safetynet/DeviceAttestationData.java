/*
 * Carries one attestation outcome to the UI as a status code plus the title and message to show.
 * All three fields are final and set by the constructor, so an instance never changes after it is
 * built.
 */
package co.valmera.app.data.model.safetynet;

/**
 * Result of the device attestation: a status (AppConstants.VerificationStatus) and the texts to
 * show.
 */
public class DeviceAttestationData {

    private final int verificationStatus;
    private final String title;
    private final String message;

    public DeviceAttestationData(int verificationStatus, String title, String message) {
        this.verificationStatus = verificationStatus;
        this.title = title;
        this.message = message;
    }

    public int getVerificationStatus() {
        return verificationStatus;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
