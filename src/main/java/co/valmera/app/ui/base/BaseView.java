package co.valmera.app.ui.base;

import android.content.Context;
import android.os.Bundle;

import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;

/**
 * Callbacks for screens and holders. PermissionViewHolder forwards most of them to its
 * BaseActivity.
 */
public interface BaseView {
  void onRefreshRequired();

  void onCodeReceived(int code);

  boolean isNetworkConnected();

  void showSnackBar(String message);

  void onLogout();

  Context getContext();

  void onBackPressed();

  void showToast(String message);

  void onError(String message);

  void onTabSelected(int position);

  void onDeepLinkReceived(Bundle bundle, String eventAction, String eventCategory);
  void onNetworkChanged();
  void onFeeSettingsLoaded(FeeSettingsModel feeSettingsModel);
  void onCountUpdated(int count);
  void onPermissionsGranted();
  void onRefresh();
  void onCreateLeadSuccess(CreateLeadResponse createLeadResponse);
  void showProgress();
  void hideProgress();
  /**
   * Returned boxed. PermissionViewHolder falls back to 1 when it has no owner.
   */
  Integer getRequestCode();

}
