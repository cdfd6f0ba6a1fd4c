package co.valmera.app.ui.base;

import android.app.Application;

import co.valmera.app.data.DataManager;

import schedulers.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

/**
 * Creates a BaseViewModel2 on each get call from four providers; nothing is cached here.
 */
public final class ModelFactory implements Provider<BaseViewModel2> {
  public final Provider<DataManager> dataManagerProvider;

  /**
   * Despite its name, this supplies the SchedulerProvider, passed as the second argument of
   * BaseViewModel2.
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

  public static BaseViewModel2 newInstance(DataManager dataManager,
      SchedulerProvider localizer, Application application, CompositeDisposable schedulerProvider) {
    return new BaseViewModel2(dataManager, localizer, application, schedulerProvider);
  }

  @Override
  public BaseViewModel2 get() {
    // Argument order must match BaseViewModel2's constructor: DataManager, SchedulerProvider,
    // Application, then CompositeDisposable.
    return newInstance(dataManagerProvider.get(), localizerProvider.get(),
        applicationProvider.get(), schedulerProvider.get());
  }
}
