/*
 * Turns a PARAM_LOG_OUT start extra into a logout through the activity-scoped SessionViewModel.
 * The check runs on every resume, but once the extra is gone later resumes of this instance pass
 * it by.
 */
package co.valmera.app.ui.common.settings

import androidx.lifecycle.ViewModelProvider
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.SessionViewModel

/**
 * Settings screen. Started with PARAM_LOG_OUT (a forced logout), it logs the user out; the
 * logout's actions (message, restart to login) reach this screen once it is resumed.
 */
class SettingsActivity : BaseActivity() {

    companion object {
        const val PARAM_LOG_OUT = "PARAM_LOG_OUT"
    }

    override fun onResume() {
        super.onResume()
        // Runs after BaseActivity subscribed to the action bus; the extra is removed so the
        // logout happens once.
        if (intent.hasExtra(PARAM_LOG_OUT)) {
            intent.removeExtra(PARAM_LOG_OUT)
            // ViewModelProvider hands back the one SessionViewModel held for this activity, so no
            // separate instance is made here.
            ViewModelProvider(this, viewModelFactory).get(SessionViewModel::class.java).setUserAsLoggedOut(true)
        }
    }
}
