/*
 * Carries one permission request's code and permission list, plus outcome flags and lists that the
 * requesting code sets after the system answers. A new object has allGranted and permanentlyDenied
 * false and its three outcome lists null, so the setters must run before the flags mean anything.
 * Each nested type extends PermissionModel, itself a PermissionResult, and only forwards its
 * constructor arguments. A handler can therefore tell results apart by type alone, while the data
 * they carry is identical.
 */
package co.valmera.app.utils;

import java.util.ArrayList;
import java.util.List;

import permissions.PermissionName;

/**
 * The outcome of a permission request, typed by request code. PermissionModel is the same
 * thing under BaseFragment's name, so every subtype is also a PermissionModel.
 */
public abstract class PermissionResult {

    /**
     * Stored exactly as passed; nothing ties it to the nested type that holds it.
     */
    private final int requestCode;
    private final List<PermissionName> permissions;
    private boolean allGranted;
    private boolean permanentlyDenied;
    private ArrayList<PermissionName> grantedPermissions;
    private ArrayList<PermissionName> deniedPermissions;
    private ArrayList<PermissionName> permanentlyDeniedPermissions;

    /**
     * Package-private, so only types in co.valmera.app.utils, such as PermissionModel, can extend
     * this class directly.
     */
    PermissionResult(int requestCode, List<PermissionName> permissions) {
        this.requestCode = requestCode;
        // A mutable copy: the rationale flows rewrite the storage permissions in place.
        this.permissions = new ArrayList<>(permissions);
    }

    /**
     * Returns the internal copy itself, so edits made through it change this result's list.
     */
    public List<PermissionName> getPermissions() {
        return permissions;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public boolean isAllGranted() {
        return allGranted;
    }

    /**
     * Must be called before isPermanentlyDenied or shouldOpenSettings is read, since both depend
     * on it.
     */
    public void setAllGranted(boolean allGranted) {
        this.allGranted = allGranted;
    }

    /**
     * Affects isPermanentlyDenied only once allGranted is true.
     */
    public void setPermanentlyDenied(boolean permanentlyDenied) {
        this.permanentlyDenied = permanentlyDenied;
    }

    /**
     * True when a permission was denied with no rationale left, or when not all were granted
     * (a manual deny included), so the callers then open settings if the stored map holds a
     * repeated refusal.
     */
    public boolean isPermanentlyDenied() {
        // With allGranted false the result is true whatever permanentlyDenied holds. With
        // allGranted true it is permanentlyDenied's value, so it is false only after
        // setAllGranted(true). A fresh object, with both flags false, returns true.
        return permanentlyDenied || !allGranted;
    }

    /**
     * Gives the same answer as isPermanentlyDenied, so a change to that rule changes this too.
     */
    public boolean shouldOpenSettings() {
        return isPermanentlyDenied();
    }

    /**
     * Each of the three outcome lists is stored by reference, unlike the requested permissions,
     * which the constructor copies.
     */
    public void setGrantedPermissions(ArrayList<PermissionName> grantedPermissions) {
        this.grantedPermissions = grantedPermissions;
    }

    public void setDeniedPermissions(ArrayList<PermissionName> deniedPermissions) {
        this.deniedPermissions = deniedPermissions;
    }

    public void setPermanentlyDeniedPermissions(ArrayList<PermissionName> permanentlyDeniedPermissions) {
        this.permanentlyDeniedPermissions = permanentlyDeniedPermissions;
    }

    /**
     * This and every nested type below add nothing to PermissionModel. Each constructor accepts
     * any request code, so the type a handler receives depends only on which class was
     * instantiated.
     */
    public static class Result1001 extends PermissionModel { public Result1001(int requestCode, List<PermissionName> permissions) { super(requestCode, permissions); } }
    public static class Result1002 extends PermissionModel { public Result1002(int requestCode, List<PermissionName> permissions) { super(requestCode, permissions); } }
    public static class Result1003 extends PermissionModel { public Result1003(int requestCode, List<PermissionName> permissions) { super(requestCode, permissions); } }
    public static class Result1005 extends PermissionModel { public Result1005(int requestCode, List<PermissionName> permissions) { super(requestCode, permissions); } }
    public static class Result1006 extends PermissionModel { public Result1006(int requestCode, List<PermissionName> permissions) { super(requestCode, permissions); } }
    public static class Result1007 extends PermissionModel { public Result1007(int requestCode, List<PermissionName> permissions) { super(requestCode, permissions); } }
    public static class Result1014 extends PermissionModel { public Result1014(int requestCode, List<PermissionName> permissions) { super(requestCode, permissions); } }
    public static class Result1015 extends PermissionModel { public Result1015(int requestCode, List<PermissionName> permissions) { super(requestCode, permissions); } }
    public static class Result1016 extends PermissionModel { public Result1016(int requestCode, List<PermissionName> permissions) { super(requestCode, permissions); } }
    public static class Result1017 extends PermissionModel { public Result1017(int requestCode, List<PermissionName> permissions) { super(requestCode, permissions); } }
    public static class Result1018 extends PermissionModel { public Result1018(int requestCode, List<PermissionName> permissions) { super(requestCode, permissions); } }
    public static class Result1019 extends PermissionModel { public Result1019(int requestCode, List<PermissionName> permissions) { super(requestCode, permissions); } }
    public static class Result1020 extends PermissionModel { public Result1020(int requestCode, List<PermissionName> permissions) { super(requestCode, permissions); } }
    public static class Result1021To1024 extends PermissionModel { public Result1021To1024(int requestCode, List<PermissionName> permissions) { super(requestCode, permissions); } }
    public static class Result1025 extends PermissionModel { public Result1025(int requestCode, List<PermissionName> permissions) { super(requestCode, permissions); } }
    public static class Result1026 extends PermissionModel { public Result1026(int requestCode, List<PermissionName> permissions) { super(requestCode, permissions); } }
    public static class Result1027 extends PermissionModel { public Result1027(int requestCode, List<PermissionName> permissions) { super(requestCode, permissions); } }
    public static class Result1029 extends PermissionModel { public Result1029(int requestCode, List<PermissionName> permissions) { super(requestCode, permissions); } }
    public static class DefaultResult extends PermissionModel { public DefaultResult(int requestCode, List<PermissionName> permissions) { super(requestCode, permissions); } }
    public static class EnablePermissions extends PermissionModel { public EnablePermissions(int requestCode, List<PermissionName> permissions) { super(requestCode, permissions); } }
    public static class ScreenShare extends PermissionModel { public ScreenShare(int requestCode, List<PermissionName> permissions) { super(requestCode, permissions); } }
    public static class NativePermissions extends PermissionModel { public NativePermissions(int requestCode, List<PermissionName> permissions) { super(requestCode, permissions); } }
    public static class EsPermission extends PermissionModel { public EsPermission(int requestCode, List<PermissionName> permissions) { super(requestCode, permissions); } }
    public static class Generic extends PermissionModel { public Generic(int requestCode, List<PermissionName> permissions) { super(requestCode, permissions); } }
    public static class SmsPermission extends PermissionModel { public SmsPermission(int requestCode, List<PermissionName> permissions) { super(requestCode, permissions); } }
    public static class ContactPermission extends PermissionModel { public ContactPermission(int requestCode, List<PermissionName> permissions) { super(requestCode, permissions); } }
    public static class CameraPermission extends PermissionModel { public CameraPermission(int requestCode, List<PermissionName> permissions) { super(requestCode, permissions); } }
    public static class MediaPermission extends PermissionModel { public MediaPermission(int requestCode, List<PermissionName> permissions) { super(requestCode, permissions); } }
    public static class StoragePermission extends PermissionModel { public StoragePermission(int requestCode, List<PermissionName> permissions) { super(requestCode, permissions); } }
    public static class StorageMediaPermission extends PermissionModel { public StorageMediaPermission(int requestCode, List<PermissionName> permissions) { super(requestCode, permissions); } }
    public static class GenericPermission extends PermissionModel { public GenericPermission(int requestCode, List<PermissionName> permissions) { super(requestCode, permissions); } }
}
