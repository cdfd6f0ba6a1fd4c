/*
 * Shared base for home screens that show a tabbed pager with toolbar search, a navigation drawer
 * and bottom navigation. Subclasses supply the binding, the tabs, the view model and the drawer
 * and permission hooks. setupViews wires the views, reloads data and reads the install referrer,
 * then subscribes to the view model's live data. Those results drive force-update checks, the
 * permission declaration dialog, trial-class deeplinks and the APK update banner. onResume repeats
 * the per-visit work: notification permission, in-app update state, force-update fetch, socket
 * subscription, date formats and a one-time trial-class intent. appUpdateManager and
 * installStateListener are shared by the update methods, and the listener is unregistered before a
 * manager is replaced, after the download dialog and in onDestroy.
 */
package co.valmera.app.ui.base

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import co.valmera.app.ValmeraApplication
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.antmedia.TrialClassDeeplinkDataModel
import co.valmera.app.data.model.antmedia.TrialClassDeeplinkErrorResponseModel
import co.valmera.app.data.model.antmedia.TrialLiveClassData
import co.valmera.app.data.model.base.ForceUpdateModel
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.login_signup_otp.AllUserData
import co.valmera.app.data.model.tabs.BottomTabs
import co.valmera.app.data.model.utm.UtmModel
import co.valmera.app.data.network.env.CredentialProvider
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.common.notifications.recieve.NotificationPanelActivity
import co.valmera.app.ui.common.offline.download.OfflineDownloadActivity
import co.valmera.app.ui.common.splash.updateUtm.UtmUpdateService
import co.valmera.app.ui.custom.CustomScrollView
import co.valmera.app.ui.tutor.home.batcheslist.allbatches.AllBatchesActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateFormatHolder
import co.valmera.app.utils.DeeplinkRouter
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.Logger

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson

import adapters.BatchStudentsPagerAdapter
import co.valmera.app.ui.base.BaseActivity
import databinding.ActivityHomeBinding
import databinding.DialogPermissionBinding
import device.DeviceInfo
import extensions.isNotNullAndNotEmpty
import extensions.isOn
import extensions.isTrue
import extensions.orFalse
import extensions.toBool
import extensions.toBoolOrFalse
import extensions.toVisibility
import home.SearchQueryListener
import permissions.PermissionName
import update.StringUtils

import java.net.URLDecoder
import java.util.Locale

/**
 * Holds the shared home-screen flow for concrete home activities. A subclass must provide binding,
 * bottomTabs and presenter before setupViews runs, because nearly every method here reads them
 * directly.
 */
abstract class HomeBaseActivity : BaseActivity() {

    companion object

    /**
     * Receives submitted search queries along with the current tab's title. While it is null,
     * onQueryTextSubmit returns false and the SearchView does its default submit handling.
     */
    var searchListener: SearchQueryListener? = null
    /**
     * Shared by onResume, startInAppUpdate, showUpdateDownloaded and onDestroy. onResume creates a
     * manager only while this is null, and startInAppUpdate always replaces it.
     */
    var appUpdateManager: AppUpdateManager? = null
    /**
     * Kept as a field so the asynchronous setup callback in setupInstallReferrer can read the
     * referrer and end the same connection it started.
     */
    var installReferrerClient:InstallReferrerClient?=null
    abstract val binding: ActivityHomeBinding
    /**
     * Read only in onBackPressed. When it is null or empty, back goes straight to the default
     * behaviour instead of first returning to the bottom item with id 0.
     */
    abstract val bottomTabs: ArrayList<*>?
    abstract val presenter: HomeViewModel
    /**
     * Created on first access. Its page titles serve as the search type in onQueryTextSubmit and
     * as the screen_name in the notification click event.
     */
    val tabAdapter: BatchStudentsPagerAdapter by lazy { BatchStudentsPagerAdapter(getPagerFragmentManager()) }

    /**
     * Hooks run by setupViews, the action button and the permission flow. onPermissionsAccepted
     * runs when no declaration is configured, when it was accepted earlier, or right after the
     * user accepts it.
     */
    abstract fun setupDrawer()
    abstract fun openNavigationDrawer()
    abstract fun onPermissionsAccepted()

    /**
     * Reacts only to the DOWNLOADED status. Every other install state, such as pending or
     * downloading, is ignored.
     */
    private fun handleInstallState(installState: InstallState) {
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateDownloaded()
        }
    }

    /**
     * A single listener instance, so that registerListener and unregisterListener in the update
     * methods always refer to the same object.
     */
    var installStateListener = InstallStateUpdatedListener { installState ->
        handleInstallState(installState)
    }

    /**
     * Opens the app link for this package
     * */
    fun openAppPage() {
        // Builds a view intent from the app_link_header string resource followed by this package
        // name.
        val intent =
            Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_link_header) + packageName))
        // When no installed app can handle the link, the method does nothing, so startActivity
        // cannot fail with a missing-activity error here.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    /**
     * Shows the APK update dialog
     */
    fun showAppUpdateDialog(forceUpdate: Int) {
        // The dialog is stored in the presenter and then read back from it, so the presenter keeps
        // the instance. The tag passed to show is the BaseActivity class name, whatever subclass
        // is running.
        presenter.setAppUpdate(StringUtils.createUpdateDialog(forceUpdate, this, this))
        val updateDialog = presenter.getAppUpdate()
        updateDialog?.show(BaseActivity::class.java.name, this)
    }

    /**
     * Returns the index of the first tab whose screen matches, else the last index
     */
    fun findTabIndex(screen: String?, tabs: List<BottomTabs>): Int {
        // Starts at -1, so an empty list returns -1. Otherwise the loop stops at the first match.
        // With tabs [HOME, CHAT, PROFILE] and screen "chat" it returns 1; with screen "quiz" it
        // runs off the end and returns 2.
        var i = -1
        for (t in tabs) {
            i += 1
            // The comparison ignores case. Tabs whose screen is null are skipped, and a null
            // screen argument never matches a tab.
            if (t.getScreen() != null && t.getScreen().equals(screen, ignoreCase = true)) {
                break
            }
        }
        return i
    }

    fun observeViewModel() {
        // Force-update results are used only on success and with non-null data. Loading and error
        // states are ignored here.
        presenter.getForceUpdateLiveData().observe(this, Observer { resource ->
            if(resource.isSuccess()){
                resource.data?.let { checkForceUpdate(it) }
            }
        })

        // A successful user-data load refreshes the notification bell and decides whether the
        // permission declaration dialog must be shown.
        presenter.getUserDataLiveData().observe(this, Observer { resource ->
            if(resource.isSuccess()){
                resource.data?.let { handleUserData(it) }
            }
        })

        // The progress indicator follows the trial-class request state. Success and error both
        // hide it before acting on the result.
        presenter.getTrialClassLiveData().observe(this, Observer { data: Resource<TrialClassDeeplinkDataModel> ->
            when(data.status) {
                ResultState.LOADING -> showProgress()
                ResultState.SUCCESS -> {
                    hideProgress()
                    // A course id opens the COURSE_DETAILS screen with the id as its first
                    // parameter. If the response also carries a deeplink, that deeplink is opened
                    // after it, so both can fire for one response.
                    data.data?.courseId?.let { DeeplinkRouter.openDeeplink(this,
                        DeeplinkModel().apply { screen = "COURSE_DETAILS"
                            paramOne = it
                        }, null)
                    }
                    data.data?.deeplink?.let { deeplink ->
                        DeeplinkRouter.openDeeplink(this, deeplink, null)
                    }
                }
                ResultState.ERROR -> {
                    hideProgress()
                    if(data.exception != null) {
                        // Only RetrofitException errors are inspected. Their error body JSON is
                        // parsed into the trial-class error model; other exceptions just end the
                        // progress.
                        if (data.exception is RetrofitException) {
                            val model =
                                Gson().fromJson(
                                    data.exception.getErrorJsonObject().toString(),
                                    TrialClassDeeplinkErrorResponseModel::class.java
                                )
                            model?.let { modelData ->
                                modelData.data?.let { data ->
                                    if (data.logout.orFalse()) {
                                        // Shown only when the error data sets logout. The dialog
                                        // cannot be cancelled by tapping outside, Cancel just
                                        // closes it, and Logout asks the presenter to mark the
                                        // user as logged out.
                                        AlertDialog.Builder(this).setMessage(modelData.message)
                                            .setCancelable(false).setNegativeButton(R.string.cancel) { dialog: DialogInterface?, _: Int ->
                                                dialog?.dismiss()
                                            }.setPositiveButton(R.string.logout) { _: DialogInterface?, _: Int ->
                                                presenter.setUserAsLoggedOut(true)
                                            }.create().show()
                                    }
                                }
                            }
                        }
                    }
                }
                else ->  Unit
            }
        })

        // Fires when organization data has loaded. The banner shows when no version was stored
        // yet, or when isNewerVersion reports the latest APK version as newer than the stored one.
        presenter.getApkUpdateLiveData().observe(this) {orgDataLoaded ->
            if(orgDataLoaded.isTrue()) {
                val currentStoredVersion = presenter.getDataManager().getVersionForUpdateUIOnHomeScreen()
                // The stored version is set when the banner is closed (see showUpdateBanner). A
                // closed banner therefore stays hidden until a later APK version is reported.
                if (currentStoredVersion.isNullOrEmpty() || StringUtils.isNewerVersion(
                        presenter.getDataManager().getLatestAPKVersion(),
                        presenter.getDataManager().getVersionForUpdateUIOnHomeScreen()
                    ).orFalse()
                ) {
                    showUpdateBanner()
                }
            }
        }
    }


    /**
     * sets up install referrer for app install by other sites
     *
     */

    fun setupInstallReferrer() {
        // The referrer is read only when the presenter asks for it and no UTM data has been saved
        // yet. A response code other than OK only ends the connection.
        if (presenter.shouldCheckInstallReferrer()) {
            if (!presenter.isUtmSaved()) {
                // Built fresh on each check and stored in the field, so the callback below uses
                // this exact client.
                installReferrerClient = InstallReferrerClient.newBuilder(this).build()
                    installReferrerClient?.startConnection(object : InstallReferrerStateListener {
                        override fun onInstallReferrerServiceDisconnected() {
                        }
                        override fun onInstallReferrerSetupFinished(responseCode: Int) {
                            when (responseCode) {
                                InstallReferrerClient.InstallReferrerResponse.OK -> {
                                    try {
                                        // The referrer string is URL-decoded once before it is
                                        // split, so encoded separators inside values turn into
                                        // real ones first.
                                        val response: ReferrerDetails? = installReferrerClient?.installReferrer
                                        val referrerUrl: String? =
                                            URLDecoder.decode(response?.installReferrer, "UTF-8")
                                        val referrerClickTime: Long? = response?.referrerClickTimestampSeconds
                                        val appInstallTime: Long? = response?.installBeginTimestampSeconds
                                        if (!TextUtils.isEmpty(referrerUrl)) {
                                            val keyMap: HashMap<String, Any> =
                                                HashMap()
                                            // Splits into key=value pairs. An entry without "=" is
                                            // dropped, and for "a=b=c" only "b" is kept for key
                                            // "a". For "utm_source=mail&utm_medium=cpc" the map
                                            // gets utm_source→mail and utm_medium→cpc.
                                            val linkData = referrerUrl!!.split("&")
                                            for (i in linkData) {
                                                val temp = i.split("=")
                                                if (temp.size >= 2) {
                                                    keyMap[temp[0]] = temp[1]
                                                }
                                            }
                                            // A missing key gives a null value, and calling
                                            // toString on it yields the text "null". With the
                                            // example above, utmCampaign, utmTerm, utmContent and
                                            // anId all become "null".
                                            val utmSource: String = keyMap["utm_source"].toString()
                                            val utmMedium: String = keyMap["utm_medium"].toString()
                                            val utmCampaign: String = keyMap["utm_campaign"].toString()
                                            val utmTerm: String = keyMap["utm_term"].toString()
                                            val utmContent: String = keyMap["utm_content"].toString()
                                            val anId: String = keyMap["anid"].toString()
                                            // These extra keys go into the same map after the UTM
                                            // fields are read, so the analytics event carries the
                                            // parsed pairs plus the timestamps, org and user
                                            // details. A missing timestamp is also stored as
                                            // "null".
                                            keyMap.let {
                                                it["referrerClickTime"] = referrerClickTime.toString()
                                                it["appInstallTime"] = appInstallTime.toString()
                                                it["orgCode"] =
                                                    CredentialProvider.orgCode
                                                it["orgId"] =
                                                    CredentialProvider.orgId
                                                it["userType"] =
                                                    presenter.getCurrentUser().getType().toString()
                                                it["userId"] =
                                                    presenter.getCurrentUser().getId().toString()
                                            }
                                            println("keyMap $keyMap")
                                            // The event name is the utm_source value itself, with
                                            // the whole map as its attributes.
                                            WebEngageCentrailzedEvents.triggerWebEngageEvent(
                                                utmSource,
                                                keyMap,
                                                this@HomeBaseActivity
                                            )
                                            // Saving the UTM model together with the raw decoded
                                            // referrer makes isUtmSaved true, which keeps later
                                            // calls from reading the referrer again. Only the six
                                            // UTM fields go into the model.
                                            presenter.saveUtm(
                                                UtmModel(
                                                    utmSource,
                                                    utmMedium,
                                                    utmCampaign,
                                                    utmTerm,
                                                    utmContent,
                                                    anId
                                                ), referrerUrl
                                            )
                                            // Starts the upload service only after the UTM data is
                                            // saved, so the service has something to send.
                                            startUtmUpdateService()
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    } finally {
                                        //release resources to avoid memory leak after getting response
                                        installReferrerClient?.endConnection()
                                    }
                                }
                                else -> installReferrerClient?.endConnection()
                            }
                        }

                    })
            }
        }
    }


    /**
     * compare two apk updated versions
     *
     * @return true if both versions are different
     */
    fun isVersionNotEqual(
        latestApkVersion: String?,
        versionForUpdateUIOnHomeScreen: String?
    ): Boolean {
        // Uses plain equality, so two nulls count as equal and null versus any text counts as
        // different. For example, "2.1.0" against "2.1.1" gives true, even if the stored version
        // is the newer one.
        return !latestApkVersion.equals(versionForUpdateUIOnHomeScreen)
    }


    /**
     * Connects the global chat socket when enabled and sends the chat list open event
     *
     */
    fun connectGlobalChatSocket() {
        // The socket connects only when the data manager's flag is on. It uses the stored access
        // token and the web-socket setting, and a failed cast to the application class skips the
        // connect.
        if (isOn(presenter.getDataManager().getShouldInitiateGlobalChatSocket())) {
            val dataManager = presenter.getDataManager()
            val app = application as? ValmeraApplication
            app?.getChatSocketManager()?.connect(dataManager.getAccessToken(), dataManager.isWebSocketEnabled())
        }
        // The chat-list-open event is sent whether or not the connect branch above ran. Here the
        // application is cast without a safe check.
        val jsonEvent = GlobalSocketEvent("chat", "chatListOpen")
        (getApp() as ValmeraApplication).getChatSocketManager().sendEvent(jsonEvent)
    }

    /**
     * Check for Force Update Api
     */

    fun checkForceUpdate(forceUpdate: ForceUpdateModel.ForceUpdate) {
        // Acts only when the server marks an update as due. In-app update through the store takes
        // priority, and the custom dialog is used only when that is off and the installed version
        // name differs from the server's.
        if (forceUpdate.getToUpdate() == AppConstants.ActiveStatus.YES.getValue()) {
            if (forceUpdate.isEnableInAppUpdate()) {
                try {
                    startInAppUpdate(forceUpdate.isForceUpdate())
                } catch (e: Exception) {
                    ErrorLogger.logException(e)
                }
            } else if (isVersionNotEqual(CredentialProvider.versionName, forceUpdate.getVersionName())) {
                // The dialog is not cancellable when the update is forced, and its Update button
                // opens the app's store page.
                showForceUpdateDialog(forceUpdate)
            }
        }
        // Cleared after every response, whether or not an update was shown. onResume checks this
        // flag before calling fetchForceUpdate, so the check runs at most once while it stays
        // false.
        ValmeraApplication.shouldCheckForceUpdate = false
    }

    /**
     * Requests the notification permission if it was not asked yet
     */
    fun requestNotificationPermission() {
        // Three gates: the device must need the runtime notification permission, the prompt must
        // not have been asked yet, and the permission must still be missing.
        if (DeviceInfo.needsNotificationPermission()) {
            if (!ValmeraApplication.notificationPermissionAsked) {
                if(!checkPermissionGranted(PermissionName.POST_NOTIFICATIONS.toString())){
                    // The flag is set before the request, so a denial does not bring the prompt
                    // back on the next onResume while the flag stays set.
                    ValmeraApplication.notificationPermissionAsked = true
                    // 1027 is the request code passed with the permission request.
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                        1027
                    )
                }
            }
        }
    }

    fun handleUserData(userData: AllUserData) {
        // Makes the bell visible for non-guests, or for guests who are allowed notifications.
        // Otherwise its visibility is left as it was.
        if (!presenter.isCurrentUserGuest() || presenter.canGuestSeeNotifications()) binding.ivNotification.visibility = View.VISIBLE
        // Picks the "new" bell icon when the unread count is above zero, and the plain bell
        // otherwise.
        binding.ivNotification.setImageDrawable(
            ErrorLogger.getDrawable(
                if(presenter.getUnreadNotificationCount() > 0) R.drawable.ic_notification_bell_new else R.drawable.ic_notification_bell, this
            )
        )


        // With no declaration configured, or one accepted before, the flow continues at once
        // without any dialog.
        if(userData.getPermissionAcceptance() == null) {
            onPermissionsAccepted()
        } else if(presenter.isPermissionAccepted()) {
            onPermissionsAccepted()
        } else {

            // The declaration dialog is built from the permission acceptance data: the title, the
            // checkbox label, and the message rendered as HTML.
            val dialogPermissionBinding = DialogPermissionBinding.inflate(LayoutInflater.from(this))

            val titleTv: TextView = dialogPermissionBinding.tvTitle
            val vScrollContent: CustomScrollView = dialogPermissionBinding.scrollViewMsg
            val contentTv: TextView = dialogPermissionBinding.tvMessage
            val contentCheckBtn: CheckBox = dialogPermissionBinding.cbAccept
            val acceptBtn: View = dialogPermissionBinding.tvDone

            contentCheckBtn.text = userData.getPermissionAcceptance().buttonText
            titleTv.text = userData.getPermissionAcceptance().title

            // The flag-taking Html.fromHtml exists from API 24. Older devices use the one-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentTv.text = Html.fromHtml(userData.getPermissionAcceptance().message, Html.FROM_HTML_MODE_LEGACY)
            } else {
                contentTv.text = Html.fromHtml(userData.getPermissionAcceptance().message)
            }

            // When the message is taller than the visible area, the checkbox stays hidden until
            // the scroll view reports the bottom was reached. This forces the user to scroll
            // through the whole declaration before accepting. The heights are read once the
            // dialog is laid out.
            vScrollContent.post {
                val scrollViewVisibleHeight = vScrollContent.height
                val scrollViewActualHeight = vScrollContent.getChildAt(0).height + vScrollContent.paddingTop + vScrollContent.paddingBottom
                if(scrollViewVisibleHeight < scrollViewActualHeight) {
                    contentCheckBtn.visibility = View.GONE
                } else {
                    contentCheckBtn.visibility = View.VISIBLE
                }
            }

            // Reaching the bottom of the scroll view is the only event that shows a checkbox the
            // layout check above hid.
            vScrollContent.setOnBottomReachedListener {
                contentCheckBtn.visibility = View.VISIBLE
            }

            // A forced declaration makes the dialog non-cancellable, so the user must accept it to
            // continue.
            val dialog = androidx.appcompat.app.AlertDialog.Builder(this)
                .setCancelable(!userData.getPermissionAcceptance().isForced).setView(dialogPermissionBinding.root).create()
            try {
                // Clears the window background so the inflated layout's own background and shape
                // show. Any failure is only logged and the dialog is still shown.
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            } catch (e: Exception) {
                ErrorLogger.logException(e)
            }
            dialog.show()

            // Done has an effect only when the checkbox is ticked. Acceptance is then saved, so
            // later user-data loads skip the dialog, and the dialog is closed before
            // onPermissionsAccepted runs.
            acceptBtn.setOnClickListener {
                if(contentCheckBtn.isChecked) {
                    presenter.setPermissionAccepted(true)
                    dialog.dismiss()
                    onPermissionsAccepted()
                } else {
                    // Without a tick, the dialog stays open and a short toast asks the user to
                    // accept the declaration.
                    Toast.makeText(applicationContext, getString(R.string.please_accept_the_declaration), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Tags crash reports with the current user's id, name, mobile, email and org code, and sets a
     * user_type analytics property. Any exception, such as an uninitialized Crashlytics, is only
     * logged.
     */
    fun setCrashlyticsUser() {
        try {
            val userDetails = presenter.getCurrentUser()
            FirebaseCrashlytics.getInstance().setUserId(userDetails.getId().toString())
            FirebaseCrashlytics.getInstance().setCustomKey("User Id", userDetails.getId())
            FirebaseCrashlytics.getInstance().setCustomKey("User Name", userDetails.getName())
            FirebaseCrashlytics.getInstance().setCustomKey("User Mobile", userDetails.getMobile())
            FirebaseCrashlytics.getInstance().setCustomKey("User Email", userDetails.getEmail())
            FirebaseCrashlytics.getInstance().setCustomKey("Org Code", CredentialProvider.orgCode)

            // The user type goes to analytics as a property, which is separate from the
            // Crashlytics keys above.
            val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(this)
            mFirebaseAnalytics.setUserProperty("user_type", userDetails.getType().toString())
        } catch (e: Exception) {
            Logger.log(HomeBaseActivity::class.java.simpleName, "Crashlytics not initialized !!")
            e.printStackTrace()
        }
    }

    /**
     * Fills and shows the update banner. Tapping the banner or its Update Now text checks the
     * organization's APK data again through checkApkUpdateFromOrg.
     */
    fun showUpdateBanner() {
        binding.layoutUpdateBanner.llUpdateBanner.visibility = View.VISIBLE
        binding.layoutUpdateBanner.llUpdateBanner.alpha = 0.97F
        binding.layoutUpdateBanner.llUpdateBanner.setBackgroundColor(ContextCompat.getColor(this, R.color.lightblue))
        binding.layoutUpdateBanner.tvUpdateTitle.text = getString(R.string.app_update_available_without_exclamation)
        binding.layoutUpdateBanner.ivUpdateIcon.visibility = View.GONE
        binding.layoutUpdateBanner.tvUpdateNow.text = getString(R.string.update_now)
        binding.layoutUpdateBanner.tvUpdateInfo.text = getString(R.string.update_app_info)
        binding.layoutUpdateBanner.tvUpdateInfo.setTextColor(getColor(R.color.colorSecondaryTextAlpha))
        binding.layoutUpdateBanner.tvUpdateNow.setOnClickListener { checkApkUpdateFromOrg() }
        binding.layoutUpdateBanner.llUpdateBanner.setOnClickListener { checkApkUpdateFromOrg() }
        // Closing stores the latest APK version as the version already shown. The live-data check
        // in observeViewModel then skips the banner until a newer version arrives.
        binding.layoutUpdateBanner.ivCloseBanner.setOnClickListener {
            presenter.getDataManager().setVersionForUpdateUIOnHomeScreen(presenter.getDataManager().getLatestAPKVersion())
            binding.layoutUpdateBanner.llUpdateBanner.visibility = View.GONE
        }
    }

    private fun setupSearch() {
        try {
            // Looks up the SearchView's inner text field by the AppCompat id to make the typed
            // text white. A failed lookup is logged and the rest of the setup still runs.
            binding.searchView.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)?.setTextColor(ContextCompat.getColor(this, R.color.white))
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
        binding.btnAllBatches.setOnClickListener {
            startActivity(Intent(this, AllBatchesActivity::class.java))
        }
        // Only submit is handled. Text changes return false, so typing does nothing beyond the
        // default behaviour.
        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // The current tab's title becomes the search type. With the pager on a tab titled
                // "Batches", the listener gets onSearch("Batches", query). Returning true marks
                // the submit as handled.
                return if(searchListener!=null) {
                    var type = tabAdapter.getPageTitle(binding.viewPager.currentItem)
                    searchListener?.onSearch(type.toString(), query)
                    true
                } else {
                    false
                }
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })
        // Shows the toolbar title again when the search is closed. Returning false lets the
        // SearchView run its default close behaviour.
        binding.searchView.setOnCloseListener {
            binding.tvToolbarTitle.visibility = View.VISIBLE
            false
        }
        // The title is hidden only once the search field is expanded, which keeps the title and
        // the field from sharing the toolbar.
        binding.searchView.setOnSearchClickListener{v: View ->
            if(!binding.searchView.isIconified()) {
                binding.tvToolbarTitle.visibility = View.GONE
            }
        }
    }

    /**
     * Clears the toolbar title only when the application-wide hideToolbarTitle flag is true, then
     * sets up the toolbar in every case.
     */
    private fun resetSearchText() {
        if (ValmeraApplication.hideToolbarTitle.orFalse()) {
            binding.tvToolbarTitle.setText("")
        }
        setupToolbar(binding.toolbar)
    }

    /**
     * Empties the query without submitting it, drops focus and collapses the field back to its
     * icon.
     */
    fun clearSearch() {
        binding.searchView.setQuery("", false)
        binding.searchView.clearFocus()
        binding.searchView.setIconified(true)
    }

    /**
     * Reads the trial-class request from the launch intent. A join is asked for only when both the
     * session id and the course id are present and non-empty.
     */
    fun handleTrialClassIntent() {
        if(intent.hasExtra("OPEN_TRIAL_CLASS_REQUEST")) {
            intent.getParcelableExtra<TrialLiveClassData>("OPEN_TRIAL_CLASS_REQUEST")?.run {
                if(sessionId.isNotNullAndNotEmpty() && courseId.isNotNullAndNotEmpty()) {
                    presenter.joinTrialClass(this)
                }
            }
        }
    }

    /**
     * Replaces the content with a retry screen. A lost connection takes priority, then the
     * maintenance modes matched against the error text, and any other error gets the generic
     * message. Each case sends its own analytics event.
     */
    override fun showLoadError(bundle: Bundle?, tag: String?, error: String?) {
        binding.layoutRetry.root.visibility = View.VISIBLE
        var title = getString(R.string.something_went_wrong_exclamation)
        var message = getString(R.string.sorry_this_page_cannot_be_loaded_properly)
        var icon = R.drawable.ic_something_went_wrong
        if (!isNetworkConnected()) {
            title = getString(R.string.connection_problem)
            message = getString(R.string.looks_like_your_internet_connection_is_down)
            icon = R.drawable.ic_connection_error
            WebEngageCentrailzedEvents.triggerWebEngageEvent("internet_issue", HashMap<String,Any>(), this)
        } else {
            when (error) {
                AppConstants.MaintenanceMode.UPDATE_MODE.getValue() -> {
                    title = getString(R.string.update_mode_on)
                    message = getString(R.string.we_are_currently_working_to_make_your_app_bigger_and_better)
                    icon = R.drawable.ic_update_mode
                    WebEngageCentrailzedEvents.triggerWebEngageEvent("maintenance_mode_on", HashMap<String,Any>(), this)
                }

                AppConstants.MaintenanceMode.INTERRUPTION.getValue() -> {
                    title = getString(R.string.pardon_the_interruption)
                    message = getString(R.string.your_app_is_under_repair_rest_assured_our_team_is_working)
                    icon = R.drawable.ic_pardon_interruption
                    WebEngageCentrailzedEvents.triggerWebEngageEvent("app_down", HashMap<String,Any>(), this)
                }

                else -> WebEngageCentrailzedEvents.triggerWebEngageEvent("something_went_wrong", HashMap<String,Any>(), this)
            }
        }
        binding.layoutRetry.tvErrorTitle.text = title
        binding.layoutRetry.tvErrorMessage.text = message
        binding.layoutRetry.ivError.setImageResource(icon)
        // The offline-downloads shortcut is visible only to students.
        binding.layoutRetry.btnOfflineDownloads.visibility = toVisibility(presenter.isCurrentUserStudent())
        // The action button is hidden while the retry screen shows, and the retry click brings it
        // back.
        binding.actionButton.hide()
        // Retry hides the error screen and reloads the home data, then asks the presenter to
        // repeat the failed request with the same bundle and tag.
        binding.layoutRetry.btnRetry.setOnClickListener {
            binding.actionButton.show()
            binding.layoutRetry.root.visibility = View.GONE
            presenter.reloadData()
            presenter.doRetry(bundle, tag)
        }
        binding.layoutRetry.btnOfflineDownloads.setOnClickListener {
            WebEngageCentrailzedEvents.triggerWebEngageEvent("offline_downloads_click", HashMap<String,Any>(), this)
            startActivity(Intent(this, OfflineDownloadActivity::class.java))
        }
    }

    /**
     * Runs the one-time setup in a fixed order: user tagging, toolbar, drawers, search and click
     * handlers first, then the data reload and install-referrer read, and the live-data observers
     * last.
     */
    fun setupViews() {
        setCrashlyticsUser()
        resetSearchText()
        setupCommonDrawer(binding.llCommonDrawer)
        setupDrawerToggle(binding.drawerLayout , binding.toolbar)
        setupDrawer()
        setupSearch()
        // A tap resets the bell to the plain icon and marks notifications as seen before it opens
        // the notification panel.
        binding.ivNotification.setOnClickListener {
            binding.ivNotification.setImageDrawable(ErrorLogger.getDrawable(R.drawable.ic_notification_bell, this))
            presenter.markNotificationsSeen()
            val keyParams = HashMap<String, Any>()
            // The click event is sent only when the current tab has a title, lowercased as
            // screen_name. Tutors also get their tutor id attached.
            tabAdapter.getPageTitle(binding.viewPager.currentItem)?.toString()?.lowercase(Locale.ROOT)?.let{
                keyParams["screen_name"] = it
                if(presenter.isCurrentUserTutor()) {
                    keyParams["tutor_id"] = presenter.getDataManager().getTutorId()
                }
                WebEngageCentrailzedEvents.triggerWebEngageEvent(
                    "notification_icon_click",
                    keyParams,
                    this
                )
            }

            startActivity(Intent(getActivityContext(), NotificationPanelActivity::class.java))
        }
        binding.actionButton.setOnClickListener {
            openNavigationDrawer()
        }
        // Clearing the tint list lets the bottom navigation show its icons in their own colours.
        binding.bottomNavigation.itemIconTintList = null
        presenter.reloadData()
        setupInstallReferrer()
        // Subscribed after reloadData and the referrer check, so the observers handle whatever
        // data those calls produce.
        observeViewModel()
    }

    /**
     * Show a new update dialog.
     */
    fun showForceUpdateDialog(forceUpdate: ForceUpdateModel.ForceUpdate) {
        // A forced update makes the dialog non-cancellable, so its only way out is Update, which
        // opens the store page.
        val dialog = androidx.appcompat.app.AlertDialog.Builder(this).setTitle(forceUpdate.getTitle()).setMessage(forceUpdate.getMessage())
            .setCancelable(!forceUpdate.isForceUpdate()).setPositiveButton(getString(R.string.update)) { _, _ -> openAppPage() }.create()
        dialog.show()
    }

    /**
     * When Android Downloads our update, we notify user
     * and give the option to start update
     */
    fun showUpdateDownloaded() {
        // Makes sure a manager exists when this is reached without one, so the restart button has
        // something to call.
        if (appUpdateManager == null) {
            appUpdateManager = AppUpdateManagerFactory.create(this)
        }
        try {
            // Unregistering first means later DOWNLOADED states from this manager do not stack
            // more dialogs.
            appUpdateManager?.unregisterListener(installStateListener)
            // Restart calls completeUpdate to install the downloaded update. Cancel only closes
            // the dialog and leaves the download pending.
            val dialog = androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(getString(R.string.update_downloaded))
                .setMessage(getString(R.string.please_restart_app_to_update)).setCancelable(true).setPositiveButton(getString(R.string.restart)) { _, _ ->
                    appUpdateManager?.completeUpdate()
                }
                .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                    dialog.dismiss()
                }.create()
            dialog.show()
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
    }

    /**
     * Handles the result of the immediate update flow started with request code 70. The flexible
     * flow uses 69 and is not handled here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 70) {
            // Any result other than OK, such as the user backing out, starts the immediate flow
            // again, so a forced update cannot be skipped this way.
            if (resultCode != Activity.RESULT_OK) {
                startInAppUpdate(true)
            }
        }
    }

    /**
     * Back closes an open drawer first. With bottom tabs, it then returns to the item whose id is
     * 0, and it leaves the screen only from that item. Any exception falls back to the default
     * back behaviour.
     */
    override fun onBackPressed() {
        try {
            @Suppress("DEPRECATION")
            if (binding.drawerLayout.isDrawerOpen(Gravity.START)) {
                binding.drawerLayout.closeDrawers()
            } else if(!bottomTabs.isNullOrEmpty()) {
                // This compares the selected item id, not its position in the menu, with 0.
                if (binding.bottomNavigation.selectedItemId == 0) {
                    super.onBackPressed()
                } else {
                    binding.bottomNavigation.selectedItemId = 0
                }
            } else {
                super.onBackPressed()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Stops the manager from sending install states to this destroyed screen.
        appUpdateManager?.unregisterListener(installStateListener)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Asked on each resume, but the application-level flag limits the prompt to once.
        requestNotificationPermission()
        // The update state is queried only when no manager exists yet, so this query runs once
        // unless startInAppUpdate has not replaced the manager.
        if(appUpdateManager == null) {
            appUpdateManager = AppUpdateManagerFactory.create(this)
            // An immediate update already in progress is resumed with request code 70, and the
            // application's resume check and prompt flags are cleared. A finished flexible
            // download shows the restart dialog instead.
            appUpdateManager?.appUpdateInfo?.addOnSuccessListener{appUpdateInfo ->
                if(appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS){
                    (application as ValmeraApplication).checkOnResume = false
                    (application as ValmeraApplication).promptOnResume = false
                    try {
                        appUpdateManager?.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, 70)
                    } catch (e: IntentSender.SendIntentException) {
                        ErrorLogger.logException(e)
                    }
                } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    showUpdateDownloaded()
                }
            }
        }

        // The force-update request runs only while the application flag is set and the is_apk
        // string resource is true. checkForceUpdate clears the flag once a response is handled.
        if (ValmeraApplication.shouldCheckForceUpdate && getString(R.string.is_apk).toBool()) {
            presenter.fetchForceUpdate(CredentialProvider.orgCode, CredentialProvider.versionName)
        }

        presenter.initFcmDeviceToken(CredentialProvider.orgCode)
        presenter.refreshOnResume()

        // Subscribes to global socket events when the chat-socket flag is on, and always for
        // tutors.
        if(presenter.getDataManager().getShouldInitiateGlobalChatSocket().orFalse() || presenter.isCurrentUserTutor()) {
            presenter.subscribeGlobalSocketEvent()
        }

        // Server date and time formats replace the shared ones only when present. A null keeps the
        // current value.
        DateFormatHolder.standardDateFormat = presenter.getDataManager().getStandardDateFormat() ?: DateFormatHolder.standardDateFormat
        DateFormatHolder.standardTimeFormat = presenter.getDataManager().getStandardTimeFormat() ?: DateFormatHolder.standardTimeFormat

        // The trial-class intent is handled once. The presenter flag stops repeated resumes from
        // joining the same class again.
        if(!presenter.isTrialClassHandled()) {
            handleTrialClassIntent()
            presenter.setTrialClassHandled(true)
        }
    }

    /**
     * Starts the UTM upload service with the ACTION_POST_UTM action. From Android O, background
     * starts need startForegroundService, and the service then has to call startForeground.
     * Failures are only logged.
     */
    fun startUtmUpdateService() {
        try {
            val intentUtmService = Intent(applicationContext, UtmUpdateService::class.java)
            intentUtmService.action = "ACTION_POST_UTM"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intentUtmService)
            } else {
                startService(intentUtmService)
            }
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
    }

    /**
     * Reads the latest APK version, URL and force flag from organization data. Missing data gives
     * null values and a force flag of NO.
     */
    fun checkApkUpdateFromOrg() {
        val latestAPKVersion = presenter.getOrganizationData()?.getLatestApkVersion()
        val apkURL = presenter.getOrganizationData()?.getApkURL()
        val isUpdateForced = presenter.getOrganizationData()?.getIsForceUpdateAPKEnabled() ?: AppConstants.ActiveStatus.NO.getValue()
        maybeShowApkUpdate(latestAPKVersion, apkURL, isUpdateForced)
    }

    fun maybeShowApkUpdate(apkVersion: String?, apkURL: String?, isForceUpdate: Int) {
        // All three conditions must hold: the build is an APK build, isNewerVersion reports the
        // version as newer than the installed one, and a download URL exists. For example, a
        // reported "3.2.0" against an installed "3.1.0" with a URL present shows the dialog.
        if(getString(R.string.is_apk).toBoolOrFalse() && StringUtils.isNewerVersion(apkVersion, CredentialProvider.versionName).orFalse() && apkURL.isNotNullAndNotEmpty()) {
            showAppUpdateDialog(isForceUpdate)
        }
    }


    /**
     * Starts a store-managed update: the immediate type when forced, the flexible type otherwise.
     * The flow runs only if an update is available and the store allows that type.
     */
    fun startInAppUpdate(forceUpdate: Boolean) {
        try {
            // A new manager is created on every call and replaces any earlier one. Because of
            // this, the null check in onResume does not create a second manager afterwards. The
            // earlier manager stops calling this screen's install state listener.
            appUpdateManager?.unregisterListener(installStateListener)
            appUpdateManager = AppUpdateManagerFactory.create(this)
            // Only flexible updates register the install listener, because they download in the
            // background and finish through showUpdateDownloaded. Immediate ones return through
            // onActivityResult.
            if (!forceUpdate) appUpdateManager?.registerListener(installStateListener)
            appUpdateManager?.appUpdateInfo?.addOnSuccessListener{appUpdateInfo ->
                if(appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(if(forceUpdate) AppUpdateType.IMMEDIATE else AppUpdateType.FLEXIBLE)){
                    try {
                        if(forceUpdate) {
                            (application as ValmeraApplication).checkOnResume = false
                            (application as ValmeraApplication).promptOnResume = false
                        }
                        // Request code 70 marks the immediate flow checked in onActivityResult,
                        // and 69 the flexible one. For forced updates, the application's resume
                        // check and prompt flags are cleared first.
                        appUpdateManager?.startUpdateFlowForResult(appUpdateInfo, if(forceUpdate) AppUpdateType.IMMEDIATE else AppUpdateType.FLEXIBLE, this, if(forceUpdate) 70 else 69)
                    } catch (e: IntentSender.SendIntentException) {
                        ErrorLogger.logException(e)
                    }
                }
            }
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
    }
}
