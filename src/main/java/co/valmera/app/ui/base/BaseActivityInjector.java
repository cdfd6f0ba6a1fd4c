package co.valmera.app.ui.base;

import co.valmera.app.data.DataManager;

import dagger.MembersInjector;

import schedulers.SchedulerProvider;

/**
 * The static setters write straight into BaseActivity fields, so those fields must stay visible to
 * this package and keep these names.
 */
public abstract class BaseActivityInjector implements MembersInjector<BaseActivity> {

    public static void injectDependency(BaseActivity instance, SchedulerProvider schedulerProvider) {
        instance.schedulerProvider = schedulerProvider;
    }

  public static void injectSessionManager(BaseActivity instance, ViewModelFactory sessionManager) {
      instance.viewModelFactory = sessionManager;
  }

  public static void injectDataManager(BaseActivity instance, DataManager dataManager) {
      instance.dataManager = dataManager;
  }
}
