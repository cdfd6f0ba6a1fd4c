/*
 * Covers the shared bottom-sheet bases. A dialog sheet gets its view-model factory injected, shows
 * and hides its own progress dialog, and is replaced when another sheet is shown under the same
 * tag. The update sheet's progress, toast and snackbar helpers are checked on a settings screen.
 * No login happens here, and the remark screen is launched with only a student id.
 */
package co.valmera.app.bases;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import co.valmera.app.AppTestBase;
import co.valmera.app.ui.common.settings.SettingsActivity;
import co.valmera.app.ui.tutor.attendance.viewmark.AttendanceRemarkActivity;
import co.valmera.app.ui.tutor.attendance.viewmark.AttendanceRemarkFragment;
import update.StringUtils;
import update.UpdateDialog;

import static org.junit.Assert.*;

public class BottomSheetsTest extends AppTestBase {

    @Test
    public void dialogSheetIsInjectedShowsProgressAndIsReplacedByTag() {
        Intent intent = new Intent(app, AttendanceRemarkActivity.class).putExtra("PARAM_STUDENT_ID", 21);
        AttendanceRemarkActivity screen = Robolectric.buildActivity(AttendanceRemarkActivity.class, intent).setup().get();
        AttendanceRemarkFragment sheet = (AttendanceRemarkFragment) screen.getSupportFragmentManager().findFragmentByTag("attendance_remark");
        assertNotNull(sheet.getVmFactory());
        sheet.showProgressDialog();
        assertTrue(sheet.getProgressDialog().isShowing());
        sheet.dismissProgressDialog();
        assertFalse(sheet.getProgressDialog().isShowing());

        AttendanceRemarkFragment again = new AttendanceRemarkFragment();
        again.setArguments(new Bundle(intent.getExtras()));
        // showReplacing takes the sheet already holding the tag out and shows the new one. After
        // idling, the old sheet is detached, the tag resolves to the new sheet, its dialog shows,
        // and the host is not finished by the swap.
        again.showReplacing("attendance_remark", screen);
        // Idles the main looper once so the pending fragment transaction runs.
        await(() -> true);
        assertFalse(sheet.isAdded());
        assertSame(again, screen.getSupportFragmentManager().findFragmentByTag("attendance_remark"));
        assertFalse(screen.isFinishing());
        assertTrue(again.getDialog().isShowing());
    }

    @Test
    public void sheetShowsProgressSnackbarAndToast() {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        UpdateDialog sheet = StringUtils.INSTANCE.createUpdateDialog(0, screen, screen);
        sheet.show("update", screen);
        // The sheet must be added before its helpers are used, hence the wait for isAdded.
        await(() -> sheet.isAdded());
        sheet.showProgress();
        assertTrue(sheet.progressDialog.isShowing());
        sheet.hideProgress();
        assertFalse(sheet.progressDialog.isShowing());
        sheet.showToast("Checking for updates");
        assertEquals("Checking for updates", ShadowToast.getTextOfLatestToast());
        sheet.showSnackBar("Update downloaded");
        // Idles so the snackbar is attached to the host's content before snackbars() reads it.
        await(() -> true);
        assertTrue(snackbars(screen).contains("Update downloaded"));
    }
}
