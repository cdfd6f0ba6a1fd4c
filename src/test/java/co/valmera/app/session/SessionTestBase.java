package co.valmera.app.session;

import android.app.Activity;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import co.valmera.app.AppTestBase;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.splash.OrgSettingsResponse;
import co.valmera.app.ui.base.LoginViewModel;
import co.valmera.app.ui.base.Resource;
import co.valmera.app.ui.base.ResultState;

/** Process-wide session state reset, the view actions sent, and the login screen's verification. */
abstract class SessionTestBase extends AppTestBase {
    protected final List<Object> actions = new CopyOnWriteArrayList<>();

    @Before
    public void resetSession() {
        ValmeraApplication.retryCount = 0;
        FirebaseMessaging.TOPICS.clear();
        app.getViewActionBus().toObservable().subscribe(actions::add);
    }

    protected boolean sent(Class<?> action) {
        return actions.stream().anyMatch(action::isInstance);
    }

    protected Resource<Object> verify(String login, String otp, int loginType, long sessionId, OrgSettingsResponse settings) {
        LiveData<Resource<Object>> result = viewModel(LoginViewModel.class)
                .verifyOtp(login, otp, loginType, sessionId, 1, false, () -> settings);
        await(() -> result.getValue().getStatus() != ResultState.LOADING);
        return result.getValue();
    }

    protected static String snackbarText(Activity activity) {
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** A downloaded lesson in the app's offline folder. */
    protected File offlineFile() throws IOException {
        File file = new File(app.getFilesDir(), "offline/lesson.mp4");
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }
}
