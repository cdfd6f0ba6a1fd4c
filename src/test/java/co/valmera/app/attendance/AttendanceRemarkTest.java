/*
 * Drives the tutor's attendance-remark sheet end to end. Each test logs the seeded tutor in and
 * launches AttendanceRemarkActivity with student, attendance, batch and optional class extras. It
 * then waits for the "attendance_remark" sheet, types a remark and taps save. Results are checked
 * on both sides: the request bodies the server recorded and its stored attendance, plus the
 * sheet's progress dialog, error text, toast and the host's finishing state. Further tests cover
 * replaying a request after a token refresh, logging out after a rejected refresh, and the
 * presenter's JSON builders.
 */
package co.valmera.app.attendance;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import co.valmera.app.AppTestBase;
import co.valmera.app.R;
import co.valmera.app.data.model.attendance.AttendanceItem;
import co.valmera.app.ui.tutor.attendance.viewmark.AttendanceRemarkActivity;
import co.valmera.app.ui.tutor.attendance.viewmark.AttendanceRemarkFragment;
import co.valmera.app.ui.tutor.attendance.viewmark.AttendanceRemarkPresenterContract;

import static org.junit.Assert.*;

public class AttendanceRemarkTest extends AppTestBase {

    @Before
    public void asTutor() {
        // Every test here needs a logged-in tutor; the expiry test reads the resulting access
        // token.
        logInTutor();
    }

    /** Opens the remark sheet for a student's attendance; classId null leaves the extra out. */
    private AttendanceRemarkFragment open(int studentId, int attendanceId, int batchId, Integer classId) {
        Intent intent = new Intent(app, AttendanceRemarkActivity.class)
                .putExtra("PARAM_STUDENT_ID", studentId).putExtra("PARAM_ATTENDANCE", attendanceId)
                .putExtra("PARAM_BATCH_ID", batchId).putExtra("PARAM_REMARK", "");
        // The cast unboxes the Integer so the extra is stored as an int like the other ids. With
        // classId null there is no PARAM_CLASS_ID extra at all.
        if (classId != null) intent.putExtra("PARAM_CLASS_ID", (int) classId);
        AttendanceRemarkActivity a = Robolectric.buildActivity(AttendanceRemarkActivity.class, intent).setup().get();
        // setup() alone is not relied on to have added the sheet; await idles the looper until the
        // tag resolves.
        await(() -> a.getSupportFragmentManager().findFragmentByTag("attendance_remark") != null);
        return (AttendanceRemarkFragment) a.getSupportFragmentManager().findFragmentByTag("attendance_remark");
    }

    private static void save(AttendanceRemarkFragment sheet, String remark) {
        ((EditText) sheet.getView().findViewById(R.id.et_attendance_remark)).setText(remark);
        sheet.getView().findViewById(R.id.btn_attendance_remark_save).performClick();
    }

    private String storedRemark(int attendanceId, int studentId) {
        // Scans the server's stored "attendance" array for the entry matching both ids, and
        // returns null when none matches.
        for (Object e : server.state().getAsJsonArray("attendance")) {
            JsonObject entry = (JsonObject) e;
            if (entry.get("id").getAsInt() == attendanceId && entry.get("studentId").getAsInt() == studentId)
                return entry.get("remark").getAsString();
        }
        return null;
    }

    @Test
    public void savingARemarkStoresItAndClosesTheSheet() {
        AttendanceRemarkFragment sheet = open(21, 9001, 7, 301);
        AttendanceRemarkActivity host = (AttendanceRemarkActivity) sheet.requireActivity();
        save(sheet, "Participated well");
        // The sheet leaving the fragment manager marks the end of the save flow. Only then are the
        // host, the server state and the toast checked.
        await(() -> !sheet.isAdded());
        assertTrue(host.isFinishing());
        assertEquals("Participated well", storedRemark(9001, 21));
        // Bodies are compared as parsed JSON, so key order and the lenient quoting in the literal
        // do not matter. The sheet sends the text as remarks and takes classId 301 from the
        // extras.
        assertEquals(JsonParser.parseString("{studentId:21,attendanceId:9001,remarks:'Participated well',batchId:7,classId:301}"),
                server.received("attendance/remarks").get(0));
        assertEquals(app.getString(R.string.attendance_remark_saved), ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.getProgressDialog().isShowing());
    }

    @Test
    public void withoutAClassNoClassIdIsSentAndAServerErrorShowsItsMessage() {
        AttendanceRemarkFragment sheet = open(23, 9002, 8, null);
        AttendanceRemarkActivity host = (AttendanceRemarkActivity) sheet.requireActivity();
        // A single space still reaches the server, which rejects it. The sheet then shows the
        // server's message in errorText, hides its progress dialog, keeps the stored remark "On
        // time" and leaves the host open.
        save(sheet, " ");
        await(() -> sheet.errorText.getVisibility() == View.VISIBLE);
        assertEquals("Remark can't be empty", sheet.errorText.getText().toString());
        assertFalse(sheet.getProgressDialog().isShowing());
        // With no class extra the body lacks the classId key entirely, rather than holding null.
        assertFalse(server.received("attendance/remarks").get(0).has("classId"));
        assertEquals("On time", storedRemark(9002, 23));
        assertFalse(host.isFinishing());
        // Here, unlike a successful save, it is cancelling the dialog that finishes the host.
        sheet.getDialog().cancel();
        await(host::isFinishing);
    }

    @Test
    public void expiredTokenRefreshesAndReplaysTheRemarkAndAFailedRefreshLogsOut() {
        // First round: the current token is expired, the remark request is answered by a refresh,
        // and the identical body is sent again. The server therefore records two equal requests
        // and stores "Late" once, and the DataManager ends up with a new token.
        String oldToken = dataManager.getAccessToken();
        server.expireToken(oldToken);
        AttendanceRemarkFragment sheet = open(21, 9001, 7, 301);
        save(sheet, "Late");
        await(() -> "Late".equals(storedRemark(9001, 21)));
        List<JsonObject> sent = server.received("attendance/remarks");
        assertEquals(2, sent.size());
        assertEquals(sent.get(0), sent.get(1));
        assertNotEquals(oldToken, dataManager.getAccessToken());

        // Second round: the new token is expired and the next refresh fails with 401. The app
        // clears the access token and the session model reports logged out, while the stored
        // remark stays "Late", not "Absent".
        server.expireToken(dataManager.getAccessToken());
        server.failNext("auth/token/refresh", 401, "Invalid refresh token");
        save(open(21, 9001, 7, 301), "Absent");
        await(() -> dataManager.getAccessToken() == null);
        assertFalse(viewModel(co.valmera.app.ui.base.SessionViewModel.class).isCurrentUserLoggedIn());
        assertEquals("Late", storedRemark(9001, 21));
    }

    @Test
    public void attendanceJsonForItsCallers() {
        // The presenter is a private field of the fragment, so ReflectionHelpers reads it.
        AttendanceRemarkPresenterContract<?> presenter = ReflectionHelpers.getField(open(21, 9001, 7, 301), "presenter");
        ArrayList<AttendanceItem> original = new ArrayList<>(Arrays.asList(
                new AttendanceItem(21, 1, ""), new AttendanceItem(22, 0, "Sick"), new AttendanceItem(23, 1, "")));
        ArrayList<AttendanceItem> marked = new ArrayList<>(Arrays.asList(
                new AttendanceItem(21, 0, "Left early"), new AttendanceItem(22, 0, "Sick"), new AttendanceItem(23, 1, "")));
        // buildAttendancePayload keeps every item with remarks, studentId and isPresent.
        // buildChangedAttendance returns only students whose isPresent differs from the original.
        // Student 21 went from 1 to 0, while 22 and 23 are unchanged, so the result is just
        // {studentId:21,isPresent:0}, without remarks.
        JsonArray payload = presenter.buildAttendancePayload(marked);
        assertEquals(JsonParser.parseString("[{remarks:'Left early',studentId:21,isPresent:0},"
                + "{remarks:'Sick',studentId:22,isPresent:0},{remarks:'',studentId:23,isPresent:1}]"), payload);
        assertEquals(JsonParser.parseString("[{studentId:21,isPresent:0}]"), presenter.buildChangedAttendance(marked, original));
    }
}
