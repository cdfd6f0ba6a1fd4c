/*
 * Declares what the application-wide component hands to activity components: the data manager,
 * schedulers, the application, view model factories and disposable containers, which the activity
 * component reads through its providers.
 */
package components;

import android.app.Application;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.ViewModelFactory;

import io.reactivex.disposables.CompositeDisposable;
import schedulers.SchedulerProvider;

/**
 * What the application provides to the activity components.
 */
public interface ApplicationComponent {

    DataManager getDataManager();

    SchedulerProvider getSchedulerProvider();

    Application getApplication();

    /** A new CompositeDisposable on every call. */
    CompositeDisposable getCompositeDisposable();

    ViewModelFactory getViewModelFactory();
}
