/*
 * Answers API-level questions by comparing Build.VERSION.SDK_INT with the version codes R (30) and
 * TIRAMISU (33). Each permission check delegates to one of these two tests.
 */
package device

import android.os.Build

/**
 * The Android version facts the permission flows depend on.
 */
object DeviceInfo {

    /** Android 11 (R) or later: scoped storage, the read-storage permission only. */
    fun isAndroid11OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    /** Android 13 (TIRAMISU) or later: the media permissions replace the storage ones. */
    fun isAndroid13OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    /**
     * The same test as isAndroid11OrLater, so it is true on API 30 and above.
     */
    fun requiresReadStoragePermission(): Boolean = isAndroid11OrLater()

    fun requiresMediaPermissions(): Boolean = isAndroid13OrLater()

    /** Android 13 or later asks for POST_NOTIFICATIONS. */
    fun needsNotificationPermission(): Boolean = isAndroid13OrLater()
}
