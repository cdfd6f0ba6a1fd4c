/*
 * Base for session tests: before each test it records every view action sent on the app's bus, and
 * it offers helpers to check whether an action type was sent, read a screen's first snackbar and
 * create a download in the offline folder.
 */
package co.valmera.app.session;

import android.app.Activity;

import org.junit.Before;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import co.valmera.app.AppTestBase;

/** The view actions sent, and the login screen's message. */
abstract class SessionTestBase extends AppTestBase {
    /**
     * Copy-on-write, so the bus subscriber can add while a test iterates or polls the list.
     */
    protected final List<Object> actions = new CopyOnWriteArrayList<>();

    @Before
    public void recordActions() {
        // Subscribed before each test body, so actions sent during a test's own setup calls are
        // caught too.
        app.getViewActionBus().toObservable().subscribe(actions::add);
    }

    protected boolean sent(Class<?> action) {
        return actions.stream().anyMatch(action::isInstance);
    }

    /** The first snackbar's text, or null when none is shown. */
    protected static String snackbarText(Activity activity) {
        List<String> texts = snackbars(activity);
        return texts.isEmpty() ? null : texts.get(0);
    }

    /** A downloaded lesson in the app's offline folder. */
    protected File offlineFile() throws IOException {
        File file = new File(app.getFilesDir(), "offline/lesson.mp4");
        // The offline folder may not exist yet, so it is created before the file.
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }
}
