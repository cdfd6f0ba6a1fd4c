/*
 * Injects a SchedulerProvider, a ViewModelFactory and a DataManager into a BaseActivity. Each
 * static method assigns one of its fields directly, and none depends on another.
 */
package co.valmera.app.ui.base;

import co.valmera.app.data.DataManager;

import dagger.MembersInjector;

import schedulers.SchedulerProvider;

public abstract class BaseActivityInjector implements MembersInjector<BaseActivity> {

    public static void injectSchedulerProvider(BaseActivity instance, SchedulerProvider schedulerProvider) {
        instance.schedulerProvider = schedulerProvider;
    }

  public static void injectViewModelFactory(BaseActivity instance, ViewModelFactory viewModelFactory) {
      instance.viewModelFactory = viewModelFactory;
  }

  /**
   * PermissionViewHolder reads this field through its owner for the stored permission map, so it
   * must be set before any permission check runs.
   */
  public static void injectDataManager(BaseActivity instance, DataManager dataManager) {
      instance.dataManager = dataManager;
  }
}
