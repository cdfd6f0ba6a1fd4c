package live.hms.video.sdk.transcripts

import live.hms.video.sdk.SDKStore
import live.hms.video.sdk.models.HMSPeer

import tr.c_2

data class HmsTranscript (
        @c_2("start")
        val start: Int,
        @c_2("end")
        val end: Int,
        @c_2("transcript")
        val transcript: String,
        @c_2("peer_id")
        val peerId: String,
        @c_2("final")
        val isFinal: Boolean
) {
        /**
         * Must be assigned before peer is read; otherwise a lateinit access throws.
         */
        internal lateinit var store: SDKStore
        /**
         * Looked up in store on every read, not cached.
         */
        val peer: HMSPeer
        get() {
                return store.getPeerById(peerId)
        }
}
