/*
 * Handles the confirm dialog for switching one student between active and inactive in a batch. On
 * confirm, it sends the flipped status through the fragment's presenter. If the current user is a
 * tutor, it then sends an analytics event naming the direction of the change. Cancel does nothing.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.utils.ErrorLogger;

import java.util.HashMap;

import dialogs.ConfirmDialog;

public class ToggleStudentStatusListener implements ConfirmDialog.ConfirmDialogListener {
    private final StudentListFragment fragment;
    private final StudentBaseModel model;

    public ToggleStudentStatusListener(StudentListFragment parent, StudentBaseModel model) {
        this.fragment = parent;
        this.model = model;
    }

    @Override
    public void onCancel(int requestCode) {
    }

    @Override
    public void onConfirm(int requestCode) {
        // The flag is flipped: a student at 1 is sent 0, and any other value, such as 0, is sent
        // 1.
        fragment.studentListPresenter.updateStudentStatus(model.getStudentId(), fragment.batchCode, model.getIsStudentActive() == 1 ? 0 : 1);
        if(fragment.studentListPresenter.isCurrentUserTutor()) {
            try {
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("batch_id", fragment.batchId);
                properties.put("batch_name", fragment.batchName);
                properties.put("tutor_id", fragment.studentListPresenter.getCurrentUser().getTutorId());
                // With the flag read as 1, the inactive event is used, matching the 0 sent above;
                // otherwise the active event is used.
                String event_name = (model.getIsStudentActive() == 1) ? "batch_add_students_student_inactive_from_batch" : "batch_add_students_student_active_from_batch";
                WebEngageCentrailzedEvents.INSTANCE.triggerWebEngageEvent(event_name, properties, fragment.requireContext());
            } catch (Exception e) {
                // Failures here are only logged, so they never undo or block the status update
                // already requested.
                ErrorLogger.w(e);
            }
        }
    }
}
