/*
 * Closed set of verification outcomes: a token on login, prefilled data for registration, or a
 * conflict whose message may be null.
 */
package co.valmera.app.ui.common.loginV2

/**
 * Outcome of an OTP verification (LoginViewModel.verifyOtp).
 */
sealed class OtpVerifyResult {
    data class LoggedIn(val accessToken: String) : OtpVerifyResult()

    data class Registration(val registrationData: RegistrationData) : OtpVerifyResult()

    data class UserConflict(val message: String?) : OtpVerifyResult()
}
