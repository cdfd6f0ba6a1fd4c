/*
 * View model that forwards session calls to the injected delegate, which receives this instance in
 * init, and splits attachment paths.
 */
package co.valmera.app.ui.base

import co.valmera.app.data.DataManager

import javax.inject.Inject

import androidx.lifecycle.ViewModel

class BaseViewModel @Inject constructor(
    val dataManager: DataManager,
    val delegate: SessionViewModel
) : ViewModel() , BaseSessionContract by delegate,LocalizedStringSource {

    init {
        delegate.setDelegate(this)
    }

    /**
     * From the first dot: "a.b.pdf" gives ".b.pdf"; with no dot, substring(-1) throws.
     */
    override fun  getExtension(attachment : String ) : String = attachment.substring(attachment.indexOf("."))

    /**
     * After the first slash: "docs/a.pdf" gives "a.pdf"; with no slash the whole string returns.
     */
    override fun  getFileName(attachment : String ) : String = attachment.substring(attachment.indexOf("/")+1)

    override fun getLanguageTag() : String? = null

}
