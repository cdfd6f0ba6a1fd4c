/*
 * A process-wide scope whose coroutines run on the IO pool, each launched as its own root job.
 */
package live.hms.video.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/**
 * The SDK's background scope. Its context holds no Job, so flows may be moved onto it with flowOn.
 */
object HMSCoroutineScope : CoroutineScope {
    override val coroutineContext: CoroutineContext = Dispatchers.IO
}
