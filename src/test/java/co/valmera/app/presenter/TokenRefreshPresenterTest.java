/*
 * Calls the app's UTM presenter's token refresh directly on the calling thread and checks that the
 * stored access token is cleared when the refresh endpoint answers with any status but 200 or
 * cannot be reached. The presenter is built from the test base's data manager, scheduler provider
 * and composite disposable.
 */
package co.valmera.app.presenter;

import org.junit.Test;

import co.valmera.app.AppTestBase;
import co.valmera.app.ui.common.splash.updateUtm.UtmUpdatePresenter;

import static org.junit.Assert.*;

/**
 * TokenRefreshPresenter's synchronous refresh, through the app's UTM presenter on the calling thread
 * (a 200 with its replay is the UTM service's test in the home tests).
 */
public class TokenRefreshPresenterTest extends AppTestBase {

    /**
     * A new presenter per call, so the two halves of the test share only the data manager and the
     * server's state.
     */
    private UtmUpdatePresenter presenter() {
        return new UtmUpdatePresenter(dataManager, app.getApplicationComponent().getSchedulerProvider(),
                app.getApplicationComponent().getCompositeDisposable());
    }

    @Test
    public void anyStatusButOkOrAnIOExceptionLogsOut() {
        logInTutor();
        dataManager.saveUtm("{\"utm_source\":\"newsletter\"}");
        // 201 is a success code but not 200, so it still counts as a failed refresh and must clear
        // the stored access token.
        server.failNext("auth/token/refresh", 201, "Created");
        presenter().refreshToken(null, UtmUpdatePresenter.TAG_POST_UTM);
        assertNull(dataManager.getAccessToken());

        logInTutor();
        dataManager.setApiBaseUrl("http://localhost:1/");
        presenter().refreshToken(null, UtmUpdatePresenter.TAG_POST_UTM);
        assertNull(dataManager.getAccessToken());
        // Neither failed refresh is followed by a post of the saved UTM.
        assertEquals(0, server.received("utm").size());
    }
}
