/*
 * Null-tolerant helpers that turn missing values into false, plus a visibility mapping. For
 * example, null.isTrue(), null.orFalse() and null.toBoolOrFalse() are all false, and
 * "yes".toBool() is false too.
 */
package extensions

import android.view.View

fun String?.isNotNullAndNotEmpty(): Boolean = !this.isNullOrEmpty()

fun Boolean?.isTrue(): Boolean = this == true

fun Boolean?.orFalse(): Boolean = this ?: false

/** "true" (any case) is true, anything else false. */
fun String.toBool(): Boolean = equals("true", ignoreCase = true)

fun String?.toBoolOrFalse(): Boolean = this?.toBool() ?: false

/** A plain function (called as isOn(x)): true only for true. */
fun isOn(value: Boolean?): Boolean = value == true

/** A plain function (called as toVisibility(x)): VISIBLE or GONE. */
fun toVisibility(visible: Boolean): Int = if (visible) View.VISIBLE else View.GONE
