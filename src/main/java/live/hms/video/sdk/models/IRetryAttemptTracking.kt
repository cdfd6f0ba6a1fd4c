/*
 * Receives a numbered retry value for each event type.
 */
package live.hms.video.sdk.models

/**
 * Told the number of each retry of an event.
 */
interface IRetryAttemptTracking {
    fun numberedValue(type: EVENT_TYPE, value: Long)
}
