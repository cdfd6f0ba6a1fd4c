/*
 * Holds two shared, writable patterns; any code can reassign them, and every later reader sees the
 * new value.
 */
package co.valmera.app.utils

/**
 * The date and time formats the screens show dates in; the org's settings replace the defaults.
 */
object DateFormatHolder {
    var standardDateFormat: String = "dd MMM yyyy"
    var standardTimeFormat: String = "hh:mm a"
}
