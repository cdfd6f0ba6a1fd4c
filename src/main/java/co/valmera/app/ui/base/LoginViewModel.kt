/*
 * Verifies a one-time password with the server on a background coroutine and publishes the outcome
 * as a loading, success or error Resource through a single LiveData. After a successful response
 * it branches on the user's exists and signedUp flags: a signed-up user has session data stored
 * and gets a LoggedIn result with the access token, and any other user gets a Registration result
 * with the lazily built registration data. Each of these branches first calls
 * removeDeviceTokenAndLogout and reports a connection error if that call fails. Failures go
 * through handleVerifyFailure, which maps HTTP 409 and 404 to specific payloads.
 */
package co.valmera.app.ui.base

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.common.loginV2.OtpVerifyResult
import co.valmera.app.ui.common.loginV2.RegistrationData
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.ErrorLogger
import com.google.gson.JsonObject
import utils.HtmlUtils
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ViewModel responsible for verifying OTP and resolving user session state.
 */
class LoginViewModel @Inject constructor(
    private val session: SessionViewModel,
    private val application: Application,
    private val dataManager: DataManager
) : ViewModel(), BaseSessionContract by session {

    /**
     * Registers this instance as the session's delegate; Kotlin runs init blocks and property
     * initialisers in declaration order, so this runs before the message strings and loginResult
     * below are set.
     */
    init {
        session.setDelegate(this)
    }

    /**
     * Used when a successful response lacks data or user; connectionErrorMessage covers a failed
     * device-token removal, and genericErrorMessage covers any thrown exception.
     */
    private val loginErrorMessage = "Error while logging in, please try again"
    private val verifyErrorMessage = "Error while logging in, please try again."
    private val connectionErrorMessage = "Error connecting, please try again"
    private val genericErrorMessage = "Some error occurred, please try again"

    /**
     * One instance serves every verifyOtp call, so observers of an earlier call also receive the
     * results of later calls.
     */
    private val loginResult = MutableLiveData<Resource<Any>>()

    fun getBase(): SessionViewModel = session

    /**
     * Returns loginResult at once, holding loading; the final value is set later from the
     * coroutine. A loginType of 0 sends the identifier as a mobile number, and any other value
     * sends it as an email.
     */
    fun verifyOtp(
        enteredMobileNumberOrEmail: String,
        otp: String,
        loginType: Int,
        sessionId: Long,
        orgId: Int,
        viaLiveTrialLink: Boolean,
        dataProvider: () -> OrgSettingsResponse?
    ): LiveData<Resource<Any>> {
        // setValue must run on the main thread, so this method must be called from the main
        // thread.
        loginResult.value = Resource.loading(null)

        // Built only when a branch first reads it, which happens on the IO coroutine, so
        // dataProvider runs there and is invoked once per field (seven times). Missing settings
        // default to NO, except saveUserInfoType and isSecondaryVisible, which default to INVALID.
        val registrationData by lazy {
            RegistrationData(
                enteredMobileNumberOrEmail = enteredMobileNumberOrEmail,
                otp = otp,
                sessionId = sessionId,
                isEmailRequired = dataProvider()?.data?.isEmailRequired
                    ?: AppConstants.YesNo.NO.value,
                isParentLoginRequired = dataProvider()?.data?.isParentLoginAvailable
                    ?: AppConstants.YesNo.NO.value,
                loginMode = loginType,
                isRetryViaCallPresent = dataProvider()?.data?.isRetryViaCallEnabled
                    ?: AppConstants.YesNo.NO.value,
                isMobileVerificationRequired = dataProvider()?.data?.isMobileVerificationRequired
                    ?: AppConstants.YesNo.NO.value,
                isSecondaryNumberVisible = AppConstants.YesNo.YES.value,
                countryCode = dataProvider()?.data?.countryCode,
                saveUserInfoType = dataProvider()?.data?.saveUserInfoType
                    ?: AppConstants.YesNo.INVALID.value,
                isSecondaryVisible = dataProvider()?.data?.isSecondaryVisible
                    ?: AppConstants.YesNo.INVALID.value
            )
        }

        // execute() below blocks, so the request runs on the IO dispatcher.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response = dataManager.verifyUserSync(
                    buildVerifyOtpRequest(
                        enteredMobileNumberOrEmail,
                        otp,
                        loginType,
                        sessionId,
                        orgId,
                        viaLiveTrialLink
                    )
                ).execute()

                val body = response.body()
                if (response.isSuccessful && body != null) {
                    val data = body.data
                    val user = data?.user
                    // Reported as a plain Exception, so handleVerifyFailure takes its non-Retrofit
                    // branch.
                    if (data == null || user == null) {
                        handleVerifyFailure(Exception(loginErrorMessage), registrationData)
                        return@launch
                    }

                    // Filled in before branching so that every Registration result carries the
                    // user and any country list.
                    registrationData.user = user
                    data.countryList?.let { registrationData.countryResponse = it }

                    if (HtmlUtils.isTrue(user.exists)) {
                        if (HtmlUtils.isTrue(user.signedUp)) {
                            // User and token data are written to the session only after the
                            // previous session has been logged out successfully.
                            val deviceTokenRemoved = removeDeviceTokenAndLogout()
                            if (deviceTokenRemoved) {
                                session.updateUserInfo(data)
                                session.updateUserAccessTokenInfo(data)
                                // A type that matches none of these values stores no role-specific
                                // data.
                                when (data.user?.type) {
                                    AppConstants.UserType.TUTOR.value -> session.updateUserTutor(data)
                                    AppConstants.UserType.STUDENT.value -> session.updateUserStudent(data)
                                    AppConstants.UserType.PARENT.value -> session.updateUserParent(data)
                                }
                                withContext(Dispatchers.Main) {
                                    // If no access token is stored, the success value is null
                                    // rather than LoggedIn.
                                    loginResult.value = Resource.success(
                                        dataManager.accessToken?.let { OtpVerifyResult.LoggedIn(it) }
                                    )
                                }
                            } else {
                                handleVerifyFailure(Exception(connectionErrorMessage), registrationData)
                            }
                        } else {
                            // Not signed up, or no flag at all: the user registers.
                            val deviceTokenRemoved = removeDeviceTokenAndLogout()
                            if (deviceTokenRemoved) {
                                withContext(Dispatchers.Main) {
                                    loginResult.value = Resource.success(OtpVerifyResult.Registration(registrationData))
                                }
                            } else {
                                handleVerifyFailure(Exception(connectionErrorMessage), registrationData)
                            }
                        }
                    } else {
                        // A user who does not exist follows the same registration path as one who
                        // has not signed up.
                        val deviceTokenRemoved = removeDeviceTokenAndLogout()
                        if (deviceTokenRemoved) {
                            withContext(Dispatchers.Main) {
                                loginResult.value = Resource.success(OtpVerifyResult.Registration(registrationData))
                            }
                        } else {
                            handleVerifyFailure(Exception(connectionErrorMessage), registrationData)
                        }
                    }
                } else {
                    // Also reached for a successful response with a null body; converting it lets
                    // the status code be mapped in handleVerifyFailure.
                    val error = HtmlUtils.toRetrofitException(response)
                    handleVerifyFailure(error, registrationData)
                }
            } catch (ex: Exception) {
                ErrorLogger.logException(ex)
                // Only a message-only Exception is passed on, so a thrown error never reaches the
                // status-code mapping.
                handleVerifyFailure(Exception(genericErrorMessage), registrationData)
            }
        }

        return loginResult
    }

    private fun buildVerifyOtpRequest(
        enteredMobileNumberOrEmail: String,
        otp: String,
        loginType: Int,
        sessionId: Long,
        orgId: Int,
        viaLiveTrialLink: Boolean
    ): JsonObject {
        val verifyOtpRequest = JsonObject()
        verifyOtpRequest.addProperty("otp", otp)
        verifyOtpRequest.addProperty("sessionId", sessionId)
        verifyOtpRequest.addProperty("orgId", orgId)
        verifyOtpRequest.addProperty("fingerprintId", ValmeraApplication.getFingerprintId())
        verifyOtpRequest.addProperty("viaLiveTrialLink", if (viaLiveTrialLink) 1 else 0)

        if (loginType == 0) {
            verifyOtpRequest.addProperty("countryExt", "91")
            verifyOtpRequest.addProperty("mobile", enteredMobileNumberOrEmail)
        } else {
            verifyOtpRequest.addProperty("email", enteredMobileNumberOrEmail)
        }
        return verifyOtpRequest
    }

    /**
     * Switches to the main thread because every branch sets loginResult.
     */
    private suspend fun handleVerifyFailure(exception: Exception, registrationData: RegistrationData) {
        withContext(Dispatchers.Main) {
            when (exception) {
                is RetrofitException -> {
                    when (exception.errorCode) {
                        // Conflict: the error carries a UserConflict payload with the server's
                        // message.
                        409 -> {
                            loginResult.value = Resource.errorFromError(
                                WrappedError(exception),
                                OtpVerifyResult.UserConflict(exception.errorMessage)
                            )
                        }
                        // Not found: the device token is removed, then the error carries a
                        // Registration payload; if removal fails, the error is handled like any
                        // other status code.
                        404 -> {
                            var deviceTokenRemoved = false
                            withContext(Dispatchers.IO) {
                                deviceTokenRemoved = removeDeviceTokenAndLogout()
                            }
                            if (deviceTokenRemoved) {
                                loginResult.value = Resource.errorFromError(
                                    WrappedError(exception),
                                    OtpVerifyResult.Registration(registrationData)
                                )
                            } else {
                                session.handleError(exception, null, null)
                                loginResult.value = Resource.errorFromError(
                                    RetrofitErrorWrapper(exception),
                                    null
                                )
                            }
                        }
                        else -> {
                            // Any other status code is passed to the session's handler and
                            // reported without a payload.
                            session.handleError(exception, null, null)
                            loginResult.value = Resource.errorFromError(
                                RetrofitErrorWrapper(exception),
                                null
                            )
                        }
                    }
                }

                else -> {
                    // Reached by the message-only exceptions built in verifyOtp as well as any
                    // other non-Retrofit error.
                    loginResult.value = Resource.errorFromError(ErrorWrapper(exception), null)
                }
            }
        }
    }

    /**
     * Returns true only when the removal request succeeds; any exception is logged and yields
     * false, leaving the local session untouched.
     */
    private suspend fun removeDeviceTokenAndLogout(): Boolean = withContext(Dispatchers.IO) {
        var isRemovedSuccessFully = false
        try {
            // Captured before logout so that it can be stored as removedGuestToken afterwards.
            val accessToken = dataManager.accessToken
            val deviceTokenRequest = session.buildDeviceTokenJson(
                dataManager.fcmDeviceId,
                false
            )
            val response = dataManager.removeDeviceTokenApiCallSync(
                accessToken,
                deviceTokenRequest
            ).execute()
            if (response.isSuccessful) {
                (application as? ValmeraApplication)?.getChatConnection()?.close()
                session.setUserAsLoggedOut(false, false)
                // Restores the last-used mobile number and email from their backups after logout.
                dataManager.userLastUsedMobileNumber =
                    dataManager.backupLastUsedMobileNumber
                dataManager.userLastUsedEmail = dataManager.backupLastUsedEmail
                dataManager.removedGuestToken = accessToken
                isRemovedSuccessFully = true
            }
        } catch (exception: Exception) {
            ErrorLogger.logException(exception)
        }
        return@withContext isRemovedSuccessFully
    }
}
