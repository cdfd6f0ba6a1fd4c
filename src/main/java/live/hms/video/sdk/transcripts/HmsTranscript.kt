/*
 * Holds one Gson-parsed transcript segment with its timing, text, speaker id and whether it is
 * final.
 */
package live.hms.video.sdk.transcripts

import live.hms.video.sdk.SDKStore
import live.hms.video.sdk.models.HMSPeer

import com.google.gson.annotations.SerializedName

data class HmsTranscript (
        @SerializedName("start")
        val start: Int,
        @SerializedName("end")
        val end: Int,
        @SerializedName("transcript")
        val transcript: String,
        @SerializedName("peer_id")
        val peerId: String,
        @SerializedName("final")
        val isFinal: Boolean
) {
        /**
         * Must be set after parsing and before reading peer, or the lateinit access throws.
         */
        internal lateinit var store: SDKStore
        val peer: HMSPeer
        get() {
                return store.getPeerById(peerId)
        }
}
