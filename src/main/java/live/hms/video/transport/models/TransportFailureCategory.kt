/*
 * Names the transport failures that RetryScheduler maps to retry delays.
 */
package live.hms.video.transport.models

enum class TransportFailureCategory {
    SignalDisconnect,
    JoinAPIFailed
}
