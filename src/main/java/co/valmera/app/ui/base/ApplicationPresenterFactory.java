/*
 * Supplies LoginViewModel instances through the javax.inject Provider interface. The constructor
 * and create only keep the three providers. get resolves each provider once per call and passes
 * the results to newInstance, so every call to get yields a new LoginViewModel. Callers that
 * already hold the three objects can call newInstance directly and skip the providers.
 */
package co.valmera.app.ui.base;

import android.app.Application;

import co.valmera.app.data.DataManager;

import javax.inject.Provider;

/**
 * Despite its name, this provides LoginViewModel, built from a SessionViewModel, the Application and
 * the DataManager.
 */
public final class ApplicationPresenterFactory implements Provider<LoginViewModel> {
  /**
   * Source of the SessionViewModel; ModelFactory implements this same Provider type. Login view
   * models share one session model only if this provider returns the same instance on each get.
   */
  public final Provider<SessionViewModel> presenterProvider;

  public final Provider<Application> applicationProvider;

  public final Provider<DataManager> dataManagerProvider;

  public ApplicationPresenterFactory(Provider<SessionViewModel> presenterProvider,
      Provider<Application> applicationProvider, Provider<DataManager> dataManagerProvider) {
    this.presenterProvider = presenterProvider;
    this.applicationProvider = applicationProvider;
    this.dataManagerProvider = dataManagerProvider;
  }

  public static ApplicationPresenterFactory create(Provider<SessionViewModel> presenterProvider,
      Provider<Application> applicationProvider, Provider<DataManager> dataManagerProvider) {
    return new ApplicationPresenterFactory(presenterProvider, applicationProvider, dataManagerProvider);
  }

  public static LoginViewModel newInstance(SessionViewModel presenter, Application application,
      DataManager dataManager) {
    return new LoginViewModel(presenter, application, dataManager);
  }

  @Override
  public LoginViewModel get() {
    return newInstance(presenterProvider.get(), applicationProvider.get(), dataManagerProvider.get());
  }
}
