/*
 * Holds one student's attendance mark, either built by the app or read from JSON.
 */
package co.valmera.app.data.model.attendance;

/**
 * One student's attendance: {"studentId": 1, "isPresent": 1, "remarks": "..."}.
 */
public class AttendanceItem {

    private int studentId;
    private int isPresent;
    /**
     * Maps the JSON key remarks onto the field remark, so renaming the field does not change the
     * name on the wire.
     */
    @com.google.gson.annotations.SerializedName("remarks")
    private String remark;

    public AttendanceItem(int studentId, int isPresent, String remark) {
        this.studentId = studentId;
        this.isPresent = isPresent;
        this.remark = remark;
    }

    public int getStudentId() {
        return studentId;
    }

    public int getIsPresent() {
        return isPresent;
    }

    public String getRemark() {
        return remark;
    }
}
