/*
 * Immutable result holder pairing a ResultState with optional data and the failure behind an
 * error; the companion builders set the status.
 */
package co.valmera.app.ui.base

data class Resource<out T>(
    val status: ResultState,
    val data: T?,
    val error: Error? = null,
    val exception: Exception? = null
) {
    /**
     * Checks status only, so a success may still carry null data.
     */
    fun isSuccess() = status == ResultState.SUCCESS

    companion object Factory {

        fun <T> loading(data: T? = null): Resource<T> =
            Resource(status = ResultState.LOADING, data = data, error = null)

        fun <T> success(data: T?,): Resource<T> =
            Resource(status = ResultState.SUCCESS, data = data, error = null)

        fun <T> errorFromError(
            error: Error? = null, data: T? = null,
        ): Resource<T> = Resource(status = ResultState.ERROR, data = data, error = error)

        /**
         * Unlike errorFromError, this fills exception and leaves error null, so readers must check
         * both fields.
         */
        fun <T> errorFromException(
            exception: Exception? = null, data: T? = null,
        ): Resource<T> =
            Resource(status = ResultState.ERROR, data = data, error = null, exception = exception)
    }

}
