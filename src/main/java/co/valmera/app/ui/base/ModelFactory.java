/*
 * Assembles a SessionViewModel from four dependencies: a DataManager, a SchedulerProvider, an
 * Application and a CompositeDisposable. The constructor and create only store the providers, and
 * nothing is resolved until get pulls one value from each. ApplicationPresenterFactory and
 * DataManagerPresenterFactory both take a Provider of SessionViewModel, which this class
 * implements. An instance of it can feed either of them. newInstance can also be called directly
 * when the four objects are already available.
 */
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

  public final Provider<SchedulerProvider> schedulerProviderProvider;

  public final Provider<Application> applicationProvider;

  /**
   * Resolved on every get, so each SessionViewModel gets its own disposable container only if this
   * provider returns a fresh one per call.
   */
  public final Provider<CompositeDisposable> compositeDisposableProvider;

  public ModelFactory(Provider<DataManager> dataManagerProvider,
      Provider<SchedulerProvider> schedulerProviderProvider, Provider<Application> applicationProvider,
      Provider<CompositeDisposable> compositeDisposableProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.schedulerProviderProvider = schedulerProviderProvider;
    this.applicationProvider = applicationProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
  }

  public static ModelFactory create(Provider<DataManager> dataManagerProvider,
      Provider<SchedulerProvider> schedulerProviderProvider, Provider<Application> applicationProvider,
      Provider<CompositeDisposable> compositeDisposableProvider) {
    return new ModelFactory(dataManagerProvider, schedulerProviderProvider, applicationProvider, compositeDisposableProvider);
  }

  public static SessionViewModel newInstance(DataManager dataManager,
      SchedulerProvider schedulerProvider, Application application, CompositeDisposable compositeDisposable) {
    return new SessionViewModel(dataManager, schedulerProvider, application, compositeDisposable);
  }

  @Override
  public SessionViewModel get() {
    // Argument order must match SessionViewModel's constructor: DataManager, SchedulerProvider,
    // Application, then CompositeDisposable.
    return newInstance(dataManagerProvider.get(), schedulerProviderProvider.get(),
        applicationProvider.get(), compositeDisposableProvider.get());
  }
}
