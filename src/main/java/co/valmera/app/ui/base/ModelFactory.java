package co.valmera.app.ui.base;

import android.app.Application;

import co.valmera.app.data.DataManager;

import schedulers.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

/**
 * Creates a SessionViewModel on each get call from four providers; nothing is cached here.
 */
public final class ModelFactory implements Provider<SessionViewModel> {
  public final Provider<DataManager> dataManagerProvider;

  /**
   * Despite its name, this supplies the SchedulerProvider, passed as the second argument of
   * SessionViewModel.
   */
  public final Provider<SchedulerProvider> localizerProvider;

  public final Provider<Application> applicationProvider;

  public final Provider<CompositeDisposable> schedulerProvider;

  public ModelFactory(Provider<DataManager> dataManagerProvider,
      Provider<SchedulerProvider> localizerProvider, Provider<Application> applicationProvider,
      Provider<CompositeDisposable> schedulerProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.localizerProvider = localizerProvider;
    this.applicationProvider = applicationProvider;
    this.schedulerProvider = schedulerProvider;
  }

  public static ModelFactory create(Provider<DataManager> dataManagerProvider,
      Provider<SchedulerProvider> localizerProvider, Provider<Application> applicationProvider,
      Provider<CompositeDisposable> schedulerProvider) {
    return new ModelFactory(dataManagerProvider, localizerProvider, applicationProvider, schedulerProvider);
  }

  public static SessionViewModel newInstance(DataManager dataManager,
      SchedulerProvider localizer, Application application, CompositeDisposable schedulerProvider) {
    return new SessionViewModel(dataManager, localizer, application, schedulerProvider);
  }

  @Override
  public SessionViewModel get() {
    // Argument order must match SessionViewModel's constructor: DataManager, SchedulerProvider,
    // Application, then CompositeDisposable.
    return newInstance(dataManagerProvider.get(), localizerProvider.get(),
        applicationProvider.get(), schedulerProvider.get());
  }
}
