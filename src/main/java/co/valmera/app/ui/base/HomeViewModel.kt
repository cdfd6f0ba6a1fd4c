/*
 * Drives the home screen. It loads org data, the unread notification count and the user profile,
 * fetches the force-update answer and joins trial classes, publishing each result as a Resource in
 * LiveData the screen observes. Session questions are delegated to a SessionViewModel built on the
 * same DataManager, schedulers and CompositeDisposable, and init makes this view model that
 * session's delegate. Failures of the home's own requests go to the session's error handlers with
 * a home tag. The session then hands those tags back to doRetry or onAuthTokenRefresh here, which
 * run the matching request again.
 */
package co.valmera.app.ui.base

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.antmedia.TrialClassDeeplinkDataModel
import co.valmera.app.data.model.antmedia.TrialLiveClassData
import co.valmera.app.data.model.base.ForceUpdateModel
import co.valmera.app.data.model.login_signup_otp.AllUserData
import co.valmera.app.data.model.utm.UtmModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.utils.AppConstants
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import schedulers.SchedulerProvider
import update.UpdateDialog

/**
 * View model of the home screen. The session contract is served by a SessionViewModel built from the
 * same dependencies, with this view model as its delegate: retries and token-refresh replays of
 * the home's own requests come back here by tag.
 */
class HomeViewModel private constructor(
    private val dataManager: DataManager,
    private val schedulerProvider: SchedulerProvider,
    private val compositeDisposable: CompositeDisposable,
    private val session: SessionViewModel
) : ViewModel(), BaseSessionContract by session {

    /**
     * Builds the session from the same dependencies, so the two share one CompositeDisposable.
     */
    constructor(
        dataManager: DataManager,
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable,
        application: Application
    ) : this(dataManager, schedulerProvider, compositeDisposable,
        SessionViewModel(dataManager, schedulerProvider, application, compositeDisposable))

    init {
        // Without this, the session would drop retries and token replays carrying home tags.
        session.setDelegate(this)
    }

    companion object {
        /**
         * These tags must differ from the session's own fee-settings and org-details tags, because
         * the session replays those itself before it reaches this class.
         */
        const val TAG_USER_DATA = "API_HOME_USER_DATA"
        const val TAG_TRIAL_CLASS = "API_TRIAL_CLASS"
        const val TAG_NOTIFICATIONS_SEEN = "API_NOTIFICATIONS_SEEN"
        /**
         * The bundle key under which the trial class travels through a token refresh.
         */
        const val KEY_TRIAL_CLASS = "KEY_TRIAL_CLASS"
    }

    private val forceUpdateLiveData = MutableLiveData<Resource<ForceUpdateModel.ForceUpdate>>()
    private val userDataLiveData = MutableLiveData<Resource<AllUserData>>()
    private val trialClassLiveData = MutableLiveData<Resource<TrialClassDeeplinkDataModel>>()
    private val apkUpdateLiveData = MutableLiveData<Boolean?>()

    private var updateDialog: UpdateDialog? = null
    /**
     * Survives a failed count load. reloadData and markNotificationsSeen overwrite it.
     */
    private var unreadNotificationCount = 0
    private var trialClassHandled = false
    /**
     * Never cleared, so only one bus subscription exists for the life of this view model.
     */
    private var socketEventsSubscribed = false

    fun getDataManager(): DataManager = dataManager

    fun setAppUpdate(dialog: UpdateDialog?) {
        updateDialog = dialog
    }

    fun getAppUpdate(): UpdateDialog? = updateDialog

    fun getForceUpdateLiveData(): LiveData<Resource<ForceUpdateModel.ForceUpdate>> = forceUpdateLiveData

    fun getUserDataLiveData(): LiveData<Resource<AllUserData>> = userDataLiveData

    fun getTrialClassLiveData(): LiveData<Resource<TrialClassDeeplinkDataModel>> = trialClassLiveData

    /** True once the org data is loaded for a logged-in user: the APK banner may be checked. */
    fun getApkUpdateLiveData(): LiveData<Boolean?> = apkUpdateLiveData

    fun getUnreadNotificationCount(): Int = unreadNotificationCount

    fun isTrialClassHandled(): Boolean = trialClassHandled

    fun setTrialClassHandled(handled: Boolean) {
        trialClassHandled = handled
    }

    /**
     * Reloads the org data and, for a logged-in user, the unread count followed by the user data.
     * A failed user-data load asks for the retry layout.
     */
    fun reloadData() {
        // Guests and logged-out users get no loads at all, not even the org data.
        if (!isCurrentUserLoggedIn()) return
        loadOrgData()
        // The token is read once and used for both calls. After a refresh, the replay calls
        // reloadData again, which reads the new token.
        val token = dataManager.accessToken
        // Runs the count, then the user details. Example: with a stored count of 3 and a failed
        // count call, the count stays 3 and the user details still load. A response without a
        // count field sets the count to 0.
        compositeDisposable.add(
            dataManager.getNotificationCount(token)
                .map { it.get("count")?.asInt ?: 0 }
                // The count only picks the bell icon, so a failed count keeps the last one.
                .onErrorReturn { unreadNotificationCount }
                .flatMap { count ->
                    unreadNotificationCount = count
                    // Starts only after the count settles. Because onErrorReturn absorbs count
                    // failures, only a user-details failure reaches the error handler below.
                    dataManager.userDetailsApiCall(token)
                }
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response ->
                        response.getData()?.getResponseData()?.let { data ->
                            session.applyUserDataResponse(data)
                            // The session stores the profile and role data before observers see
                            // the new value. A response without data posts nothing.
                            userDataLiveData.value = Resource.success(data)
                        }
                    },
                    { e -> session.handleErrorWithRetry(e as? RetrofitException, null, TAG_USER_DATA) }
                )
        )
    }

    /**
     * Unlike the session's first-load getOrgDetails, this does not store the answer in
     * LoginManagerSingleton.
     */
    private fun loadOrgData() {
        compositeDisposable.add(
            dataManager.getOrgDetails(dataManager.accessToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response ->
                        session.applyOrgDetailsResponseData(response)
                        // Set on every success, replays included, so observers can receive true
                        // more than once.
                        apkUpdateLiveData.value = true
                    },
                    // An expired token is refreshed by the user-data load beside this one, whose
                    // replay (reloadData) loads the org data again.
                    { }
                )
        )
    }

    /**
     * Blocked packages and the campaign attribution (sent once) for a logged-in user.
     */
    fun refreshOnResume() {
        if (!isCurrentUserLoggedIn()) return
        session.fetchBlockedPackages()
        session.sendCampaignAttribution("app_open")
    }

    /** Subscribes once to the global socket events. */
    fun subscribeGlobalSocketEvent() {
        if (socketEventsSubscribed) return
        // The flag is set before subscribing, so a second call returns at once.
        socketEventsSubscribed = true
        session.subscribeGlobalSocketEvent()
    }

    fun fetchForceUpdate(orgCode: String, versionName: String) {
        // The failure goes straight to the live data without passing through the session, so an
        // expired token is not refreshed here.
        compositeDisposable.add(
            dataManager.getForceUpdate(orgCode, versionName)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { forceUpdateLiveData.value = Resource.success(it.getForceUpdate()) },
                    { e -> forceUpdateLiveData.value = Resource.errorFromException(e as? Exception) }
                )
        )
    }

    fun markNotificationsSeen() {
        // The server's count replaces the stored one; for example, a response with count 0 clears
        // the bell. Of the failures, only an expired-token 401 is acted on, and it is acted on
        // silently.
        compositeDisposable.add(
            dataManager.markNotificationsSeen(dataManager.accessToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { unreadNotificationCount = it.get("count")?.asInt ?: 0 },
                    { e -> session.handleErrorServices(e as? RetrofitException, null, TAG_NOTIFICATIONS_SEEN) }
                )
        )
    }

    /** Guests see the bell only when the org supports notifications. */
    fun canGuestSeeNotifications(): Boolean =
        dataManager.getIsNotificationSupported() == AppConstants.ActiveStatus.YES.getValue()

    /** Accepted on this device, or already accepted as the server reports it. */
    fun isPermissionAccepted(): Boolean =
        dataManager.isPermissionAccepted() || userDataLiveData.value?.data?.getPermissionAcceptance()?.isAccepted() == true

    fun setPermissionAccepted(accepted: Boolean) {
        // Only the local flag changes. The server's acceptance read by isPermissionAccepted is
        // left as it is.
        dataManager.setPermissionAccepted(accepted)
    }

    /** The install referrer is read for a logged-in user, whose ids go with the event. */
    fun shouldCheckInstallReferrer(): Boolean = isCurrentUserLoggedIn()

    fun isUtmSaved(): Boolean = dataManager.isUtmSaved()

    /** Saved as the JSON that UtmUpdateService posts: the UTM fields plus referrerUrl. */
    fun saveUtm(utm: UtmModel, referrerUrl: String) {
        // Gson leaves null UTM fields out by default. referrerUrl is added after serialization, so
        // it is always present.
        val json = Gson().toJsonTree(utm).asJsonObject
        json.addProperty("referrerUrl", referrerUrl)
        dataManager.saveUtm(json.toString())
    }

    /**
     * Joins the trial class; an expired token is refreshed and the join repeated, any other
     * failure goes to the live data with its exception.
     */
    fun joinTrialClass(trialClass: TrialLiveClassData) {
        // Posted before the request so the screen can show progress. A replay posts it again.
        trialClassLiveData.value = Resource.loading<TrialClassDeeplinkDataModel>()
        val body = JsonObject().apply {
            addProperty("sessionId", trialClass.sessionId)
            addProperty("courseId", trialClass.courseId)
        }
        compositeDisposable.add(
            dataManager.joinTrialClass(dataManager.accessToken, body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { trialClassLiveData.value = Resource.success(it.getData()) },
                    { e ->
                        if (e is RetrofitException && e.errorCode == 401 && e.isTokenExpired) {
                            // TrialLiveClassData must be Parcelable to go in the bundle.
                            // onAuthTokenRefresh reads it back to join the same session and
                            // course.
                            session.doRefreshTokenApiCall(Bundle().apply { putParcelable(KEY_TRIAL_CLASS, trialClass) }, TAG_TRIAL_CLASS)
                        } else {
                            // A Throwable that is not an Exception is posted with a null
                            // exception.
                            trialClassLiveData.value = Resource.errorFromException(e as? Exception)
                        }
                    }
                )
        )
    }

    /**
     * Called by the retry button after reloadData, which already reloads the user data.
     */
    override fun doRetry(bundle: Bundle?, tag: String?) {
        when (tag) {
            // orgDetailsTag arrives when the session's retry handling dispatched a RetryAction for
            // org details. The reload shows the spinner and keeps the retry handling.
            session.orgDetailsTag -> session.getOrgDetails(true)
            // A missing bundle or key does nothing.
            TAG_TRIAL_CLASS -> bundle?.getParcelable<TrialLiveClassData>(KEY_TRIAL_CLASS)?.let { joinTrialClass(it) }
        }
    }

    /**
     * Replays the home's own requests after SessionViewModel refreshed the token.
     */
    override fun onAuthTokenRefresh(bundle: Bundle?, tag: String?) {
        when (tag) {
            // Runs the whole reload again, org data and count included, not only the user details.
            TAG_USER_DATA -> reloadData()
            TAG_NOTIFICATIONS_SEEN -> markNotificationsSeen()
            TAG_TRIAL_CLASS -> bundle?.getParcelable<TrialLiveClassData>(KEY_TRIAL_CLASS)?.let { joinTrialClass(it) }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes the container shared with the session, so the session's pending requests stop
        // too.
        compositeDisposable.dispose()
    }
}
