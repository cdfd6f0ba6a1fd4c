package co.valmera.app.data.model.login_signup_otp

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/**
 * A toolbar entry of the org: {"deeplink": {...}, "title": "..."}.
 */
data class ToolbarItem(val deeplink: DeeplinkModel?, val title: String?)
