/*
 * Supplies StudentListPresenter instances for dependency injection, holding one Provider for each
 * constructor argument. get() asks each provider for a value on every call and passes the values
 * to newInstance, which always constructs a new presenter. Two calls therefore never return the
 * same presenter, even when they share the providers' values. create is a static way to build the
 * factory from the three providers.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import co.valmera.app.data.DataManager;

import schedulers.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class StudentListPresenterFactory implements Provider<StudentListPresenter> {
    public final Provider<DataManager> dataManagerProvider;
    public final Provider<SchedulerProvider> schedulerProvider;
    public final Provider<CompositeDisposable> compositeDisposableProvider;

    /**
     * The providers are stored, not resolved, so nothing is obtained from them until get() is
     * called.
     */
    public StudentListPresenterFactory(Provider<DataManager> dataManagerProvider, Provider<SchedulerProvider> schedulerProvider, Provider<CompositeDisposable> compositeDisposableProvider) {
        this.dataManagerProvider = dataManagerProvider;
        this.schedulerProvider = schedulerProvider;
        this.compositeDisposableProvider = compositeDisposableProvider;
    }

    @Override
    public StudentListPresenter get() {
        return newInstance(this.dataManagerProvider.get(), this.schedulerProvider.get(), this.compositeDisposableProvider.get());
    }

    public static StudentListPresenterFactory create(Provider<DataManager> dataManagerProvider,
                                                     Provider<SchedulerProvider> schedulerProvider,
                                                     Provider<CompositeDisposable> compositeDisposableProvider) {
        return new StudentListPresenterFactory(dataManagerProvider, schedulerProvider, compositeDisposableProvider);
    }

    /**
     * Builds a presenter directly from ready values, bypassing the providers.
     */
    public static StudentListPresenter newInstance( DataManager dataManager,
                                                    SchedulerProvider schedulerProvider,
                                                    CompositeDisposable compositeDisposable) {
        return new StudentListPresenter(dataManager, schedulerProvider, compositeDisposable);
    }
}
