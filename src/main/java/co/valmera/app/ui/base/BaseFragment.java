/*
 * Base fragment that passes UI actions to its hosting BaseActivity and runs a two-step permission
 * flow. The host is stored in onAttach and cleared in onDetach, and the toast, error, keyboard and
 * snackbar methods check it and do nothing when it is absent. A permission request first shows an
 * in-app PermissionsDialog listing the permissions not yet granted. On Allow, a storage-adjusted
 * list goes to PermissionManager, whose answer arrives through onRequestPermissionsResult. A map
 * kept in the host's dataManager counts repeated permanent denials and decides when the app
 * settings screen opens.
 */
package co.valmera.app.ui.base;

import android.Manifest;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.R;
import co.valmera.app.data.model.base.Permissions;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.data.network.env.CredentialProvider;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.ImageUtils;
import co.valmera.app.utils.Logger;
import co.valmera.app.utils.PermissionModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import device.DeviceInfo;
import components.ActivityComponent;
import components.DaggerActivityComponent;
import dialogs.PermissionsDialog;
import modules.ActivityModule;
import permissions.PermissionCompat;
import permissions.PermissionManager;
import permissions.PermissionName;

public abstract class BaseFragment extends Fragment implements BaseView {

    /**
     * Filled by BaseFragmentMembersInjector.injectViewModelFactory; nothing in this class assigns
     * it.
     */
    @Inject
    protected ViewModelFactory viewModelFactory;
    public boolean isReady = false;
    public ViewGroup parentView;
    public ProgressDialog progressDialog;
    /**
     * Only a stored flag; setting it does not change touch handling, which enableTouch and
     * disableTouch do through parentView.
     */
    public boolean isTouchDisabled;
    /**
     * Set in onAttach only when the context is a BaseActivity and nulled in onDetach, so it is
     * null before attach, after detach, or under any other kind of activity.
     */
    public BaseActivity host;

    /**
     * False both when no dialog has been created yet and when the last one was cancelled.
     */
    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach so delegating methods called afterwards see null and
        // become no-ops instead of reaching a detached activity.
        host = null;
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            host = (BaseActivity) context;
            // The activity is notified after host is assigned, so the fragment already holds its
            // host when that callback runs.
            host.onFragmentAttached();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs on each view creation, so it runs again whenever this fragment's view is
        // recreated.
        initViews(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses that want menu items must call setHasOptionsMenu(true) after super.onCreate,
        // or this call leaves the menu off.
        setHasOptionsMenu(false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system's answer to PermissionManager, the same manager that requestPermissions
        // and requestPermissionModel execute against this fragment.
        PermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public void setTouchDisabled(boolean isTouchDisabled) {
        this.isTouchDisabled = isTouchDisabled;
    }

    /**
     * Requires setParentView first; with no parentView it only logs and touch stays unchanged.
     */
    public void enableTouch() {
        if (parentView != null) {
            ImageUtils.setTouchEnabled(parentView, true);
        } else {
            Logger.log(BaseFragment.class.getSimpleName(), "call setParentView() before using enable/disableTouch() methods");
        }
    }

    public void disableTouch() {
        if (parentView != null) {
            ImageUtils.setTouchEnabled(parentView, false);
        } else {
            Logger.log(BaseFragment.class.getSimpleName(), "call setParentView() before using enable/disableTouch() methods");
        }
    }

    public void setParentView(ViewGroup parentView) {
        this.parentView = parentView;
    }

    @Override
    public void showToast(String message) {
        if (host != null) {
            host.showToast(message);
        }
    }

    public void hideKeyboard() {
        if (host != null) {
            host.hideKeyboard();
        }
    }

    /**
     * Shows the message through the host's dismissible snackbar; dropped silently when detached.
     */
    public void showAlert(String message, boolean dismissible) {
        if (host != null) {
            host.showDismissibleSnackbar(message, dismissible);
        }
    }

    @Override
    public void onLogout() {
        if (host != null) {
            host.onLogout();
        }
    }

    public void onRefreshRequired() {
        if (host != null) {
            host.onRefreshRequired();
        }
    }

    /**
     * Empty default; back presses are ignored unless a subclass overrides this.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void showProgress() {
        // Cancels any visible dialog first, so repeated calls replace the previous dialog instead
        // of leaving it on screen without a reference.
        hideProgress();
        progressDialog = ErrorLogger.showProgressDialog(this.getActivity());
    }

    @Override
    public void hideProgress() {
        // Does nothing when no dialog exists or it is already dismissed; the reference is kept, so
        // isProgressShowing then returns false.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();
    }

    @Override
    public void onError(String error) {
        if (host != null)
            host.onError(error);
    }

    public boolean isTouchDisabledState() {
        return isTouchDisabled;
    }

    @Override
    public void showToast(int messageId) {
        if (host != null)
            host.showToast(messageId);
    }

    @Override
    public boolean isNetworkConnected() {
        // Reports no connection when detached, since host is null.
        return host != null && host.isNetworkConnected();
    }

    @Override
    public void onOrgDetailsLoaded() {

    }

    @Override
    public void onFeeSettingsLoaded(FeeSettingsModel feeSettingsModel) {

    }

    @Override
    public void onLoadFailed(Bundle bundle, String tag, String errorMessage) {

    }

    /**
     * Empty default that subclasses may override.
     */
    public void setSwipeRefreshLayoutUpdate() {

    }

    @Override
    public void onCountUpdated(int cartCount) {
        if (host != null) {
            host.onCountUpdated(cartCount);
        }
    }

    @Override
    public void cancelAllNotifications() {
        if (host != null) {
            host.cancelAllNotifications();
        }
    }

    @Override
    public void showSnackBar(String msg) {
        if (host != null) {
            host.showSnackBar(msg);
        }
    }

    /**
     * Returns null when detached, so callers must handle a null context.
     */
    public Context getViewContext() {
        if (host != null) {
            return host.getActivityContext();
        }
        return null;
    }

    @Override
    public Integer getOrgId() {
        // Read from the CredentialProvider singleton, so it does not depend on the host.
        return CredentialProvider.INSTANCE.getOrgId();
    }

    @Override
    public void onCreateLeadSuccess(CreateLeadResponse createLeadResponse) {
        // A missing data object and an empty link both show the invalid-link toast;
        // createLeadResponse itself must not be null.
        if (createLeadResponse.getData() == null || TextUtils.isEmpty(createLeadResponse.getData().getLead_link())) {
            showToast(getString(R.string.invalid_lead_link));
        } else {
            // Opens the link with an ACTION_VIEW intent, letting the system choose the app that
            // handles the URI.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(createLeadResponse.getData().getLead_link())));
        }
    }

    /**
     * Shows the in-app dialog, then requests through PermissionManager and passes an outcome model
     * to handlePermissionResult. It edits the list returned by permissionModel.getPermissions() in
     * place, so afterwards the caller's model holds the storage-adjusted names.
     */
    public void requestPermissionModel(final PermissionModel permissionModel) {
        String message = getString(R.string.enable_permissions);
        ArrayList<Permissions> permissionsInfo = new ArrayList<>();
        // Dialog rows come from the permissions as passed, before the storage rewrite below; each
        // contact, SMS and storage pair shares one row type, and names not in the switch get no
        // row.
        for (PermissionName permission : permissionModel.getPermissions()) {
            if (!isPermissionGranted(permission.toString())) {
                switch (permission) {
                    case CAMERA:
                        permissionsInfo.add(new Permissions(PermissionName.CAMERA, getString(R.string.camera_permission), getString(R.string.camera_permission_text), R.drawable.ic_camera_perm));
                        break;
                    case READ_CONTACTS:
                    case WRITE_CONTACTS:
                        permissionsInfo.add(new Permissions(PermissionName.WRITE_CONTACTS, getString(R.string.contact_permission), getString(R.string.contact_permission_main_text), R.drawable.ic_contact_perm));
                        break;
                    case RECEIVE_SMS:
                    case SEND_SMS:
                        permissionsInfo.add(new Permissions(PermissionName.SEND_SMS, getString(R.string.sms_permission), getString(R.string.sms_permission_text), R.drawable.ic_message_perm));
                        break;
                    case RECORD_AUDIO:
                        permissionsInfo.add(new Permissions(PermissionName.RECORD_AUDIO, getString(R.string.microphone_permission), getString(R.string.microphone_permission_text), R.drawable.ic_mic_perm));
                        break;
                    case READ_EXTERNAL_STORAGE:
                    case WRITE_EXTERNAL_STORAGE:
                        permissionsInfo.add(new Permissions(PermissionName.READ_EXTERNAL_STORAGE, getString(R.string.storage_permission), getString(R.string.storage_permission_text), R.drawable.ic_storage_perm));
                        break;
                }
            }
        }

        // On Android 11 or later WRITE_EXTERNAL_STORAGE is replaced by READ_EXTERNAL_STORAGE,
        // which is added only if absent so it is not listed twice.
        if (DeviceInfo.INSTANCE.isAndroid11OrLater()) {
            if (permissionModel.getPermissions().contains(PermissionName.WRITE_EXTERNAL_STORAGE)) {
                permissionModel.getPermissions().remove(PermissionName.WRITE_EXTERNAL_STORAGE);
                if (!permissionModel.getPermissions().contains(PermissionName.READ_EXTERNAL_STORAGE)) {
                    permissionModel.getPermissions().add(PermissionName.READ_EXTERNAL_STORAGE);
                }
            }
        }

        // Runs after the Android 11 step, so a requested WRITE also ends up as the three
        // READ_MEDIA permissions. Example: [CAMERA, WRITE_EXTERNAL_STORAGE] becomes [CAMERA,
        // READ_EXTERNAL_STORAGE], then [CAMERA, READ_MEDIA_AUDIO, READ_MEDIA_IMAGES,
        // READ_MEDIA_VIDEO].
        if (DeviceInfo.INSTANCE.isAndroid13OrLater()) {
            if (permissionModel.getPermissions().contains(PermissionName.READ_EXTERNAL_STORAGE)) {
                permissionModel.getPermissions().remove(PermissionName.READ_EXTERNAL_STORAGE);
                permissionModel.getPermissions().add(PermissionName.READ_MEDIA_AUDIO);
                permissionModel.getPermissions().add(PermissionName.READ_MEDIA_IMAGES);
                permissionModel.getPermissions().add(PermissionName.READ_MEDIA_VIDEO);
            }
        }

        // Allow starts the system request; Deny builds a GenericPermission with allGranted false
        // and never asks the system.
        new PermissionsDialog(requireActivity(), message, permissionsInfo, new PermissionsDialog.Callback() {
            @Override
            public void onAllowClicked() {
                PermissionManager.getInstance()
                        .request(permissionModel.getPermissions().toArray(new PermissionName[0]))
                        .onResult((grantedPermissions, deniedPermissions, permanentlyDeniedPermissions, requestedPermissions) -> {
                            // Also updates the stored permissions map before the returned model's
                            // flags are set below.
                            PermissionModel resultantModel = createPermissionModel(permissionModel.getRequestCode(), grantedPermissions, deniedPermissions, permanentlyDeniedPermissions, requestedPermissions);
                            resultantModel.setGrantedPermissions(grantedPermissions);
                            resultantModel.setDeniedPermissions(deniedPermissions);
                            resultantModel.setPermanentlyDeniedPermissions(permanentlyDeniedPermissions);
                            // Permanently denied is set from hasPermanentlyDeniedPermission, not from
                            // whether the list is merely non-empty.
                            resultantModel.setPermanentlyDenied(hasPermanentlyDeniedPermission(permanentlyDeniedPermissions));
                            // Compares counts only: all granted when the granted list is as long
                            // as the requested one.
                            resultantModel.setAllGranted(requestedPermissions.size() == grantedPermissions.size());
                            handlePermissionResult(resultantModel);
                        })
                        .execute(BaseFragment.this);
            }

            @Override
            public void onDenyClicked() {
                PermissionModel resultantModel = new PermissionModel.GenericPermission(permissionModel.getRequestCode(), permissionModel.getPermissions());
                resultantModel.setAllGranted(false);
                handlePermissionResult(resultantModel);
            }
        }, true).show();
    }

    private PermissionModel createPermissionModel(int requestCode, ArrayList<PermissionName> grantedPermissions, ArrayList<PermissionName> deniedPermissions, ArrayList<PermissionName> permanentlyDeniedPermissions, ArrayList<PermissionName> requestedPermissions) {
        // The map lives in the host's dataManager; a null result starts a new empty map that is
        // saved below.
        Map<String, Boolean> permissionsMap = getHostActivity().dataManager.getAppPermissionsMap();
        if (permissionsMap == null) {
            permissionsMap = new HashMap<>();
        }

        // Granted permissions drop out of the map, so a later denial counts as a first one again.
        for (PermissionName permission : grantedPermissions) {
            permissionsMap.remove(permission.toString());
        }

        // A permission denied again after an earlier denial is flagged true
        for (PermissionName permission : permanentlyDeniedPermissions) {
            // Example: CAMERA permanently denied with no key gives {CAMERA=false} and no settings
            // screen; denied again gives {CAMERA=true}, which makes handlePermissionResult open
            // settings.
            if (!permissionsMap.containsKey(permission.toString())) {
                permissionsMap.put(permission.toString(), false);
            } else {
                permissionsMap.put(permission.toString(), true);
            }
        }

        // Saved before the model is chosen, so handlePermissionResult, called afterwards, reads
        // the updated map.
        getHostActivity().dataManager.setAppPermissionsMap(permissionsMap);

        // The request code alone picks the model subclass; codes not listed give
        // GenericPermission. Every branch receives the requested permissions, not the granted
        // ones.
        switch (requestCode) {
            case 1008:
                return new PermissionModel.SmsPermission(requestCode, requestedPermissions);
            case 1009:
                return new PermissionModel.ContactPermission(requestCode, requestedPermissions);
            case 1010:
                return new PermissionModel.CameraPermission(requestCode, requestedPermissions);
            case 1021:
            case 1022:
            case 1023:
            case 1024:
                return new PermissionModel.MediaPermission(requestCode, requestedPermissions);
            case 1030:
                return new PermissionModel.StoragePermission(requestCode, requestedPermissions);
            case 1031:
                return new PermissionModel.StorageMediaPermission(requestCode, requestedPermissions);
            default:
                return new PermissionModel.GenericPermission(requestCode, requestedPermissions);
        }
    }

    public void handlePermissionResult(PermissionModel permissionResult) {
        // Only permanently denied results are considered. The settings screen opens if any stored
        // entry is true, that is, some permission was permanently denied a second time; nothing
        // happens when the map is missing.
        if (permissionResult.isPermanentlyDenied()) {
            Map<String, Boolean> permissionsMap = getHostActivity().dataManager.getAppPermissionsMap();
            if (permissionsMap != null) {
                boolean showDialog = false;
                for (String permission : permissionsMap.keySet()) {
                    if (permissionsMap.get(permission)) {
                        showDialog = true;
                        break;
                    }
                }

                if (showDialog) {
                    // Opens this app's system details screen, built from the package name, where
                    // the user can grant permissions by hand.
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().getPackageName(), null)));
                }
            }
        }
    }


    /**
     * An empty list gives false. Otherwise returns true at the first entry for which
     * ActivityCompat.shouldShowRequestPermissionRationale returns false.
     */
    private boolean hasPermanentlyDeniedPermission(ArrayList<PermissionName> permanentlyDeniedPermissions) {
        if (permanentlyDeniedPermissions.size() > 0) {
            for (PermissionName permission : permanentlyDeniedPermissions) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permission.toString())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void showKeyboard() {
        if (host != null) {
            host.showKeyboard();
        }
    }

    /**
     * Besides checking, it removes the permission's entry from the stored map when granted, which
     * resets its denial count.
     */
    public boolean isPermissionGranted(String permission) {
        if (DeviceInfo.INSTANCE.isAndroid13OrLater()) {
            // On Android 13 or later either storage permission counts as granted only when all
            // three READ_MEDIA permissions are. This path returns early and leaves the stored map
            // untouched.
            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                return PermissionCompat.isGranted(requireActivity(), PermissionName.READ_MEDIA_IMAGES) &&
                        PermissionCompat.isGranted(requireActivity(), PermissionName.READ_MEDIA_VIDEO) &&
                        PermissionCompat.isGranted(requireActivity(), PermissionName.READ_MEDIA_AUDIO);
            }
        }

        if (DeviceInfo.INSTANCE.isAndroid11OrLater()) {
            // WRITE is checked as READ on Android 11 or later, matching the rewrite done before
            // requesting; the map entry removed below is then the READ key.
            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permission = Manifest.permission.READ_EXTERNAL_STORAGE;
            }
        }
        boolean isPermissionGranted = PermissionCompat.isGranted(requireActivity(), PermissionName.fromManifestPermission(permission));
        if (isPermissionGranted) {
            Map<String, Boolean> permissionsMap = getHostActivity().dataManager.getAppPermissionsMap();
            if (permissionsMap != null) {
                permissionsMap.remove(permission);
                getHostActivity().dataManager.setAppPermissionsMap(permissionsMap);
            }
        }

        return isPermissionGranted;
    }

    /**
     * Varargs variant that reports through onPermissionsChecked and onPermissionsResult instead of
     * handlePermissionResult, and records no denials in the stored map.
     */
    public void requestPermissions(int requestCode, PermissionName... permissions) {
        String message = getString(R.string.enable_permissions);
        ArrayList<Permissions> permInfo = new ArrayList<Permissions>();
        List<PermissionName> permissionList;

        for (PermissionName permName : permissions) {
            if (!isPermissionGranted(permName.toString())) {
                switch (permName) {
                    case CAMERA:
                        permInfo.add(new Permissions(PermissionName.CAMERA, getString(R.string.camera_permission), getString(R.string.camera_permission_text), R.drawable.ic_camera_perm));
                        break;
                    case READ_CONTACTS:
                    case WRITE_CONTACTS:
                        permInfo.add(new Permissions(PermissionName.WRITE_CONTACTS, getString(R.string.contact_permission), getString(R.string.contact_permission_main_text), R.drawable.ic_contact_perm));
                        break;
                    case RECEIVE_SMS:
                    case SEND_SMS:
                        permInfo.add(new Permissions(PermissionName.SEND_SMS, getString(R.string.sms_permission), getString(R.string.sms_permission_text), R.drawable.ic_message_perm));
                        break;
                    case RECORD_AUDIO:
                        permInfo.add(new Permissions(PermissionName.RECORD_AUDIO, getString(R.string.microphone_permission), getString(R.string.microphone_permission_text), R.drawable.ic_mic_perm));
                        break;
                    case READ_EXTERNAL_STORAGE:
                    case WRITE_EXTERNAL_STORAGE:
                        permInfo.add(new Permissions(PermissionName.READ_EXTERNAL_STORAGE, getString(R.string.storage_permission), getString(R.string.storage_permission_text), R.drawable.ic_storage_perm));
                        break;
                }
            }
        }

        // Copies the varargs into a new list so the storage rewrite below leaves the caller's
        // array unchanged; the dialog rows above still reflect the original names.
        permissionList = new ArrayList<>(Arrays.asList(permissions));
        if (DeviceInfo.INSTANCE.isAndroid11OrLater()) {
            if (permissionList.contains(PermissionName.WRITE_EXTERNAL_STORAGE)) {
                permissionList.remove(PermissionName.WRITE_EXTERNAL_STORAGE);
                if (!permissionList.contains(PermissionName.READ_EXTERNAL_STORAGE)) {
                    permissionList.add(PermissionName.READ_EXTERNAL_STORAGE);
                }
            }
        }

        if (DeviceInfo.INSTANCE.isAndroid13OrLater()) {
            if (permissionList.contains(PermissionName.READ_EXTERNAL_STORAGE)) {
                permissionList.remove(PermissionName.READ_EXTERNAL_STORAGE);
                permissionList.add(PermissionName.READ_MEDIA_AUDIO);
                permissionList.add(PermissionName.READ_MEDIA_IMAGES);
                permissionList.add(PermissionName.READ_MEDIA_VIDEO);
            }
        }


        new PermissionsDialog(requireActivity(), message, permInfo, new PermissionsDialog.Callback() {
            @Override
            public void onAllowClicked() {
                PermissionManager.getInstance()
                        .request(permissionList.toArray(new PermissionName[0]))
                        .onResult((grantedPermissions, deniedPermissions, permanentlyDeniedPermissions, requestedPermissions) -> {
                            // onPermissionsChecked fires first, with true only when the granted
                            // and requested counts match; onPermissionsResult then gets the full
                            // lists.
                            onPermissionsChecked(requestCode, grantedPermissions.size() == requestedPermissions.size());
                            onPermissionsResult(requestCode, grantedPermissions, deniedPermissions, permanentlyDeniedPermissions, requestedPermissions);
                        })
                        .execute(BaseFragment.this);
            }

            @Override
            public void onDenyClicked() {
                // Deny reports false through onPermissionsChecked only; onPermissionsResult is not
                // called.
                onPermissionsChecked(requestCode, false);
            }
        }, true).show();
    }

    /**
     * Empty default; subclasses override it to inspect the lists from an allowed request.
     */
    public void onPermissionsResult(int requestCode, ArrayList<PermissionName> grantedPermissions, ArrayList<PermissionName> deniedPermissions, ArrayList<PermissionName> permanentlyDeniedPermissions, ArrayList<PermissionName> requestedPermissions) {

    }

    /**
     * Empty default, called on both the allow and the deny path of requestPermissions.
     */
    public void onPermissionsChecked(int requestCode, boolean grantStatus){}

    public void onPermissionsDenied() {
    }

    // Hook for subclasses
    public void onPermissionsRationale() {
    }

    @Override
    public void onTaxSettingsError() {
    }

    /**
     * Returns host as it is, so null whenever the fragment is detached.
     */
    public BaseActivity getHostActivity() {
        return host;
    }

    /**
     * Builds a new component on every call. The host's application must be a ValmeraApplication
     * or the cast fails. Returns null without a host.
     */
    public ActivityComponent getActivityComponent() {
        if (host != null) {
            return DaggerActivityComponent.builder().applicationComponent(((ValmeraApplication) host.getApplication()).getApplicationComponent())
                    .activityModule(new ActivityModule(host))
                    .build();
        }
        return null;
    }

    /**
     * Returns null when detached; otherwise the host's Application.
     */
    public Application getAppContext() {
        if (host != null) {
            return host.getApplication();
        }
        return null;
    }

    @Override
    public void onError(int messageId) {
        if (host != null) {
            host.onError(messageId);
        }
    }

    public void onSessionExpired() {
    }

    /**
     * Every subclass must implement this. It receives the view passed to onViewCreated.
     */
    public abstract void initViews(View view);

}
