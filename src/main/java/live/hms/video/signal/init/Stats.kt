/*
 * Carries two optional stats sampling limits parsed by Gson; each is null when absent.
 */
package live.hms.video.signal.init

import com.google.gson.annotations.SerializedName

data class Stats(
    @SerializedName("maxSampleWindowSize")
    val maxSampleWindowSize: Float?,
    @SerializedName("maxSamplePushInterval")
    val maxSamplePushInterval: Float?
)
