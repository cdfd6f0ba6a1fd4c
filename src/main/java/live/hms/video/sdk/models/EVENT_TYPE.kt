/*
 * Lists the event kinds, join and leave, whose retries get numbered.
 */
package live.hms.video.sdk.models

/**
 * The kinds of event whose retries are reported to [IRetryAttemptTracking].
 */
enum class EVENT_TYPE {
    JOIN,
    LEAVE
}
