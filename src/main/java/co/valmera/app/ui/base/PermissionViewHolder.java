/*
 * A RecyclerView holder that acts as a BaseView. It forwards messages, errors, refresh, logout,
 * count updates and notification clearing to the BaseActivity it was built with, and it also runs
 * the runtime-permission flow. requestPermissions skips permissions that are already granted,
 * shows an explanatory dialog and remaps storage permissions for the device. On Allow it asks
 * PermissionManager, and the answer goes through buildPermissionResult and then
 * handlePermissionResult. These steps share state through the app permissions map held by the
 * owner's DataManager. A permission is tracked there by name, so a repeated refusal can send the
 * user to the system settings page.
 */
package co.valmera.app.ui.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.R;
import co.valmera.app.data.model.base.Permissions;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.utils.PermissionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import device.DeviceInfo;
import dialogs.PermissionsDialog;
import permissions.PermissionCompat;
import permissions.PermissionManager;
import permissions.PermissionName;

public abstract class PermissionViewHolder extends RecyclerView.ViewHolder implements BaseView {

    /**
     * Set only when the constructor receives a BaseActivity, and null otherwise. The forwarding
     * methods check it, while isPermissionGranted and the request flow use it without a check and
     * so need a BaseActivity context.
     */
    public BaseActivity owner;


    /**
     * The context is checked by type, so an application context or any other non-activity context
     * leaves owner null.
     */
    public PermissionViewHolder(Context ctx, View view) {
        super(view);
        if (ctx instanceof BaseActivity) {
            owner = (BaseActivity) ctx;
        }
    }


    /**
     * Returns true as soon as ActivityCompat.shouldShowRequestPermissionRationale reports false for one entry; an empty list yields false.
     */
    private boolean hasPermanentlyDeniedPermission(ArrayList<PermissionName> permissions) {
        if(permissions.size() > 0){
            for(PermissionName name : permissions){
                // Android returns false here both for a permission refused with don't ask again
                // and for one never requested, so any false counts as permanent.
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(owner, name.toString());
                if(!showRationale){
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public Integer getOrgId() {
        // Without an owner, the org id falls back to 1.
        if (owner != null) {
            return owner.getOrgId();
        } else return 1;
    }

    @Override
    public void onCreateLeadSuccess(CreateLeadResponse createLeadResponse) {

    }

    /**
     * Progress calls are no-ops here rather than being forwarded to owner; a subclass that needs a
     * spinner overrides them, as with the other empty result hooks.
     */
    @Override
    public void showProgress() {

    }

    public void hideKeyboard() {
        if (owner != null) {
            owner.hideKeyboard();
        }
    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onRefreshRequired() {
        // Each forwarding method checks owner first, so a holder built without an activity context
        // does nothing instead of failing.
        if (owner != null) {
            owner.onRefreshRequired();
        }
    }

    @Override
    public void showToast(int messageId) {
        if (owner != null) {
            owner.showToast(messageId);
        }
    }

    @Override
    public void onLoadFailed(Bundle bundle, String tag, String errorMessage) {

    }

    @Override
    public void onOrgDetailsLoaded() {

    }

    @Override
    public boolean isNetworkConnected() {
        // Reports offline when there is no owner, because the && short-circuits to false.
        return owner != null && owner.isNetworkConnected();
    }

    @Override
    public void showSnackBar(String message) {
        if (owner != null) {
            owner.showSnackBar(message);
        }
    }

    @Override
    public void onLogout() {
        if (owner != null) {
            owner.onLogout();
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public Context getContext() {
        if (owner != null) {
            return owner.getContext();
        }
        // requestPermissions calls getString on this result, so it needs an owner.
        return null;
    }

    @Override
    public void showToast(String message) {
        if (owner != null) {
            owner.showToast(message);
        }
    }

    @Override
    public void onError(String message) {
        if (owner != null) {
            owner.onError(message);
        }
    }

    @Override
    public void onError(int messageId) {
        if (owner != null) {
            owner.onError(messageId);
        }
    }

    @Override

    public void onCountUpdated(int count) {
        if (owner != null) {
            owner.onCountUpdated(count);
        }
    }

    @Override
    public void onFeeSettingsLoaded(FeeSettingsModel feeSettingsModel) {

    }

    @Override
    public void onTaxSettingsError() {

    }

    @Override
    public void cancelAllNotifications() {
        if (owner != null) {
            owner.cancelAllNotifications();
        }
    }

    public boolean isPermissionGranted(String permission) {
        // On devices that need media permissions, a legacy storage request counts as granted only
        // when the image, audio and video media permissions are all granted. This path returns
        // early, so the map cleanup below is skipped.
        if(DeviceInfo.INSTANCE.requiresMediaPermissions() && (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE))) {
            return PermissionCompat.isGranted(owner, PermissionName.READ_MEDIA_IMAGES)
                    && PermissionCompat.isGranted(owner, PermissionName.READ_MEDIA_AUDIO)
                    && PermissionCompat.isGranted(owner, PermissionName.READ_MEDIA_VIDEO);
        }
        // Where only read storage applies, a write request is checked as read, so the map key
        // removed below is the read name too.
        if (DeviceInfo.INSTANCE.requiresReadStoragePermission() && permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;

        boolean isGranted = PermissionCompat.isGranted(owner, PermissionName.fromManifestPermission(permission));
        if(isGranted) {
            // A grant clears the stored refusal record for this permission, so a later refusal
            // starts again at the first-refusal value false.
            Map<String, Boolean> map = owner.dataManager.getAppPermissionsMap();
            if (map != null) {
                map.remove(permission);
                owner.dataManager.setAppPermissionsMap(map);
            }
        }
        return isGranted;
    }

    /**
     * Updates the stored refusal map and then picks a PermissionResult subtype from the request
     * code. The subtype is built from requestedPermissions, and the caller sets the granted and
     * denied lists on it afterwards.
     */
    private PermissionResult buildPermissionResult(int requestCode, ArrayList<PermissionName> grantedPermissions, ArrayList<PermissionName> deniedPermissions, ArrayList<PermissionName> permanentlyDeniedPermissions, ArrayList<PermissionName> requestedPermissions) {
        Map<String, Boolean> map = owner.dataManager.getAppPermissionsMap();
        // A missing map starts empty, so the first result still records refusals.
        if(map == null) map = new HashMap<>();

        // Granted permissions lose their refusal entries, as isPermissionGranted also does.
        for(int i = 0; i< grantedPermissions.size(); i++) {
            map.remove(grantedPermissions.get(i).toString());
        }
        // First refusal is stored as false, a repeated refusal as true
        for(int i = 0; i < permanentlyDeniedPermissions.size(); i++) {
            // Example: CAMERA is permanently denied on two results with no grant in between. The
            // first result stores false, and the second finds the key and stores true, which
            // handlePermissionResult treats as grounds to open settings.
            if(!map.containsKey(permanentlyDeniedPermissions.get(i).toString()))
                map.put(permanentlyDeniedPermissions.get(i).toString(), false);
            else map.put(permanentlyDeniedPermissions.get(i).toString(), true);
        }
        owner.dataManager.setAppPermissionsMap(map);

        // Codes 1004, 1011, 1012 and 1013 each select their own subtype, and any other code yields
        // Generic.
        switch(requestCode) {
            case 1004: {
                return new PermissionResult.EnablePermissions(requestCode, requestedPermissions);
            }
            case 1012: {
                return new PermissionResult.ScreenShare(requestCode, requestedPermissions);
            }
            case 1013: {
                return new PermissionResult.NativePermissions(requestCode, requestedPermissions);
            }
            case 1011: {
                return new PermissionResult.EsPermission(requestCode, requestedPermissions);
            }
            default:{
                return new PermissionResult.Generic(requestCode, requestedPermissions);
            }
        }
    }

    /**
     * Acts only when the result reports shouldOpenSettings. It then opens the app's system details
     * page if any map entry is true, that is, if a permission was permanently denied on at least
     * two results without being granted in between.
     */
    public void handlePermissionResult(PermissionResult result) {
        if(!result.shouldOpenSettings()) return;
        Map<String, Boolean> map = owner.dataManager.getAppPermissionsMap();
        if(map != null) {
            boolean sendUserToSettings = false;
            Set<String> keys = map.keySet();
            for(String k : keys) {
                // Stops at the first true entry; false entries, which come from a single refusal,
                // never trigger the redirect.
                if(map.get(k)) {
                    sendUserToSettings = true;
                    break;
                }
            }

            if(sendUserToSettings) {
                // Uri.fromParts with the package scheme targets this app's own page in the system
                // settings.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", owner.getPackageName(), null));
                owner.startActivity(intent);
            }
        }
    }

    /**
     * Builds dialog rows only for permissions not yet granted, then calls remove and add on the
     * list from getPermissions to fit the device. The system request waits until the user taps
     * Allow.
     */
    public void requestPermissions(PermissionResult permissionResult) {
        String title = getContext().getString(R.string.enable_permissions);
        ArrayList<Permissions> permList = new ArrayList<>();

        for (PermissionName permission : permissionResult.getPermissions()) {
            // isPermissionGranted also clears map entries for any permission it finds granted, so
            // this check updates the stored map as it goes.
            if(isPermissionGranted(permission.toString())) {continue;}
            // Related permissions share one row; READ_CONTACTS and WRITE_CONTACTS, for example,
            // both add a WRITE_CONTACTS row. Permissions not listed get no row but are still
            // requested.
            switch (permission){
                case WRITE_EXTERNAL_STORAGE: case READ_EXTERNAL_STORAGE:
                    permList.add(new Permissions(PermissionName.READ_EXTERNAL_STORAGE, getContext().getString(R.string.storage_permission), getContext().getString(R.string.storage_permission_text), R.drawable.ic_storage_perm));
                    break;

                case WRITE_CONTACTS: case READ_CONTACTS:
                    permList.add(new Permissions(PermissionName.WRITE_CONTACTS, getContext().getString(R.string.contact_permission), getContext().getString(R.string.contact_permission_main_text), R.drawable.ic_contact_perm));
                    break;

                case CAMERA:
                    permList.add(new Permissions(PermissionName.CAMERA,getContext().getString(R.string.camera_permission), getContext().getString(R.string.camera_permission_text),R.drawable.ic_camera_perm));
                    break;

                case SEND_SMS: case RECEIVE_SMS:
                    permList.add(new Permissions(PermissionName.SEND_SMS, getContext().getString(R.string.sms_permission), getContext().getString(R.string.sms_permission_text), R.drawable.ic_message_perm));
                    break;

                case RECORD_AUDIO:
                    permList.add(new Permissions(PermissionName.RECORD_AUDIO, getContext().getString(R.string.microphone_permission), getContext().getString(R.string.microphone_permission_text), R.drawable.ic_mic_perm));
                    break;
            }
        }
        // Example: on a device that needs only read storage, [WRITE_EXTERNAL_STORAGE, CAMERA]
        // becomes [CAMERA, READ_EXTERNAL_STORAGE]. READ is added only if absent, so it is never
        // listed twice.
        if (DeviceInfo.INSTANCE.requiresReadStoragePermission()) {
            if(permissionResult.getPermissions().contains(PermissionName.WRITE_EXTERNAL_STORAGE)) {
                permissionResult.getPermissions().remove(PermissionName.WRITE_EXTERNAL_STORAGE);
                if(!permissionResult.getPermissions().contains(PermissionName.READ_EXTERNAL_STORAGE)) {
                    permissionResult.getPermissions().add(PermissionName.READ_EXTERNAL_STORAGE);
                }
            }
        }
        // Runs after the step above, so when both device checks hold, a write request already
        // turned into read is then replaced by the three media permissions.
        if (DeviceInfo.INSTANCE.requiresMediaPermissions()) {
            if(permissionResult.getPermissions().contains(PermissionName.READ_EXTERNAL_STORAGE)){
                permissionResult.getPermissions().remove(PermissionName.READ_EXTERNAL_STORAGE);
                permissionResult.getPermissions().add(PermissionName.READ_MEDIA_AUDIO);
                permissionResult.getPermissions().add(PermissionName.READ_MEDIA_IMAGES);
                permissionResult.getPermissions().add(PermissionName.READ_MEDIA_VIDEO);
            }
        }

        // The dialog rows come from permList, built before the remapping, while the request below
        // uses the remapped list.
        new PermissionsDialog(owner, title, permList, new PermissionsDialog.Callback() {
            @Override
            public void onAllowClicked() {
                // Requests the current remapped list through owner. The result lambda receives
                // four lists in this order: granted, denied, permanently denied, requested.
                PermissionManager.getInstance()
                        .withPermissions(permissionResult.getPermissions().toArray(new PermissionName[0]))
                        .onResult((granted, denied, permanentlyDenied, requested) -> onPermissionsResult(permissionResult, granted, denied, permanentlyDenied, requested))
                        .request(owner);
            }

            private void onPermissionsResult(PermissionResult originalResult, ArrayList<PermissionName> granted, ArrayList<PermissionName> denied, ArrayList<PermissionName> permanentlyDenied, ArrayList<PermissionName> requested) {

                // originalResult supplies only the request code; the subtype's permission list
                // comes from the requested list reported back.
                PermissionResult result = buildPermissionResult(originalResult.getRequestCode(), granted, denied, permanentlyDenied, requested);
                result.setGrantedPermissions(granted);
                result.setDeniedPermissions(denied);
                result.setPermanentlyDeniedPermissions(permanentlyDenied);
                // Permanent denial is checked against the third list only.
                result.setPermanentlyDenied(hasPermanentlyDeniedPermission(permanentlyDenied));
                // Compares counts, not contents: 3 requested and 3 granted yields true.
                result.setAllGranted(requested.size() == granted.size());
                // Runs after buildPermissionResult has saved the map, so the settings check sees
                // this round's refusals.
                handlePermissionResult(result);
            }

            @Override
            public void onDenyClicked() {
                // Deny skips both the system request and the map update, and reports a Generic
                // result for the original code and list whatever that code was.
                PermissionResult result = new PermissionResult.Generic(permissionResult.getRequestCode(), permissionResult.getPermissions());
                result.setAllGranted(false);
                handlePermissionResult(result);
            }

        }, true).show();
    }
}
