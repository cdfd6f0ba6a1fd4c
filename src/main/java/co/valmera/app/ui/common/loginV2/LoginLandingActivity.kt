/*
 * Entry screen of the login flow. The companion builds the plain start intent and a restart intent
 * that replaces the current task. onCreate shows the optional message extra.
 */
package co.valmera.app.ui.common.loginV2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import co.valmera.app.R
import co.valmera.app.ui.base.BaseActivity

/**
 * Entry of the login flow. A message passed in PARAM_SNACK_BAR is shown as a snackbar.
 */
class LoginLandingActivity : BaseActivity() {

    companion object {
        const val PARAM_SNACK_BAR = "PARAM_SNACK_BAR"

        fun createIntent(context: Context): Intent = Intent(context, LoginLandingActivity::class.java)

        /**
         * Starts login as a new task, clearing the screens of the session that ended.
         */
        fun createRestartIntent(context: Context): Intent = createIntent(context)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_landing)
        // An absent extra gives null, so no snackbar appears. The extra is never removed, so a
        // screen recreated from the same intent shows the message again.
        intent.getStringExtra(PARAM_SNACK_BAR)?.let { showDismissibleSnackbar(it, true) }
    }
}
