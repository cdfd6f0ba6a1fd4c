/*
 * Fixed build values, read-only and the same for every caller.
 */
package co.valmera.app.data.network.env

/**
 * The org this build of the app belongs to, and the app's version name.
 */
object CredentialProvider {
    val orgId: Int = 1
    val orgCode: String = "demo"
    val versionName: String = "1.0.0"
}
