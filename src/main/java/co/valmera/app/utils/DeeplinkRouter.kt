/*
 * Builds ACTION_VIEW intents and starts them through one private start(). That method adds
 * FLAG_ACTIVITY_NEW_TASK for non-Activity contexts and logs, rather than throws, when no activity
 * can handle the intent. openDeeplink aims at this app's own package with an app-scheme URI built
 * from a DeeplinkModel. openHelpVideo hands a HelpVideoData's URL to any handler.
 */
package co.valmera.app.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.jwplayer.HelpVideoData

/**
 * Opens deeplinks and help videos with ACTION_VIEW intents.
 */
object DeeplinkRouter {

    /**
     * Opens the deeplink inside this app as app://<package>/<screen>?paramOne=…, the given extras
     * added to the intent.
     */
    fun openDeeplink(context: Context, deeplink: DeeplinkModel, extras: Bundle?) {
        val uri = Uri.Builder().scheme("app").authority(context.packageName).appendPath(deeplink.screen?.toString().orEmpty())
        listOf(
            "paramOne" to deeplink.paramOne, "paramTwo" to deeplink.paramTwo, "paramThree" to deeplink.paramThree,
            "paramFour" to deeplink.paramFour, "paramTracking" to deeplink.paramTracking
        ).forEach { (name, value) -> if (value != null) uri.appendQueryParameter(name, value.toString()) }
        // setPackage keeps the intent inside this app, so another app handling the same scheme
        // cannot receive it.
        val intent = Intent(Intent.ACTION_VIEW, uri.build()).setPackage(context.packageName)
        if (extras != null) intent.putExtras(extras)
        start(context, intent)
    }

    /** Opens the help video's link. */
    fun openHelpVideo(activity: Activity?, helpVideo: HelpVideoData?) {
        val url = helpVideo?.videoUrl
        if (activity == null || url.isNullOrEmpty()) return
        start(activity, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    private fun start(context: Context, intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ErrorLogger.logException(e)
        }
    }
}
