/*
 * Base bottom sheet that keeps its hosting BaseActivity, injects through that activity's component
 * and manages one progress dialog; showReplacing swaps out any sheet under the same tag.
 */
package co.valmera.app.ui.base

import android.app.ProgressDialog
import android.content.Context

import co.valmera.app.utils.ErrorLogger

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import components.ActivityComponent

import javax.inject.Inject

open class BaseBottomSheetDialogFragment() : BottomSheetDialogFragment() {
    var progressDialog: ProgressDialog? = null
    lateinit var mActivity: BaseActivity

    @Inject
    lateinit var vmFactory: ViewModelFactory
        protected set

    /**
     * Reads lateinit mActivity, so it throws before onAttach or when the host is not a
     * BaseActivity.
     */
    open val activityComponent: ActivityComponent
        get() = mActivity.getAppComponent()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BaseActivity) {
            mActivity = context
        }
    }


    fun showProgressDialog() {
        // Dismissing first keeps at most one dialog from this fragment visible.
        dismissProgressDialog()
        progressDialog = ErrorLogger.createProgressDialog(activity)

    }

    fun dismissProgressDialog() {
        if (progressDialog != null && progressDialog!!.isShowing) progressDialog!!.cancel()
    }

    fun showReplacing(tag: String, activity: BaseActivity) {
        val fragmentManager = activity.supportFragmentManager
        val fragment = fragmentManager.findFragmentByTag(tag)
        if (fragment != null) {
            // This removal is queued before show commits its own transaction, so the old sheet
            // goes first.
            fragmentManager.beginTransaction().remove(fragment).commit()
        }

        show(fragmentManager, tag)
    }
}
