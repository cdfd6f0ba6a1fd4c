/*
 * Checks the application's hand-written ViewModelFactory wiring and two small jobs of the
 * view-model layer. It covers which model classes the factory creates and how it reports an
 * unknown class or a failing provider. It also covers BaseViewModel's file-name helpers and the
 * one-second window of DebouncedClickListener. All models come from the app component via
 * AppTestBase.viewModel, so they run against the fixture's backend.
 */
package co.valmera.app;

import android.view.View;

import androidx.lifecycle.ViewModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.base.SessionViewModel;
import co.valmera.app.ui.base.DebouncedClickListener;
import co.valmera.app.ui.base.HomeViewModel;
import co.valmera.app.ui.base.LoginViewModel;
import co.valmera.app.ui.base.ViewModelFactory;

import static org.junit.Assert.*;

/** The application and its hand-written wiring, and the small jobs of the view-model layer. */
public class AppWiringTest extends AppTestBase {

    @Test
    public void viewModelFactoryHandsOutRegisteredModelsOnly() {
        assertNotNull(viewModel(BaseViewModel.class));
        assertNotNull(viewModel(SessionViewModel.class));
        assertNotNull(viewModel(LoginViewModel.class));
        assertNotNull(viewModel(HomeViewModel.class));
        // A superclass gets the first registered subclass.
        assertTrue(viewModel(ViewModel.class) instanceof BaseViewModel);
        try {
            // UnknownViewModel is never registered, so the factory must reject it with
            // IllegalArgumentException rather than return null.
            viewModel(UnknownViewModel.class);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // This factory's single provider throws. create wraps that failure, so the caller sees a
        // RuntimeException whose cause is the original IllegalStateException.
        ViewModelFactory failing = new ViewModelFactory(Collections.singletonMap(UnknownViewModel.class,
                () -> { throw new IllegalStateException("provider failed"); }));
        try {
            failing.create(UnknownViewModel.class);
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof IllegalStateException);
        }
    }

    @Test
    public void attachmentHelpersKeepTheExtensionAndTheTextAfterTheSlash() {
        BaseViewModel model = viewModel(BaseViewModel.class);
        // The extension keeps its dot. getFileName returns the text after the slash, and a name
        // without a slash comes back whole.
        assertEquals(".pdf", model.getExtension("notes.pdf"));
        assertEquals("notes.pdf", model.getFileName("files/notes.pdf"));
        assertEquals("notes.pdf", model.getFileName("notes.pdf"));
    }

    @Test
    public void debouncedClickIgnoresASecondClickWithinOneSecond() {
        AtomicInteger clicks = new AtomicInteger();
        DebouncedClickListener listener = new DebouncedClickListener(() -> {
            clicks.incrementAndGet();
            return kotlin.Unit.INSTANCE;
        });
        View view = new View(RuntimeEnvironment.getApplication());
        // Trace: both clicks at t+5000 ms count once (clicks 1). After advancing exactly 1000 ms
        // the third click counts (clicks 2), so a gap of a full second is no longer debounced.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(5));
        listener.onClick(view);
        listener.onClick(view);
        assertEquals(1, clicks.get());
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(1000));
        listener.onClick(view);
        assertEquals(2, clicks.get());
    }

    /**
     * An empty model used only as a class the application's factory does not know.
     */
    public static class UnknownViewModel extends ViewModel {
    }
}
