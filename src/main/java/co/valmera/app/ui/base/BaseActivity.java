/*
 * Base activity that the app's screens extend. In onCreate it builds a Dagger component and
 * injects the shared fields, styles the system bars, listens for force logouts, warns on detected
 * emulator or root, observes device attestation and registers a receiver for finished downloads.
 * While resumed it follows the deeplink bus and the view-action bus, and handleAction turns each
 * action into a call to an overridable hook such as onError, onLoadFailed or onFeeSettingsLoaded.
 * Permissions go through requestPermissions or showPermissionRationale: a PermissionsDialog
 * explains them, storage names are remapped for the OS level, PermissionManager asks the system,
 * and permanent denials are counted in a map kept by DataManager that decides when the app
 * settings page opens. The remaining methods are snackbar, dialog, keyboard, locale and toolbar
 * helpers.
 */
package co.valmera.app.ui.base;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.R;
import co.valmera.app.cloudmessaging.handle.DeeplinkEvent;
import co.valmera.app.cloudmessaging.handle.ForceLogoutEvent;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.Permissions;
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.data.model.safetynet.DeviceAttestationData;
import co.valmera.app.data.network.env.CredentialProvider;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.ui.common.settings.SettingsActivity;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.DeviceAttestationHelper;
import co.valmera.app.utils.EdgeToEdgeUtils;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.ImageUtils;
import co.valmera.app.utils.LocaleConfig;
import co.valmera.app.utils.LocalePreferences;
import co.valmera.app.utils.Logger;
import co.valmera.app.utils.NetworkUtils;
import co.valmera.app.utils.PermissionResult;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import co.valmera.app.ui.base.SessionViewModel.Companion.ViewAction.BlockedPackagesAction;
import co.valmera.app.ui.base.SessionViewModel.Companion.ViewAction.ClearContentAction;
import co.valmera.app.ui.base.SessionViewModel.Companion.ViewAction.CmsBlockedPackagesAction;
import co.valmera.app.ui.base.SessionViewModel.Companion.ViewAction.CreateLeadSuccessAction;
import co.valmera.app.ui.base.SessionViewModel.Companion.ViewAction.ErrorMessageAction;
import co.valmera.app.ui.base.SessionViewModel.Companion.ViewAction.GlobalSocketEventAction;
import co.valmera.app.ui.base.SessionViewModel.Companion.ViewAction.InfoMessageAction;
import co.valmera.app.ui.base.SessionViewModel.Companion.ViewAction.LoadingAction;
import co.valmera.app.ui.base.SessionViewModel.Companion.ViewAction.LogoutAction;
import co.valmera.app.ui.base.SessionViewModel.Companion.ViewAction.OrgDetailsLoadedAction;
import co.valmera.app.ui.base.SessionViewModel.Companion.ViewAction.RestartAction;
import co.valmera.app.ui.base.SessionViewModel.Companion.ViewAction.RetryAction;
import co.valmera.app.ui.base.SessionViewModel.Companion.ViewAction.ServiceErrorAction;
import co.valmera.app.ui.base.SessionViewModel.Companion.ViewAction.ShowMessageAction;
import co.valmera.app.ui.base.SessionViewModel.Companion.ViewAction.TaxErrorAction;
import co.valmera.app.ui.base.SessionViewModel.Companion.ViewAction.TaxSettingsAction;
import components.ActivityComponent;
import components.DaggerActivityComponent;
import device.DeviceInfo;
import dialogs.PermissionsDialog;
import utils.HtmlUtils;
import modules.ActivityModule;
import permissions.PermissionManager;
import permissions.PermissionName;
import schedulers.SchedulerProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    /**
     * Null until appComponent.inject(this) runs in onCreate. It is protected so subclasses can
     * build their view models from it.
     */
    protected @Inject
    ViewModelFactory viewModelFactory;

    /**
     * Holds the snackbar last shown by showDismissibleSnackbar or showSnackbarWithAction. Each of
     * those dismisses the previous one first, so at most one is tracked at a time. Snackbars from
     * showSnackBar go through ErrorLogger and are not stored here.
     */
    public Snackbar snackbar;
    /**
     * Built in onCreate from the application's component plus an ActivityModule for this activity.
     * getAppComponent exposes it to subclasses and fragments.
     */
    public ActivityComponent appComponent;

    @Inject
    DataManager dataManager;

    @Inject
    SchedulerProvider schedulerProvider;

    static {
        // Enables vector drawables loaded from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Driven by LoadingAction events through showProgressDialog and dismissProgressDialog.
     * isProgressDialogShowing checks only this dialog, not loadingDialog.
     */
    public ProgressDialog progressDialog;
    /**
     * Kept apart from progressDialog and managed only by showProgress and hideProgress.
     */
    public ProgressDialog loadingDialog;
    /**
     * Created on the first showCastDialog call and reused after that. contentDialog follows the
     * same rule in showContentDialog.
     */
    public AlertDialog castDialog;
    public AlertDialog contentDialog;
    /**
     * Holds the latest sendDeeplink request. Each call replaces the reference, and onPause
     * disposes whichever one is current.
     */
    public Disposable deeplinkSubscription;
    /**
     * Set in onResume and disposed in onPause, so the deeplink bus is followed only while the
     * activity is resumed.
     */
    public Disposable deeplinkBusSubscription;
    /**
     * Subscription to the view-action bus, with the same resume and pause lifetime as
     * deeplinkBusSubscription.
     */
    public Disposable eventSubscription;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver downloadReceiver;
    /**
     * Set by the first ForceLogoutEvent. Nothing in this class resets it, so later events do not
     * open the settings screen again for this instance.
     */
    public boolean logoutShown = false;

    /**
     * Passed to both PermissionsDialog constructors. onCreate restores it from the saved state,
     * and it defaults to cancelable.
     */
    public Boolean permissionDialogCancelable = Boolean.TRUE;

    /**
     * Root view that enableTouch and disableTouch pass to ImageUtils.setTouchEnabled. onCreate
     * sets it to the content view.
     */
    public ViewGroup parentView;

    /**
     * Lives from onCreate to onDestroy, unlike the bus subscriptions tied to resume and pause. A
     * force logout is therefore acted on even while the activity is paused.
     */
    public Disposable forceLogoutSubscription;



    // get content view
    private View getContentView() {
        return findViewById(android.R.id.content);
    }

    /**
     * Resolves the string resource, then shows it through the same indefinite snackbar path as
     * onError(String).
     */
    @Override
    public void onError(int messageId) {
        onError(getString(messageId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored state without this key keeps the permission dialogs cancelable.
        if(savedInstanceState!=null){
            permissionDialogCancelable = savedInstanceState.getBoolean("IS_PERMISSION_DIALOG_CANCELABLE", true);
        }
        // Injection must finish before anything below touches dataManager, schedulerProvider or
        // viewModelFactory. The application must be a ValmeraApplication, or the cast throws.
        appComponent = DaggerActivityComponent.builder()
                .activityModule(new ActivityModule(this))
                .applicationComponent(((ValmeraApplication) getApplication()).getApplicationComponent())
                .build();
        appComponent.inject(this);

        int version = android.os.Build.VERSION.SDK_INT;
        // The status bar colour set below takes effect only when system bar backgrounds are drawn
        // and translucent status is cleared, so both flags are adjusted first.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        if(version >= Build.VERSION_CODES.VANILLA_ICE_CREAM){//added for android 15
            // Subclasses opt out through isEdgeToEdgeEnabled. The opt-out branch only sets the
            // status bar icon appearance from isStatusBarLight and does not apply insets.
            if(isEdgeToEdgeEnabled()){
                EdgeToEdgeUtils.INSTANCE.applyEdgeToEdge(getWindow(),findViewById(android.R.id.content),this);
            }else{
                EdgeToEdgeUtils edgeToEdgeUtils= EdgeToEdgeUtils.INSTANCE;
                boolean statusBarLight=edgeToEdgeUtils.isStatusBarLight(this);
                edgeToEdgeUtils.setStatusBarAppearance(getWindow(),statusBarLight);
            }
            // Runs on both branches, so the primary dark colour is applied to the system bars on
            // Android 15 and later either way.
            EdgeToEdgeUtils.INSTANCE.setSystemBarColor(this,ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        // The content view is the default root for enableTouch and disableTouch. Subclasses can
        // replace it with setParentView.
        setParentView((ViewGroup) getContentView());

        // No scheduler is applied here, unlike subscribeToEvents, so handleLogoutEvent runs on the
        // thread that delivers the event. Errors are passed to logForceLogoutError.
        forceLogoutSubscription = ((ValmeraApplication)getApplicationContext()).getForceLogoutBus().toObservable()
                .subscribe(this::handleLogoutEvent, BaseActivity::logForceLogoutError);

        // The dialog cannot be cancelled, and its only button finishes the activity. onCreate does
        // not stop here, so the rest of the setup still runs while the dialog is shown.
        if (isDeviceUnsafe()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.warning)
                    .setMessage(R.string.this_app_dont_work_on_emulator_rootes_device)
                    .setCancelable(false)
                    .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).create().show();
        }

        // Registered with this activity as the lifecycle owner; see observeDeviceAttestation.
        observeDeviceAttestation();

        // Captured by the receiver below, which uses it to look up each finished download by id.
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 is the fallback when the broadcast carries no download id, and such
                // broadcasts are ignored.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                if (downloadId == -1) {
                    return;
                }

                DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
                Cursor cursor = downloadManager.query(query);

                // An id with no row in the download table is reported as STATUS_FAILED, with a
                // null path and a null URI.
                if (cursor.moveToFirst()) {
                    int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // Only a successful status yields a path. Any other status is reported as
                    // STATUS_FAILED, so subclasses never see the actual status code from the
                    // table.
                    if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                        String downloadedFileUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        String downloadedFilePath = null;
                        try {
                            // The path part of the local URI becomes the absolute path passed
                            // along with the parsed URI. If parsing throws, the exception is
                            // printed and onDownloadComplete is not called for this id.
                            File file = new File(Uri.parse(downloadedFileUri).getPath());
                            downloadedFilePath = file.getAbsolutePath();

                            onDownloadComplete(downloadId, downloadStatus, downloadedFilePath, Uri.parse(downloadedFileUri));
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        onDownloadComplete(downloadId, DownloadManager.STATUS_FAILED, null,null);
                    }
                } else {
                    onDownloadComplete(downloadId, DownloadManager.STATUS_FAILED, null,null);
                }
                cursor.close();
            }
        };

        try {
            // RECEIVER_NOT_EXPORTED exists from API 33, and older releases use the two-argument
            // overload. A registration failure is printed and swallowed, so the activity still
            // opens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(downloadReceiver, filter, RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(downloadReceiver, filter);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Disposed before super.onDestroy so that no force logout event reaches an activity that
        // is being destroyed.
        if (forceLogoutSubscription != null && !forceLogoutSubscription.isDisposed()) {
            forceLogoutSubscription.dispose();
        }
        try{
            // unregisterReceiver throws IllegalArgumentException for a receiver that never
            // registered, for example when registration failed in onCreate. The catch absorbs
            // that.
            if(downloadReceiver != null){
                unregisterReceiver(downloadReceiver);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Hook called by the download receiver: the path and URI on success, or STATUS_FAILED with
     * both null. It is empty by default.
     */
    public void onDownloadComplete(Long downloadID, int downloadStatus, String downloadPath, Uri fileUri) {

    }

    /**
     * Hook run just before onFeeSettingsLoaded when a TaxSettingsAction arrives.
     */
    public void onTaxSettingsReceived() {
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onError(String message) {
        // A null message falls back to the generic API error text. An empty string is shown as it
        // is.
        if (message != null) {
            showDismissibleSnackbar(message,true);
        } else {
            showDismissibleSnackbar(getString(R.string.api_default_error),true);
        }
    }

    /**
     * Returns the application context, not this activity. Use getActivityContext for anything that
     * needs the activity, such as building dialogs.
     */
    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    /**
     * Delegates to the application's logout. handleAction reaches it for ClearContentAction.
     */
    @Override
    public void onLogout() {
        ((ValmeraApplication) getApplication()).logout();
    }

    @Override
    public void onOrgDetailsLoaded() {
    }

    /**
     * Subscribes to the deeplink bus, forwarding DeeplinkEvents to sendDeeplink. Errors go to
     * logDeeplinkError.
     */
    public final void subscribeToDeeplinkEvents() {
        // Called from every onResume and disposed in onPause, so subscriptions do not pile up
        // across resumes. No observeOn is applied, so handleDeeplinkEvent runs on the posting
        // thread; sendDeeplink moves the network work to io itself.
        deeplinkBusSubscription = ((ValmeraApplication)getApplicationContext())
                .getDeeplinkBus()
                .toObservable()
                .subscribe(this::handleDeeplinkEvent, BaseActivity::logDeeplinkError);
    }

    @Override
    public void cancelAllNotifications() {
        // cancelAll removes every notification this app has posted. A null service is skipped.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    @Override
    public void onFeeSettingsLoaded(FeeSettingsModel feeSettingsModel) {
    }

    /**
     * Hook for requestPermissions. isGranted is true only when every requested permission came
     * back granted, and it is false when the user presses deny in the dialog.
     */
    public void onPermissionResult(int requestCode, boolean isGranted) {
    }

    @Override
    public Integer getOrgId() {
        return CredentialProvider.INSTANCE.getOrgId();
    }

    @Override
    public boolean isNetworkConnected() {
        return NetworkUtils.isNetworkConnected(getApplicationContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the subscriptions opened in onResume and the latest deeplink request. A
        // sendDeeplink call still in flight then delivers no result.
        if (deeplinkBusSubscription != null && !deeplinkBusSubscription.isDisposed()) {
            deeplinkBusSubscription.dispose();
        }

        if (deeplinkSubscription != null && !deeplinkSubscription.isDisposed()) {
            deeplinkSubscription.dispose();
        }

        if (eventSubscription != null && !eventSubscription.isDisposed()) {
            eventSubscription.dispose();
        }
    }

    public void setParentView(ViewGroup parentView) {

        this.parentView = parentView;
    }

    @Override
    public void showSnackBar(String message) {
        // Goes through ErrorLogger and never touches the snackbar field, so dismissSnackbar cannot
        // remove this snackbar.
        ErrorLogger.showSnackbar(this, findViewById(android.R.id.content), message);
    }

    public void showSnackBar(int message) {
        showSnackBar(getString(message));
    }

    public Application getApp() {
        return this.getApplication();
    }


    @Override
    public void showToast(int messageId) {
        showToast(getString(messageId));
    }

    @Override
    public void onCreateLeadSuccess(CreateLeadResponse data) {
        // Opens the lead link with ACTION_VIEW only when data is present and the link is
        // non-empty; otherwise it shows the invalid-link toast.
        if (data.getData() != null && !TextUtils.isEmpty(data.getData().getLead_link())) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(data.getData().getLead_link()));
            startActivity(intent);
        } else {
            showToast(R.string.invalid_lead_link);
        }
    }

    public void hideKeyboard() {
        // Without a focused view there is no window token to hide from, so nothing happens.
        // showKeyboard follows the same rule.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT marks the request as not made explicitly by the user, so the system
            // may decline to show the keyboard.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideProgress() {
        // Cancels the dialog only if it is showing. The reference is kept, and showProgress
        // replaces it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    public boolean isProgressDialogShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    @Override
    public void showToast(String message) {
        ErrorLogger.showToast(this, message);
    }

    public void showDismissibleSnackbar(String message,boolean dismissible) {
        // Replaces any tracked snackbar. LENGTH_INDEFINITE keeps the snackbar up until something
        // dismisses or replaces it, so a non-dismissible one stays until another snackbar call or
        // dismissSnackbar.
        dismissSnackbar();
        snackbar = Snackbar.make(findViewById(android.R.id.content), message,Snackbar.LENGTH_INDEFINITE);
        if (dismissible) {
            snackbar.setAction(R.string.dismiss, this::onSnackbarDismissClicked);
        }
        snackbar.show();
    }

    public void showSnackbar(int message,boolean dismissible) {
        showDismissibleSnackbar(getString(message),dismissible);
    }

    public void showSnackbarWithAction(String message, String action) {
        dismissSnackbar();
        snackbar = Snackbar.make(findViewById(android.R.id.content),message,Snackbar.LENGTH_INDEFINITE);
        // The caller supplies the action label, but pressing it only dismisses the snackbar.
        snackbar.setAction(action, this::onSnackbarActionClicked);
        snackbar.show();
    }

    public void dismissSnackbar() {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }

    public void showProgress() {
        // Hiding first means each call cancels the previous loading dialog before creating a new
        // one, and loadingDialog always refers to the newest.
        hideProgress();
        loadingDialog = ErrorLogger.createLoadingDialog(this);
    }

    public void showContentDialog() {
        // Built once and reused. The isShowing check keeps repeated calls from stacking the same
        // dialog.
        if (contentDialog == null) {
            contentDialog = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(R.string.alert)
                    .setMessage(R.string.label_content_dialog)
                    .setPositiveButton(R.string.go_to_setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The activity finishes only when developer settings actually open. If
                            // no activity handles that intent, a toast tells the user what to do
                            // and this activity stays open.
                            try {
                                startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                                finish();
                            } catch (ActivityNotFoundException e) {
                                showToast(R.string.goto_dev_settings_turn_debugging_off);
                                e.printStackTrace();
                            }
                        }
                    }).create();
        }

        if (!contentDialog.isShowing()) {
            contentDialog.show();
        }
    }

    public void dismissContentDialog() {
        if (contentDialog != null && contentDialog.isShowing()) {
            contentDialog.dismiss();
        }
    }

    public void showCastDialog() {
        // Built once and reused in the same way as in showContentDialog. Its only button finishes
        // the activity.
        if (castDialog == null) {
            castDialog = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(R.string.alert)
                    .setMessage(R.string.label_cast_dialog)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).create();
        }

        if (!castDialog.isShowing()) {
            castDialog.show();
        }
    }

    public void dismissCastDialog() {
        if (castDialog != null && castDialog.isShowing()) {
            castDialog.dismiss();
        }
    }

    public final void sendDeeplink(DeeplinkModel deeplinkModel) {

        // Posts the JSON from buildDeeplinkJson with the stored access token on the io scheduler.
        // Both success and failure are ignored. The disposable is kept so that onPause can dispose
        // it.
        deeplinkSubscription = dataManager.sendDeeplink(dataManager.getAccessToken(), buildDeeplinkJson(deeplinkModel))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(new Consumer<BaseResponseModel>() {
                    @Override
                    public void accept(BaseResponseModel response) {
                        //no-op
                    }
                },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) {
                                //no-op
                            }
                        });
    }

    /**
     * Items of any other type on the deeplink bus are ignored.
     */
    public final void handleDeeplinkEvent(Object event) {
        if (event instanceof DeeplinkEvent) {
            DeeplinkEvent deeplinkEvent = (DeeplinkEvent) event;
            DeeplinkModel deeplinkModel = deeplinkEvent.getDeeplinkModel();

            sendDeeplink(deeplinkModel);
        }
    }

    public final void handleLogoutEvent(Object event) {
        if (event instanceof ForceLogoutEvent) {
            // The flag turns a burst of ForceLogoutEvents into one settings launch. The launch
            // carries the PARAM_LOG_OUT extra with an empty value.
            if (!logoutShown) {
                logoutShown = true;
                Intent intent = new Intent(this, SettingsActivity.class);
                intent.putExtra("PARAM_LOG_OUT", "");
                startActivity(intent);
            }
        }
    }

    public void openLoginWithMessage(String message) {
        // The message is attached as PARAM_SNACK_BAR only when it is non-null and non-empty. This
        // activity then finishes.
        Intent intent = LoginLandingActivity.Companion.createIntent(this);
        if(message != null && !message.isEmpty())
            intent.putExtra("PARAM_SNACK_BAR", message);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRefreshRequired() {
        // Starts the login restart intent and finishes this activity. handleAction reaches it for
        // RestartAction.
        startActivity(LoginLandingActivity.Companion.createRestartIntent(this));
        finish();
    }

    @Override
    public void onLoadFailed(Bundle bundle, String tag, String errorMessage) {
        // By default this forwards to showLoadError, which does nothing until a subclass overrides
        // it.
        showLoadError(bundle, tag, errorMessage);
    }

    // Shows the retry state for a failed load; RetryAction arrives here through onLoadFailed.
    public void showLoadError(Bundle bundle, String tag, String errorMessage) {
    }

    public final void subscribeToEvents() {
        // The view-action bus is observed on the UI scheduler, so handleAction can touch views and
        // dialogs. It is subscribed on each onResume and disposed on each onPause.
        eventSubscription = ((ValmeraApplication) getApplicationContext()).getViewActionBus()
                .toObservable()
                .observeOn(schedulerProvider.ui())
                .subscribe(this::handleAction, BaseActivity::logCallbackError);
    }

    /**
     * Dispatches on the runtime type of each bus item. Branches are tested in order, the first
     * match wins, and an unknown type only writes a verbose log line. LogoutAction only cancels
     * notifications, while ClearContentAction runs onLogout.
     */
    public final void handleAction(Object callback) {

        if (callback instanceof ErrorMessageAction) {

            ErrorMessageAction errorMessageAction = (ErrorMessageAction) callback;
            onError(errorMessageAction.getMessage());

        } else if (callback instanceof RetryAction) {
            RetryAction retryAction = (RetryAction) callback;
            onLoadFailed(retryAction.getBundle(), retryAction.getTag(), retryAction.getErrorMessage());
        } else if (callback instanceof ShowMessageAction) {
            // Builds the toast text from the optional message followed by the optional string
            // resource. Example: message "Saved" and a code that resolves to " now" give "Saved
            // now"; with neither, an empty string is passed to showToast.
            StringBuilder message = new StringBuilder();
            ShowMessageAction showMessageAction = (ShowMessageAction) callback;

            if (HtmlUtils.isNotEmpty(showMessageAction.getMessage())) {
                message.append(showMessageAction.getMessage());
            }

            if (showMessageAction.getMessageCode() != null) {
                message.append(getString(showMessageAction.getMessageCode()));
            }

            showToast(message.toString());
        } else if (callback instanceof RestartAction) {
            onRefreshRequired();
        } else if (callback instanceof LogoutAction) {
            cancelAllNotifications();
        } else if (callback instanceof ClearContentAction) {
            onLogout();
        } else if (callback instanceof LoadingAction) {

            LoadingAction loadingAction = (LoadingAction) callback;

            // True shows the progress dialog, replacing any current one; false cancels it.
            if (loadingAction.getLoading()) {
                showProgressDialog();
            } else {
                dismissProgressDialog();
            }

        } else if (callback instanceof TaxSettingsAction) {
            // onTaxSettingsReceived runs before onFeeSettingsLoaded, so subclasses get the notice
            // first and the fee model second.
            onTaxSettingsReceived();
            TaxSettingsAction taxSettingsAction = (TaxSettingsAction) callback;
            onFeeSettingsLoaded(taxSettingsAction.getFeeSettingsModel());
        } else if (callback instanceof TaxErrorAction) {
            onTaxSettingsError();
        } else if (callback instanceof CreateLeadSuccessAction) {
            CreateLeadResponse response = ((CreateLeadSuccessAction) callback).getResponse();
            // A null response is dropped without any message, because onCreateLeadSuccess reads
            // the response without a null check.
            if (response != null) {
                onCreateLeadSuccess(response);
            }
        } else if (callback instanceof OrgDetailsLoadedAction) {
            onOrgDetailsLoaded();
        } else if (callback instanceof BlockedPackagesAction) {
            BlockedPackagesAction blockedPackagesAction = (BlockedPackagesAction) callback;
            // Persisted to shared preferences; see saveBlockedPackages.
            saveBlockedPackages(blockedPackagesAction.getBlockedPackages());
        } else if (callback instanceof InfoMessageAction) {
            InfoMessageAction infoMessageAction = (InfoMessageAction) callback;
            showSnackBar(infoMessageAction.getMessage());
        } else if (callback instanceof GlobalSocketEventAction) {
            GlobalSocketEventAction globalSocketEventAction = (GlobalSocketEventAction) callback;
            logSocketEvent(globalSocketEventAction.getGlobalSocketEvent());
        } else if (callback instanceof CmsBlockedPackagesAction) {
            CmsBlockedPackagesAction cmsBlockedPackagesAction = (CmsBlockedPackagesAction) callback;
            saveCmsBlockedPackages(cmsBlockedPackagesAction.getCmsBlockedPackages());
        } else if (callback instanceof ServiceErrorAction) {
            ServiceErrorAction action = (ServiceErrorAction) callback;
            // Sends the user to login with the service error message, and this activity finishes.
            openLoginWithMessage(action.getMessage());
        } else {
            Log.v("WARNING:", "Unrecognised Action Received in BaseActivity");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both buses are subscribed here on every resume and disposed on every pause, so each has
        // one subscription while the activity is in the foreground.
        subscribeToDeeplinkEvents();
        subscribeToEvents();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so that PermissionManager can complete the requests started by
        // requestPermissions and showPermissionRationale and call their onResult callbacks.
        PermissionManager.handleRequestResult(this, requestCode, permissions, grantResults);
    }

    public void showProgressDialog() {

        // Cancels any current progress dialog first, so repeated LoadingAction(true) events do not
        // stack dialogs.
        dismissProgressDialog();

        progressDialog = ErrorLogger.createProgressDialog(this);
    }

    public ActivityComponent getAppComponent() {
        return appComponent;
    }

    public void dismissProgressDialog() {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    public void logSocketEvent(GlobalSocketEvent event) {
        // By default this logs a fixed tag and does not use the event. Subclasses override it to
        // react to socket events.
        Log.v("GSE", "received");
    }

    // Hook for subclasses
    public void onFragmentAttached() {
    }

    /**
     * Both snackbar action handlers only dismiss the current snackbar. They are the method
     * references passed to the snackbar builders above.
     */
    public final void onSnackbarDismissClicked(View view) {
        dismissSnackbar();
    }

    public final void onSnackbarActionClicked(View view) {
        dismissSnackbar();
    }

    public void disableTouch() {
        // Needs a root from setParentView. Without one, the call only logs and the touch state is
        // unchanged; enableTouch behaves the same way.
        if (this.parentView != null)
            ImageUtils.setTouchEnabled(this.parentView, false);
        else
            Logger.log(BaseActivity.class.getSimpleName(), "call setParentView() before using enable/disableTouch() methods");
    }

    public void enableTouch() {
        if (this.parentView != null)
            ImageUtils.setTouchEnabled(this.parentView, true);
        else
            Logger.log(BaseActivity.class.getSimpleName(), "call setParentView() before using enable/disableTouch() methods");
    }

    /**
     * Wraps the six model fields in a nested object. Example: screen "home" and paramOne "42" give
     * {"deeplink":{"screen":"home","paramOne":"42",...}}. Gson stores a null field as a JSON null.
     */
    public final JsonObject buildDeeplinkJson(DeeplinkModel deeplinkModel) {

        JsonObject deeplink = new JsonObject();
        deeplink.addProperty("screen", deeplinkModel.getScreen());
        deeplink.addProperty("paramOne", deeplinkModel.getParamOne());
        deeplink.addProperty("paramTwo", deeplinkModel.getParamTwo());
        deeplink.addProperty("paramThree", deeplinkModel.getParamThree());
        deeplink.addProperty("paramFour", deeplinkModel.getParamFour());
        deeplink.addProperty("paramTracking", deeplinkModel.getParamTracking());

        JsonObject jsonObject = new JsonObject();
        jsonObject.add("deeplink", deeplink);

        return jsonObject;
    }

    /**
     * Keeps only the throwable's message: wrapping it in a new Exception drops the original type
     * and stack trace. The three log helpers behave the same way.
     */
    public static void logForceLogoutError(Throwable t) {
        ErrorLogger.logError(new Exception(t.getMessage()));
    }

    public static void logDeeplinkError(Throwable t) {
        ErrorLogger.logError(new Exception(t.getMessage()));
    }

    public static void logCallbackError(Throwable t) {
        ErrorLogger.logError(new Exception(t.getMessage()));
    }

    /**
     * Shows the explanatory PermissionsDialog for the permissions not yet granted. On Allow it
     * asks PermissionManager for the full list, with storage names remapped for the OS level. The
     * outcome reaches onPermissionResult and then onPermissionsResult with the same requestCode.
     */
    public void requestPermissions(int requestCode, PermissionName... permissionNames) {
        String title = getString(R.string.enable_permissions);
        ArrayList<Permissions> permissions = new ArrayList<>();
        for (PermissionName permissionName : permissionNames) {

            // Only ungranted permissions get a dialog row. The read and write variants share one
            // row type, and names with no case here add no row.
            if (!checkPermissionGranted(permissionName.toString())) {
                switch (permissionName) {
                    case CAMERA:
                        permissions.add(new Permissions(PermissionName.CAMERA, getString(R.string.camera_permission), getString(R.string.camera_permission_text), R.drawable.ic_camera_perm));
                        break;
                    case WRITE_EXTERNAL_STORAGE:
                    case READ_EXTERNAL_STORAGE:
                        permissions.add(new Permissions(PermissionName.READ_EXTERNAL_STORAGE, getString(R.string.storage_permission), getString(R.string.storage_permission_text), R.drawable.ic_storage_perm));
                        break;
                    case READ_CONTACTS:
                    case WRITE_CONTACTS:
                        permissions.add(new Permissions(PermissionName.WRITE_CONTACTS, getString(R.string.contact_permission), getString(R.string.contact_permission_main_text), R.drawable.ic_contact_perm));
                        break;
                    case RECEIVE_SMS:
                    case SEND_SMS:
                        permissions.add(new Permissions(PermissionName.SEND_SMS, getString(R.string.sms_permission), getString(R.string.sms_permission_text), R.drawable.ic_message_perm));
                        break;
                    case RECORD_AUDIO:
                        permissions.add(new Permissions(PermissionName.RECORD_AUDIO, getString(R.string.microphone_permission), getString(R.string.microphone_permission_text), R.drawable.ic_mic_perm));
                        break;
                    default:
                        break;
                }
            }
        }

        // Copies the names so the caller's varargs array is left unchanged while they are
        // remapped.
        List<PermissionName> requestedPermissions = new ArrayList<>(Arrays.asList(permissionNames));
        DeviceInfo deviceInfo = DeviceInfo.INSTANCE;
        // Example on Android 13: [WRITE_EXTERNAL_STORAGE, CAMERA] becomes [CAMERA,
        // READ_EXTERNAL_STORAGE] here, then [CAMERA, READ_MEDIA_AUDIO, READ_MEDIA_IMAGES,
        // READ_MEDIA_VIDEO] in the next step.
        if(deviceInfo.isAndroid11OrLater() && requestedPermissions.contains(PermissionName.WRITE_EXTERNAL_STORAGE)) {
            requestedPermissions.remove(PermissionName.WRITE_EXTERNAL_STORAGE);
            if(!requestedPermissions.contains(PermissionName.READ_EXTERNAL_STORAGE))
                requestedPermissions.add(PermissionName.READ_EXTERNAL_STORAGE);
        }

        if(deviceInfo.isAndroid13OrLater() && requestedPermissions.contains(PermissionName.READ_EXTERNAL_STORAGE)) {
            requestedPermissions.remove(PermissionName.READ_EXTERNAL_STORAGE);
            requestedPermissions.add(PermissionName.READ_MEDIA_AUDIO);
            requestedPermissions.add(PermissionName.READ_MEDIA_IMAGES);
            requestedPermissions.add(PermissionName.READ_MEDIA_VIDEO);
        }

        // The dialog rows come from permissions, but the system request uses requestedPermissions,
        // so names already granted are still requested.
        new PermissionsDialog(this, title, permissions, new PermissionsDialog.Callback() {

            @Override
            public void onDenyClicked() {
                // Deny reports false without asking the system.
                onPermissionResult(requestCode, false);
            }

            @Override
            public void onAllowClicked() {
                PermissionManager.getInstance().withPermissions(requestedPermissions.toArray(new PermissionName[0]))
                        .onResult((grantedPerm, deniedPerm, disabledPerm, requestedPerm) -> handleResults(requestCode, grantedPerm, deniedPerm, disabledPerm, requestedPerm))
                        .request(BaseActivity.this);
            }

            public final void handleResults(int code, ArrayList<PermissionName> grantedPerm, ArrayList<PermissionName> deniedPerm, ArrayList<PermissionName> disabledPerm, ArrayList<PermissionName> requestedPerm) {
                // Only the list sizes are compared. With CAMERA and RECORD_AUDIO requested and
                // only CAMERA granted, 1 against 2 gives false.
                onPermissionResult(code, grantedPerm.size() == requestedPerm.size());
                onPermissionsResult(code, grantedPerm, deniedPerm, disabledPerm, requestedPerm);
            }

        }, permissionDialogCancelable.booleanValue()).show();

    }

    /**
     * Detailed hook that receives the four lists from PermissionManager. It is empty by default.
     */
    public void onPermissionsResult(int requestCode, ArrayList<PermissionName> grantedPerm, ArrayList<PermissionName> deniedPerm, ArrayList<PermissionName> disabledPerm, ArrayList<PermissionName> requestedPerm) {
    }

    @Override
    public void onTaxSettingsError() {
    }

    @Override
    public void onCountUpdated(int count) {
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The locale is read from LocalePreferences through the new base context, because this
        // activity's own resources are not available yet.
        LocalePreferences preferences = new LocalePreferences(newBase);
        String language = preferences.getLanguage();
        String country = preferences.getCountry();
        Configuration config = LocaleConfig.Companion.createConfiguration(language, country);
        // The override has to be applied before super.attachBaseContext, because
        // ContextThemeWrapper rejects an override once its resources have been loaded.
        applyOverrideConfiguration(config);
        super.attachBaseContext(newBase);

    }

    public static boolean isSharedFolderPresent() {
        // Checked only below Android 11; on R and later this always returns false. It looks for a
        // fixed folder path under the external storage root.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                && new File(Environment.getExternalStorageDirectory().toString() + File.separatorChar + "windows" + File.separatorChar + "BstSharedFolder").exists();
    }

    /**
     * Checks if the device is rooted.
     *
     * @return <code>true</code> if the device is rooted,
     */
    public static boolean isRooted(Context context) {

        // get from build info
        boolean isEmulator = isEmulator(context);
        // Three checks in order: test-keys in the build tags (non-emulator only), the
        // Superuser.apk file (on any device) and the su binary (non-emulator only). Any one of
        // them makes the result true.
        String buildTags = android.os.Build.TAGS;
        if (!isEmulator && buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }

        // check if /system/app/Superuser.apk is present
        if (new File("/system/app/Superuser.apk").exists()) {
            return true;
        }

        // check if the su binary is present
        File file = new File("/system/xbin/su");
        return !isEmulator && file.exists();
    }

    /**
     * Checks if the app is running on an emulator.
     *
     * @param context App context.
     * @return <code>true</code> if the app is running on an emulator.
     */
    public static boolean isEmulator(Context context) {
        // A missing ANDROID_ID alone is enough to report an emulator. The other checks match fixed
        // product, fingerprint, model, manufacturer, brand and device strings.
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return "sdk".equals(Build.PRODUCT) || "google_sdk".equals(Build.PRODUCT)
                || android_id == null
                || Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }

    /**
     * Updates the stored permission map before picking the result type, so openAppSettingsIfDenied
     * later reads the new state. Example: CAMERA permanently denied for the first time stores
     * CAMERA=false, denied again stores CAMERA=true, and granted later removes the key.
     */
    public final PermissionResult createPermissionResult(int requestCode, ArrayList<PermissionName> grantedPermissions,
                                              ArrayList<PermissionName> deniedPermissions, ArrayList<PermissionName> permanentlyDeniedPermissions,
                                              ArrayList<PermissionName> requestedPermissions) {

        // A missing map starts empty and is saved back below.
        Map<String, Boolean> appPermissionsMap = dataManager.getAppPermissionsMap();
        if (appPermissionsMap == null) {
            appPermissionsMap = new HashMap<>();
        }

        // Granted permissions no longer need to be tracked
        for (PermissionName perm : grantedPermissions) {
            appPermissionsMap.remove(perm.toString());
        }

        // First permanent denial is stored as false, a repeated one as true
        for (PermissionName perm : permanentlyDeniedPermissions) {
            if (!appPermissionsMap.containsKey(perm.toString())) {
                appPermissionsMap.put(perm.toString(), false);
            } else {
                appPermissionsMap.put(perm.toString(), true);
            }
        }

        dataManager.setAppPermissionsMap(appPermissionsMap);
        // The request code picks a result subclass. Codes 1021 to 1024 share one, and any unlisted
        // code, such as 1004, gets DefaultResult.
        switch (requestCode) {
            case 1001:
                return new PermissionResult.Result1001(requestCode, requestedPermissions);
            case 1002:
                return new PermissionResult.Result1002(requestCode, requestedPermissions);
            case 1003:
                return new PermissionResult.Result1003(requestCode, requestedPermissions);
            case 1005:
                return new PermissionResult.Result1005(requestCode, requestedPermissions);
            case 1006:
                return new PermissionResult.Result1006(requestCode, requestedPermissions);
            case 1007:
                return new PermissionResult.Result1007(requestCode, requestedPermissions);
            case 1014:
                return new PermissionResult.Result1014(requestCode, requestedPermissions);
            case 1015:
                return new PermissionResult.Result1015(requestCode, requestedPermissions);
            case 1016:
                return new PermissionResult.Result1016(requestCode, requestedPermissions);
            case 1017:
                return new PermissionResult.Result1017(requestCode, requestedPermissions);
            case 1018:
                return new PermissionResult.Result1018(requestCode, requestedPermissions);
            case 1019:
                return new PermissionResult.Result1019(requestCode, requestedPermissions);
            case 1020:
                return new PermissionResult.Result1020(requestCode, requestedPermissions);
            case 1021:
            case 1022:
            case 1023:
            case 1024:
                return new PermissionResult.Result1021To1024(requestCode, requestedPermissions);
            case 1025:
                return new PermissionResult.Result1025(requestCode, requestedPermissions);
            case 1026:
                return new PermissionResult.Result1026(requestCode, requestedPermissions);
            case 1027:
                return new PermissionResult.Result1027(requestCode, requestedPermissions);
            case 1029:
                return new PermissionResult.Result1029(requestCode, requestedPermissions);
            default:
                return new PermissionResult.DefaultResult(requestCode, requestedPermissions);
        }
    }

    /**
     * On Android 13 or later, either storage permission counts as granted only when all three
     * media permissions are; this path returns before the stored map is touched. Example: images
     * and video granted with audio denied gives false.
     */
    public boolean checkPermissionGranted(String perm) {

        boolean isPermissionGranted = false;
        DeviceInfo deviceInfo = DeviceInfo.INSTANCE;
        if(deviceInfo.isAndroid13OrLater() && (perm.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || perm.equals(Manifest.permission.READ_EXTERNAL_STORAGE))) {
            // Storage access is granted through the media permissions
            int readImageGranted = ContextCompat.checkSelfPermission(ValmeraApplication.context, Manifest.permission.READ_MEDIA_IMAGES);
            int readVideoGranted = ContextCompat.checkSelfPermission(ValmeraApplication.context, Manifest.permission.READ_MEDIA_VIDEO);
            int readAudioGranted = ContextCompat.checkSelfPermission(ValmeraApplication.context, Manifest.permission.READ_MEDIA_AUDIO);
            return readImageGranted == PackageManager.PERMISSION_GRANTED && readVideoGranted == PackageManager.PERMISSION_GRANTED && readAudioGranted == PackageManager.PERMISSION_GRANTED;
        }
        // On Android 11 and later, READ is checked instead of WRITE, matching the remap in
        // requestPermissions.
        if(deviceInfo.isAndroid11OrLater() && perm.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            perm = Manifest.permission.READ_EXTERNAL_STORAGE;
        }

        if (ContextCompat.checkSelfPermission(ValmeraApplication.context, perm) == PackageManager.PERMISSION_GRANTED) {
            isPermissionGranted = true;
        }

        // A granted permission is removed from the stored denial map, keyed by the name after any
        // remap.
        if (isPermissionGranted) {
            Map<String, Boolean> appPermissionsMap = dataManager.getAppPermissionsMap();
            if (appPermissionsMap != null) {
                appPermissionsMap.remove(perm);
                dataManager.setAppPermissionsMap(appPermissionsMap);
            }
        }

        return isPermissionGranted;
    }

    // Opens the app settings after a repeated permanent refusal
    public void openAppSettingsIfDenied(PermissionResult permissionResult) {
        // Acts only on a result flagged as permanently denied, and then only if some stored entry
        // is true, meaning a permission was permanently denied at least twice. A first denial,
        // stored as false, does not open settings.
        if (permissionResult.isPermanentlyDenied()) {
            Map<String, Boolean> appPermissionsMap = dataManager.getAppPermissionsMap();
            if (appPermissionsMap != null) {
                boolean shouldShowSettings = false;
                for (String key : appPermissionsMap.keySet()) {
                    if (appPermissionsMap.get(key)) {
                        shouldShowSettings = true;
                        break;
                    }
                }

                if (shouldShowSettings) {
                    // Opens this app's details page in system settings through a package: URI.
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
                }
            }
        }
    }

    public final boolean hasPermanentlyDeniedPermission(ArrayList<PermissionName> permissions) {

        // An empty list returns false. Otherwise returns true at the first permission for which
        // ActivityCompat.shouldShowRequestPermissionRationale is false.
        if (permissions.size() > 0) {
            for (PermissionName permissionName : permissions) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.this, permissionName.toString())) {
                    // Permission is permanently denied
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Asks again for the permissions held by an earlier result: rows only for ungranted ones,
     * names remapped in place for the OS level, then PermissionManager on Allow. Unlike
     * requestPermissions, the outcome goes to openAppSettingsIfDenied, not to the
     * onPermissionResult hooks.
     */
    public void showPermissionRationale(PermissionResult permissionResult) {

        String title = getString(R.string.enable_permissions);
        ArrayList<Permissions> permissions = new ArrayList<>();
        for (PermissionName permissionName : permissionResult.getPermissions()) {

            if (checkPermissionGranted(permissionName.toString())) {
                continue;
            }

            switch (permissionName) {
                case CAMERA:
                    permissions.add(new Permissions(PermissionName.CAMERA, getString(R.string.camera_permission), getString(R.string.camera_permission_text), R.drawable.ic_camera_perm));
                    break;
                case WRITE_EXTERNAL_STORAGE:
                case READ_EXTERNAL_STORAGE:
                    permissions.add(new Permissions(PermissionName.READ_EXTERNAL_STORAGE, getString(R.string.storage_permission), getString(R.string.storage_permission_text), R.drawable.ic_storage_perm));
                    break;
                case READ_CONTACTS:
                case WRITE_CONTACTS:
                    permissions.add(new Permissions(PermissionName.WRITE_CONTACTS, getString(R.string.contact_permission), getString(R.string.contact_permission_main_text), R.drawable.ic_contact_perm));
                    break;
                case RECEIVE_SMS:
                case SEND_SMS:
                    permissions.add(new Permissions(PermissionName.SEND_SMS, getString(R.string.sms_permission), getString(R.string.sms_permission_text), R.drawable.ic_message_perm));
                    break;
                case RECORD_AUDIO:
                    permissions.add(new Permissions(PermissionName.RECORD_AUDIO, getString(R.string.microphone_permission), getString(R.string.microphone_permission_text), R.drawable.ic_mic_perm));
                    break;
                default:
                    break;
            }

        }

        // Mutates the caller's permission list in place, so the PermissionResult passed in ends up
        // holding the mapped names. As in requestPermissions, READ_EXTERNAL_STORAGE is not added
        // a second time when it is already present.
        DeviceInfo deviceInfo = DeviceInfo.INSTANCE;
        // On Android 11 or later, READ_EXTERNAL_STORAGE is asked instead of WRITE_EXTERNAL_STORAGE
        if(deviceInfo.isAndroid11OrLater() && permissionResult.getPermissions().contains(PermissionName.WRITE_EXTERNAL_STORAGE)) {
            permissionResult.getPermissions().remove(PermissionName.WRITE_EXTERNAL_STORAGE);
            if(!permissionResult.getPermissions().contains(PermissionName.READ_EXTERNAL_STORAGE))
                permissionResult.getPermissions().add(PermissionName.READ_EXTERNAL_STORAGE);
        }

        if(deviceInfo.isAndroid13OrLater() && permissionResult.getPermissions().contains(PermissionName.READ_EXTERNAL_STORAGE)) {
            permissionResult.getPermissions().remove(PermissionName.READ_EXTERNAL_STORAGE);
            permissionResult.getPermissions().add(PermissionName.READ_MEDIA_AUDIO);
            permissionResult.getPermissions().add(PermissionName.READ_MEDIA_IMAGES);
            permissionResult.getPermissions().add(PermissionName.READ_MEDIA_VIDEO);
        }

        new PermissionsDialog(BaseActivity.this, title, permissions, new PermissionsDialog.Callback() {

            @Override
            public void onAllowClicked() {
                PermissionManager.getInstance().withPermissions(permissionResult.getPermissions().toArray(new PermissionName[0]))
                        .onResult((grantedPerm, deniedPerm, disabledPerm, requestedPerm) -> handleResults(permissionResult, grantedPerm, deniedPerm, disabledPerm, requestedPerm))
                        .request(BaseActivity.this);
            }

            @Override
            public void onDenyClicked() {
                // Deny builds a new result marked permanently denied, so settings open only if the
                // stored map already has a true entry.
                PermissionResult result = new PermissionResult.DefaultResult(permissionResult.getRequestCode(), permissionResult.getPermissions());
                result.setAllGranted(false); // For manually denied
                result.setPermanentlyDenied(true);
                openAppSettingsIfDenied(result);
            }

            public final void handleResults(PermissionResult permissionResult, ArrayList<PermissionName> grantedPerm, ArrayList<PermissionName> deniedPerm, ArrayList<PermissionName> disabledPerm, ArrayList<PermissionName> requestedPerm) {
                // createPermissionResult writes the map first, and the flags set after it then
                // drive openAppSettingsIfDenied. Permanent denial is judged from the disabled list
                // only.
                PermissionResult result = createPermissionResult(permissionResult.getRequestCode(), grantedPerm, deniedPerm, disabledPerm, requestedPerm);
                result.setGrantedPermissions(grantedPerm);
                result.setDeniedPermissions(deniedPerm);
                result.setPermanentlyDeniedPermissions(disabledPerm);
                result.setPermanentlyDenied(hasPermanentlyDeniedPermission(disabledPerm));
                result.setAllGranted(requestedPerm.size() == grantedPerm.size());
                openAppSettingsIfDenied(result);
            }

        }, permissionDialogCancelable.booleanValue()).show();
    }

    // Subclasses return false to keep the legacy status bar handling
    public boolean isEdgeToEdgeEnabled() {
        // Defaults to true, so the edge-to-edge path in onCreate applies unless a subclass
        // overrides this.
        return true;
    }

    public boolean isDeviceUnsafe() {
        // One fixed org code skips every device check. For any other org, an emulator, root or the
        // shared-folder check marks the device.
        if (CredentialProvider.INSTANCE.getOrgCode().equals("gszus")) {
            return false;
        }

        return isEmulator(this) || isRooted(this)|| isSharedFolderPresent();
    }

    public boolean isAdbEnabled() {
        // ADB_ENABLED is read through the Settings.Secure accessor, with 0 when it is absent, and
        // compared with ActiveStatus.YES.
        int adbEnabled = Settings.Secure.getInt(getContentResolver(), Settings.Global.ADB_ENABLED, 0);
        return (adbEnabled == AppConstants.ActiveStatus.YES.getValue());
    }

    public String getCurrentUserMobile() {
        return dataManager.getCurrentUserMobile();
    }

//    device attestation checkup
    public void observeDeviceAttestation(){
        // LiveData with this activity as owner: updates arrive only while the activity is at least
        // started, and the observer is removed on destroy.
        DeviceAttestationHelper.INSTANCE.getAttestationData().observe(this, new Observer<DeviceAttestationData>() {
            @Override
            public void onChanged(DeviceAttestationData deviceAttestationData) {
                handleAttestation(deviceAttestationData);
            }

            public final void exitApp(DialogInterface dialog, int which) {
                // Sends the user to the home screen first, then ends the process.
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }

            public void handleAttestation(DeviceAttestationData deviceAttestationData) {
                // Null data is ignored.
                if (deviceAttestationData == null) {
                    return;
                }
                // EMULATOR and VERIFIED both clear the application's stored attestation. Only
                // EMULATOR then shows the non-cancelable exit dialog, with its title and message
                // taken from the data. Other statuses change nothing.
                if (deviceAttestationData.getVerificationStatus() == AppConstants.VerificationStatus.EMULATOR.getValue() || deviceAttestationData.getVerificationStatus() == AppConstants.VerificationStatus.VERIFIED.getValue()){
                    ValmeraApplication.getInstance().deviceAttestation = null;
                }
                if (deviceAttestationData.getVerificationStatus() == AppConstants.VerificationStatus.EMULATOR.getValue()) {
                    new AlertDialog.Builder(BaseActivity.this)
                            .setTitle(deviceAttestationData.getTitle())
                            .setMessage(deviceAttestationData.getMessage())
                            .setCancelable(false)
                            .setPositiveButton(R.string.exit, (dialog, which) -> exitApp(dialog, which))
                            .create().show();
                }
            }

        });
    }

    /**
     * Mode 0 is MODE_PRIVATE. The list is stored as a Gson JSON array under "packages"; for
     * example, ["a.b","c.d"] is saved as that exact text, and a null list as "null". apply writes
     * asynchronously.
     */
    public void saveBlockedPackages(ArrayList<String> blockedPackages) {
        SharedPreferences preferences = getSharedPreferences("blocked_packages", 0);
        String packagesStr = new Gson().toJson(blockedPackages);

        preferences.edit()
                .putString("packages", packagesStr)
                .apply();
    }

    /**
     * Same preferences file as saveBlockedPackages but under the key "cmsPackages", so the two
     * lists are stored separately.
     */
    public void saveCmsBlockedPackages(ArrayList<String> blockedPackages) {
        SharedPreferences preferences = getSharedPreferences("blocked_packages", 0);
        String packagesStr = new Gson().toJson(blockedPackages);

        preferences.edit()
                .putString("cmsPackages", packagesStr)
                .apply();
    }

    public FragmentManager getPagerFragmentManager() {
        return getSupportFragmentManager();
    }

    /**
     * Returns the activity itself, unlike getContext, which returns the application context.
     */
    public Context getActivityContext() {
        return this;
    }

    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /**
     * Stored by setupCommonDrawer only; nothing in this class reads it.
     */
    public View commonDrawer;

    public void setupCommonDrawer(View commonDrawer) {
        this.commonDrawer = commonDrawer;
    }

    public void setupDrawerToggle(DrawerLayout drawerLayout, Toolbar toolbar) {
        // Adding the toggle as a drawer listener keeps the icon in step as the drawer slides, and
        // syncState matches it to the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.label_open_menu, R.string.label_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
    }
}
