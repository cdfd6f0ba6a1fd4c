/*
 * Carries the session state that presenters and view models share. It reads and writes the user,
 * role and org fields kept in DataManager and runs the org, user, tax, token, device-token, lead
 * and blocked-package requests and the logout. Results and errors go out as ViewAction objects on
 * the application's view action bus through dispatchAction. Every request is added to the
 * CompositeDisposable it is given, and owners share that container. An expired token goes through
 * doRefreshTokenApiCall, which replays by tag in onAuthTokenRefresh and passes unknown tags to the
 * delegate from setDelegate.
 */
package co.valmera.app.ui.base

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.ValmeraApplication
import co.valmera.app.R
import co.valmera.app.data.DataManager
import co.valmera.app.data.funnel.FunnelTracking
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.login_signup_otp.AllUserData
import co.valmera.app.data.model.login_signup_otp.GuestLoginDetails
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.login_signup_otp.ParentLoginDetails
import co.valmera.app.data.model.login_signup_otp.StudentLoginDetails
import co.valmera.app.data.model.login_signup_otp.TutorLoginDetails
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse
import co.valmera.app.data.model.payments.settings.FeeSettingsModel
import co.valmera.app.data.network.env.CredentialProvider
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.data.prefs.LoginManagerSingleton
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.Logger
import co.valmera.app.utils.OfflineDownloadWrapper
import co.valmera.app.utils.PermissionUtils
import co.valmera.app.ui.base.SessionViewModel.Companion.ViewAction
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import schedulers.SchedulerProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.CompositeDisposable
import permissions.PermissionName
import utils.HtmlUtils
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.ArrayList
import java.util.HashMap
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * BasePresenter and HomeViewModel also call this constructor directly, and each then sets itself
 * as the delegate.
 */
class SessionViewModel @Inject constructor(
    private val dataManager: DataManager,
    val schedulerProvider: SchedulerProvider,
    val application: Application,
    val compositeDisposable: CompositeDisposable
) : ViewModel(), BaseSessionContract {

    /**
     * Receives retries and token-refresh replays for tags this class does not own. While it is
     * null they are dropped.
     */
    private var listener: BaseSessionContract? = null

    /**
     * Tags this class replays itself in onAuthTokenRefresh. orgDetailsTag is public so that
     * HomeViewModel.doRetry can match it.
     */
    private val feeSettingsTag = "API_FEE_SETTINGS"
    val orgDetailsTag = "API_ORG_DETAILS"

    /**
     * A missing resource yields "", so the message dispatched is empty rather than an exception.
     */
    fun getStringSafe(resId: Int): String {
        return try {
            application.getString(resId)
        } catch (e: Exception) {
            ""
        }
    }

    override fun doRetry(bundle: Bundle?, tag: String?) {
        // No retry runs here, and without a delegate the retry is dropped.
        listener?.doRetry(bundle, tag)
    }

    override fun getCurrentCaretakerId(): Int {
        // Written by getTaxSettings on success. After a fetch for -1, this reads back -1.
        return dataManager.caretakerTutorId
    }

    override fun getCurrentEnquiryCaretakerId(): Int {
        return dataManager.enquiryCaretakerTutorId
    }

    /**
     * Builds a new model from stored fields on each call; changing it does not update storage.
     */
    override fun getCurrentUser(): UserBaseModel {
        return UserBaseModel().apply {
            id = dataManager.currentUserId
            name = dataManager.currentUserName
            email = dataManager.currentUserEmail
            mobile = dataManager.currentUserMobile
            type = dataManager.currentUserType
        }
    }

    override fun getCurrentUserEmail(): String = dataManager.currentUserEmail

    override fun getCurrentUserMobile(): String = dataManager.currentUserMobile

    /**
     * The help video list as updateOrgDetails last stored it.
     */
    override fun getHelpVideo(): ArrayList<*> = dataManager.helpVideosData

    /**
     * Each role check compares the stored user type with an AppConstants value, so the result
     * changes when updateUserInfo writes a new type.
     */
    override fun isCurrentUserGuest(): Boolean = dataManager.currentUserType == AppConstants.UserType.GUEST.value

    /**
     * True only in MODE_LOGGED_IN. The updateUserInfo overloads set that mode, and performLogout
     * sets MODE_LOGGED_OUT.
     */
    override fun isCurrentUserLoggedIn(): Boolean = (dataManager.currentUserLoggedInMode
                == AppConstants.LoggedInMode.MODE_LOGGED_IN.type)

    override fun isCurrentUserParent(): Boolean = dataManager.currentUserType == AppConstants.UserType.PARENT.value

    override fun isCurrentUserStudent(): Boolean = dataManager.currentUserType == AppConstants.UserType.STUDENT.value

    override fun isCurrentUserTutor(): Boolean = dataManager.currentUserType == AppConstants.UserType.TUTOR.value

    /**
     * Exact, case-sensitive match; a null premium type counts as false.
     */
    override fun isTutorFaculty(): Boolean = dataManager.tutorPremiumType?.contentEquals("faculty") ?: false

    /**
     * Uses the same exact match as isTutorFaculty. registerFcmDeviceToken uses it to choose
     * between the pro and non-pro topics.
     */
    override fun isTutorPremium(): Boolean = dataManager.tutorPremiumType?.contentEquals("premium") ?: false

    /**
     * updateUserTutor stores -1 when the answer has no premium status.
     */
    override fun isTutorPremiumStatus(): Boolean = HtmlUtils.isTrue(dataManager.tutorPremiumStatus)

    /**
     * True only when the org is international and payments are explicitly off. Each
     * organizationDetails access parses the JSON again.
     */
    override fun isPaymentDisabledForInternational(): Boolean = HtmlUtils.isTrue(organizationDetails?.isInternational) && HtmlUtils.isFalse(organizationDetails?.isPaymentEnabled)

    override fun isGroupStudyEnabled(): Int = dataManager.isGroupStudyEnabled

    override fun isDiy(): Int = dataManager.isDiy

    /**
     * Stored by updateOrgDetails from the org answer, as isStoreEnabled below is.
     */
    val isActiveSubscriber: Int
        get() = dataManager.isActiveSubscriber

    override fun isNotificationSupported(): Int = dataManager.isNotificationSupported

    val isStoreEnabled: Int
        get() = dataManager.isStoreEnabled

    /**
     * Re-parses the JSON stored by updateOrgDetails on every access, and returns null when nothing
     * is stored.
     */
    override fun getOrganizationData(): OrganizationDetails? {
            // This JSON is the whole serialized OrganizationDetails, not only its drawer features.
            val orgDrawerFeaturesData = dataManager.orgDrawerFeaturesData
            return if (!orgDrawerFeaturesData.isNullOrEmpty()) {
                // Each call builds a new Gson and a new object, so callers holding an older result
                // do not see later changes.
                val type = object : TypeToken<OrganizationDetails>() {}.type
                Gson().fromJson(orgDrawerFeaturesData, type)
            } else {
                null
            }
        }

    /**
     * An alias of organizationData, so each call parses the JSON again.
     */
    override fun getOrganizationDetails(): OrganizationDetails? = organizationData

    override fun getPermissionEnums(vararg permissions: String?): Array<PermissionName?> {
        return PermissionUtils.getPermissionEnums(*permissions)
    }

    override fun getPermissionEnumsList(vararg permissions: String?): MutableList<PermissionName?> {
        return PermissionUtils.getPermissionEnumsList(*permissions)
    }

    fun getYoutubeKey(): String? {
        // Written by updateOrgDetails from the org answer.
        return dataManager.youtubeKey
    }

    override fun getTaxSettings(caretakerTutorId: Int) {
        // The spinner is turned on before the request and off in both outcomes.
        setLoading(true)
        // Use the composite disposable to manage the subscription lifecycle
        val feeSettingsRequest: Observable<FeeSettingsModel> = dataManager.getTutorFeeSettings(
            dataManager.accessToken,
            if (caretakerTutorId == -1) null else caretakerTutorId
        )
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
        // Example: with caretakerTutorId -1 the request carries null, yet -1 is still stored as
        // the caretaker id on success.
        compositeDisposable.add(feeSettingsRequest.subscribe(
            { response ->
                // Save to local data manager and dispatch the result
                dataManager.tutorTaxValue = response.feeSettings.tax
                // Stored together with the tax, so the refetch from getTaxValue uses the same
                // caretaker id.
                dataManager.caretakerTutorId = caretakerTutorId
                
                // The spinner is cleared before TaxSettingsAction goes out.
                setLoading(false)
                dispatchAction(ViewAction.TaxSettingsAction(response))
            },
            { throwable ->
                setLoading(false)
                showMessage(getStringSafe(R.string.error_fetching_tax_settings))
                // Sent even when handleError below goes on to refresh the token and fetch the tax
                // again.
                dispatchAction(ViewAction.TaxErrorAction())

                // The bundle lets onAuthTokenRefresh replay this request with the same caretaker
                // id after a token refresh.
                val errorBundle = Bundle().apply {
                    putInt("CARETAKER_TUTOR_ID", caretakerTutorId)
                }
                // A throwable that is not a RetrofitException becomes null here, so handleError
                // reports the default API error. handleError dispatches its own message in
                // addition to the one shown above.
                handleError(throwable as? RetrofitException, errorBundle, feeSettingsTag)
            }
        ))
    }

    override fun isPictureInPictureOn(): Boolean {
        return dataManager.isPictureInPictureOn
    }

    override fun isDiyOrg(): Boolean {
        return dataManager.isDiyOrg
    }

    override fun setPictureInPicture(isOn: Boolean) {
        dataManager.isPictureInPictureOn = isOn
    }

    /**
     * -1f means no tax value is stored yet. This call starts an async fetch and returns -1f at
     * once. The real value comes from a later call, after TaxSettingsAction.
     */
    override fun getTaxValue(): Float {
        // Example: a stored 18f is returned directly. With -1f, the fetch uses the stored
        // caretaker id, and each call made while the value is still -1f starts another fetch.
        val taxValue = dataManager.tutorTaxValue
        return if (taxValue == -1f) {
            getTaxSettings(dataManager.caretakerTutorId)
            -1f
        } else {
            dataManager.tutorTaxValue
        }
    }

    /**
     * A null exception gives the default API error. A 409 becomes a ServiceErrorAction. A 401 only
     * triggers a token refresh when the token is expired; any other 401 falls through to the
     * message branch.
     */
    override fun handleError(e: RetrofitException?, bundle: Bundle?, tag: String?) {
        // Callers turn other throwables into null with as?, as getTaxSettings does, so those land
        // here.
        if (null == e) {
            dispatchAction(ViewAction.ErrorMessageAction(getStringSafe(R.string.api_default_error)))
            return
        }

        when (e.kind) {
            // 409 is tested first, so its message always goes out as ServiceErrorAction and never
            // as ErrorMessageAction.
            RetrofitException.Kind.HTTP -> if (e.errorCode == 409) {
                dispatchAction(ViewAction.ServiceErrorAction(e.errorMessage))
            } else if (e.errorCode == 401 && e.isTokenExpired) {
                // The refresh replays by this tag. With a null tag, a successful refresh hands
                // null to the delegate.
                doRefreshTokenApiCall(bundle, tag)
            } else {
                // The server's message is preferred. Without one, the generic some_error string is
                // sent.
                if (e.errorMessage != null) {
                    dispatchAction(ViewAction.ErrorMessageAction(e.errorMessage))
                } else {
                    dispatchAction(ViewAction.ErrorMessageAction(getStringSafe(R.string.some_error)))
                }
            }

            // Network failures always show connection_error whatever the cause, and every kind
            // other than HTTP and NETWORK shows some_error.
            RetrofitException.Kind.NETWORK -> dispatchAction(ViewAction.ErrorMessageAction(getStringSafe(R.string.connection_error)))
            else -> dispatchAction(ViewAction.ErrorMessageAction(getStringSafe(R.string.some_error)))
        }
    }

    /**
     * Only an expired-token 401 is acted on; every other failure, and null, is ignored without a
     * message.
     */
    fun handleErrorServices(e: RetrofitException?, bundle: Bundle?, tag: String?) {
        if (null == e) {
            return
        }

        // A 401 whose token is not expired is also dropped without a message.
        if ((e.kind == RetrofitException.Kind.HTTP) && (e.errorCode == 401)) {
            if (e.isTokenExpired) {
                doRefreshTokenApiCall(bundle, tag)
            }
        }
    }

    /**
     * Maps a failure to a RetryAction carrying an AppConstants.ErrorType. A null exception
     * dispatches nothing, and an expired-token 401 refreshes the token instead of asking for a
     * retry. 510 always means UPDATE_MODE and leaves the retry counter alone.
     */
    fun handleErrorWithRetry(e: RetrofitException?, bundle: Bundle?, tag: String?) {
        if (null == e) {
            return
        }
        when (e.kind) {
            RetrofitException.Kind.HTTP -> when (e.errorCode) {
                // A 401 whose token is not expired dispatches nothing, so no retry layout appears.
                401 -> if (e.isTokenExpired) {
                    doRefreshTokenApiCall(bundle, tag)
                }
                510 -> dispatchAction(ViewAction.RetryAction(bundle, tag, AppConstants.ErrorType.UPDATE_MODE.value))
                // These codes share ValmeraApplication.retryCount, a process-wide counter, with
                // socket timeouts and with every other caller. Counts 0, 1 and 2 each add one and
                // ask for a plain retry. Once it reaches 3, further failures report INTERRUPTION
                // until getOrgDetails succeeds and resets it.
                502, 503, 504 -> if (ValmeraApplication.retryCount < 3) {
                    ValmeraApplication.retryCount++
                    dispatchAction(ViewAction.RetryAction(bundle, tag, AppConstants.ErrorType.SOMETHING_WENT_WRONG.value))
                } else {
                    dispatchAction(ViewAction.RetryAction(bundle, tag, AppConstants.ErrorType.INTERRUPTION.value))
                }
                else -> dispatchAction(ViewAction.RetryAction(bundle, tag, AppConstants.ErrorType.SOMETHING_WENT_WRONG.value))
            }
            // Only a socket timeout counts against the shared limit. Other network failures always
            // ask for a plain retry.
            RetrofitException.Kind.NETWORK -> if (e.cause is SocketTimeoutException) {
                if (ValmeraApplication.retryCount < 3) {
                    ValmeraApplication.retryCount++
                    dispatchAction(ViewAction.RetryAction(bundle, tag, AppConstants.ErrorType.SOMETHING_WENT_WRONG.value))
                } else {
                    dispatchAction(ViewAction.RetryAction(bundle, tag, AppConstants.ErrorType.INTERRUPTION.value))
                }
            } else {
                dispatchAction(ViewAction.RetryAction(bundle, tag, AppConstants.ErrorType.SOMETHING_WENT_WRONG.value))
            }
            else -> dispatchAction(ViewAction.RetryAction(bundle, tag, AppConstants.ErrorType.SOMETHING_WENT_WRONG.value))
        }
    }

    /**
     * isRetry decides the spinner and the error path. A first load runs without a spinner, stores
     * the response in LoginManagerSingleton and only flags an error state on failure. A retry
     * shows the spinner and routes failures through handleErrorWithRetry.
     */
    override fun getOrgDetails(isRetry: Boolean) {
        // The first-load branch still dispatches LoadingAction(false) rather than leaving the
        // spinner state alone.
        if (isRetry) {
            setLoading(true)
        } else {
            setLoading(false)
        }
        // The token is read at call time, so a replay after a refresh uses the new one.
        val observable = dataManager.getOrgDetails(dataManager.accessToken)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
        compositeDisposable.add(observable.subscribe(
            { response ->
                if (ValmeraApplication.retryCount > 0) {
                    // Any success resets the counter that handleErrorWithRetry shares, even on a
                    // first load.
                    ValmeraApplication.retryCount = 0
                }
                setLoading(false)
                if (!isRetry) {
                    // Only a first load is stored. A retry's answer is applied, but the singleton
                    // keeps its earlier value, which is null if the first load failed.
                    LoginManagerSingleton.storeOrgDetailsResponse(response)
                }
                // Applied on both paths, so the org fields are in DataManager before
                // OrgDetailsLoadedAction goes out.
                applyOrgDetailsResponseData(response)
                dispatchAction(ViewAction.OrgDetailsLoadedAction())
            },
            { throwable ->
                setLoading(false)
                if (!isRetry) {
                    // A failed first load only sets the flag. Even an expired-token 401 here
                    // starts no refresh.
                    LoginManagerSingleton.orgDetailsResponseErrorState.value = true
                } else {
                    // orgDetailsTag lets a token refresh call getOrgDetails again via
                    // onAuthTokenRefresh.
                    handleErrorWithRetry(throwable as? RetrofitException, null, orgDetailsTag)
                }
            }
        ))
    }

    override fun initFcmDeviceToken(orgCode: String?) {
        if (null == orgCode) {
            return
        }
        // The stored id is cleared first and written back only after the server accepts the new
        // token. A failed registration leaves it null. A null orgCode returns before this, so the
        // old id is kept.
        dataManager.fcmDeviceId = null

        // Without a Firebase messaging instance nothing is registered, and the stored id stays
        // cleared.
        ValmeraApplication.getFirebaseMessaging()?.let { firebaseMessaging ->
            firebaseMessaging.token?.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // Only a successful task with a non-null token reaches registration, so a
                    // failed task leaves the id null.
                    task.result?.let {
                        registerFcmDeviceToken(orgCode, it)
                    }
                }
            }
        }
    }

    /**
     * Besides answering, it selects the first linked child when none is selected (-1). Gson
     * returns null for a null string, which counts as no child linked.
     */
    override fun isAnyParentStudentLinked(): Boolean {
        // Non-parents get false without the children being read.
        if (!isCurrentUserParent) return false

        var isAnyStudentLinked = false
        val type = object : TypeToken<ArrayList<StudentBaseModel>>() {}.type
        val list = Gson().fromJson<ArrayList<StudentBaseModel>>(dataManager.parentChildren, type)
        if (list != null && list.size > 0) {
            // Example: with children 11 and 12 and no selection, 11 is selected. Any existing
            // selection is kept, even one missing from the list.
            if (dataManager.parentCurrentViewingStudentId == -1) {
                dataManager.setParentCurrentViewingStudentId(list[0].studentId)
            }
            isAnyStudentLinked = true
        }
        return isAnyStudentLinked
    }

    fun getOrgCode(): String {
        // performLogout passes this code to unsubscribeAllTopics.
        return CredentialProvider.orgCode
    }

    fun getOrgIdInt(): Int {
        return CredentialProvider.orgId
    }

    /**
     * Body: {"refreshToken": <stored refresh token>, "orgId": <org id as Int>}.
     */
    fun buildRefreshTokenJson(): JsonObject {
        // The refresh token that updateUserAccessTokenInfo stored.
        val refreshToken = dataManager.refreshToken
        return JsonObject().apply {
            addProperty("refreshToken", refreshToken)
            addProperty("orgId", getOrgIdInt())
        }
    }

    /**
     * Used by the error handlers when a 401 reports an expired token.
     */
    fun doRefreshTokenApiCall(bundle: Bundle?, tag: String?) {
        // The spinner goes off only after onAuthTokenRefresh returns. A replay that dispatches its
        // own loading actions can therefore see this one cleared after its own start.
        setLoading(true)
        compositeDisposable.add(
            dataManager.doRefreshTokenApiCall(buildRefreshTokenJson())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { authTokenModel ->
                        dataManager.accessToken = authTokenModel.authToken.token
                        // Only the access token and its expiry change. The stored refresh token
                        // stays and is sent again on the next refresh.
                        dataManager.setTokenExpiryTime(authTokenModel.authToken.tokenExpiryTime)
                        // The replay runs after the new token is stored, so the repeated request
                        // reads it from dataManager.accessToken.
                        onAuthTokenRefresh(bundle, tag)
                        setLoading(false)
                    },
                    {
                        setLoading(false)
                        // A failed refresh ends the session, shows the logged-out message and
                        // requests a restart.
                        setUserAsLoggedOut(true)
                    }
                )
        )
    }

    /**
     * An empty or null token changes nothing, neither topics nor server registration.
     */
    fun registerFcmDeviceToken(orgCode: String?, fcmDeviceId: String?) {
        if (TextUtils.isEmpty(fcmDeviceId)) return

        ValmeraApplication.getFirebaseMessaging()?.let { firebaseMessaging ->
            firebaseMessaging.unsubscribeFromTopic(orgCode + "_unregistered_user")
            firebaseMessaging.unsubscribeFromTopic("unregistered_user")

            // Example for a premium tutor in org "abc": the topics are abc, valmera_all, wl_all,
            // tutors, abc_tutors, pro_tutors, abc_pro_tutors, wl_tutors and wl_pro_tutors. For
            // orgCode "clp" the wl_ topics are skipped.
            firebaseMessaging.subscribeToTopic(orgCode)
            firebaseMessaging.subscribeToTopic("valmera_all")
            if (orgCode != "clp") {
                firebaseMessaging.subscribeToTopic("wl_all")
            }

            // Role topics follow the stored user type. A guest or any other type gets only the org
            // and general topics above.
            if (dataManager.currentUserType == AppConstants.UserType.TUTOR.value) {
                firebaseMessaging.subscribeToTopic("tutors")
                firebaseMessaging.subscribeToTopic(orgCode + "_tutors")

                if (isTutorPremium) {
                    firebaseMessaging.subscribeToTopic("pro_tutors")
                    firebaseMessaging.subscribeToTopic(orgCode + "_pro_tutors")
                } else {
                    firebaseMessaging.subscribeToTopic("non_pro_tutors")
                    firebaseMessaging.subscribeToTopic(orgCode + "_non_pro_tutors")
                }

                if (orgCode != "clp") {
                    firebaseMessaging.subscribeToTopic("wl_tutors")
                    if (isTutorPremium) {
                        firebaseMessaging.subscribeToTopic("wl_pro_tutors")
                    } else {
                        firebaseMessaging.subscribeToTopic("wl_non_pro_tutors")
                    }
                }
            } else if (dataManager.currentUserType == AppConstants.UserType.STUDENT.value) {
                firebaseMessaging.subscribeToTopic("students")
                firebaseMessaging.subscribeToTopic(orgCode + "_students")
                if (orgCode != "clp") {
                    firebaseMessaging.subscribeToTopic("wl_students")
                }
            } else if (dataManager.currentUserType == AppConstants.UserType.PARENT.value) {
                firebaseMessaging.subscribeToTopic("parents")
                firebaseMessaging.subscribeToTopic(orgCode + "_parents")
                if (orgCode != "clp") {
                    firebaseMessaging.subscribeToTopic("wl_parents")
                }
            }
        }

        // Server registration runs even when no Firebase messaging instance is available.
        val registerDeviceToken: Observable<BaseResponseModel?> = dataManager.registerDeviceTokenApiCall(
            dataManager.accessToken,
            buildDeviceTokenJson(fcmDeviceId, true)
        )
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
        // The id is stored only on success, which pairs with its clearing in initFcmDeviceToken.
        compositeDisposable.add(registerDeviceToken.subscribe(
            { response ->
                dataManager.fcmDeviceId = fcmDeviceId
            },
            { throwable ->
                // Errors are ignored
            }
        ))
    }

    /**
     * With the device type required, the body is {"deviceType":"android","deviceToken":"<token>"}.
     */
    fun buildDeviceTokenJson(deviceToken: String?, isDeviceTypeRequired: Boolean): JsonObject {
        return JsonObject().apply {
            if (isDeviceTypeRequired) {
                // Without the flag, the body is only {"deviceToken":"<token>"}.
                addProperty("deviceType", "android")
            }
            addProperty("deviceToken", deviceToken)
        }
    }

    public fun unsubscribeAllTopics(orgCode: String?) {
        // Leaves every topic that registerFcmDeviceToken can join, whatever the current role, and
        // skips the wl_ topics for orgCode "clp" just as subscribing does. Nothing happens without
        // a Firebase messaging instance.
        ValmeraApplication.getFirebaseMessaging()?.let { firebaseMessaging ->
            firebaseMessaging.unsubscribeFromTopic(orgCode)
            firebaseMessaging.unsubscribeFromTopic("valmera_all")
            if (orgCode != "clp") {
                firebaseMessaging.unsubscribeFromTopic("wl_all")
                firebaseMessaging.unsubscribeFromTopic("wl_tutors")
                firebaseMessaging.unsubscribeFromTopic("wl_pro_tutors")
                firebaseMessaging.unsubscribeFromTopic("wl_non_pro_tutors")
                firebaseMessaging.unsubscribeFromTopic("wl_students")
                firebaseMessaging.unsubscribeFromTopic("wl_parents")
            }

            firebaseMessaging.unsubscribeFromTopic("tutors")
            firebaseMessaging.unsubscribeFromTopic("pro_tutors")
            firebaseMessaging.unsubscribeFromTopic("non_pro_tutors")
            firebaseMessaging.unsubscribeFromTopic("students")
            firebaseMessaging.unsubscribeFromTopic("parents")

            //org specific subscriptions
            firebaseMessaging.unsubscribeFromTopic(orgCode + "_tutors")
            firebaseMessaging.unsubscribeFromTopic(orgCode + "_pro_tutors")
            firebaseMessaging.unsubscribeFromTopic(orgCode + "_non_pro_tutors")
            firebaseMessaging.unsubscribeFromTopic(orgCode + "_students")
            firebaseMessaging.unsubscribeFromTopic(orgCode + "_parents")
        }
    }

    /**
     * Reads parentChildren as a JSON list, so it must already hold a list. Returns false when no
     * entry matches.
     */
    fun isStudentInParentChildren(studentId: Int): Boolean {
        val type = object : TypeToken<ArrayList<StudentBaseModel>>() {}.type
        val list = Gson().fromJson<ArrayList<StudentBaseModel>>(dataManager.parentChildren, type)
        for (model in list) {
            if (model.studentId == studentId) {
                return true
            }
        }
        return false
    }

    override fun setUserAsLoggedOut(isLogoutCall: Boolean) {
        // The one-argument form always asks for a restart.
        setUserAsLoggedOut(isLogoutCall, true)
    }

    /**
     * Clears the session flag first. A student whose org sets offlineCheckMaxHours above 0 has
     * offline content deleted before the usual logout steps.
     */
    fun setUserAsLoggedOut(isLogoutCall: Boolean, isRestartRequired: Boolean) {
        // Cleared before the branch, so the flag is already false while the offline path is still
        // querying content.
        ValmeraApplication.isSessionActive = false
        val maxHours: Long = dataManager.offlineCheckMaxHours
        // Example: a student with maxHours 24 takes the offline path. With maxHours 0, or for a
        // tutor, performLogout runs at once.
        if (maxHours > 0L && isCurrentUserStudent) {
            performOfflineLogout(isLogoutCall, isRestartRequired)
        } else {
            this.performLogout(isLogoutCall, isRestartRequired)
        }
    }

    private fun performLogout(isLogoutCall: Boolean, isRestartRequired: Boolean) {
        if (isLogoutCall) {
            // Only the message depends on isLogoutCall; every later step runs either way.
            showMessage(getStringSafe(R.string.you_have_been_logged_out))
        }
        ValmeraApplication.isUserActive = false
        // Both process-wide flags are set before any stored data is cleared.
        ValmeraApplication.getLogoutState().isLoggedOut = true
        // Uses CredentialProvider's org code, so this org's topics are left whichever org code was
        // used to join them.
        unsubscribeAllTopics(getOrgCode())
        dataManager.setCurrentUserLoggedInMode(AppConstants.LoggedInMode.MODE_LOGGED_OUT)
        val offlineDeletionOnLogout: Int = dataManager.offlineDeletionOnLogout
        // These are read before dataManager.setUserAsLoggedOut(), so the values used below come
        // from the session being closed.
        val currentUserId: Int = dataManager.currentUserId
        val currentName = dataManager.currentUserName
        val lastMobile = dataManager.userLastUsedMobileNumber
        val lastEmail = dataManager.userLastUsedEmail
        // The local paths are cleared after the user data, and the critical data is backed up only
        // after both are cleared.
        dataManager.setUserAsLoggedOut()
        dataManager.deleteAllLocalPath()
        dataManager.backupCriticalData(currentName, lastEmail, lastMobile)

        // LogoutAction goes out before the content clearing and the restart request.
        dispatchAction(ViewAction.LogoutAction())

        // When the org asks for deletion on logout, content is removed now. Otherwise it stays,
        // and the previous owner is remembered.
        if (HtmlUtils.isTrue(offlineDeletionOnLogout)) {
            dataManager.removeAllContent()
            dispatchAction(ViewAction.ClearContentAction())
        } else if (HtmlUtils.isValidId(currentUserId)) {
            // Records who owned the kept downloads, so applyUserDataResponse can wipe them when
            // someone else logs in next. The logout that login runs with no user logged in keeps
            // the owner recorded before.
            dataManager.setDeleteOfflineDownloadPrevUserId(currentUserId)
        }

        if (isRestartRequired) {
            dispatchAction(ViewAction.RestartAction())
        }

        LoginManagerSingleton.removeLoginManagerDetails()

        // deleteToken runs on its own thread. An IOException is only printed, so the logout steps
        // above are complete regardless.
        Thread {
            try {
                ValmeraApplication.getFirebaseMessaging()?.deleteToken()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }.start()
    }

    /**
     * The content query and deletion run on the io scheduler. performLogout runs in both branches,
     * so a failed query still logs the user out.
     */
    fun performOfflineLogout(isLogoutCall: Boolean, isRestartRequired: Boolean) {
        // Both scheduler calls use io, so the list and its deletion stay off the main thread.
        // performLogout is then launched on Dispatchers.Main.
        compositeDisposable.add(
            dataManager.contentList
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.io())
                .subscribe(
                    { response ->
                        if (response.isNotEmpty()) {
                            // An empty list skips the deletion but still logs out.
                            OfflineDownloadWrapper.deleteContent(dataManager, response)
                        }

                        // The launch is not held by the CompositeDisposable, so once the list has
                        // arrived, the logout runs even if the container is disposed.
                        CoroutineScope(Dispatchers.Main).launch {
                            performLogout(isLogoutCall, isRestartRequired)
                        }
                    },
                    { throwable ->
                        CoroutineScope(Dispatchers.Main).launch {
                            performLogout(isLogoutCall, isRestartRequired)
                        }
                    }
                ))
    }

    /**
     * Replays requests this class owns by tag and passes every other tag to the listener. A
     * fee-settings tag without a bundle also goes to the listener.
     */
    override fun onAuthTokenRefresh(bundle: Bundle?, tag: String?) {
        if (bundle != null && tag == feeSettingsTag) {
            // getInt returns 0 when the key is missing.
            getTaxSettings(bundle.getInt("CARETAKER_TUTOR_ID"))
        } else if (tag == orgDetailsTag) {
            // Both places that use orgDetailsTag are retries, so the replay is a retry too, with
            // the spinner and retry handling.
            getOrgDetails(true)
        } else {
            // Without a delegate the replay is dropped, though doRefreshTokenApiCall still clears
            // its spinner.
            listener?.onAuthTokenRefresh(bundle, tag)
        }
    }

    /**
     * After dispose, any later add on this CompositeDisposable is disposed immediately, so
     * requests started after clearing never deliver.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    /**
     * Uses the deeplink of the last toolbar item. Returns null when there
     * is no org data, the list is empty or that deeplink is null.
     */
    fun openHelpAndSupport(): DeeplinkModel? {
        // Parsed once here and reused for the checks below.
        val orgDetailsData = organizationData

        if (orgDetailsData?.toolbarItems != null) {
            val listSize = orgDetailsData.toolbarItems.size
            if (listSize > 0) {
                // The last item is taken whatever it is; with four items, that is index 3.
                val lastToolBarItem = orgDetailsData.toolbarItems[listSize - 1]
                val deepLink = lastToolBarItem?.deeplink
                if (deepLink != null) {
                    return deepLink
                }
            }
        }
        return null
    }

    fun setDelegate(listener: BaseSessionContract?) {
        // Replaces any earlier delegate, and null stops forwarding.
        this.listener = listener
    }

    /**
     * Each subtype carries a fixed code. ErrorMessageAction uses -1, and no subtype uses 6.
     */
    companion object {
        /**
         * view actions
         */
        sealed class ViewAction(val code: Int) {
            /**
             * bundle and tag let the screen call doRetry with the failed request's context.
             * errorMessage carries an AppConstants.ErrorType value from handleErrorWithRetry, not
             * display text.
             */
            class RetryAction(val bundle: Bundle?, val tag: String?, val errorMessage: String?) :
                ViewAction(0)

            /**
             * A text, a message code or both may be set, and both default to null.
             */
            class ShowMessageAction(val message: String? = null, val messageCode: Int? = null) :
                ViewAction(1)

            class RestartAction() :
                ViewAction(2)

            class LogoutAction() :
                ViewAction(3)

            class ClearContentAction() :
                ViewAction(4)

            class LoadingAction(val loading: Boolean) :
                ViewAction(5)

            class ErrorMessageAction(val message: String?) :
                ViewAction(-1)

            class TaxSettingsAction(val feeSettingsModel: FeeSettingsModel) :
                ViewAction(7)

            class TaxErrorAction() :
                ViewAction(8)

            class CreateLeadSuccessAction(val response: CreateLeadResponse?) :
                ViewAction(9)

            class OrgDetailsLoadedAction :
                ViewAction(10)

            class BlockedPackagesAction(val blockedPackages: ArrayList<String>) :
                ViewAction(11)

            class InfoMessageAction(val message: String?) :
                ViewAction(12)

            class GlobalSocketEventAction(val globalSocketEvent: GlobalSocketEvent) :
                ViewAction(13)

            class CmsBlockedPackagesAction(val cmsBlockedPackages: ArrayList<String>) :
                ViewAction(14)

            class ServiceErrorAction(val message: String?) :
                ViewAction(15)
        }
    }

    private val action = MutableLiveData<ViewAction>()

    /**
     * Every action goes to the application-wide bus. The application must be a
     * ValmeraApplication, or the cast throws.
     */
    fun dispatchAction(value: ViewAction) {
        (application as ValmeraApplication).getViewActionBus().send(value)
    }

    /**
     * Both arguments default to null, so showMessage() sends an action with no text and no code.
     */
    fun showMessage(message: String? = null, code: Int? = null) {
        dispatchAction(ViewAction.ShowMessageAction(message, code))
    }

    fun setLoading(loading: Boolean) {
        // Spinner state goes out as a LoadingAction on the same bus as results and errors.
        dispatchAction(ViewAction.LoadingAction(loading))
    }

    /**
     * Sends at most until one call succeeds, and a failure leaves the flag false so a later call
     * tries again. It needs a token and at least one of campaign id or name. Null fields are left
     * out, while an empty string is still sent; for example, an id of "" with the name "x" sends
     * campaignId "".
     */
    fun sendCampaignAttribution(event: String) {
        // Checked first, so after one success no payload is built and no request is sent.
        if (dataManager.isCampaignAttributionSynced) {
            return
        }

        val cId = dataManager.campaignId
        val cName = dataManager.campaignName
        val cDeeplink = dataManager.campaignDeeplinkUrl
        val token = dataManager.accessToken

        // Example: id null, name "x" and a token send a request. Both fields null or empty, or no
        // token, return without sending and without marking the attribution synced.
        if ((cId.isNullOrEmpty() && cName.isNullOrEmpty()) || token.isNullOrEmpty()) {
            return
        }

        val json = JsonObject()
        if (cId != null) {
            json.addProperty("campaignId", cId)
        }
        if (cName != null) {
            json.addProperty("campaignName", cName)
        }
        json.addProperty("event", event)
        if (cDeeplink != null) {
            json.addProperty("deeplinkUrl", cDeeplink)
        }

        Logger.debug("CAMPAIGN_DEBUG",
                "BaseViewModel sending payload: $json")

        compositeDisposable.add(
            dataManager.sendCampaignAttribution(token, json)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response ->
                        dataManager.isCampaignAttributionSynced = true
                        // The flag set just above is what stops every later call.
                        Logger.debug("CAMPAIGN_DEBUG", "Success: event=$event, campaignId=$cId")
                    },
                    { error ->
                        Logger.debug("CAMPAIGN_DEBUG", "Failed: event=$event, error=${error.message}")
                    }
                )
        )
    }

    /**
     * A null instalmentId sends an empty JSON object. On failure the message is null unless the
     * error is a RetrofitException.
     */
    override fun createLeadApi(instalmentId: Int?) {
        val jsonObject = JsonObject().apply {
            instalmentId?.let {
                addProperty("instalmentId", it)
            }
        }
        // Has the same effect as setLoading(true).
        dispatchAction(ViewAction.LoadingAction(true))
        compositeDisposable.add(
            dataManager.createLead(dataManager.accessToken, jsonObject)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    {
                        dispatchAction(ViewAction.LoadingAction(false))
                        dispatchAction(ViewAction.CreateLeadSuccessAction(it))
                    },
                    {
                        dispatchAction(ViewAction.LoadingAction(false))
                        dispatchAction(ViewAction.ShowMessageAction((it as? RetrofitException)?.errorMessage))
                    }
                )
        )
    }

    /**
     * Marks the session logged in before copying the profile. The chat id, name and image are only
     * filled when unset, so existing chat identity is kept.
     */
    fun updateUserInfo(data: UserLoginDetails?) {
        if (data == null) return
        dataManager.setCurrentUserLoggedInMode(AppConstants.LoggedInMode.MODE_LOGGED_IN)
        dataManager.setCurrentUserId(data.user.id)
        if (HtmlUtils.isInvalidId(dataManager.chatUserId)) {
            dataManager.chatUserId = data.user.id
        }

        if (dataManager.chatTutorName.isNullOrEmpty()) {
            dataManager.chatTutorName = data.user.name
        }
        if (dataManager.chatImageUrl.isNullOrEmpty()) {
            dataManager.chatImageUrl = data.user.imageUrl
        }
        dataManager.setCurrentUserName(data.user.name)
        dataManager.setCurrentUserEmail(data.user.email)
        // The stored mobile gets a leading "+"; 15550100 becomes "+15550100".
        dataManager.currentUserMobile = "+" + data.user.mobile
        dataManager.currentUserProfilePicUrl = data.user.imageUrl
        dataManager.currentUserDob = data.user.dob
        dataManager.currentUserBio = data.user.bio
        dataManager.currentUserType = data.user.type
        dataManager.userCreatedDate = data.userCreatedDate
        dataManager.setRenewalPending(data.user.isRenewalPending)
        dataManager.setSubAdmin(data.user.isSubAdmin)
        dataManager.setDiySubAdmin(data.user.diySubadmin)
        dataManager.setBatchFullPermission(data.user.batchFullPermission)
        dataManager.setCourseFullPermission(data.user.courseFullPermission)
        dataManager.setFreeMaterialEnabled(data.user.freeMaterialEnabled)
        dataManager.setDiySubAdminSettingEnabled(data.user.isDiySubAdminSettingEnabled)
        dataManager.setDiySubAdminPremiumStatus(data.user.isDiySubAdminPremiumStatus)

        // Settings are copied only when present; otherwise the stored ones stay.
        if (data.userSettings != null) {
            dataManager.setUserSettingsForSms(data.userSettings.sms)
            dataManager.setUserSettingsForEmail(data.userSettings.emails)
            dataManager.setUserSettingsForNotifications(data.userSettings.notifications)
        }
    }

    fun updateUserStudent(data: StudentLoginDetails?) {
        if (data == null) return
        dataManager.studentId = data.studentId
        // A null parent list is stored as the Gson string "null".
        dataManager.studentParents = Gson().toJson(data.parents)
    }

    /**
     * With no caretaker permissions in the answer, the stored chat permission stays as it was.
     */
    fun updateUserTutor(data: TutorLoginDetails?) {
        if (data != null) {
            dataManager.tutorId = data.tutorId
            dataManager.tutorPremiumExpiry = data.premiumExpiry
            dataManager.setTutorPremiumStatus(data.premiumStatus)
            dataManager.tutorPremiumType = data.premiumType
            dataManager.setCaretaker(data.isCaretaker)
            if (data.caretakerPermissions != null) {
                dataManager.caretakerChatPermission = data.caretakerPermissions.chats
            }
            dataManager.tutorUpgradeToPro = Gson().toJson(data.upgradeToProModel)
        }
    }

    fun updateUserParent(data: ParentLoginDetails?) {
        if (data == null) return
        dataManager.parentId = data.parentId
        // Must be written before the check below, because isStudentInParentChildren reads the
        // stored JSON back. Writing it later would check against the previous children list.
        dataManager.parentChildren = Gson().toJson(data.children)
        // The selection is kept if that student is still a child; otherwise the first child is
        // picked. With no children it becomes -1.
        if (data.children.isNotEmpty()) {
            if (dataManager.parentCurrentViewingStudentId == -1
                || !isStudentInParentChildren(dataManager.parentCurrentViewingStudentId)
            ) {
                dataManager.setParentCurrentViewingStudentId(data.children[0].studentId)
            } else {
                // Writes back the same id, so the selection is unchanged.
                dataManager.setParentCurrentViewingStudentId(dataManager.parentCurrentViewingStudentId)
            }
        } else {
            dataManager.parentCurrentViewingStudentId = -1
        }
    }

    fun updateUserGuest(data: GuestLoginDetails?) {
        if (data == null) return
        dataManager.setGuestId(data.guestId)
    }

    // Funnel events are not sent.
    fun trackFunnelEvent(json: JsonObject?) {
    }

    /**
     * Only students get a payload built; for everyone else this returns early.
     */
    override fun trackHomeFunnelEvent(
        courseId: Int?,
        funnelStep: String?,
        source: String?,
        label: String?,
        pageNumber: String?
    ) {
        if (!isCurrentUserStudent) return
        val json = FunnelTracking.getHomeFunnelEventJson(
            courseId, funnelStep, source, label, pageNumber,
        )
        trackFunnelEvent(json)
    }

    override fun trackStoreFunnelEvent(
        pageNumber: Int?,
        tabIndex: Int?,
        batchId: Int?,
        categoryId: Int?,
        searchQueryLength: Int?,
        sortTitleCode: Int?,
        label: String?,
        source: String?,
    ) {
        if (!isCurrentUserStudent) return
        val json = FunnelTracking.getStoreFunnelEventJson(
            pageNumber, tabIndex, batchId, categoryId, searchQueryLength, sortTitleCode, label, source,
        )
        trackFunnelEvent(json)
    }

    /**
     * Only GlobalSocketEvent items become actions; every other bus item is ignored.
     */
    fun subscribeGlobalSocketEvent() {
        // Uses Schedulers.io and AndroidSchedulers directly instead of schedulerProvider. Each
        // call adds another subscription, and HomeViewModel guards against repeats.
        compositeDisposable.add(
            (application as ValmeraApplication).getSocketEventBus().toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it is GlobalSocketEvent) {
                        dispatchAction(ViewAction.GlobalSocketEventAction(it))
                    }
                }
        )
    }

    fun showInfoMessage(message: String?) {
        dispatchAction(ViewAction.InfoMessageAction(message))
    }

    /**
     * Empty lists dispatch nothing. Failures are only logged, and earlier blocked-package actions
     * stay in effect.
     */
    fun fetchBlockedPackages() {
        compositeDisposable.add(
            dataManager.fetchBlockedPackages(dataManager.accessToken)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe(
                {
                    // Example: an org list of two entries with an empty CMS list sends only
                    // BlockedPackagesAction.
                    val blockedPackagesOrgSpecific = it.data.blockedPackages
                    if (blockedPackagesOrgSpecific.isNotEmpty()) {
                        dispatchAction(
                            ViewAction.BlockedPackagesAction(
                                blockedPackagesOrgSpecific
                            )
                        )
                    }

                    val cmsBlockedPackages = it.data.cmsBlockedPackages
                    // Both checks test for at least one entry.
                    if (HtmlUtils.isGreaterThan(cmsBlockedPackages.size, 0) && cmsBlockedPackages.isNotEmpty()) {
                        dispatchAction(ViewAction.CmsBlockedPackagesAction(cmsBlockedPackages))
                    }
                },
                {
                    Log.d("TAG", "fetchBlockedPackages: ${it.localizedMessage}")
                }
            )
        )
    }

    fun setIsStoreEnabled(isStoreEnabled: Int) {
        dataManager.setStoreEnabled(isStoreEnabled)
    }

    fun setIsGroupStudyEnabled(isGroupStudyEnabled: Int) {
        dataManager.setGroupStudyEnabled(isGroupStudyEnabled)
    }

    /**
     * This overload reads the guest id from the full user answer and writes it through the guestId
     * property.
     */
    fun updateUserGuest(data: AllUserData?) {
       // A missing response or missing guest id leaves the stored guest id untouched.
       val guestID = data?.getGuestID() ?: return
        dataManager.guestId = guestID
    }

    /**
     * Unlike the UserLoginDetails overload, a missing user still marks the session logged in and
     * copies the settings, while the stored user fields keep their values.
     */
    fun updateUserInfo(data: AllUserData?) {
        if (data == null) return
        dataManager.setCurrentUserLoggedInMode(AppConstants.LoggedInMode.MODE_LOGGED_IN)
        if (data.getUser() != null) {
            dataManager.currentUserId = data.user.id
            if (HtmlUtils.isInvalidId(dataManager.chatUserId)) {
                dataManager.chatUserId = data.user.id
            }
            if (dataManager.chatTutorName.isNullOrEmpty()) {
                dataManager.chatTutorName = data.user.name
            }
            if (dataManager.chatImageUrl.isNullOrEmpty()) {
                dataManager.chatImageUrl = data.user.imageUrl
            }
            dataManager.currentUserName = data.user.name
            dataManager.currentUserEmail = data.user.email
            // Kotlin string concatenation turns a null mobile into "+null".
            dataManager.currentUserMobile = "+" + data.user.mobile
            dataManager.currentUserProfilePicUrl = data.user.imageUrl
            dataManager.currentUserDob = data.user.dob
            dataManager.currentUserBio = data.user.bio
            dataManager.currentUserType = data.user.type
            dataManager.userCreatedDate = data.userCreatedDate
            dataManager.setRenewalPending(data.user.isRenewalPending)
            dataManager.setSubAdmin(data.user.isSubAdmin)
            dataManager.setDiySubAdmin(data.user.diySubadmin)
            dataManager.setBatchFullPermission(data.user.batchFullPermission)
            dataManager.setCourseFullPermission(data.user.courseFullPermission)
            dataManager.setFreeMaterialEnabled(data.user.freeMaterialEnabled)
            dataManager.setDiySubAdminSettingEnabled(data.user.isDiySubAdminSettingEnabled)
            dataManager.setDiySubAdminPremiumStatus(data.user.isDiySubAdminPremiumStatus)
        }
        if (data.getUserSettings() != null) {
            dataManager.setUserSettingsForSms(data.userSettings.sms)
            dataManager.setUserSettingsForEmail(data.userSettings.emails)
            dataManager.setUserSettingsForNotifications(data.userSettings.notifications)
        }
    }

    fun updateUserStudent(data: AllUserData?) {
        val studentID = data?.getStudentID()
        // A missing response or missing student id is stored as -1.
        val studentId: Int = if (data == null || studentID == null) -1 else studentID
        dataManager.studentId = studentId
        // Gson writes a null list as the string "null", which parses back to null.
        dataManager.studentParents = Gson().toJson(data?.getParents())
    }

    /**
     * A missing response or missing details sets voice notes and notifications to NO.
     * updateOrgDetails then does nothing, so every other org setting keeps its earlier value.
     */
    fun applyOrgDetailsResponseData(orgDetailsResponse: OrgDetailsResponse?) {
        val orgDetailsData: OrgDetailsResponse.OrgDetailsData? =
            if (orgDetailsResponse == null) null else orgDetailsResponse.getOrgDetailsData()
        val details = if (orgDetailsResponse == null || orgDetailsData == null) null else orgDetailsData.getOrganizationDetails()
        dataManager.setVoiceNotesSupported(details?.isVoiceNotes ?: AppConstants.ActiveStatus.NO.value)
        dataManager.setNotificationSupported(details?.isNotificationPanel ?: AppConstants.ActiveStatus.NO.value)
        updateOrgDetails(details)
    }

    fun updateOrgDetails(organizationDetails: OrganizationDetails?) {
        organizationDetails?.let { details ->
            dataManager.setStoreEnabled(details.getIsStoreEnabled())
            dataManager.setGroupStudyEnabled(details.getIsGroupStudyEnabled())
            // This JSON is what organizationData and openHelpAndSupport parse later.
            dataManager.orgDrawerFeaturesData = Gson().toJson(details)
            dataManager.helpVideosData = details.getHelpVideos()
            dataManager.youtubeKey = details.getYoutubeKey()
            dataManager.setWatermarkActive(details.getIsWatermarkActive())
            dataManager.setWebSocketEnabled(details.getIsWebSocketEnabled())
            dataManager.currentFacebookId = details.getFacebookAppId()
            dataManager.currentFacebookClientToken = details.getFacebookClientToken()
            dataManager.totalStudents = details.getTotalStudents()
            dataManager.orgCreatedDate = details.getOrgCreatedDate()
            dataManager.totalSignedUp = details.getTotalSignedUp()
            dataManager.totalFreeStudyMaterialCount = details.getTotalStudyMaterial()
            dataManager.appUsageStartDate = details.getAppUsageStartDate()
            dataManager.youtubeHtml = details.getYoutubeHtml()
            dataManager.restrictScreenCast = details.getRestrictScreenCast()
            dataManager.currencySymbol = details.getCurrencySymbol()
            dataManager.setInternationalFormat(details.getIsInternationalFormat())
            dataManager.setPostfix(details.getIsPostfix())
            dataManager.appIconUrl = details.getAppIconUrl()
            dataManager.setOrgName(details.getOrgName())
            dataManager.setContactUsDeeplink(Gson().toJson(details.getContactUs()))
            dataManager.setSendSmsEnabled(details.getSendSmsEnabled())
            dataManager.setNewStoreUI(details.getIsNewStoreUI())
            dataManager.setNewLoader(details.getNewLoader())
            dataManager.setWebStoreEnabled(details.getIsWebStoreEnabled())
            dataManager.setWebStoreUrl(details.getWebStoreUrl())
            dataManager.setOrgColor(details.getOrgAppColor())
            dataManager.setImgMarketing(details.getImgMarketing())
            dataManager.setDiy(details.getIsDiy())
            // isDiyOrg is true only when buildType is 6.
            dataManager.setDiyOrg(details.getBuildType() == 6)
            dataManager.setActiveSubscriber(details.getIsActiveSubscriber())
            dataManager.setGenericShare(details.getIsGenericShare())
            dataManager.setNewLiveServiceEnabled(details.getNewLiveServiceEnabled())
            dataManager.setOfflineDeletionOnLogout(details.getOfflineDeletionOnLogout())
            dataManager.setOfflineCheckMaxHours(details.getOfflineCheckMaxHours())
            dataManager.setCanAssignLiveClass(details.getCanAssignLiveClass())
            dataManager.setCourseMultipleValidityEnabled(details.getIsCourseMultipleValidityEnabled())
            dataManager.setAllowExceedsCapabilitiesExo(details.getAllowExceedsCapabilitiesExo())
            dataManager.setCountryCode(details.getCountryCode())
            dataManager.setDefaultLanguage(details.getDefaultLanguage())
            dataManager.setBatchesEnabled(details.getIsBatchesEnabled())
            dataManager.setEnquiryEnabled(details.getIsEnquiryEnabled())
            // The APK version, URL and force-update flag arrive with every org load, and
            // HomeViewModel signals its APK live data only after this has run.
            dataManager.latestAPKVersion = details.getLatestApkVersion()
            dataManager.setApkURL(details.getApkURL())
            dataManager.setForceUpdateAPKEnabled(details.getIsForceUpdateAPKEnabled())
            dataManager.setPdfWatermarkEnabled(details.getIsPdfWatermarkEnabled())
            dataManager.shouldInitiateGlobalChatSocket = details.getInitSocketOnLoad()
            dataManager.multimediaNewLiveArch = details.getNewLiveArch()
            dataManager.setFirebaseEnabled(details.getIsFirebaseEnabled())
            // Stored as booleans through HtmlUtils.isTrue, unlike the flags above.
            dataManager.isCategoryUiV2Enabled = HtmlUtils.isTrue(details.getIsCategoryFilteringEnabled())
            dataManager.isBranchIOEventsEnabled = HtmlUtils.isTrue(details.getIsBranchIOEventsEnabled())
        }
    }

    /**
     * The response is stored in LoginManagerSingleton before it is applied. A failure only sets
     * the error state.
     */
    fun getUserDetailsApiBase() {
        compositeDisposable.add(
            dataManager.userDetailsApiCall(dataManager.accessToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    {
                        // An answer without data changes nothing and sets no error flag.
                        if (it.getData()?.getResponseData() != null) {
                            LoginManagerSingleton.storeUserLoginDetailsResponse(it.getData().getResponseData())
                            applyUserDataResponse(it.getData().getResponseData())
                        }
                    },
                    {
                        // The failure reaches no error handler, so an expired token is not
                        // refreshed here.
                        LoginManagerSingleton.userDetailsResponseErrorState.setValue(true)
                    }
                )
        )
    }

    fun applyUserDataResponse(data: AllUserData) {
        // Read before updateUserInfo below stores the new id, so this compares against the user
        // who was logged in before this response.
        val currentUserId = dataManager.currentUserId
        val deleteOfflineDownloadPrevUserId = dataManager.getDeleteOfflineDownloadPrevUserId()
        // If a different user logged out without deleting downloads, wipe them now. With previous
        // 42 and current 57 the content is cleared and the marker is reset to -1. With both 42,
        // downloads are kept.
        if (HtmlUtils.isValidId(deleteOfflineDownloadPrevUserId) && deleteOfflineDownloadPrevUserId != currentUserId) {
            // The roadblock list is emptied together with the downloads.
            dataManager.setRoadblockDataList(HashMap())
            dataManager.removeAllContent()
            dispatchAction(ViewAction.ClearContentAction())
            dataManager.setDeleteOfflineDownloadPrevUserId(-1)
        }
        // The offline deletion start time is reset on every user-details load for a logged-in
        // student.
        if (dataManager.currentUserLoggedInMode == AppConstants.LoggedInMode.MODE_LOGGED_IN.type && isCurrentUserStudent) {
            dataManager.setOfflineDeletionStartTime(System.currentTimeMillis())
            println("offlineDeletionStartTime: " + dataManager.getOfflineDeletionStartTime())
        }
        // updateUserInfo may write a new type, and the role update below follows the type in this
        // answer.
        updateUserInfo(data)
        // The role-specific update follows user.type. A null user or an unknown type updates no
        // role data.
        val userType: Int? = data.getUser()?.getType()
        if (userType == AppConstants.UserType.TUTOR.value) {
            updateUserTutor(data)
        } else if (userType == AppConstants.UserType.STUDENT.value) {
            updateUserStudent(data)
        } else if (userType == AppConstants.UserType.PARENT.value) {
            updateUserParent(data)
        } else if (userType == AppConstants.UserType.GUEST.value) {
            updateUserGuest(data)
        }
    }

    fun updateUserTutor(data: AllUserData?) {
        if (data != null) {
            val tutorID = data.getTutorID()
            // Missing tutor id, premium status and caretaker flag are stored as -1.
            dataManager.tutorId = tutorID ?: -1
            dataManager.tutorPremiumExpiry = data.getPremiumExpiry()
            val premiumStatus = data.getPremiumStatus()
            dataManager.setTutorPremiumStatus(premiumStatus ?: -1)
            dataManager.tutorPremiumType = data.getPremiumType()
            val caretaker = data.isCaretaker()
            dataManager.setCaretaker(caretaker ?: -1)
            val caretakerPermissions = data.getCaretakerPermissions()
            if (caretakerPermissions != null) {
                dataManager.caretakerChatPermission = caretakerPermissions.getChats()
            }
            // A null upgrade model is stored as the Gson string "null".
            dataManager.tutorUpgradeToPro = Gson().toJson(data.getUpgradeToPro())
        }
    }

    /**
     * Token, refresh token and expiry are written together so they describe the same session.
     */
    fun updateUserAccessTokenInfo(data: AllUserData?) {
        if (data == null) return
        // Only updateUserAccessTokenInfo writes the refresh token; doRefreshTokenApiCall leaves it
        // as it is.
        dataManager.setAccessToken(data.getToken())
        dataManager.setRefreshToken(data.getRefreshToken())
        dataManager.setTokenExpiryTime(data.getTokenExpiryTime())
    }

    fun updateUserParent(data: AllUserData?) {
        // A missing response or missing parent id is stored as -1. The children JSON is written
        // before the selection check below, which reads it.
        val parentID = if (data == null) null else data.getParentID()
        val parentId: Int = if (data == null || parentID == null) -1 else parentID
        dataManager.setParentId(parentId)
        dataManager.setParentChildren(Gson().toJson(if (data == null) null else data.getChildren()))
        val children = if (data == null) null else data.getChildren()
        if (children != null && HtmlUtils.isGreaterThan(children.size, 0)) {
            if (dataManager.getParentCurrentViewingStudentId() == -1 || !isStudentInParentChildren(
                    dataManager.getParentCurrentViewingStudentId()
                )
            ) {
                dataManager.setParentCurrentViewingStudentId(
                    children[0].getStudentId()
                )
            } else {
                dataManager.setParentCurrentViewingStudentId(dataManager.getParentCurrentViewingStudentId())
            }
        } else {
            // No children, or no answer, clears the selection to -1.
            dataManager.setParentCurrentViewingStudentId(-1)
        }
    }
}
