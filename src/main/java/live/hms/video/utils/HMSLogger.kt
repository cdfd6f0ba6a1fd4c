/*
 * Sends debug messages to Android's Log.d under the caller's tag.
 */
package live.hms.video.utils

import android.util.Log

object HMSLogger {
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }
}
