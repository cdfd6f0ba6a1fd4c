package co.valmera.app;

import android.os.Looper;
import android.provider.Settings;

import androidx.lifecycle.ViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.function.BooleanSupplier;

import backend.BackendServer;
import co.valmera.app.data.DataManager;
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
        ShadowBuild.setFingerprint("google/oriole/oriole:14/AP2A.240805.005/12025142:user/release-keys");
        ShadowBuild.setTags("release-keys");
        app = (ValmeraApplication) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9a7e41d3b8c0");
        server = BackendServer.start(0);
        dataManager = app.getApplicationComponent().getDataManager();
        dataManager.setApiBaseUrl(server.baseUrl());
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (background threads and the server go on meanwhile). */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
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
        return app.getApplicationComponent().getViewModelFactory().create(type);
    }

    /** Logs a seeded user in through the app's own OTP verification; returns the final result. */
    protected Resource<Object> logIn(String mobile, String otp, long sessionId) {
        LoginViewModel login = viewModel(LoginViewModel.class);
        androidx.lifecycle.LiveData<Resource<Object>> result =
                login.verifyOtp(mobile, otp, 0, sessionId, 1, false, () -> null);
        await(() -> result.getValue() != null && result.getValue().getStatus() != ResultState.LOADING);
        return result.getValue();
    }
}
