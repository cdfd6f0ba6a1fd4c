/*
 * Drives OTP verification against the test server through the base's logIn and verify helpers, and
 * checks what each outcome leaves behind: the result type inside the Resource, the ids stored per
 * role, the access token and the server's device-token list. The successful logins switch roles in
 * sequence, so each step relies on the state the previous login left. Failures are checked both as
 * Resource status and data and as the snackbar text on a live login screen. A last test starts the
 * login screen from settings with a message and reads that message back.
 */
package co.valmera.app.session;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import co.valmera.app.data.model.splash.OrgSettingsResponse;
import co.valmera.app.ui.base.SessionViewModel;
import co.valmera.app.ui.base.Resource;
import co.valmera.app.ui.base.ResultState;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.ui.common.loginV2.OtpVerifyResult;
import co.valmera.app.ui.common.loginV2.RegistrationData;
import co.valmera.app.ui.common.settings.SettingsActivity;
import co.valmera.app.utils.AppConstants;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** OTP login through LoginViewModel from the app's factory, and the login screen's message. */
public class LoginTest extends SessionTestBase {

    @Test
    public void signedUpUserIsLoggedInAndStoredByRole() {
        Resource<Object> tutor = logInTutor();
        String tutorToken = dataManager.getAccessToken();
        assertEquals(new OtpVerifyResult.LoggedIn(tutorToken), tutor.getData());
        assertEquals(11, dataManager.getTutorId());
        // Registering an FCM token first means the next login has to remove it from the server;
        // the awaited device id is what that removal is compared against.
        viewModel(SessionViewModel.class).initFcmDeviceToken("demo");
        await(() -> dataManager.getFcmDeviceId() != null);
        String device = dataManager.getFcmDeviceId();

        // A student login while the tutor session is live removes the tutor's device token, swaps
        // the access token and resets the tutor id to -1, so the stored ids describe one role at a
        // time.
        Resource<Object> student = logIn("9000000002", "2345", 5002);
        List<JsonObject> removals = server.received("devices/token/remove");
        assertEquals(device, removals.get(removals.size() - 1).get("deviceToken").getAsString());
        assertEquals(0, server.state().getAsJsonArray("deviceTokens").size());
        assertNotEquals(tutorToken, dataManager.getAccessToken());
        assertEquals(new OtpVerifyResult.LoggedIn(dataManager.getAccessToken()), student.getData());
        assertEquals(21, dataManager.getStudentId());
        assertEquals(-1, dataManager.getTutorId());
        assertTrue(dataManager.getStudentParents().contains("Meera Shah"));

        // The parent login stores its own id and takes the linked student 21 as the one currently
        // viewed.
        logIn("9000000003", "3456", 5003);
        assertEquals(31, dataManager.getParentId());
        assertEquals(21, dataManager.getParentCurrentViewingStudentId());
    }

    @Test
    public void newOrNotSignedUpUserGoesToRegistration() {
        // These org settings are copied into the registration data; flags of 1 and a save type of
        // 2 differ from the defaults seen for the new user below, so each field can be told apart.
        OrgSettingsResponse settings = new Gson().fromJson("{\"data\": {\"isEmailRequired\": 1, "
                + "\"isParentLoginAvailable\": 1, \"countryCode\": \"IN\", \"saveUserInfoType\": 2}}", OrgSettingsResponse.class);
        Resource<Object> notSignedUp = verify("9000000004", "4567", 0, 5004, settings);
        RegistrationData data = ((OtpVerifyResult.Registration) notSignedUp.getData()).getRegistrationData();
        assertEquals(ResultState.SUCCESS, notSignedUp.getStatus());
        assertEquals(1, data.isEmailRequired());
        assertEquals(1, data.isParentLoginRequired());
        assertEquals(AppConstants.YesNo.NO.getValue(), data.isRetryViaCallPresent());
        assertEquals("IN", data.getCountryCode());
        assertEquals(2, data.getSaveUserInfoType());
        assertNotNull(data.getUser());
        assertNotNull(data.getCountryResponse());
        // A registration result stores no token: the user is not logged in until signing up.
        assertNull(dataManager.getAccessToken());

        // With null settings the registration data falls back to NO for the email flag, INVALID
        // for the save type and no country code, while keeping the number the user entered.
        Resource<Object> newUser = verify("9000000006", "6789", 0, 5006, null);
        RegistrationData fresh = ((OtpVerifyResult.Registration) newUser.getData()).getRegistrationData();
        assertEquals("9000000006", fresh.getEnteredMobileNumberOrEmail());
        assertEquals(AppConstants.YesNo.NO.getValue(), fresh.isEmailRequired());
        assertEquals(AppConstants.YesNo.INVALID.getValue(), fresh.getSaveUserInfoType());
        assertNull(fresh.getCountryCode());

        // an existing user without a signed-up flag is not signed up either
        for (Object u : server.state().getAsJsonArray("users")) {
            JsonObject user = ((JsonObject) u).getAsJsonObject("user");
            // The server state is edited in place, so the next verify of the same number finds
            // user 1049 without the flag.
            if (user.get("id").getAsInt() == 1049) user.remove("signedUp");
        }
        assertTrue(verify("9000000004", "4567", 0, 5004, null).getData() instanceof OtpVerifyResult.Registration);
    }

    @Test
    public void failedVerificationsGiveTheirResults() {
        // The screen is built before any verification so it is showing when the wrong OTP's
        // snackbar is posted.
        LoginLandingActivity screen = Robolectric.buildActivity(LoginLandingActivity.class).setup().get();
        Resource<Object> conflict = verify("9000000005", "5678", 0, 5005, null);
        assertEquals(ResultState.ERROR, conflict.getStatus());
        assertEquals(new OtpVerifyResult.UserConflict("This number is registered as a student at another academy"),
                conflict.getData());

        logInTutor();
        // A wrong OTP gives ERROR with no data and leaves the existing session alone, so the token
        // is still set.
        Resource<Object> wrongOtp = verify("9000000001", "0000", 0, 5001, null);
        assertEquals(ResultState.ERROR, wrongOtp.getStatus());
        assertNull(wrongOtp.getData());
        assertEquals("The OTP is incorrect", snackbarText(screen));
        assertNotNull(dataManager.getAccessToken());

        // 404: no pending verification; the old session is cleared, then registration
        Resource<Object> unknown = verify("9000000001", "1234", 0, 5002, null);
        assertEquals(ResultState.ERROR, unknown.getStatus());
        assertTrue(unknown.getData() instanceof OtpVerifyResult.Registration);
        assertNull(dataManager.getAccessToken());

        // the old device token can't be removed: nothing of the new login is stored
        server.failNext("devices/token/remove", 500, "Try later");
        // The verify fails with ERROR even though OTP 1234 matches session 5001, and neither the
        // token nor the tutor id of the new login is written.
        Resource<Object> notRemoved = verify("9000000001", "1234", 0, 5001, null);
        assertEquals(ResultState.ERROR, notRemoved.getStatus());
        assertNull(dataManager.getAccessToken());
        assertEquals(-1, dataManager.getTutorId());
    }

    @Test
    public void loginLandingShowsTheMessageItIsStartedWith() {
        SettingsActivity from = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // openLoginWithMessage starts the login screen and finishes settings; that started intent
        // builds the login screen, so the message reaches it only through the intent.
        from.openLoginWithMessage("Your session has ended");
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(from.isFinishing());
        LoginLandingActivity login = Robolectric.buildActivity(LoginLandingActivity.class, intent).setup().get();
        assertEquals("Your session has ended", snackbarText(login));
    }
}
