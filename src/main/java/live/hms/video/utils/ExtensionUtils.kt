package live.hms.video.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.util.Log

import com.google.gson.JsonObject

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.retryWhen

import live.hms.video.error.ErrorFactory
import live.hms.video.error.HMSException
import live.hms.video.sdk.models.EVENT_TYPE
import live.hms.video.sdk.models.IRetryAttemptTracking
import live.hms.video.transport.RetryScheduler
import live.hms.video.transport.models.TransportFailureCategory

import org.json.JSONArray
import org.json.JSONObject

import org.json.JSONException

/**
 * A null receiver is ignored; unregistering one that is not registered raises
 * IllegalArgumentException, which is swallowed.
 */
fun Context.safeUnregisterReceiver(receiver: BroadcastReceiver?) {
    if (receiver == null) {
        return
    }
    try {
        unregisterReceiver(receiver)
    } catch (e: IllegalArgumentException) {
        // do nothing
    }
}

fun <T> T.toJson(): String {
    return GsonUtils.gson.toJson(this)
}

fun <T> T.toJsonObject(): JsonObject {
    return GsonUtils.gson.toJsonTree(this).asJsonObject
}

@Throws(JSONException::class)
fun JSONArray.toList(): List<Any> {
    val list = mutableListOf<Any>()
    for (i in 0 until this.length()) {
        var value = this.get(i)
        if (value is JSONArray) value = value.toList()
        else if (value is JSONObject) value = value.toMap()

        list.add(value)
    }
    return list
}

@Throws(JSONException::class)
fun JSONObject.toMap(): HashMap<String, Any> {
    val map = hashMapOf<String, Any>()
    val keysIterator = keys()
    while (keysIterator.hasNext()) {
        val key = keysIterator.next()
        var value = get(key)
        if (value is JSONArray) value = value.toList()
        else if (value is JSONObject) value = value.toMap()
        map[key] = value
    }
    return map
}

/**
 * The block's result is discarded; only the elapsed wall-clock time is logged.
 */
inline fun <T> traceTime(name: String, block: () -> T) {
    val start = System.currentTimeMillis()
    block()
    Log.d(
        "Profiling",
        " Time taken (:${name}): ${System.currentTimeMillis() - start}ms thread name ${Thread.currentThread().name}"
    )
}


/**
 * Runs [task] and retries it while the failure is retryable and fewer than [maxRetryCount] retries were made,
 * waiting the backoff of [TransportFailureCategory.JoinAPIFailed] (see [RetryScheduler]) before each retry.
 *
 * FYI: When using this method, make sure the task is idempotent because retries can cause duplicate side effects
 *
 * @param tfcDependency category whose active dependency, as returned by [dependencyCheck], is awaited before
 * running [task], pass null if no wait should happen
 * @param name event type which is being reported to [retryAttemptTracking]
 * @param retryAttemptTracking if provided, is given the next attempt number whenever a retry is triggered
 * @param maxRetryCount retry [task] at most maxRetryCount times
 */
suspend fun <R> withRetry(
    task: suspend () -> R,
    dependencyCheck: suspend (TransportFailureCategory) -> Deferred<Long>?,
    tfcDependency: TransportFailureCategory? = TransportFailureCategory.SignalDisconnect,
    name: EVENT_TYPE? = null,
    retryAttemptTracking: IRetryAttemptTracking? = null,
    maxRetryCount: Int = 2
): R {
    // migrate exceptions to HMSException
    return runCatching {
        /*
            wrap the callback in flow, so it can be retried using by retryWhen handlers
         */
        val result = flow {
            // Only waits when the dependency is still active; a finished or missing one lets the
            // task run at once.
            if (tfcDependency != null && dependencyCheck(tfcDependency)?.isActive == true) {
                HMSLogger.d("JsonRPCSignal", "Waiting for dependency:: ${tfcDependency.name} to complete before trying to send this message")
                dependencyCheck(tfcDependency)?.await()
                HMSLogger.d("JsonRPCSignal", "Dependency :: ${tfcDependency.name} completed")
            }
            emit(task())
        }.flowOn(HMSCoroutineScope.coroutineContext)
            .retryWhen { cause, attempt ->
                HMSLogger.d(
                    "Retry Scheduler",
                    "schedule: retry retry count ${attempt} and error reason ${cause.message ?: ""}"
                )

                // attempt starts at 0, so with maxRetryCount 2 the task runs at most three times.
                val shouldRetry = HMSUtils.shouldRetry(cause as Exception) && attempt < maxRetryCount

                if (shouldRetry) {
                    if (retryAttemptTracking != null && name != null) {
                        // Reports the upcoming retry number, so the first retry reports 1.
                        retryAttemptTracking.numberedValue(name, attempt + 1)
                    }
                    // Always uses the JoinAPIFailed backoff, whatever tfcDependency is.
                    delay(RetryScheduler.getDelayForCategory(TransportFailureCategory.JoinAPIFailed))
                }
                shouldRetry
            }.first()

        result
    }.run {
        getOrNull()?.apply { return@run this }
        // Any other exception is wrapped in an Unknown HMSException.
        exceptionOrNull().let {
            // if it's already an HMSException pass through
            throw (it as? HMSException) ?: ErrorFactory.GenericErrors.Unknown(
                ErrorFactory.Action.NONE,
                it?.message ?: "with retry caused an error",
                it ?: UnknownError()
            )
        }
    }
}
