/*
 * Click listener that runs its block at most once per second of elapsed realtime.
 */
package co.valmera.app.ui.base

import android.os.SystemClock
import android.view.View

class DebouncedClickListener(private val block: () -> Unit) : View.OnClickListener {

    private var lastClickTime = 0L

    override fun onClick(view: View) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return
        }
        // Only accepted clicks move the window: clicks at t, t+600 and t+1100 ms run at t and
        // t+1100.
        lastClickTime = SystemClock.elapsedRealtime()
        block.invoke()
    }

}
