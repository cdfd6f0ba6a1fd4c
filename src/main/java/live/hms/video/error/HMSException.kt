package live.hms.video.error

/**
 * An error of the SDK, with the action during which it happened.
 */
class HMSException(
    val action: ErrorFactory.Action,
    val description: String,
    cause: Throwable? = null
) : Exception(description, cause)
