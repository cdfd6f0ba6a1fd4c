package co.valmera.app.ui.base

/**
 * Status decides which fields are meaningful; error and exception default to null.
 */
data class Resource(
    val status: ResourceStatus,
    val data: Any?,
    val error: Error? = null,
    val exception: Exception? = null
) {
    companion object Factory {

        fun loading(data: Any? = null): Resource =
            Resource(status = ResourceStatus.LOADING, data = data, error = null)

        fun success(data: Any?,): Resource =
            Resource(status = ResourceStatus.SUCCESS, data = data, error = null)

        fun errorFromError(
            error: Error? = null, data: Any? = null,
        ): Resource = Resource(status = ResourceStatus.ERROR, data = data, error = error)

        /**
         * Fills exception, not error, so ERROR handlers must check both fields.
         */
        fun errorFromException(
            exception: Exception? = null, data: Any? = null,
        ): Resource =
            Resource(status = ResourceStatus.ERROR, data = data, error = null, exception = exception)
    }

}
