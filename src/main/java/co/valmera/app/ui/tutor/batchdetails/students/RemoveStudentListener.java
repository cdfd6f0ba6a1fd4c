/*
 * Handles the confirm dialog for removing one student from a batch. On confirm, it closes the
 * bottom sheet and asks the fragment's presenter to remove the student, using the student's id and
 * the fragment's batch code. If the current user is a tutor, it then sends an analytics event with
 * the batch id, batch name and tutor id. Cancel does nothing.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.utils.ErrorLogger;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.HashMap;

import dialogs.ConfirmDialog;

public class RemoveStudentListener implements ConfirmDialog.ConfirmDialogListener {
    private final StudentListFragment fragment;
    private final BottomSheetDialog bottomSheet;
    private final StudentBaseModel model;

    public RemoveStudentListener(StudentListFragment parent, BottomSheetDialog bottomSheet, StudentBaseModel student) {
        this.fragment = parent;
        this.bottomSheet = bottomSheet;
        this.model = student;
    }

    @Override
    public void onCancel(int requestCode) {
    }

    @Override
    public void onConfirm(int requestCode) {
        // The sheet is closed first, so it is gone whether or not the event below succeeds.
        bottomSheet.dismiss();
        fragment.studentListPresenter.removeStudentFromBatch(model.getStudentId(), fragment.batchCode);
        if (fragment.studentListPresenter.isCurrentUserTutor()) {
            // Any exception while building or sending the event, including requireContext failing
            // on a detached fragment, is only logged as a warning, so the removal already
            // requested stands.
            try {
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("batch_id", fragment.batchId);
                properties.put("batch_name", fragment.batchName);
                properties.put("tutor_id", fragment.studentListPresenter.getCurrentUser().getTutorId());
                WebEngageCentrailzedEvents.INSTANCE.triggerWebEngageEvent("batch_add_students_student_removed_from_batch", properties, fragment.requireContext());
            } catch (Exception e) {
                ErrorLogger.w(e);
            }
        }

    }
}
