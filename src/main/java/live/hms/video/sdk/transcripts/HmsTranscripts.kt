/*
 * Gson reads transcript segments from the JSON results key into this list.
 */
package live.hms.video.sdk.transcripts

import com.google.gson.annotations.SerializedName

data class HmsTranscripts(
    @SerializedName("results")
    val transcripts: List<HmsTranscript>
)
