package co.valmera.app.ui.tutor.batchdetails.students;

import co.valmera.app.data.DataManager;

import schedulers.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

/**
 * Provider that builds a new presenter on every get(). It never caches an instance.
 */
public final class StudentListPresenterFactory implements Provider<StudentListPresenter> {
    public final Provider<DataManager> dataManagerProvider;
    public final Provider<SchedulerProvider> schedulerProvider;
    public final Provider<CompositeDisposable> errorHandlerProvider;

    public StudentListPresenterFactory(Provider<DataManager> dataManagerProvider, Provider<SchedulerProvider> schedulerProvider, Provider<CompositeDisposable> errorHandlerProvider) {
        this.dataManagerProvider = dataManagerProvider;
        this.schedulerProvider = schedulerProvider;
        this.errorHandlerProvider = errorHandlerProvider;
    }

    @Override
    public StudentListPresenter get() {
        // Each call pulls fresh values from all three providers.
        return newInstance((DataManager) this.dataManagerProvider.get(), (SchedulerProvider) this.schedulerProvider.get(), (CompositeDisposable) this.errorHandlerProvider.get());
    }

    public static StudentListPresenterFactory create(Provider<DataManager> dataManagerProvider,
                                                     Provider<SchedulerProvider> schedulerProvider,
                                                     Provider<CompositeDisposable> errorHandlerProvider) {
        return new StudentListPresenterFactory(dataManagerProvider, schedulerProvider, errorHandlerProvider);
    }

    /**
     * Builds the presenter directly, bypassing the providers.
     */
    public static StudentListPresenter newInstance( DataManager dataManager,
                                                    SchedulerProvider schedulerProvider,
                                                    CompositeDisposable errorHandler) {
        return new StudentListPresenter(dataManager, schedulerProvider, errorHandler);
    }
}
