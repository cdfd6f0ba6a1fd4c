/*
 * Assigns the presenter that dependency injection supplies straight into the fragment's presenter
 * field, so that field cannot be private.
 */
package co.valmera.app.ui.tutor.attendance.viewmark;

import dagger.MembersInjector;

public abstract class AttendanceRemarkFragment_MembersInjector implements MembersInjector<AttendanceRemarkFragment> {
    public static void injectPresenter(AttendanceRemarkFragment attendanceRemarkFragment, AttendanceRemarkPresenterContract<AttendanceRemarkView> attendanceRemarkPresenterContract) {
        attendanceRemarkFragment.presenter = attendanceRemarkPresenterContract;
    }
}
