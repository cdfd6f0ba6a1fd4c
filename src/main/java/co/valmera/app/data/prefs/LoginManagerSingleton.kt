/*
 * Holds, for the whole process, the org details and user details answers that SessionViewModel's
 * first loads store. It also holds live flags that those loads set to true when they fail.
 */
package co.valmera.app.data.prefs

import androidx.lifecycle.MutableLiveData
import co.valmera.app.data.model.login_signup_otp.AllUserData
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse

/**
 * The last org details and user details answers of this process, and whether loading them failed.
 */
object LoginManagerSingleton {

    /**
     * Written only through the store methods and cleared to null on logout. It stays null until a
     * first load succeeds.
     */
    var orgDetailsResponse: OrgDetailsResponse? = null
        private set

    var userLoginDetails: AllUserData? = null
        private set

    val orgDetailsResponseErrorState = MutableLiveData<Boolean>()

    val userDetailsResponseErrorState = MutableLiveData<Boolean>()

    fun storeOrgDetailsResponse(response: OrgDetailsResponse) {
        orgDetailsResponse = response
    }

    fun storeUserLoginDetailsResponse(data: AllUserData) {
        userLoginDetails = data
    }

    /**
     * May run off the main thread (logout), so the live data are left alone.
     */
    fun removeLoginManagerDetails() {
        orgDetailsResponse = null
        userLoginDetails = null
    }
}
