/*
 * Error carrying an optional exception, reachable only as its cause.
 */
package co.valmera.app.ui.base

class WrappedError(exception: Exception? = null) : Error(exception) {


}
