/*
 * Lists one inject method per screen type, plus an accessor for BasePresenter. Java picks the
 * overload from the argument's declared type, so a screen passed through a BaseActivity or
 * BaseBottomSheetDialogFragment reference reaches that base overload, not one for its own class.
 */
package components;

import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseBottomSheetDialogFragment;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.ui.tutor.attendance.viewmark.AttendanceRemarkFragment;
import co.valmera.app.ui.tutor.batchdetails.students.BatchStudentsFragment;
import co.valmera.app.ui.tutor.batchdetails.students.StudentListFragment;
import co.valmera.app.ui.tutor.enquiry.list.filter.EnquiryFilterActivity;

/**
 * Injects the screens of one activity.
 */
public interface ActivityComponent {

    void inject(BaseActivity activity);

    void inject(BatchStudentsFragment fragment);

    void inject(StudentListFragment fragment);

    void inject(EnquiryFilterActivity activity);

    void inject(AttendanceRemarkFragment fragment);

    void inject(BaseBottomSheetDialogFragment fragment);

    BasePresenter basePresenter();
}
