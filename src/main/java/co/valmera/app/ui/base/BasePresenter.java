/*
 * Gives MVP presenters a view reference and the shared data, scheduler and disposable
 * dependencies, and answers every session question by forwarding it to a SessionViewModel built in
 * the constructor. That session gets this presenter as its delegate. Retries and token-refresh
 * replays for tags the session does not own therefore come back through doRetry and
 * onAuthTokenRefresh, which subclasses override. handleError picks out an expired-token 401 itself
 * and hands every other failure to the session. The view reference is null until attachView and
 * again after detachView.
 */
package co.valmera.app.ui.base;

import android.os.Bundle;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.network.retrofit.RetrofitException;

import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import permissions.PermissionName;
import schedulers.SchedulerProvider;

/**
 * Base of the MVP presenters. The session contract is served by a SessionViewModel built from the
 * same dependencies, with this presenter as its delegate, so a token refresh it runs replays
 * through this presenter's onAuthTokenRefresh.
 */
public class BasePresenter<V extends BaseView> implements DataAccessibleView {

    private final DataManager dataManager;
    private final SchedulerProvider schedulerProvider;
    private final CompositeDisposable compositeDisposable;
    private final SessionViewModel session;
    private V view;

    public BasePresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                         CompositeDisposable compositeDisposable) {
        this.dataManager = dataManager;
        this.schedulerProvider = schedulerProvider;
        this.compositeDisposable = compositeDisposable;
        // The session gets this presenter's CompositeDisposable, so its requests sit in the same
        // container as the presenter's own. The application comes from
        // ValmeraApplication.getInstance().
        this.session = new SessionViewModel(dataManager, schedulerProvider,
                ValmeraApplication.getInstance(), compositeDisposable);
        // Without this registration the session would drop retries and replays whose tags it does
        // not own.
        session.setDelegate(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attachView(BaseView view) {
        // Generic types are erased, so this cast is not checked here. A view of the wrong type
        // throws ClassCastException only where getView's result is used as V.
        this.view = (V) view;
    }

    /**
     * Detaches the view; results that arrive later are dropped by the isViewAttached checks.
     */
    @Override
    public void detachView() {
        view = null;
    }

    /**
     * Null while no view is attached.
     */
    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    @Override
    public DataManager getDataManager() {
        return dataManager;
    }

    public SchedulerProvider getSchedulerProvider() {
        return schedulerProvider;
    }

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    /**
     * An expired-token 401 goes to refreshToken; every other failure is reported as
     * SessionViewModel reports it.
     */
    @Override
    public void handleError(RetrofitException error, Bundle failureBundle, String tag) {
        // Sending the expired-token case through refreshToken means a subclass override of
        // refreshToken takes effect. A null error falls to the session, which reports its default
        // API error.
        if (error != null && error.getKind() == RetrofitException.Kind.HTTP
                && error.getErrorCode() == 401 && error.isTokenExpired()) {
            refreshToken(failureBundle, tag);
        } else {
            session.handleError(error, failureBundle, tag);
        }
    }

    /**
     * Asynchronous refresh; on success onAuthTokenRefresh(bundle, tag) replays the request, on
     * failure the user is logged out.
     */
    public void refreshToken(Bundle bundle, String tag) {
        session.doRefreshTokenApiCall(bundle, tag);
    }

    /**
     * The same body the session sends for its own refresh: the stored refresh token and the org
     * id.
     */
    public JsonObject getRefreshTokenRequest() {
        return session.buildRefreshTokenJson();
    }

    /**
     * Presenters override this to replay their own requests by tag. The session replays its own
     * tags itself and hands every other one here, so handing it back would never end.
     */
    @Override
    public void onAuthTokenRefresh(Bundle bundle, String tag) {
    }

    /**
     * Does nothing by default. Presenters override it to run again the request named by tag.
     */
    @Override
    public void doRetry(Bundle bundle, String tag) {
    }

    @Override
    public void setUserAsLoggedOut(boolean isLogout) {
        // Passing true also shows the logged-out message. The session then clears the stored
        // session, leaves the push topics and requests a restart.
        session.setUserAsLoggedOut(isLogout);
    }

    @Override
    public void createLeadApi(Integer instalmentId) {
        session.createLeadApi(instalmentId);
    }

    @Override
    public UserBaseModel getCurrentUser() {
        return session.getCurrentUser();
    }

    @Override
    public String getCurrentUserEmail() {
        return session.getCurrentUserEmail();
    }

    @Override
    public String getCurrentUserMobile() {
        return session.getCurrentUserMobile();
    }

    @Override
    public boolean isCurrentUserLoggedIn() {
        return session.isCurrentUserLoggedIn();
    }

    @Override
    public boolean isDiyOrg() {
        return session.isDiyOrg();
    }

    @Override
    public boolean isCurrentUserGuest() {
        return session.isCurrentUserGuest();
    }

    @Override
    public int getCurrentCaretakerId() {
        // Reads the caretaker id that the session's tax fetch writes on success.
        return session.getCurrentCaretakerId();
    }

    @Override
    public int getCurrentEnquiryCaretakerId() {
        return session.getCurrentEnquiryCaretakerId();
    }

    @Override
    public boolean isCurrentUserParent() {
        return session.isCurrentUserParent();
    }

    @Override
    public boolean isCurrentUserStudent() {
        return session.isCurrentUserStudent();
    }

    @Override
    public float getTaxValue() {
        // Returns -1f and starts a fetch when no tax value is stored yet, so callers must handle
        // -1f.
        return session.getTaxValue();
    }

    @Override
    public boolean isCurrentUserTutor() {
        return session.isCurrentUserTutor();
    }

    @Override
    public boolean isTutorFaculty() {
        return session.isTutorFaculty();
    }

    @Override
    public boolean isTutorPremiumStatus() {
        return session.isTutorPremiumStatus();
    }

    @Override
    public boolean isTutorPremium() {
        return session.isTutorPremium();
    }

    @Override
    public int isNotificationSupported() {
        return session.isNotificationSupported();
    }

    @Override
    public int isGroupStudyEnabled() {
        return session.isGroupStudyEnabled();
    }

    @Override
    public OrganizationDetails getOrganizationData() {
        // Parsed again from the stored JSON on each call, and null when nothing is stored.
        // getOrganizationDetails returns the same.
        return session.getOrganizationData();
    }

    @Override
    public OrganizationDetails getOrganizationDetails() {
        return session.getOrganizationDetails();
    }

    @Override
    public void getOrgDetails(boolean isRetry) {
        // With false, the answer is stored in LoginManagerSingleton and a failure only sets its
        // error flag. With true, a spinner is shown and a failure asks for a retry.
        session.getOrgDetails(isRetry);
    }

    @Override
    public void getTaxSettings(int caretakerTutorId) {
        session.getTaxSettings(caretakerTutorId);
    }

    @Override
    public ArrayList getHelpVideo() {
        return session.getHelpVideo();
    }

    @Override
    public void initFcmDeviceToken(String orgCode) {
        // A null orgCode keeps the stored device id. Otherwise the id is cleared until the server
        // accepts the new token.
        session.initFcmDeviceToken(orgCode);
    }

    @Override
    public boolean isPaymentDisabledForInternational() {
        return session.isPaymentDisabledForInternational();
    }

    @Override
    public boolean isAnyParentStudentLinked() {
        // When no child is selected, this call also selects the first linked child as the viewed
        // student.
        return session.isAnyParentStudentLinked();
    }

    @Override
    public boolean isPictureInPictureOn() {
        return session.isPictureInPictureOn();
    }

    @Override
    public void setPictureInPicture(boolean isOn) {
        session.setPictureInPicture(isOn);
    }

    @Override
    public void trackHomeFunnelEvent(Integer courseId, String funnelStep, String source,
                                     String label, String pageNumber) {
        // Only a student gets a payload built.
        session.trackHomeFunnelEvent(courseId, funnelStep, source, label, pageNumber);
    }

    @Override
    public void trackStoreFunnelEvent(Integer pageNumber, Integer tabIndex, Integer batchId,
                                      Integer categoryId, Integer searchQueryLength, Integer sortTitleCode,
                                      String label, String source) {
        session.trackStoreFunnelEvent(pageNumber, tabIndex, batchId, categoryId, searchQueryLength,
                sortTitleCode, label, source);
    }

    @Override
    public int isDiy() {
        return session.isDiy();
    }

    @Override
    public PermissionName[] getPermissionEnums(String... strings) {
        return session.getPermissionEnums(strings);
    }

    @Override
    public List getPermissionEnumsList(String... strings) {
        return session.getPermissionEnumsList(strings);
    }
}
