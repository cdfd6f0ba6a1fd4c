/*
 * Bottom sheet that edits one remark. It binds to its presenter on attach and unbinds on detach,
 * fills the field from its arguments, and on save sends the typed text with the ids to
 * updateRemark. The presenter answers through the view methods: success toasts and dismisses, an
 * error shows inline, and most other callbacks forward to the host activity or do nothing.
 */
package co.valmera.app.ui.tutor.attendance.viewmark;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import co.valmera.app.R;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.ui.base.BaseBottomSheetDialogFragment;

/**
 * Sheet to write a student's attendance remark. Its arguments carry PARAM_STUDENT_ID,
 * PARAM_ATTENDANCE, PARAM_BATCH_ID, PARAM_CLASS_ID (-1 for no class) and the current PARAM_REMARK,
 * the keys the presenter's retry bundle uses too.
 */
public class AttendanceRemarkFragment extends BaseBottomSheetDialogFragment implements AttendanceRemarkView {

    /**
     * Filled by the inject call in onAttach; until then it is null.
     */
    AttendanceRemarkPresenterContract<AttendanceRemarkView> presenter;

    /**
     * Both views are assigned in onViewCreated and are null before the view exists.
     */
    public EditText remarkField;
    public TextView errorText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getActivityComponent().inject(this);
        // attachView comes after injection, because inject is what fills presenter.
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_attendance_remark, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        remarkField = view.findViewById(R.id.et_attendance_remark);
        errorText = view.findViewById(R.id.tv_attendance_remark_error);
        // A missing PARAM_REMARK gives null, which leaves the field empty.
        remarkField.setText(args.getString("PARAM_REMARK"));
        view.findViewById(R.id.btn_attendance_remark_save).setOnClickListener(v -> {
            // Hides the previous error, so only the answer to this save is shown.
            errorText.setVisibility(View.GONE);
            // Values are read at click time. A missing int key gives 0, except PARAM_CLASS_ID,
            // which defaults to -1.
            presenter.updateRemark(args.getInt("PARAM_STUDENT_ID"), args.getInt("PARAM_ATTENDANCE"),
                    remarkField.getText().toString(), args.getInt("PARAM_BATCH_ID"), args.getInt("PARAM_CLASS_ID", -1));
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The host screen only shows this sheet: once the sheet is dismissed (saved, cancelled or
        // swiped away), not removed for another one or recreated, the screen finishes too.
        if (!isRemoving() && !mActivity.isChangingConfigurations()) {
            mActivity.finish();
        }
    }

    @Override
    public void onDetach() {
        // Detaching before super stops presenter calls into a fragment that is leaving its
        // activity.
        presenter.detachView();
        super.onDetach();
    }

    @Override
    public void showSuccess() {
        mActivity.showToast(getString(R.string.attendance_remark_saved));
        dismiss();
    }

    @Override
    public void showError(String msg) {
        // The message stays visible until the next save click hides it.
        errorText.setText(msg);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        dismissProgressDialog();
    }

    @Override
    public void onRefreshRequired() {
        // Each forward passes a presenter request to the host activity, which owns the wider
        // screen behavior.
        mActivity.onRefreshRequired();
    }

    @Override
    public void showToast(int messageId) {
        mActivity.showToast(messageId);
    }

    @Override
    public boolean isNetworkConnected() {
        return mActivity.isNetworkConnected();
    }

    @Override
    public void showSnackBar(String message) {
        mActivity.showSnackBar(message);
    }

    @Override
    public void onLogout() {
        mActivity.onLogout();
    }

    @Override
    public void onBackPressed() {
        // Back dismisses the sheet instead of being passed on.
        dismiss();
    }

    @Override
    public void showToast(String message) {
        mActivity.showToast(message);
    }

    @Override
    public void onError(String message) {
        mActivity.onError(message);
    }

    /**
     * This and the empty methods below (load failure, org details, fee settings, count, tax error)
     * have no effect on this sheet.
     */
    @Override
    public void onError(int messageId) {
    }

    @Override
    public void onLoadFailed(Bundle bundle, String tag, String errorMessage) {
    }

    @Override
    public void onOrgDetailsLoaded() {
    }

    @Override
    public void onFeeSettingsLoaded(FeeSettingsModel feeSettingsModel) {
    }

    @Override
    public void onCountUpdated(int count) {
    }

    @Override
    public void onTaxSettingsError() {
    }

    @Override
    public void cancelAllNotifications() {
        mActivity.cancelAllNotifications();
    }

    @Override
    public void onCreateLeadSuccess(CreateLeadResponse createLeadResponse) {
        mActivity.onCreateLeadSuccess(createLeadResponse);
    }

    @Override
    public Integer getOrgId() {
        return mActivity.getOrgId();
    }
}
