/*
 * Drives the permission flow end to end under Robolectric: a screen asks, the app's
 * PermissionsDialog shows one row per permission still missing, tapping allow sends a request to
 * the platform, and answer() plays the platform's permission screen by returning a result. The
 * helpers keep no fields of their own and read only Robolectric's shadows, so each must run after
 * the step that produces what it reads. rows() reads the latest dialog, answer() takes the next
 * started-for-result intent, and settingsOpened() drains every started activity. refuseTwice()
 * chains them to check the two-refusal rule for an activity, a fragment and a view holder.
 */
package co.valmera.app.bases;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import co.valmera.app.AppTestBase;
import co.valmera.app.R;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.ui.base.PermissionViewHolder;
import co.valmera.app.ui.common.settings.SettingsActivity;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.enquiry.list.filter.EnquiryFilterActivity;
import co.valmera.app.utils.PermissionResult;
import dialogs.PermissionsDialog;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static permissions.PermissionName.*;

public class PermissionFlowTest extends AppTestBase {

    /** The shown permissions dialog's rows, after checking it is the app's one. */
    private static int rows() {
        // getLatestDialog is the most recently created dialog, so this must run after the ask and
        // before any other dialog is built.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionsDialog && dialog.isShowing());
        // Each row is one child of ll_permission_rows, so the count equals the permissions the
        // dialog still lists.
        return ((LinearLayout) dialog.findViewById(R.id.ll_permission_rows)).getChildCount();
    }

    /** Answers the platform's pending request as its permission screen does; no results: all refused. */
    private static String[] answer(Activity activity, int... results) {
        // Precondition: the allow tap must have started a request, otherwise there is no intent to
        // read here.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The names come from the request itself, so the caller need not know how the app mapped
        // its permissions, for example storage into the three media permissions.
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // With no results given, every name is refused; four names give {DENIED, DENIED, DENIED,
        // DENIED}. Results that are given must line up one for one with the names.
        if (results.length == 0) Arrays.fill(results = new int[names.length], PERMISSION_DENIED);
        // The reply carries the same two extras the platform's screen returns, so the activity's
        // result handling sees an ordinary answer.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        // Returned so tests can assert exactly which permissions reached the platform.
        return names;
    }

    private static boolean settingsOpened(Activity activity) {
        boolean opened = false;
        // Drains all started activities, not just the next one, so a later call sees only what was
        // started since this one; refuseTwice relies on that to check "not yet" on each pass.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Matches the app-details settings action for this package only; |= keeps a match
            // found earlier in the drain.
            opened |= Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(intent.getAction())
                    && ("package:" + activity.getPackageName()).equals(intent.getDataString());
        }
        return opened;
    }

    /** Asks, allows and refuses twice: the settings page opens only after the second refusal. */
    private static void refuseTwice(Activity screen, int rows, Runnable ask) {
        // The check at the top of each pass proves that neither the first ask nor the first
        // refusal opened settings.
        for (int i = 0; i < 2; i++) {
            assertFalse(settingsOpened(screen));
            ask.run();
            assertEquals(rows, rows());
            tapInLatestDialog(R.id.btn_permission_allow);
            answer(screen);
        }
        // Only the second refusal leads to the settings page, with no further ask in between.
        assertTrue(settingsOpened(screen));
    }

    @Test
    public void cameraAndStorageAskedThroughTheDialogAndTheListsComeBack() {
        RecordingScreen screen = RecordingScreen.start();
        // Asks for camera and write storage under code 1010; the dialog shows two rows, one per
        // name asked.
        screen.requestPermissions(1010, CAMERA, WRITE_EXTERNAL_STORAGE);
        assertEquals(2, rows());
        tapInLatestDialog(R.id.btn_permission_allow);
        // Audio is marked as still showing a rationale and camera is granted before the answer;
        // this splits the refusals into denied and permanently denied below.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_MEDIA_AUDIO.toString(), true);
        shadowOf(app).grantPermissions(CAMERA.toString());
        // Results line up with the requested names: camera granted, the three media permissions
        // refused.
        String[] requested = answer(screen, PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_DENIED);
        // SDK 35: storage is asked as the three media permissions.
        List<?> asked = asList(CAMERA, READ_MEDIA_AUDIO, READ_MEDIA_IMAGES, READ_MEDIA_VIDEO);
        assertEquals(asked.toString(), asList(requested).toString());
        // Two hook calls: onPermissionResult(1010, false) since not all were granted, then the
        // lists: granted [camera], denied [audio] because it still shows a rationale, permanently
        // denied [images, video] which show none, and the four asked.
        assertEquals(asList(asList(1010, false), asList(asList(CAMERA), asList(READ_MEDIA_AUDIO),
                asList(READ_MEDIA_IMAGES, READ_MEDIA_VIDEO), asked)), screen.calls);

        screen.calls.clear();
        screen.requestPermissions(1010, CAMERA, READ_EXTERNAL_STORAGE);
        assertEquals(1, rows()); // camera is granted now
        // Denying in the dialog records only onPermissionResult(1010, false); the list callback is
        // never called.
        tapInLatestDialog(R.id.btn_permission_deny);
        assertEquals(asList(asList(1010, false)), screen.calls);

        // read and write storage together are asked as the three media permissions alone
        screen.requestPermissions(1030, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        tapInLatestDialog(R.id.btn_permission_allow);
        // answer() with no results refuses all; asked.subList(1, 4) is the three media permissions
        // without camera.
        assertEquals(asked.subList(1, 4).toString(), asList(answer(screen)).toString());
    }

    @Test
    public void permissionRefusedTwiceOpensTheAppSettingsPage() {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The settings screen asks through showPermissionRationale with a 1001 camera result.
        refuseTwice(screen, 1, () -> screen.showPermissionRationale(new PermissionResult.Result1001(1001, asList(CAMERA))));
        // After two refusals, even the dialog's deny button opens the settings page.
        screen.showPermissionRationale(new PermissionResult.Result1001(1001, asList(CAMERA)));
        tapInLatestDialog(R.id.btn_permission_deny);
        assertTrue(settingsOpened(screen));
    }

    @Test
    public void fragmentRunsTheFlowThroughItsOwnRequest() {
        logInTutor();
        BatchDetailsActivity screen = BaseFragmentTest.openBatch();
        // The fragment asks through its own request model, yet the flow and the two-refusal rule
        // match the activity's.
        refuseTwice(screen, 1, () -> screen.fragment.requestPermissionModel(new PermissionResult.CameraPermission(1010, asList(CAMERA))));
        // Read and write storage from the fragment also map to the three media permissions alone.
        screen.fragment.requestPermissions(1030, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        tapInLatestDialog(R.id.btn_permission_allow);
        assertEquals(asList(READ_MEDIA_AUDIO, READ_MEDIA_IMAGES, READ_MEDIA_VIDEO).toString(), asList(answer(screen)).toString());
    }

    @Test
    public void viewHolderForwardsToItsScreenAndRunsTheFlow() {
        logInTutor();
        EnquiryFilterActivity screen = Robolectric.buildActivity(EnquiryFilterActivity.class).setup().get();
        // Built through the adapter with view type 0, the holder forwards its calls to the hosting
        // screen.
        PermissionViewHolder holder = (PermissionViewHolder) screen.sourcesAdapter.onCreateViewHolder(new LinearLayout(screen), 0);
        holder.showToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        holder.showToast(R.string.invalid_lead_link);
        assertEquals(screen.getString(R.string.invalid_lead_link), ShadowToast.getTextOfLatestToast());
        // A null error falls back to the default API error text; idling the main looper lets the
        // posted snackbar appear.
        holder.onError(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList(screen.getString(R.string.api_default_error)), snackbars(screen));
        assertEquals(Integer.valueOf(1), holder.getOrgId());
        ValmeraApplication.getLogoutState().isLoggedOut = false; // logging in logged the previous session out
        holder.onLogout();
        assertTrue(ValmeraApplication.getLogoutState().isLoggedOut);
        // Two permissions give two rows; the holder's request runs through its screen with the
        // same refusal count.
        refuseTwice(screen, 2, () -> holder.requestPermissions(new PermissionResult.Generic(1004, asList(CAMERA, WRITE_EXTERNAL_STORAGE))));
    }
}
