/*
 * Callback that reports one selected student.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import co.valmera.app.data.model.base.StudentBaseModel;

public interface StudentSelectListener {
    void onStudentSelect(StudentBaseModel baseModel);
}
