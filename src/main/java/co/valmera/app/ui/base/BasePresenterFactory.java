package co.valmera.app.ui.base;

import co.valmera.app.data.DataManager;

import schedulers.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

/**
 * Returns a new BasePresenter on each get; no scoping happens here.
 */
public final class BasePresenterFactory implements Provider<BasePresenter> {
  public final Provider<DataManager> dataManagerProvider;

  public final Provider<SchedulerProvider> localizerProvider;

  public final Provider<CompositeDisposable> schedulerProvider;

  public BasePresenterFactory(Provider<DataManager> dataManagerProvider,
      Provider<SchedulerProvider> localizerProvider,
      Provider<CompositeDisposable> schedulerProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.localizerProvider = localizerProvider;
    this.schedulerProvider = schedulerProvider;
  }

  public static BasePresenterFactory create(Provider<DataManager> dataManagerProvider,
      Provider<SchedulerProvider> localizerProvider,
      Provider<CompositeDisposable> schedulerProvider) {
    return new BasePresenterFactory(dataManagerProvider, localizerProvider, schedulerProvider);
  }

  public static BasePresenter newInstance(DataManager dataManager, SchedulerProvider localizer,
      CompositeDisposable scheduler) {
    return new BasePresenter(dataManager, localizer, scheduler);
  }

  @Override
  public BasePresenter get() {
    // Order must match BasePresenter's constructor: DataManager, SchedulerProvider, then CompositeDisposable.
    return newInstance(dataManagerProvider.get(), localizerProvider.get(), schedulerProvider.get());
  }
}
