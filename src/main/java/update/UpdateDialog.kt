/*
 * A bottom sheet whose arguments carry the force flag and the build type. newInstance sets whether
 * it can be cancelled, onCreateView hides Later when it can't, and Update builds a view intent
 * from the arguments.
 */
package update

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.base.BaseBottomSheetFragment
import co.valmera.app.ui.base.BaseView
import co.valmera.app.utils.AppConstants

/**
 * The app update sheet. Update opens the org's APK link for an APK build, else the store page.
 * A forced update can be neither cancelled nor dismissed.
 */
class UpdateDialog : BaseBottomSheetFragment() {

    /**
     * Set after creation and not saved in the arguments, so it is null on a recreated sheet; only
     * the safe call below uses it.
     */
    var listener: BaseView? = null

    companion object {
        private const val ARG_FORCE_UPDATE = "ARG_FORCE_UPDATE"
        private const val ARG_IS_APK = "ARG_IS_APK"

        fun newInstance(forceUpdate: Int, isApk: Boolean): UpdateDialog = UpdateDialog().apply {
            arguments = Bundle().apply {
                putInt(ARG_FORCE_UPDATE, forceUpdate)
                putBoolean(ARG_IS_APK, isApk)
            }
            // Only the YES value blocks cancelling. Any other forceUpdate leaves the sheet
            // cancelable and shows Later.
            isCancelable = forceUpdate != AppConstants.ActiveStatus.YES.getValue()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.sheet_apk_update, container, false)
        val later = view.findViewById<View>(R.id.btn_apk_update_later)!!
        later.visibility = if (isCancelable) View.VISIBLE else View.GONE
        later.setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.btn_apk_update_now)!!.setOnClickListener { openUpdate() }
        return view
    }

    private fun openUpdate() {
        val uri = if (requireArguments().getBoolean(ARG_IS_APK)) {
            Uri.parse((requireActivity().application as ValmeraApplication).getApplicationComponent().getDataManager().getApkURL() ?: "")
        } else {
            Uri.parse(getString(R.string.app_link_header) + requireContext().packageName)
        }
        try {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
            // A forced sheet stays up after the link opens, so coming back to the app still shows
            // it.
            if (isCancelable) dismiss()
        } catch (e: ActivityNotFoundException) {
            // No app can handle the URI, so the sheet stays open and the user is told instead.
            listener?.showToast(R.string.home_update_link_unavailable)
        }
    }

    /**
     * Shows the sheet on the activity's fragment manager under the tag.
     */
    fun show(tag: String, activity: Activity) {
        // The activity must be a FragmentActivity, or the cast throws ClassCastException.
        show((activity as FragmentActivity).supportFragmentManager, tag)
    }
}
