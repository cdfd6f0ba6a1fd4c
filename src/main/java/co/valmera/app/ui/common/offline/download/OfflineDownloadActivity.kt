package co.valmera.app.ui.common.offline.download

import androidx.appcompat.app.AppCompatActivity

/**
 * Offline downloads; opened from the home retry layout with no extras.
 */
class OfflineDownloadActivity : AppCompatActivity()
