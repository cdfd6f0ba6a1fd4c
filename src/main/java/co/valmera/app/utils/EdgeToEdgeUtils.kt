/*
 * Lays activity content out behind the system bars. applyEdgeToEdge stops the window from fitting
 * the bars and pads the content view by the bar insets. It then sets status bar icon contrast from
 * the theme through isStatusBarLight and setStatusBarAppearance. setSystemBarColor paints both
 * bars one colour.
 */
package co.valmera.app.utils

import android.app.Activity
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController

/**
 * System bar handling for Android 15 and later (callers check the version).
 */
object EdgeToEdgeUtils {

    /** Draws the window behind the system bars and pads the content view by their size. */
    fun applyEdgeToEdge(window: Window, content: View?, activity: Activity) {
        window.setDecorFitsSystemWindows(false)
        content?.setOnApplyWindowInsetsListener { view, insets ->
            val bars = insets.getInsets(WindowInsets.Type.systemBars())
            // setPadding replaces the padding on every insets pass rather than adding to it.
            // Returning the insets unconsumed lets child views still see them.
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            insets
        }
        // Requests an insets pass now, so the padding applies even if the view is already
        // attached.
        content?.requestApplyInsets()
        setStatusBarAppearance(window, isStatusBarLight(activity))
    }

    /** Whether the activity's theme asks for a light status bar (dark icons). */
    fun isStatusBarLight(activity: Activity): Boolean {
        val attrs = activity.theme.obtainStyledAttributes(intArrayOf(android.R.attr.windowLightStatusBar))
        // A theme without the attribute counts as dark, which gives light icons.
        val light = attrs.getBoolean(0, false)
        attrs.recycle()
        return light
    }

    fun setStatusBarAppearance(window: Window, light: Boolean) {
        val flag = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
        // The mask limits the change to the light-status flag; passing 0 clears it.
        window.insetsController?.setSystemBarsAppearance(if (light) flag else 0, flag)
    }

    fun setSystemBarColor(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
        activity.window.navigationBarColor = color
    }
}
