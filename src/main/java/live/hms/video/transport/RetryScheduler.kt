/*
 * Maps each transport failure category to a fixed retry delay. The when is exhaustive, so a new
 * category won't compile until it is given a delay.
 */
package live.hms.video.transport

import live.hms.video.transport.models.TransportFailureCategory

/**
 * The backoff, in milliseconds, to wait before retrying after a failure of each category.
 */
object RetryScheduler {
    fun getDelayForCategory(category: TransportFailureCategory): Long = when (category) {
        TransportFailureCategory.SignalDisconnect -> 1000L
        TransportFailureCategory.JoinAPIFailed -> 500L
    }
}
