/*
 * Exercises SessionViewModel's session jobs as the settings, home and login screens and
 * HomeViewModel reach them. The jobs finish off the test thread, so each test awaits stored state
 * or a view action recorded in the base's actions list before asserting. Edits made through
 * server.state() are what later fetches return, which lets a test change a user or the org between
 * calls. Several tests rely on the server queuing failures per path with failNext, each consumed
 * by the next request to that path.
 */
package co.valmera.app.session;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import co.valmera.app.R;
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent;
import co.valmera.app.data.prefs.LoginManagerSingleton;
import co.valmera.app.ui.base.SessionViewModel;
import co.valmera.app.ui.base.HomeViewModel;
import co.valmera.app.ui.base.SessionViewModel.Companion.ViewAction.ClearContentAction;
import co.valmera.app.ui.base.SessionViewModel.Companion.ViewAction.LoadingAction;
import co.valmera.app.ui.base.SessionViewModel.Companion.ViewAction.OrgDetailsLoadedAction;
import co.valmera.app.ui.base.SessionViewModel.Companion.ViewAction.RetryAction;
import co.valmera.app.ui.base.SessionViewModel.Companion.ViewAction.TaxErrorAction;
import co.valmera.app.ui.base.SessionViewModel.Companion.ViewAction.TaxSettingsAction;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.ui.common.settings.SettingsActivity;
import co.valmera.app.ui.home.HomeActivity;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.AppConstants.ErrorType;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The session jobs of SessionViewModel, from the screens and view models that use it. */
public class SessionJobsTest extends SessionTestBase {

    @Test
    public void currentUserAndRoleComeFromWhatLoginStored() {
        SessionViewModel session = viewModel(SessionViewModel.class);
        // Before login nothing is stored, so no current user exists; every later check reads what
        // the login stored rather than fetching.
        assertFalse(session.isCurrentUserLoggedIn());
        logInTutor();
        assertTrue(session.isCurrentUserLoggedIn());
        assertTrue(session.isCurrentUserTutor());
        assertFalse(session.isCurrentUserStudent() || session.isCurrentUserParent() || session.isCurrentUserGuest());
        assertEquals(101, session.getCurrentUser().getId());
        assertEquals("Asha Rao", session.getCurrentUser().getName());
        assertEquals("+9000000001", session.getCurrentUserMobile());
        assertTrue(session.isTutorPremium() && session.isTutorPremiumStatus());
        assertFalse(session.isTutorFaculty());
        // HomeViewModel answers the role check from the same stored data.
        assertTrue(viewModel(HomeViewModel.class).isCurrentUserTutor());

        // Logging in with an email address replaces the current user and its tutor flags: this
        // account is faculty and not premium.
        verify("ravi@example.test", "4321", 1, 5007, null);
        assertEquals("Ravi Iyer", session.getCurrentUser().getName());
        assertTrue(session.isTutorFaculty());
        assertFalse(session.isTutorPremium() || session.isTutorPremiumStatus());

        logIn("9000000003", "3456", 5003);
        // A parent login with a linked student makes both parent checks true.
        assertTrue(session.isCurrentUserParent() && session.isAnyParentStudentLinked());
    }

    @Test
    public void orgDetailsAreStoredAndRetriesEndInInterruption() {
        logInTutor();
        SessionViewModel session = viewModel(SessionViewModel.class);
        // getOrgDetails(false) stores the response both in the view model and in
        // LoginManagerSingleton.
        session.getOrgDetails(false);
        await(() -> session.getOrganizationData() != null);
        assertEquals("Valmera Academy", session.getOrganizationData().getOrgName());
        assertNotNull(LoginManagerSingleton.INSTANCE.getOrgDetailsResponse());

        // Reset to false first so the await below can only pass once the 500 has set the error
        // state again.
        LoginManagerSingleton.INSTANCE.getOrgDetailsResponseErrorState().setValue(false);
        server.failNext("org/details", 500, "down");
        session.getOrgDetails(false);
        await(() -> LoginManagerSingleton.INSTANCE.getOrgDetailsResponseErrorState().getValue());

        // the home screen retries each RetryAction with its bundle and tag
        actions.clear();
        HomeViewModel home = viewModel(HomeViewModel.class);
        for (int status : new int[]{502, 503, 504, 503, 510}) server.failNext("org/details", status, "down");
        // The first call consumes 502 and each doRetry consumes the next queued status, so the
        // fifth retry is the first request that succeeds.
        home.getOrgDetails(true);
        List<String> errors = new ArrayList<>();
        for (int n = 1; n <= 5; n++) {
            RetryAction retry = retry(n);
            errors.add(retry.getErrorMessage());
            home.doRetry(retry.getBundle(), retry.getTag());
        }
        await(() -> sent(OrgDetailsLoadedAction.class));
        // Only one failure is queued now, so a single RetryAction, the sixth, follows.
        server.failNext("org/details", 503, "down"); // after a success the count starts again
        home.getOrgDetails(true);
        errors.add(retry(6).getErrorMessage());
        LoadingAction spinner = null; // a failed retry stops the spinner it started
        for (Object action : actions) if (action instanceof LoadingAction) spinner = (LoadingAction) action;
        assertFalse(spinner.getLoading());
        String wrong = ErrorType.SOMETHING_WENT_WRONG.getValue();
        // Traced through the statuses: 502, 503 and 504 give the generic message, the fourth
        // consecutive failure (503) gives INTERRUPTION, the fifth (510) gives UPDATE_MODE, and the
        // 503 after the success is generic again because the count was reset.
        assertEquals(Arrays.asList(wrong, wrong, wrong, ErrorType.INTERRUPTION.getValue(),
                ErrorType.UPDATE_MODE.getValue(), wrong), errors);
    }

    /**
     * Polls the recorded actions until exactly n RetryActions exist and returns the nth; the list
     * is rebuilt on each poll because actions keeps growing while it is read, and waiting for
     * exactly n ties each retry to the failure that produced it.
     */
    private RetryAction retry(int n) {
        List<RetryAction> retries = new ArrayList<>();
        await(() -> {
            retries.clear();
            for (Object action : actions) if (action instanceof RetryAction) retries.add((RetryAction) action);
            return retries.size() == n;
        });
        return retries.get(n - 1);
    }

    @Test
    public void taxIsFetchedAndStoredAndAFailureIsReported() {
        logInTutor();
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SessionViewModel session = viewModel(SessionViewModel.class);
        // With a base URL on port 1 the tax fetch cannot connect; getTaxValue returns -1 at once
        // while the fetch runs, and the failure shows as a toast and a connection-error snackbar
        // on the settings screen.
        dataManager.setApiBaseUrl("http://127.0.0.1:1/");
        assertEquals(-1f, session.getTaxValue(), 0);
        await(() -> sent(TaxErrorAction.class));
        assertEquals(app.getString(R.string.error_fetching_tax_settings), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.connection_error), snackbarText(screen));

        // an expired token is refreshed and the fetch replayed
        dataManager.setApiBaseUrl(server.baseUrl());
        String expired = dataManager.getAccessToken();
        // Once all tokens are expired the first fee-settings call is rejected, the token refreshed
        // and the call replayed, which is why the server counts two requests and the stored token
        // changes.
        server.expireAllTokens();
        assertEquals(-1f, session.getTaxValue(), 0);
        await(() -> sent(TaxSettingsAction.class));
        assertEquals(18f, session.getTaxValue(), 0);
        assertNotEquals(expired, dataManager.getAccessToken());
        assertEquals(2, server.received("payments/fee-settings").size());
        // The progress dialog is dismissed after the replayed fetch succeeds.
        assertFalse(screen.isProgressDialogShowing());
    }

    @Test
    public void leadLinkOpensAfterLoading() {
        logIn("9000000002", "2345", 5002);
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SessionViewModel session = viewModel(SessionViewModel.class);
        session.createLeadApi(61);
        // createLeadApi posts a LoadingAction; running one main-looper task lets the screen show
        // its dialog before the link arrives.
        shadowOf(android.os.Looper.getMainLooper()).runOneTask(); // the screen handles the loading action on the main thread
        assertTrue(screen.isProgressDialogShowing());
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The link is the server's base URL plus the lead's path, opened as an ACTION_VIEW intent,
        // and the dialog is gone by then.
        assertEquals(server.baseUrl() + "pay/lead/1", open.getDataString());
        assertFalse(screen.isProgressDialogShowing());

        session.createLeadApi(62); // paid already: the link is empty
        // With an empty link the screen shows the invalid-link toast and starts nothing.
        await(() -> app.getString(R.string.invalid_lead_link).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void homeRegistersTheTokenWithTheTopicsOfRoleAndOrg() {
        logInTutor();
        // Building HomeActivity registers the FCM token on the server for user 101 with device
        // type android and subscribes it to topics.
        Robolectric.buildActivity(HomeActivity.class).setup();
        await(() -> dataManager.getFcmDeviceId() != null);
        JsonObject device = server.state().getAsJsonArray("deviceTokens").get(0).getAsJsonObject();
        assertEquals(dataManager.getFcmDeviceId(), device.get("deviceToken").getAsString());
        assertTrue(FirebaseMessaging.ISSUED_TOKENS.contains(dataManager.getFcmDeviceId()));
        assertEquals(101, device.get("userId").getAsInt());
        assertEquals("android", device.get("deviceType").getAsString());
        // Compared as sets, so only which topics are subscribed matters, not their order or
        // repeats.
        assertEquals(new HashSet<>(Arrays.asList("demo", "valmera_all", "wl_all", "tutors", "demo_tutors", "pro_tutors",
                "demo_pro_tutors", "wl_tutors", "wl_pro_tutors")), new HashSet<>(FirebaseMessaging.TOPICS));

        // Cleared before the student login so the second set holds only that login's topics, led
        // by the prefix passed to initFcmDeviceToken.
        FirebaseMessaging.TOPICS.clear();
        logIn("9000000002", "2345", 5002);
        viewModel(SessionViewModel.class).initFcmDeviceToken("clp");
        await(() -> dataManager.getFcmDeviceId() != null);
        assertEquals(new HashSet<>(Arrays.asList("clp", "valmera_all", "students", "clp_students")),
                new HashSet<>(FirebaseMessaging.TOPICS));
    }

    @Test
    public void logoutEndsTheSessionAndRestartsAtLogin() throws Exception {
        logIn("9000000002", "2345", 5002);
        // Saved by hand as the login screen would save it; logout must carry it over to the backup
        // number.
        dataManager.setUserLastUsedMobileNumber("9000000002"); // kept by the login screen
        SessionViewModel session = viewModel(SessionViewModel.class);
        session.getOrgDetails(false);
        session.initFcmDeviceToken("demo");
        await(() -> session.getOrganizationData() != null && dataManager.getFcmDeviceId() != null);
        // A download that logout is expected to delete.
        File download = offlineFile();

        // Opening settings with PARAM_LOG_OUT logs out on start, finishes settings and restarts at
        // the login screen.
        Intent intent = new Intent(app, SettingsActivity.class).putExtra(SettingsActivity.PARAM_LOG_OUT, "");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        await(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginLandingActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertEquals(app.getString(R.string.you_have_been_logged_out), ShadowToast.getTextOfLatestToast());
        assertFalse(session.isCurrentUserLoggedIn());
        // After logout the mode is logged out, the token is gone, all topics are unsubscribed, the
        // last number survives as backup and the download is deleted.
        assertEquals(AppConstants.LoggedInMode.MODE_LOGGED_OUT.getType(), dataManager.getCurrentUserLoggedInMode());
        assertNull(dataManager.getAccessToken());
        assertTrue(FirebaseMessaging.TOPICS.isEmpty());
        assertEquals("9000000002", dataManager.getBackupLastUsedMobileNumber());
        assertFalse(download.exists());
    }

    @Test
    public void userDetailsAreStoredAndAnotherUsersDownloadsRemoved() throws Exception {
        // With offlineDeletionOnLogout set to 0 in the org details, setUserAsLoggedOut keeps the
        // tutor's download.
        server.state().getAsJsonObject("org").getAsJsonObject("details").addProperty("offlineDeletionOnLogout", 0);
        logInTutor();
        SessionViewModel session = viewModel(SessionViewModel.class);
        session.getOrgDetails(false);
        await(() -> session.getOrganizationData() != null);
        File download = offlineFile();
        session.setUserAsLoggedOut(true);
        assertTrue(download.exists());

        logIn("9000000003", "3456", 5003);
        JsonObject parent = null;
        for (JsonElement u : server.state().getAsJsonArray("users")) {
            if (u.getAsJsonObject().getAsJsonObject("user").get("id").getAsInt() == 301) parent = u.getAsJsonObject();
        }
        // The parent's name and child list are edited on the server after login, so the values
        // awaited below can only come from the user-details fetch.
        parent.getAsJsonObject("user").addProperty("name", "Meera S. Shah");
        JsonArray children = new JsonArray();
        children.add(22);
        parent.add("childStudentIds", children);
        session.getUserDetailsApiBase();
        await(() -> "Meera S. Shah".equals(session.getCurrentUser().getName()));
        // The child list now holds only 22, so the viewed student moves to 22; by then the other
        // user's download is gone and a ClearContentAction was sent.
        assertEquals(22, dataManager.getParentCurrentViewingStudentId());
        assertFalse(download.exists());
        assertTrue(sent(ClearContentAction.class));
    }

    @Test
    public void homeSendsCampaignOnceSavesBlockedPackagesAndLogsSocketEvents() {
        // Campaign values are set before login so HomeActivity has them to send.
        dataManager.setCampaignId("cmp-7");
        dataManager.setCampaignName("spring-offer");
        logInTutor();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        await(dataManager::isCampaignAttributionSynced);
        // Pausing and resuming fetches the blocked packages a second time but leaves the
        // attribution at one entry.
        home.pause().resume();
        await(() -> server.received("org/blocked-packages").size() == 2);
        JsonArray attribution = server.state().getAsJsonArray("attributions");
        assertEquals(1, attribution.size());
        assertEquals(JsonParser.parseString("{campaignId:'cmp-7',campaignName:'spring-offer',event:'app_open',userId:101}"), attribution.get(0));
        // Both package lists are stored as JSON array strings in their own shared preferences
        // file.
        SharedPreferences blocked = app.getSharedPreferences("blocked_packages", 0);
        await(() -> blocked.getString("cmsPackages", null) != null);
        assertEquals("[\"com.example.screenrecorder\"]", blocked.getString("packages", null));
        assertEquals("[\"com.example.cloner\"]", blocked.getString("cmsPackages", null));

        app.getChatSocketManager().connect(dataManager.getAccessToken(), false);
        await(() -> {
            // The event is sent again on each poll because the socket connects asynchronously; the
            // wait ends once something is logged under the GSE tag.
            app.getChatSocketManager().receive(new GlobalSocketEvent("chat", "newMessage"));
            return !ShadowLog.getLogsForTag("GSE").isEmpty();
        });
    }
}
