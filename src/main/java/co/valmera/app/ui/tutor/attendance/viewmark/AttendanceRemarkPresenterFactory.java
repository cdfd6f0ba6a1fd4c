/*
 * Builds AttendanceRemarkPresenter instances for dependency injection from three raw Providers
 * that hold the data manager, the scheduler provider and the composite disposable. get() pulls one
 * value from each provider, casts it to the expected type and passes it to newInstance, so each
 * get() call returns a new presenter.
 */
package co.valmera.app.ui.tutor.attendance.viewmark;

import co.valmera.app.data.DataManager;

import javax.inject.Provider;

import schedulers.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

public final class AttendanceRemarkPresenterFactory implements Provider {
    public final Provider dataManagerProvider;
    public final Provider schedulerProvider;
    public final Provider disposablesProvider;

    public AttendanceRemarkPresenterFactory(Provider dataManagerProvider, Provider schedulerProvider, Provider disposablesProvider) {
        this.dataManagerProvider = dataManagerProvider;
        this.schedulerProvider = schedulerProvider;
        this.disposablesProvider = disposablesProvider;
    }

    public static AttendanceRemarkPresenterFactory create(Provider dataManagerProvider, Provider schedulerProvider, Provider disposablesProvider) {
        return new AttendanceRemarkPresenterFactory(dataManagerProvider, schedulerProvider, disposablesProvider);
    }

    public static AttendanceRemarkPresenter newInstance(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        return new AttendanceRemarkPresenter(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * Providers are read in constructor order, and a provider that supplies a different type fails
     * here with a ClassCastException.
     */
    @Override
    public AttendanceRemarkPresenter get() {
        return newInstance((DataManager) dataManagerProvider.get(),
                (SchedulerProvider) schedulerProvider.get(),
                (CompositeDisposable) disposablesProvider.get());
    }
}
