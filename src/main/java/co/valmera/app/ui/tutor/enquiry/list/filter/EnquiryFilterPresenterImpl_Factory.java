/*
 * Dagger provider for EnquiryFilterPresenterImpl: it stores providers for DataManager,
 * SchedulerProvider and CompositeDisposable, and on each get() pulls one value from each and
 * passes them to the presenter's constructor. create wraps the three providers; newInstance builds
 * a presenter from ready values.
 */
package co.valmera.app.ui.tutor.enquiry.list.filter;

import co.valmera.app.data.DataManager;

import schedulers.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class EnquiryFilterPresenterImpl_Factory implements Provider<EnquiryFilterPresenterImpl> {
  public final Provider<DataManager> dataManagerProvider;

  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<CompositeDisposable> disposableProvider;

  public EnquiryFilterPresenterImpl_Factory(Provider<DataManager> dataManagerProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> disposableProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.schedulerProvider = schedulerProvider;
    this.disposableProvider = disposableProvider;
  }

  @Override
  public EnquiryFilterPresenterImpl get() {
    // Every call builds a new presenter; whether the dependencies are shared depends on what the
    // three providers return.
    return newInstance(dataManagerProvider.get(), schedulerProvider.get(), disposableProvider.get());
  }

  public static EnquiryFilterPresenterImpl_Factory create(
      Provider<DataManager> dataManagerProvider, Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> disposableProvider) {
    return new EnquiryFilterPresenterImpl_Factory(dataManagerProvider, schedulerProvider, disposableProvider);
  }

  public static EnquiryFilterPresenterImpl newInstance(DataManager dataManager,
      SchedulerProvider schedulerProvider, CompositeDisposable disposable) {
    return new EnquiryFilterPresenterImpl(dataManager, schedulerProvider, disposable);
  }
}
