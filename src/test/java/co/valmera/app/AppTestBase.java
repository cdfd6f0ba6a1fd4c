/*
 * Provides the shared Robolectric fixture for the app's tests. Before each test it resets
 * process-wide static state, gives the device a release-keys build and a fixed ANDROID_ID, starts
 * an in-process BackendServer and points the DataManager's API base URL at it. After each test it
 * stops that server. Subclasses then drive real view models and activities, using await to pump
 * the main looper until asynchronous work settles. The login helpers go through
 * LoginViewModel.verifyOtp, so a test's session comes from that server.
 */
package co.valmera.app;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.splash.OrgSettingsResponse;
import co.valmera.app.ui.base.LoginViewModel;
import co.valmera.app.ui.base.Resource;
import co.valmera.app.ui.base.ResultState;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared fixture: a real-looking device, the backend stand-in in-process, the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer server;
    protected ValmeraApplication app;
    protected DataManager dataManager;

    @Before
    public void startBackend() {
        // The fingerprint and tags are set before anything else runs, so code that reads Build
        // during the test sees a release-keys build. DeviceChecksTest swaps the fingerprint to get
        // other verdicts.
        ShadowBuild.setFingerprint("google/oriole/oriole:14/AP2A.240805.005/12025142:user/release-keys");
        ShadowBuild.setTags("release-keys");
        // process-wide state a previous test may have left
        ValmeraApplication.retryCount = 0;
        com.google.firebase.messaging.FirebaseMessaging.TOPICS.clear();
        ValmeraApplication.getLogoutState().isLoggedOut = false;
        app = (ValmeraApplication) RuntimeEnvironment.getApplication();
        // Any code that reads Settings.Secure during the test sees the same ANDROID_ID in every
        // test.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9a7e41d3b8c0");
        // The base URL comes from server.baseUrl() rather than a constant, so it matches whatever
        // address start(0) bound.
        server = BackendServer.start(0);
        dataManager = app.getApplicationComponent().getDataManager();
        dataManager.setApiBaseUrl(server.baseUrl());
    }

    @After
    public void stopBackend() {
        // Each test starts its own server in startBackend, so stored state and recorded requests
        // never carry from one test to the next.
        server.stop();
    }

    /** Runs the main looper until the condition holds (background threads and the server go on meanwhile). */
    protected static void await(BooleanSupplier condition) {
        // The deadline is 10 s of wall-clock time. Each pass idles the main looper, then checks,
        // then asserts the deadline, then sleeps 10 ms. A condition already true after the first
        // idle returns without sleeping, and one never met fails with "timed out waiting" after
        // about 10 000 ms. Callers use await(() -> true) just to run pending main-thread work
        // once.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling runs only tasks already posted to the main looper. Background threads and the
            // server post their results later, hence the retry loop.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected <T extends ViewModel> T viewModel(Class<T> type) {
        // Models come from the application component's factory, so they get the app's own
        // dependencies. An unregistered type throws IllegalArgumentException, as AppWiringTest
        // shows.
        return app.getApplicationComponent().getViewModelFactory().create(type);
    }

    /** Verifies an OTP through the app's LoginViewModel; returns the final result. */
    protected Resource<Object> verify(String login, String otp, int loginType, long sessionId, OrgSettingsResponse settings) {
        // The extra arguments 1 and false are fixed, and the settings supplier returns whatever
        // was passed in (null for a plain login).
        LiveData<Resource<Object>> result = viewModel(LoginViewModel.class)
                .verifyOtp(login, otp, loginType, sessionId, 1, false, () -> settings);
        // The first value is LOADING. Waiting until the status moves on means the returned
        // Resource is the final success or error.
        await(() -> result.getValue() != null && result.getValue().getStatus() != ResultState.LOADING);
        return result.getValue();
    }

    /** Logs a seeded user in through the app's own OTP verification; returns the final result. */
    protected Resource<Object> logIn(String mobile, String otp, long sessionId) {
        // Passes loginType 0 and no org settings. Callers such as logInTutor ignore the result, so
        // a failed login shows up only in later assertions.
        return verify(mobile, otp, 0, sessionId, null);
    }

    /** Logs the seeded tutor (user 101, tutorId 11) in. */
    protected Resource<Object> logInTutor() {
        return logIn("9000000001", "1234", 5001);
    }

    /** Texts of the snackbars shown in the screen's content. */
    protected static List<String> snackbars(Activity activity) {
        // Searches each direct child of android.R.id.content for a snackbar_text view. It finds
        // snackbars added to the content frame and returns an empty list when none is shown.
        List<String> texts = new ArrayList<>();
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            TextView text = content.getChildAt(i).findViewById(R.id.snackbar_text);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /** Taps a view of the dialog shown last. */
    protected static void tapInLatestDialog(int id) {
        // Throws if no dialog has been shown yet or the id is not in the latest one.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** The message text of an alert dialog. */
    protected static String dialogMessage(Dialog dialog) {
        // Reads the standard android.R.id.message view, so it suits alert dialogs that set a
        // message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
