/*
 * Exercises how a base activity reacts to ViewAction objects sent on the application's view-action
 * bus. Messages become snackbars, toasts or a progress dialog, and restart and service-error
 * actions relaunch the login screen. The remaining actions reach per-screen handlers, shared
 * preferences or the notification manager. Every send idles the main looper, so the screen has
 * handled the action before the assertions run. RecordingScreen lists the handler calls it
 * receives in its calls field.
 */
package co.valmera.app.bases;

import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import co.valmera.app.AppTestBase;
import co.valmera.app.R;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.ui.base.SessionViewModel.Companion.ViewAction;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.ui.common.settings.SettingsActivity;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BaseActivityActionsTest extends AppTestBase {

    private void send(Object action) {
        app.getViewActionBus().send(action);
        // Idling runs any main-thread delivery of the action, so the assertions see its effect
        // without await.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void messageActionsShowSnackbarsToastsAndProgress() {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A null message falls back to the api_default_error string.
        send(new ViewAction.ErrorMessageAction(null));
        assertEquals(asList(screen.getString(R.string.api_default_error)), snackbars(screen));
        // Tapping the snackbar's action and then idling for a second leaves no snackbar shown or
        // queued.
        screen.snackbar.getView().findViewById(R.id.snackbar_action).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(screen.snackbar.isShownOrQueued());
        send(new ViewAction.InfoMessageAction("Batch saved"));
        assertTrue(snackbars(screen).contains("Batch saved"));
        // The toast is the given text followed by the string resource: "Saved: " plus
        // R.string.dismiss gives "Saved: Dismiss".
        send(new ViewAction.ShowMessageAction("Saved: ", R.string.dismiss));
        assertEquals("Saved: Dismiss", ShadowToast.getTextOfLatestToast());
        send(new ViewAction.LoadingAction(true));
        assertTrue(screen.progressDialog.isShowing());
        send(new ViewAction.LoadingAction(false));
        assertFalse(screen.progressDialog.isShowing());
    }

    @Test
    public void restartAndServiceErrorActionsOpenTheLogin() {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        send(new ViewAction.RestartAction());
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginLandingActivity.class.getName(), restart.getComponent().getClassName());
        // The flags must equal exactly NEW_TASK | CLEAR_TASK, so login starts in a fresh task and
        // the current screen finishes.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(screen.isFinishing());

        screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        send(new ViewAction.ServiceErrorAction("Service unavailable"));
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginLandingActivity.class.getName(), login.getComponent().getClassName());
        // ServiceErrorAction carries its message to the login screen in the PARAM_SNACK_BAR extra.
        assertEquals("Service unavailable", login.getStringExtra("PARAM_SNACK_BAR"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void otherActionsReachTheirHandlersOnlyWhileResumed() {
        ActivityController<RecordingScreen> controller = Robolectric.buildActivity(RecordingScreen.class,
                new Intent(app, RecordingScreen.class).putExtra("PARAM_STUDENT_ID", 21)).setup();
        RecordingScreen screen = controller.get();
        FeeSettingsModel fee = new FeeSettingsModel();
        GlobalSocketEvent event = new GlobalSocketEvent("chat", "message");
        send(new ViewAction.TaxSettingsAction(fee));
        send(new ViewAction.TaxErrorAction());
        send(new ViewAction.OrgDetailsLoadedAction());
        send(new ViewAction.GlobalSocketEventAction(event));
        // Calls are recorded in delivery order, each handler's tag followed by the argument its
        // action carries. TaxSettingsAction gives "tax" and the fee model, TaxErrorAction gives
        // only "taxError", and the socket action gives just the event.
        assertEquals(asList("tax", fee, "taxError", "orgDetails", event), screen.calls);

        send(new ViewAction.BlockedPackagesAction(new ArrayList<>(asList("com.example.recorder"))));
        send(new ViewAction.CmsBlockedPackagesAction(new ArrayList<>(asList("com.example.cloner"))));
        // Both lists are stored as JSON arrays in the "blocked_packages" preferences: the plain
        // list under "packages" and the CMS list under "cmsPackages".
        assertEquals("[\"com.example.recorder\"]", screen.getSharedPreferences("blocked_packages", 0).getString("packages", null));
        assertEquals("[\"com.example.cloner\"]", screen.getSharedPreferences("blocked_packages", 0).getString("cmsPackages", null));

        NotificationManager notifications = screen.getSystemService(NotificationManager.class);
        notifications.notify(1, new android.app.Notification());
        // LogoutAction cancels the notification posted just before. ClearContentAction sets the
        // process-wide logout flag.
        send(new ViewAction.LogoutAction());
        assertEquals(0, shadowOf(notifications).size());
        send(new ViewAction.ClearContentAction());
        assertTrue(ValmeraApplication.getLogoutState().isLoggedOut);

        // While paused, the action is dropped rather than queued. No snackbar is ever created, and
        // after resume only the later "now" message appears.
        controller.pause();
        send(new ViewAction.ErrorMessageAction("late"));
        assertNull(screen.snackbar);
        controller.resume();
        send(new ViewAction.ErrorMessageAction("now"));
        assertEquals(asList("now"), snackbars(screen));
    }
}
