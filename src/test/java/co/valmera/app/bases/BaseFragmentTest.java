/*
 * Checks that BaseFragment forwards its UI helpers to the activity hosting it, using the batch
 * details screen for the seeded tutor's batch 7. Toasts, error and info snackbars, notification
 * cancelling, logout, the lead link and the refresh-required restart all show up on the host
 * screen. The progress and touch helpers are checked on the fragment itself.
 */
package co.valmera.app.bases;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import co.valmera.app.AppTestBase;
import co.valmera.app.R;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BaseFragmentTest extends AppTestBase {

    /** The batch screen of tutor 101's batch 7, hosting BatchStudentsFragment (log in first). */
    static BatchDetailsActivity openBatch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BatchDetailsActivity.class).putExtra("PARAM_BATCH_ID", 7).putExtra("PARAM_BATCH_CODE", "MATH7");
        return Robolectric.buildActivity(BatchDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void fragmentDelegatesToItsHostScreen() {
        logInTutor();
        BatchDetailsActivity screen = openBatch();
        BaseFragment fragment = screen.fragment;
        fragment.showToast("Copied");
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        fragment.showToast(R.string.invalid_lead_link);
        assertEquals(screen.getString(R.string.invalid_lead_link), ShadowToast.getTextOfLatestToast());
        // A null error falls back to the default error string, as the activity-level
        // ErrorMessageAction does.
        fragment.onError(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList(screen.getString(R.string.api_default_error)), snackbars(screen));
        fragment.showSnackBar("Batch updated");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(snackbars(screen).contains("Batch updated"));

        NotificationManager notifications = screen.getSystemService(NotificationManager.class);
        notifications.notify(1, new android.app.Notification());
        fragment.cancelAllNotifications();
        assertEquals(0, shadowOf(notifications).size());
        ValmeraApplication.getLogoutState().isLoggedOut = false; // logging in logged the previous session out
        fragment.onLogout();
        assertTrue(ValmeraApplication.getLogoutState().isLoggedOut);

        // The lead_link inside the response's data object is opened as the data URI of the next
        // started activity.
        fragment.onCreateLeadSuccess(new Gson().fromJson("{\"data\":{\"lead_link\":\"https://lead.example.test/9\"}}", CreateLeadResponse.class));
        assertEquals("https://lead.example.test/9", shadowOf(screen).getNextStartedActivity().getDataString());
        fragment.onRefreshRequired();
        // onRefreshRequired starts the login screen and finishes the host.
        assertEquals(LoginLandingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fragmentProgressAndTouch() {
        logInTutor();
        BaseFragment fragment = openBatch().fragment;
        fragment.showProgress();
        assertTrue(fragment.isProgressShowing());
        fragment.hideProgress();
        assertFalse(fragment.isProgressShowing());

        ViewGroup root = (ViewGroup) fragment.requireView();
        // setParentView names the group acted on. The test checks its first child, which
        // disableTouch disables and enableTouch enables again.
        fragment.setParentView(root);
        fragment.disableTouch();
        assertFalse(root.getChildAt(0).isEnabled());
        fragment.enableTouch();
        assertTrue(root.getChildAt(0).isEnabled());
    }
}
