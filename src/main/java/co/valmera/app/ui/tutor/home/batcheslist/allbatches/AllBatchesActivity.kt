package co.valmera.app.ui.tutor.home.batcheslist.allbatches

import androidx.appcompat.app.AppCompatActivity

/**
 * All batches of the tutor; opened from the home toolbar with no extras.
 */
class AllBatchesActivity : AppCompatActivity()
