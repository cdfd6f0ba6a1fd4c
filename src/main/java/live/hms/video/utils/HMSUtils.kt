/*
 * Decides retries by exception type: any IOException subclass, such as a socket timeout, is
 * retryable.
 */
package live.hms.video.utils

import java.io.IOException

object HMSUtils {
    /**
     * A failure of the network is worth retrying; any other is not.
     */
    fun shouldRetry(exception: Exception): Boolean = exception is IOException
}
