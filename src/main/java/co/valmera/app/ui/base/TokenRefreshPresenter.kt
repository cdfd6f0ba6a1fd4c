/*
 * Presenter base that refreshes the access token synchronously: it runs the refresh call, stores
 * the new token and expiry through the data manager, then hands back to the subclass via
 * onAuthTokenRefresh. A reply other than 200, or an IOException, marks the user as logged out
 * instead.
 */
package co.valmera.app.ui.base

import android.os.Bundle

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.AuthTokenModel

import java.io.IOException

import retrofit2.Call
import retrofit2.Response

import schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

abstract class TokenRefreshPresenter constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<BaseView>(dataManager, schedulerProvider, compositeDisposable){

    override fun refreshToken(bundle: Bundle?, tag: String?) {
        val refreshTokenCall: Call<AuthTokenModel> = getDataManager()
            .doRefreshTokenApiCallService(getRefreshTokenRequest())
        try {
            // Retrofit's execute blocks the calling thread until the reply arrives, so this must
            // run off the main thread.
            val refreshTokenResponse: Response<AuthTokenModel> = refreshTokenCall.execute()
            // Only 200 counts; 201 or 401 both lead to logout.
            if (refreshTokenResponse.code() == 200) {
                val authTokenModel: AuthTokenModel = refreshTokenResponse.body()!!
                // Token and expiry are saved before onAuthTokenRefresh so the follow-up work sees
                // the new token.
                getDataManager().setAccessToken(authTokenModel.authToken.token)
                getDataManager().setTokenExpiryTime(authTokenModel.authToken.tokenExpiryTime)
                onAuthTokenRefresh(bundle, tag)
            } else {
                setUserAsLoggedOut(true)
            }
        } catch (e: IOException) {
            setUserAsLoggedOut(true)
        }
    }

}
