/*
 * Error carrying an optional exception as cause and as a property.
 */
package co.valmera.app.ui.base

class ErrorWrapper(val exception: Exception? = null) : Error(exception) {


}
