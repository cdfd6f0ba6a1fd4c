/*
 * Declares the session-level operations a presenter or view model exposes. These cover the current
 * user and its role flags, organization, tax and help-video data, conversion of permission
 * strings, and retry, token-refresh and error handling keyed by a Bundle and a tag. It also covers
 * analytics funnel events. The interface holds no state or logic, and implementations decide how
 * each call is served.
 */
package co.valmera.app.ui.base;

import android.os.Bundle;

import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.network.retrofit.RetrofitException;

import java.util.ArrayList;
import java.util.List;

/**
 * Session related helpers.
 */
public interface BaseSessionContract {

  /**
   * The id is a boxed Integer, so null can be passed.
   */
  void createLeadApi(Integer instalmentId);

  UserBaseModel getCurrentUser();

  String getCurrentUserEmail();

  String getCurrentUserMobile();

  boolean isCurrentUserLoggedIn();

  boolean isDiyOrg();

  boolean isCurrentUserGuest();

  int getCurrentCaretakerId();

  int getCurrentEnquiryCaretakerId();

  boolean isCurrentUserParent();

  boolean isCurrentUserStudent();

  float getTaxValue();

  boolean isCurrentUserTutor();

  boolean isTutorFaculty();

  boolean isTutorPremiumStatus();

  boolean isTutorPremium();

  /**
   * Returns an int, not a boolean, like isGroupStudyEnabled and isDiy, so callers compare numbers
   * rather than test a flag.
   */
  int isNotificationSupported();

  int isGroupStudyEnabled();

  OrganizationDetails getOrganizationData();

  OrganizationDetails getOrganizationDetails();

  /**
   * Returns void, so callers must read the loaded details through other members rather than from
   * this call.
   */
  void getOrgDetails(boolean isRetry);

  void getTaxSettings(int caretakerTutorId);

  /**
   * Returns a raw ArrayList, so the element type is not checked at compile time.
   */
  ArrayList getHelpVideo();

  void doRetry(Bundle bundle, String tag);

  void initFcmDeviceToken(String orgCode);

  boolean isPaymentDisabledForInternational();

  boolean isAnyParentStudentLinked();

  boolean isPictureInPictureOn();

  void setPictureInPicture(boolean isOn);

  void setUserAsLoggedOut(boolean isLogout);

  /**
   * courseId is boxed and may be null, while pageNumber is passed as a String rather than a
   * number.
   */
  void trackHomeFunnelEvent(
      Integer courseId,
      String funnelStep,
      String source,
      String label,
      String pageNumber
  );

  /**
   * The six numbers are boxed Integers, so null can be passed for any of them.
   */
  void trackStoreFunnelEvent(
          Integer pageNumber,
          Integer tabIndex,
          Integer batchId,
          Integer categoryId,
          Integer searchQueryLength,
          Integer sortTitleCode,
          String label,
          String source

  );

  /**
   * Takes the same Bundle and tag pair as doRetry and onAuthTokenRefresh.
   */
  void handleError(RetrofitException error, Bundle failureBundle, String tag);

  void onAuthTokenRefresh(Bundle bundle, String tag);

  int isDiy();

  /**
   * Both take permission strings. One returns a PermissionName array, the other a raw List.
   */
  permissions.PermissionName[] getPermissionEnums(String... strings);

  List getPermissionEnumsList(String... strings);

}
