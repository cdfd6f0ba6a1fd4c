package live.hms.video.signal.init

import tr.c_2

/**
 * Both fields are nullable and stay null when the key is missing.
 */
data class Stats(
    @c_2("maxSampleWindowSize")
    val maxSampleWindowSize: Float?,
    @c_2("maxSamplePushInterval")
    val maxSamplePushInterval: Float?
)
