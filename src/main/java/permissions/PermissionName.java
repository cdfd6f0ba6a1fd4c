/*
 * Maps each requested permission to its android.Manifest string. The string is stored per constant
 * and returned by toString(), which PermissionCompat and PermissionManager pass to the platform;
 * fromManifestPermission maps the answers back.
 */
package permissions;

import android.Manifest;

/**
 * The runtime permissions the app asks for. toString() gives the manifest permission string.
 */
public enum PermissionName {
    CAMERA(Manifest.permission.CAMERA),
    READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE),
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE),
    READ_CONTACTS(Manifest.permission.READ_CONTACTS),
    WRITE_CONTACTS(Manifest.permission.WRITE_CONTACTS),
    RECEIVE_SMS(Manifest.permission.RECEIVE_SMS),
    SEND_SMS(Manifest.permission.SEND_SMS),
    RECORD_AUDIO(Manifest.permission.RECORD_AUDIO),
    READ_MEDIA_AUDIO(Manifest.permission.READ_MEDIA_AUDIO),
    READ_MEDIA_IMAGES(Manifest.permission.READ_MEDIA_IMAGES),
    READ_MEDIA_VIDEO(Manifest.permission.READ_MEDIA_VIDEO),
    POST_NOTIFICATIONS(Manifest.permission.POST_NOTIFICATIONS);

    private final String permission;

    PermissionName(String permission) {
        this.permission = permission;
    }

    /**
     * Null when the string names no constant here.
     */
    public static PermissionName fromManifestPermission(String permission) {
        // A linear scan over the twelve constants comparing exact strings; for example,
        // "android.permission.CAMERA" gives CAMERA.
        for (PermissionName name : values()) {
            if (name.permission.equals(permission)) return name;
        }
        return null;
    }

    /**
     * Overriding toString changes string conversion only; name() still returns the constant's
     * name, such as READ_MEDIA_IMAGES.
     */
    @Override
    public String toString() {
        return permission;
    }
}
