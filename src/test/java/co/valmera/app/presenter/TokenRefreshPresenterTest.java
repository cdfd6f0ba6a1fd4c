package co.valmera.app.presenter;

import org.junit.Test;

import co.valmera.app.AppTestBase;
import co.valmera.app.ui.common.splash.updateUtm.UtmUpdatePresenter;

import static org.junit.Assert.*;

/**
 * TokenRefreshPresenter's synchronous refresh, through the app's UTM presenter on the calling thread
 * (the UTM service's own post-and-replay is the home screen's test).
 */
public class TokenRefreshPresenterTest extends AppTestBase {

    private UtmUpdatePresenter presenter() {
        return new UtmUpdatePresenter(dataManager, app.getApplicationComponent().getSchedulerProvider(),
                app.getApplicationComponent().getCompositeDisposable());
    }

    @Test
    public void okStoresTokenAndExpiryThenReplaysAnyOtherStatusOrIOExceptionLogsOut() {
        logIn("9000000001", "1234", 5001);
        dataManager.saveUtm("{\"utm_source\":\"newsletter\"}");
        String oldToken = dataManager.getAccessToken();
        long oldExpiry = dataManager.getTokenExpiryTime();
        presenter().refreshToken(null, UtmUpdatePresenter.TAG_POST_UTM);
        assertNotEquals(oldToken, dataManager.getAccessToken());
        assertTrue(dataManager.getTokenExpiryTime() > oldExpiry);
        assertEquals(1, server.received("utm").size());

        server.failNext("auth/token/refresh", 201, "Created");
        presenter().refreshToken(null, UtmUpdatePresenter.TAG_POST_UTM);
        assertNull(dataManager.getAccessToken());

        logIn("9000000001", "1234", 5001);
        dataManager.setApiBaseUrl("http://localhost:1/");
        presenter().refreshToken(null, UtmUpdatePresenter.TAG_POST_UTM);
        assertNull(dataManager.getAccessToken());
        assertEquals(1, server.received("utm").size());
    }
}
