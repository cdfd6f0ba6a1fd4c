/*
 * Supplies BasePresenter objects through the Provider interface. Each get resolves a DataManager,
 * a SchedulerProvider and a CompositeDisposable and passes them to newInstance. Nothing is cached,
 * so every call constructs a separate presenter. create is a static alias for the constructor.
 */
package co.valmera.app.ui.base;

import co.valmera.app.data.DataManager;

import schedulers.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class BasePresenterFactory implements Provider<BasePresenter> {
  public final Provider<DataManager> dataManagerProvider;

  public final Provider<SchedulerProvider> schedulerProviderProvider;

  /**
   * Presenters share one CompositeDisposable only if this provider returns the same instance on
   * each get.
   */
  public final Provider<CompositeDisposable> compositeDisposableProvider;

  public BasePresenterFactory(Provider<DataManager> dataManagerProvider,
      Provider<SchedulerProvider> schedulerProviderProvider,
      Provider<CompositeDisposable> compositeDisposableProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.schedulerProviderProvider = schedulerProviderProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
  }

  public static BasePresenterFactory create(Provider<DataManager> dataManagerProvider,
      Provider<SchedulerProvider> schedulerProviderProvider,
      Provider<CompositeDisposable> compositeDisposableProvider) {
    return new BasePresenterFactory(dataManagerProvider, schedulerProviderProvider, compositeDisposableProvider);
  }

  /**
   * Direct construction path for callers that already hold all three objects, bypassing the
   * providers.
   */
  public static BasePresenter newInstance(DataManager dataManager, SchedulerProvider schedulerProvider,
      CompositeDisposable compositeDisposable) {
    return new BasePresenter(dataManager, schedulerProvider, compositeDisposable);
  }

  @Override
  public BasePresenter get() {
    // Order must match BasePresenter's constructor: DataManager, SchedulerProvider, then CompositeDisposable.
    return newInstance(dataManagerProvider.get(), schedulerProviderProvider.get(), compositeDisposableProvider.get());
  }
}
