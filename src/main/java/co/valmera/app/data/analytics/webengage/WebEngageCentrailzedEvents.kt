/*
 * Sends one named analytics event with its attribute map to the WebEngage SDK's analytics tracker.
 */
package co.valmera.app.data.analytics.webengage

import android.content.Context

import com.webengage.sdk.android.WebEngage

/**
 * The one place the app's analytics events go to WebEngage.
 */
object WebEngageCentrailzedEvents {

    fun triggerWebEngageEvent(eventName: String, attributes: Map<String, Any>, context: Context?) {
        // Looks up the SDK singleton on every call and hands the attribute map to track as given.
        WebEngage.get().analytics().track(eventName, attributes)
    }
}
