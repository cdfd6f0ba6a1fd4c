/*
 * GenericErrors.Unknown wraps a cause, an action and a description into an HMSException.
 */
package live.hms.video.error

object ErrorFactory {
    enum class Action {
        NONE
    }

    object GenericErrors {
        fun Unknown(action: Action, description: String, cause: Throwable): HMSException =
            HMSException(action, description, cause)
    }
}
