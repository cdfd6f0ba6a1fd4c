/*
 * Lists the callbacks a screen exposes to its presenter. These include messages by string or by
 * resource id, progress, network state, logout and back navigation, and result hooks for org
 * details, fee and tax settings, counts and lead creation.
 */
package co.valmera.app.ui.base;

import android.content.Context;
import android.os.Bundle;

import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;

public interface BaseView {
  void onRefreshRequired();

  void showToast(int messageId);

  boolean isNetworkConnected();

  void showSnackBar(String message);

  void onLogout();

  Context getContext();

  void onBackPressed();

  void showToast(String message);

  void onError(String message);

  void onError(int messageId);

  /**
   * Receives the Bundle and tag of the failed request along with the message.
   */
  void onLoadFailed(Bundle bundle, String tag, String errorMessage);
  void onOrgDetailsLoaded();
  void onFeeSettingsLoaded(FeeSettingsModel feeSettingsModel);
  void onCountUpdated(int count);
  void onTaxSettingsError();
  void cancelAllNotifications();
  void onCreateLeadSuccess(CreateLeadResponse createLeadResponse);
  void showProgress();
  void hideProgress();
  Integer getOrgId();

}
