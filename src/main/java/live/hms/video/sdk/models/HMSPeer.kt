package live.hms.video.sdk.models

/**
 * A participant of the room.
 */
data class HMSPeer(val peerId: String, val name: String)
