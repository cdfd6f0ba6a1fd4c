/*
 * Lets the remark presenter report an error message or success.
 */
package co.valmera.app.ui.tutor.attendance.viewmark;

import co.valmera.app.ui.base.BaseView;

public interface AttendanceRemarkView extends BaseView {

    void showError(String msg);

    void showSuccess();
}
