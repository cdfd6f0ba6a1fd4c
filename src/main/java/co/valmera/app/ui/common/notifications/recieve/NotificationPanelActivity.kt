package co.valmera.app.ui.common.notifications.recieve

import androidx.appcompat.app.AppCompatActivity

/**
 * Notification panel; opened from the home bell with no extras.
 */
class NotificationPanelActivity : AppCompatActivity()
