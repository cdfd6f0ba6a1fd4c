package co.valmera.app.ui.base;

import co.valmera.app.data.DataManager;

/**
 * Abstraction for views/presenters that need to expose session aware helpers.
 */
public interface DataAccessibleView extends BaseSessionContract {

  /**
   * Adds data access and view attachment to the session helpers of BaseSessionContract.
   */
  DataManager getDataManager();

  void attachView(BaseView view);

  void detachView();
}
