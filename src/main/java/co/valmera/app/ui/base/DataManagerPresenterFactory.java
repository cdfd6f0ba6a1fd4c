/*
 * Wires a BaseViewModel from a DataManager and a SessionViewModel. The constructor or create
 * stores the two providers, get resolves them, and newInstance does the construction. newInstance
 * can also be called directly when both objects are at hand.
 */
package co.valmera.app.ui.base;

import co.valmera.app.data.DataManager;

import javax.inject.Provider;

/**
 * Builds a new BaseViewModel on every get, pulling a DataManager and a SessionViewModel from the
 * providers; it caches nothing.
 */
public final class DataManagerPresenterFactory implements Provider<BaseViewModel> {
  public final Provider<DataManager> dataManagerProvider;

  public final Provider<SessionViewModel> modelProvider;

  public DataManagerPresenterFactory(Provider<DataManager> dataManagerProvider,
      Provider<SessionViewModel> modelProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.modelProvider = modelProvider;
  }

  public static DataManagerPresenterFactory create(Provider<DataManager> dataManagerProvider,
      Provider<SessionViewModel> modelProvider) {
    return new DataManagerPresenterFactory(dataManagerProvider, modelProvider);
  }

  public static BaseViewModel newInstance(DataManager dataManager, SessionViewModel model) {
    return new BaseViewModel(dataManager, model);
  }

  @Override
  public BaseViewModel get() {
    // Each view model gets its own SessionViewModel only if modelProvider returns a new one per
    // get; otherwise they share it.
    return newInstance(dataManagerProvider.get(), modelProvider.get());
  }
}
