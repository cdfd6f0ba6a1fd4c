package co.valmera.app.ui.tutor.batchdetails.students;

import co.valmera.app.data.model.studentlist.StudentListModel;
import co.valmera.app.ui.base.BaseView;

public interface StudentListView extends BaseView {
    void showStudents(StudentListModel.StudentList response);

    /**
     * Its value is sent as the active filter in the batch student request.
     */
    Integer isActive();

    void refreshStudentList();

    /**
     * all is true when every join request was handled at once.
     */
    void onRequestHandled(boolean accepted, boolean all);
}
