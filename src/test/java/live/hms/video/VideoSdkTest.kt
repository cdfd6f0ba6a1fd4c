/*
 * Robolectric unit tests that pin down how several SDK helpers must behave: Gson reading of
 * transcripts and Stats and writing them back, the retry, dependency-wait and exception rules of
 * withRetry, turning org.json values into plain Kotlin collections, and unregistering broadcast
 * receivers without errors. Each test builds its own inputs, so the tests share no state and can
 * run in any order. Robolectric supplies the Android application context and the org.json classes
 * these tests run against.
 */
package live.hms.video

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import live.hms.video.error.HMSException
import live.hms.video.error.ErrorFactory
import live.hms.video.sdk.SDKStore
import live.hms.video.sdk.models.EVENT_TYPE
import live.hms.video.sdk.models.HMSPeer
import live.hms.video.sdk.models.IRetryAttemptTracking
import live.hms.video.sdk.transcripts.HmsTranscripts
import live.hms.video.signal.init.Stats
import live.hms.video.utils.GsonUtils
import live.hms.video.utils.safeUnregisterReceiver
import live.hms.video.utils.toJson
import live.hms.video.utils.toJsonObject
import live.hms.video.utils.toList
import live.hms.video.utils.toMap
import live.hms.video.utils.withRetry
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class VideoSdkTest {

    @Test
    fun transcriptsAndStatsReadFromJsonAndPeerComesFromTheStore() {
        // The keys "results", "peer_id" and "final" must map onto transcripts, the peer id and
        // isFinal, so renaming the serialized names fails this test.
        val json = """{"results":[{"start":1,"end":4,"transcript":"hello","peer_id":"p1","final":true}]}"""
        val transcript = GsonUtils.gson.fromJson(json, HmsTranscripts::class.java).transcripts.single()
        assertEquals("hello", transcript.transcript)
        assertTrue(transcript.isFinal)
        val store = SDKStore()
        val peer = HMSPeer("p1", "Asha")
        store.addPeer(peer)
        // The peer is not in the JSON; it is looked up by the id "p1" in the store set here, and
        // assertSame needs the very instance that was added to the store, not a copy.
        transcript.store = store
        assertSame(peer, transcript.peer)

        val stats = GsonUtils.gson.fromJson("""{"maxSampleWindowSize":2.5}""", Stats::class.java)
        assertEquals(2.5f, stats.maxSampleWindowSize)
        // A field absent from the input stays null, and the next line needs nulls left out when
        // writing, so the output text equals the input exactly.
        assertNull(stats.maxSamplePushInterval)
        assertEquals("""{"maxSampleWindowSize":2.5}""", stats.toJson())
        assertEquals(2.5f, stats.toJsonObject().get("maxSampleWindowSize").asFloat)
    }

    @Test
    fun withRetryRetriesNetworkFailuresReportingEachAttempt() = runBlocking {
        var runs = 0
        val attempts = mutableListOf<Long>()
        val tracking = object : IRetryAttemptTracking {
            override fun numberedValue(type: EVENT_TYPE, value: Long) { attempts.add(value) }
        }
        // Runs 1 and 2 throw IOException and run 3 returns, so two retries are reported, numbered
        // 1 and 2. A dependencyCheck that returns null means there is nothing to wait for.
        val result = withRetry(
            task = { if (++runs < 3) throw IOException("offline") else "joined" },
            dependencyCheck = { null }, name = EVENT_TYPE.JOIN, retryAttemptTracking = tracking
        )
        assertEquals("joined", result)
        assertEquals(listOf(1L, 2L), attempts)

        runs = 0
        try {
            // With maxRetryCount 1, the task runs once and is retried once, so runs is 2. The last
            // IOException then comes out as the cause of an HMSException.
            withRetry(task = { runs++; throw IOException("offline") }, dependencyCheck = { null }, maxRetryCount = 1)
            fail()
        } catch (e: HMSException) {
            assertEquals(2, runs)
            assertTrue(e.cause is IOException)
        }
    }

    @Test
    fun withRetryWaitsForTheDependencyAndPassesHmsExceptionsThrough() = runBlocking {
        val dependency = CompletableDeferred<Long>()
        val order = mutableListOf<String>()
        // Everything runs on runBlocking's one thread. The delay lets withRetry start and suspend
        // on the unfinished deferred, so "task" coming after "dependency done" shows it waited for
        // the dependency.
        val job = async {
            withRetry(task = { order.add("task") }, dependencyCheck = { dependency })
        }
        delay(100)
        order.add("dependency done")
        dependency.complete(1L)
        job.await()
        assertEquals(listOf("dependency done", "task"), order)

        val own = HMSException(ErrorFactory.Action.NONE, "denied")
        var runs = 0
        try {
            // An HMSException thrown by the task comes back as the same instance without a retry,
            // so runs stays 1.
            withRetry(task = { runs++; throw own }, dependencyCheck = { null })
            fail()
        } catch (e: HMSException) {
            assertSame(own, e)
            assertEquals(1, runs)
        }
    }

    @Test
    fun jsonTurnsIntoPlainCollections() {
        // Nested objects must become maps and arrays lists, and an empty array an empty list.
        // Numbers must stay Int to equal listOf(1, ...).
        val map = JSONObject("""{"a":[1,{"b":"c"}],"d":{"e":[]}}""").toMap()
        assertEquals(listOf(1, mapOf("b" to "c")), map["a"])
        assertEquals(mapOf("e" to emptyList<Any>()), map["d"])
        assertEquals(listOf(listOf(2), 3), JSONArray("[[2],3]").toList())
    }

    @Test
    fun unregisteringIgnoresMissingReceivers() {
        val context: Context = RuntimeEnvironment.getApplication()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {}
        }
        // There is no assertion here: the test passes if unregistering null, a receiver that was
        // never registered, and then a registered one throws nothing.
        context.safeUnregisterReceiver(null)
        context.safeUnregisterReceiver(receiver)
        context.registerReceiver(receiver, IntentFilter("x"), Context.RECEIVER_NOT_EXPORTED)
        context.safeUnregisterReceiver(receiver)
    }
}
