/*
 * Sends the stored UTM string to the server as a JSON object on the calling thread. A 401 with an
 * expired token calls refreshToken tagged TAG_POST_UTM, and the refresh callback with that tag
 * runs postSavedUtm again, so each expired-token answer leads to one refresh and one resend.
 */
package co.valmera.app.ui.common.splash.updateUtm

import android.os.Bundle
import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.TokenRefreshPresenter
import co.valmera.app.utils.ErrorLogger
import com.google.gson.JsonParser
import io.reactivex.disposables.CompositeDisposable
import schedulers.SchedulerProvider
import java.io.IOException

/**
 * Posts the saved UTM synchronously, for a worker thread. An expired token is refreshed with
 * TokenRefreshPresenter's synchronous refresh, whose onAuthTokenRefresh posts again.
 */
class UtmUpdatePresenter(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : TokenRefreshPresenter(dataManager, schedulerProvider, compositeDisposable) {

    companion object {
        const val TAG_POST_UTM = "API_POST_UTM"
    }

    /**
     * Posts the saved UTM, if any; an expired token is refreshed and the post repeated.
     */
    fun postSavedUtm() {
        // No saved UTM means no request is made.
        val utm = getDataManager().getSavedUtm() ?: return
        try {
            // execute() blocks for the whole round trip. parseString and asJsonObject throw
            // unchecked exceptions for text that is not a JSON object, and the IOException catch
            // below does not take those.
            val response = getDataManager().postUtmSync(getDataManager().getAccessToken(),
                JsonParser.parseString(utm).asJsonObject).execute()
            if (!response.isSuccessful) {
                val error = RetrofitException.httpError(response)
                // Only this case retries; any other HTTP failure ends the call with nothing
                // logged.
                if (error.errorCode == 401 && error.isTokenExpired) {
                    refreshToken(null, TAG_POST_UTM)
                }
            }
        } catch (e: IOException) {
            ErrorLogger.logException(e)
        }
    }

    override fun onAuthTokenRefresh(bundle: Bundle?, tag: String?) {
        if (tag == TAG_POST_UTM) {
            // Callbacks with any other tag are ignored.
            postSavedUtm()
        }
    }
}
