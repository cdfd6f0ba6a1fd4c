/*
 * Plain holder passed from OTP verification to registration. Constructor values are fixed, the Int
 * flags are stored as given, and two untyped fields are filled later.
 */
package co.valmera.app.ui.common.loginV2

/**
 * What the registration screen needs after an OTP verification, filled from the entered login
 * and the org settings; user and countryResponse are set from the verify response.
 */
class RegistrationData(
    val enteredMobileNumberOrEmail: String,
    val otp: String,
    val sessionId: Long,
    val isEmailRequired: Int,
    val isParentLoginRequired: Int,
    val loginMode: Int,
    val isRetryViaCallPresent: Int,
    val isMobileVerificationRequired: Int,
    val isSecondaryNumberVisible: Int,
    val countryCode: String?,
    val saveUserInfoType: Int,
    val isSecondaryVisible: Int
) {
    /**
     * Both are Any?, so readers must cast them.
     */
    var user: Any? = null
    var countryResponse: Any? = null
}
