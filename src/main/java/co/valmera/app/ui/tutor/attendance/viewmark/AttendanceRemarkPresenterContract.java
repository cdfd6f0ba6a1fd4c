/*
 * Contract between the remark sheet and its presenter. updateRemark starts the save, and the two
 * builders return Gson JsonArrays made from AttendanceItem lists.
 */
package co.valmera.app.ui.tutor.attendance.viewmark;

import co.valmera.app.data.model.attendance.AttendanceItem;
import co.valmera.app.ui.base.DataAccessibleView;

import com.google.gson.JsonArray;

import java.util.ArrayList;

/**
 * What the remark screen asks of its presenter: the remark update, and the attendance JSON its
 * callers send. View attachment and the token-refresh replay come from DataAccessibleView.
 */
public interface AttendanceRemarkPresenterContract<V extends AttendanceRemarkView> extends DataAccessibleView {

    /**
     * Takes one list and no baseline, unlike buildChangedAttendance, which also needs the original
     * list to compare against.
     */
    JsonArray buildAttendancePayload(ArrayList<AttendanceItem> attendanceItems);

    /**
     * A classId of -1 means the remark belongs to no class.
     */
    void updateRemark(int studentId, int attendanceId, String remark, int batchId, int classId);

    /**
     * Only the students whose presence differs from the original list, compared by position.
     */
    JsonArray buildChangedAttendance(ArrayList<AttendanceItem> attendanceItems, ArrayList<AttendanceItem> originalAttendanceItems);
}
