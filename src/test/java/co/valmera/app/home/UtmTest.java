/*
 * Tests how install-referrer UTM data reaches the server. playStoreReferrer() installs a fake
 * store package and binds its referrer service to a stub that answers with the given referrer, so
 * the home screen's startup reads it, saves the parsed UTM and starts UtmUpdateService. post()
 * runs that service's start command directly. The other tests save UTM through the view model and
 * check that an expired token is refreshed and the post repeated, and that a failed refresh from
 * the service logs out whichever screen is in front.
 */
package co.valmera.app.home;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import co.valmera.app.AppTestBase;
import co.valmera.app.R;
import co.valmera.app.ui.base.SessionViewModel.Companion.ViewAction;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.ui.common.settings.SettingsActivity;
import co.valmera.app.data.model.utm.UtmModel;
import co.valmera.app.ui.base.HomeViewModel;
import co.valmera.app.ui.common.splash.updateUtm.UtmUpdateService;
import co.valmera.app.ui.home.HomeActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UtmTest extends AppTestBase {

    /** Stands in for the Play Store's install referrer service, answering with the referrer given. */
    private void playStoreReferrer(String referrer) throws Exception {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 80837300;
        // Installs the package and declares the service with the bind action's filter, so a bind
        // resolves to this component.
        shadowOf(app.getPackageManager()).installPackage(store);
        ComponentName service = new ComponentName(store.packageName, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        // Any bind to that component receives this stub; its c() answers every request with a
        // bundle holding only install_referrer.
        shadowOf(app).setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle details = new Bundle();
                details.putString("install_referrer", referrer);
                return details;
            }
        });
    }

    private UtmUpdateService post(Intent intent) {
        // Flags 0 and start id 1 deliver the intent to the service's start command; the service is
        // returned so tests can check whether it stopped itself.
        return Robolectric.buildService(UtmUpdateService.class, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void installReferrerUtmIsSavedAndPostedByTheService() throws Exception {
        logInTutor();
        // The referrer is percent-encoded; the body checks below expect it split into separate
        // decoded fields.
        playStoreReferrer("utm_source%3Dgoogle%26utm_medium%3Dcpc%26utm_campaign%3Dspring");
        Robolectric.buildActivity(HomeActivity.class).setup();
        await(() -> dataManager.isUtmSaved());
        java.util.List<Intent> services = shadowOf(app).getAllStartedServices(); // the referrer's bind, then ours
        // The last started service is the UTM post.
        Intent started = services.get(services.size() - 1);
        assertEquals(UtmUpdateService.class.getName(), started.getComponent().getClassName());
        assertEquals(UtmUpdateService.ACTION_POST_UTM, started.getAction());
        post(started);
        // Waits until the server has received exactly one utm call.
        await(() -> server.received("utm").size() == 1);
        JsonObject body = server.state().getAsJsonArray("utm").get(0).getAsJsonObject();
        assertEquals("google", body.get("utmSource").getAsString());
        assertEquals("spring", body.get("utmCampaign").getAsString());
        assertEquals(101, body.get("userId").getAsInt());
    }

    @Test
    public void expiredTokenIsRefreshedAndThePostRepeated() {
        logInTutor();
        // Saves UTM directly so the service has something to post without the referrer step.
        viewModel(HomeViewModel.class).saveUtm(new UtmModel("mail", "email", "june", null, null, null), "utm_source=mail");
        String oldToken = dataManager.getAccessToken();
        long oldExpiry = dataManager.getTokenExpiryTime();
        // Every token issued so far is now rejected, so the first post fails.
        server.expireAllTokens();
        UtmUpdateService service = post(new Intent(UtmUpdateService.ACTION_POST_UTM));
        // The service stops itself only once the whole post cycle ends.
        await(() -> shadowOf(service).isStoppedBySelf());
        // Two utm calls and one refresh: the rejected post, the refresh, then the repeated post.
        assertEquals(2, server.received("utm").size());
        assertEquals(1, server.state().getAsJsonArray("utm").size()); // the rejected post is not kept
        assertEquals(1, server.received("auth/token/refresh").size());
        // The refreshed token and its later expiry are stored.
        assertNotEquals(oldToken, dataManager.getAccessToken());
        assertTrue(dataManager.getTokenExpiryTime() > oldExpiry);
    }

    @Test
    public void failedRefreshOnTheWorkerThreadLogsTheScreenInFrontOut() {
        logInTutor();
        viewModel(HomeViewModel.class).saveUtm(new UtmModel("mail", "email", "june", null, null, null), "utm_source=mail");
        // A screen in front to receive the logout.
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        server.expireAllTokens();
        // Only the refresh fails, after the post is rejected for its expired token.
        server.failNext("auth/token/refresh", 503, "Service unavailable");
        post(new Intent(UtmUpdateService.ACTION_POST_UTM));
        // The logout finishes the screen in front.
        await(screen::isFinishing);
        assertEquals(app.getString(R.string.you_have_been_logged_out), ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginLandingActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        LoginLandingActivity next = Robolectric.buildActivity(LoginLandingActivity.class, login).setup().get();
        // The new login screen shows bus messages as snackbars, so the bus follows whichever
        // screen is current.
        app.getViewActionBus().send(new ViewAction.InfoMessageAction("Log in again"));
        await(() -> snackbars(next).contains("Log in again"));
    }
}
