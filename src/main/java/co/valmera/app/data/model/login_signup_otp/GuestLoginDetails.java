/*
 * Holds the guest id from a guest login; a missing key reads as 0.
 */
package co.valmera.app.data.model.login_signup_otp;

/**
 * {"guestId": 1}
 */
public class GuestLoginDetails {

    private int guestId;

    public int getGuestId() {
        return guestId;
    }
}
