/*
 * Stateless helpers. createUpdateDialog reads is_apk with Kotlin's toBoolean (true only for
 * "true", in any case) and sets the listener on the new sheet. isNewerVersion compares versions
 * numerically, part by part.
 */
package update

import android.app.Activity
import co.valmera.app.R
import co.valmera.app.ui.base.BaseView

/**
 * Update helpers of the home screen: the update dialog and the version comparison.
 */
object StringUtils {

    /**
     * Builds the update sheet. forceUpdate is an AppConstants.ActiveStatus value (YES makes the
     * sheet non-cancelable); is_apk decides whether Update opens the org's APK link or the store
     * page. The listener is told when no app can open the link.
     */
    fun createUpdateDialog(forceUpdate: Int, activity: Activity, listener: BaseView): UpdateDialog =
        UpdateDialog.newInstance(forceUpdate, activity.getString(R.string.is_apk).toBoolean()).also {
            it.listener = listener
        }

    /**
     * True when version is newer than other, comparing dot-separated numbers ("1.10" > "1.9",
     * "1.2.1" > "1.2"). Null when either is null or not made of numbers.
     */
    fun isNewerVersion(version: String?, other: String?): Boolean? {
        if (version == null || other == null) return null
        // map is inline, so return null inside the lambda exits isNewerVersion itself. A part such
        // as the x in "1.x" therefore yields null.
        val first = version.trim().split(".").map { it.toIntOrNull() ?: return null }
        val second = other.trim().split(".").map { it.toIntOrNull() ?: return null }
        // Missing parts count as 0, so "1.2" and "1.2.0" are equal and give false. The first part
        // that differs decides the result.
        for (i in 0 until maxOf(first.size, second.size)) {
            val a = first.getOrElse(i) { 0 }
            val b = second.getOrElse(i) { 0 }
            if (a != b) return a > b
        }
        return false
    }
}
