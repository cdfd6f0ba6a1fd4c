package live.hms.video.sdk.transcripts

import tr.c_2

/**
 * Maps the JSON "results" array to transcripts.
 */
data class HmsTranscripts(
    @c_2("results")
    val transcripts: List<HmsTranscript>
)
