/*
 * Adds snackbar, toast and progress-dialog helpers to a bottom sheet fragment, all delegating to
 * ErrorLogger.
 */
package co.valmera.app.ui.base;

import android.app.ProgressDialog;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import co.valmera.app.utils.ErrorLogger;

public class BaseBottomSheetFragment extends BottomSheetDialogFragment {

    public ProgressDialog progressDialog;
    public final void showSnackBar(String msg){
        // requireContext and requireActivity throw when the fragment is not attached, so call this
        // only while it is attached.
        ErrorLogger.showSnackbar(requireContext(),requireActivity().findViewById(android.R.id.content),msg);
    }


    public final void showToast(String toastMsg) {
        ErrorLogger.showToast(requireContext(),toastMsg);
    }

    public final void showProgress() {
        // Closes any dialog still showing before storing the new one, so repeated calls don't
        // leave an earlier dialog on screen.
        hideProgress();
        progressDialog = ErrorLogger.showProgressDialog(getActivity());
    }

    public final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

}
