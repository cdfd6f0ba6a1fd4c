/*
 * Holds peers in a concurrent map keyed by peerId. Re-adding an id replaces the old peer, and
 * looking up an unknown id throws.
 */
package live.hms.video.sdk

import live.hms.video.sdk.models.HMSPeer
import java.util.concurrent.ConcurrentHashMap

/**
 * The SDK's store of the peers in the room, looked up by id.
 */
class SDKStore {
    private val peers = ConcurrentHashMap<String, HMSPeer>()

    fun addPeer(peer: HMSPeer) {
        peers[peer.peerId] = peer
    }

    fun getPeerById(peerId: String): HMSPeer =
        peers[peerId] ?: throw NoSuchElementException("No peer with id $peerId")
}
