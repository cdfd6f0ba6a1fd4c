/*
 * Thin host for the remark sheet. The savedInstanceState check adds the sheet only on first
 * creation, because the fragment manager restores it after recreation.
 */
package co.valmera.app.ui.tutor.attendance.viewmark;

import android.os.Bundle;

import co.valmera.app.ui.base.BaseActivity;

/**
 * Shows the attendance remark sheet, with this screen's intent extras as the sheet's arguments.
 */
public class AttendanceRemarkActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            AttendanceRemarkFragment fragment = new AttendanceRemarkFragment();
            // The whole extras Bundle becomes the sheet's arguments.
            fragment.setArguments(getIntent().getExtras());
            fragment.show(getSupportFragmentManager(), "attendance_remark");
        }
    }
}
