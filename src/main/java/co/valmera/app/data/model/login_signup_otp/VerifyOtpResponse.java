/*
 * Unwraps the OTP answer; getData() is null when the body lacks data.
 */
package co.valmera.app.data.model.login_signup_otp;

/**
 * Answer of OTP verification: {"data": AllUserData}.
 */
public class VerifyOtpResponse {

    private AllUserData data;

    public AllUserData getData() {
        return data;
    }
}
