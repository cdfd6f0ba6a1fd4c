/*
 * Declares the app's HTTP endpoints for Retrofit, which turns each method into a request. The
 * annotation gives the method and path, @Header carries the access token, @Path fills URL
 * segments, @Query adds parameters and @Body sends a JsonObject. Where the Retrofit instance uses
 * RxErrorHandlingCallAdapterFactory, Observable methods fail with RetrofitException, while Call
 * methods fall to the default adapter and report HTTP failures as a Response. Paths have no
 * leading slash, so each resolves under the base URL's path, which Retrofit requires to end in a
 * slash.
 */
package co.valmera.app.data.network;

import co.valmera.app.data.model.antmedia.TrialClassJoinResponse;
import co.valmera.app.data.model.base.AuthTokenModel;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.ForceUpdateModel;
import co.valmera.app.data.model.blockedpackages.BlockedPackagesResponse;
import co.valmera.app.data.model.enquiry.GetTutorResponse;
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse;
import co.valmera.app.data.model.login_signup_otp.UserDetailsResponse;
import co.valmera.app.data.model.login_signup_otp.VerifyOtpResponse;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.data.model.studentlist.StudentListModel;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The app's REST API. JSON in and out (Gson field names of the models). Paths are relative to the
 * base URL setting (DataManager.setApiBaseUrl).
 *
 * Auth: "Authorization: <access token>" (the raw token, no scheme). A null token sends no header.
 * Errors: any non-2xx answers {"message": "..."}; an expired access token answers
 * 401 {"message": "Token expired", "code": "TOKEN_EXPIRED"} (RetrofitException.isTokenExpired()).
 * A missing or unknown token answers 401 without that code.
 * Plain success bodies (BaseResponseModel): {"message": "..."}.
 *
 * Values: user type TUTOR 1, STUDENT 2, PARENT 3, GUEST 4; yes/no flags 1/0; students type
 * "current" / "requested"; join request type "accept" / "reject" (AppConstants).
 *
 * Shapes:
 * - POST auth/otp/verify {otp, sessionId, orgId, fingerprintId, viaLiveTrialLink 1|0,
 *   countryExt + mobile | email} -> {data: AllUserData}; unknown user 404, conflict 409 {message}.
 *   AllUserData: {user: {id, name, imageUrl, email, mobile, dob, bio, type, isRenewalPending,
 *   isSubAdmin, diySubadmin, batchFullPermission, courseFullPermission, freeMaterialEnabled,
 *   isDiySubAdminSettingEnabled, isDiySubAdminPremiumStatus, exists, signedUp}, userCreatedDate,
 *   userSettings {sms, emails, notifications}, token, refreshToken, tokenExpiryTime (epoch ms),
 *   guestId, studentId, parents [{id, name, email, mobile, type}], tutorId, premiumExpiry,
 *   premiumStatus, premiumType, isCaretaker, caretakerPermissions {chats}, upgradeToPro {..},
 *   parentId, children [StudentBaseModel], countryList [..], permissionAcceptance {title, message,
 *   buttonText, isForced, isAccepted}}
 * - POST auth/token/refresh {refreshToken, orgId} -> {authToken: {token, tokenExpiryTime}}
 * - POST devices/token {deviceType, deviceToken} ; POST devices/token/remove {deviceToken}
 * - GET org/details -> {data: {organizationDetails: OrganizationDetails fields, e.g. orgName,
 *   helpVideos [{type, buttonText, videoUrl}], toolbarItems [{deeplink, title}], latestApkVersion,
 *   apkURL, isForceUpdateAPKEnabled, offlineDeletionOnLogout, offlineCheckMaxHours, ...}}
 * - GET payments/fee-settings?caretakerTutorId -> {feeSettings: {tax}}
 * - POST deeplinks {deeplink: {screen, paramOne, paramTwo, paramThree, paramFour, paramTracking}}
 * - POST campaign/attribution {campaignId?, campaignName?, event, deeplinkUrl?}
 * - POST payments/lead {instalmentId?} -> {data: {lead_link}}
 * - GET org/blocked-packages -> {data: {blockedPackages: [..], cmsBlockedPackages: [..]}}
 * - GET users/me -> {data: {responseData: AllUserData}}
 * - POST attendance/remarks {studentId, attendanceId, remarks, batchId, classId?}
 * - GET batches/{batchCode}/students?isActive&type&limit&offset&keyword and
 *   GET courses/{courseId}/students?limit&offset&keyword -> {studentsList: {students:
 *   [{id, studentId, name, imageUrl, signedUp, isStudentActive}], activeStudentsCount,
 *   inactiveStudentsCount}}
 * - POST batches/students/status {batchCode, studentId, isActive}
 * - POST batches/{batchCode}/join-requests {studentId | joinAllStudents: 1, type}
 * - DELETE batches/{batchCode}/students/{studentId}
 * - GET enquiry/tutors | enquiry/sources | enquiry/subjects -> {data: {list: [{id, name}]}}
 * - GET app/force-update?orgCode&versionName -> {forceUpdate: {toUpdate, enableInAppUpdate,
 *   forceUpdate, versionName, title, message}}
 * - GET notifications/unread-count -> {count}; POST notifications/seen -> {count: 0}
 * - POST trial-classes/join {sessionId, courseId} -> {data: {courseId, deeplink}};
 *   an error may carry {message, data: {logout: true}}
 * - POST utm {utmSource, utmMedium, utmCampaign, utmTerm, utmContent, anId, referrerUrl?}
 */
public interface ApiService {

    /**
     * Takes no token, because this call starts a session. As a Call, a 404 or 409 comes back as a
     * Response with isSuccessful() false rather than as an exception;
     * RetrofitException.httpError(response) turns it into the usual error form.
     */
    @POST("auth/otp/verify")
    Call<VerifyOtpResponse> verifyUser(@Body JsonObject body);

    /**
     * Observable form of the token refresh; it takes no Authorization header, since the refresh
     * token travels in the body.
     */
    @POST("auth/token/refresh")
    Observable<AuthTokenModel> refreshToken(@Body JsonObject body);

    /**
     * Same request as refreshToken but as a Call, so it can run synchronously with execute(); a
     * rejected refresh arrives as a non-successful Response, and a network failure as an
     * IOException.
     */
    @POST("auth/token/refresh")
    Call<AuthTokenModel> refreshTokenCall(@Body JsonObject body);

    @POST("devices/token")
    Observable<BaseResponseModel> registerDeviceToken(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * A Call, like postUtm and the OTP and refresh calls, so its failures are not mapped to
     * RetrofitException.
     */
    @POST("devices/token/remove")
    Call<BaseResponseModel> removeDeviceToken(@Header("Authorization") String token, @Body JsonObject body);

    @GET("org/details")
    Observable<OrgDetailsResponse> getOrgDetails(@Header("Authorization") String token);

    @GET("payments/fee-settings")
    Observable<FeeSettingsModel> getTutorFeeSettings(@Header("Authorization") String token, @Query("caretakerTutorId") Integer caretakerTutorId);

    @POST("deeplinks")
    Observable<BaseResponseModel> sendDeeplink(@Header("Authorization") String token, @Body JsonObject body);

    @POST("campaign/attribution")
    Observable<BaseResponseModel> sendCampaignAttribution(@Header("Authorization") String token, @Body JsonObject body);

    @POST("payments/lead")
    Observable<CreateLeadResponse> createLead(@Header("Authorization") String token, @Body JsonObject body);

    @GET("org/blocked-packages")
    Observable<BlockedPackagesResponse> fetchBlockedPackages(@Header("Authorization") String token);

    /**
     * Answers the same AllUserData as OTP verification, but one level deeper, under
     * data.responseData.
     */
    @GET("users/me")
    Observable<UserDetailsResponse> getUserDetails(@Header("Authorization") String token);

    @POST("attendance/remarks")
    Observable<BaseResponseModel> updateRemark(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * A null isActive, type or keyword is left out of the query, while limit and offset are always
     * sent, so limit 20 with offset 40 asks for the third page of 20. batchCode is URL-encoded
     * into the path, so a slash in it becomes %2F.
     */
    @GET("batches/{batchCode}/students")
    Observable<StudentListModel> getBatchStudents(@Header("Authorization") String token, @Path("batchCode") String batchCode,
                                                  @Query("isActive") Integer isActive, @Query("type") String type,
                                                  @Query("limit") int limit, @Query("offset") int offset,
                                                  @Query("keyword") String keyword);

    /**
     * Same page rules as getBatchStudents but with no active or type filter; courseId fills the
     * path as a number.
     */
    @GET("courses/{courseId}/students")
    Observable<StudentListModel> getCourseStudents(@Header("Authorization") String token, @Path("courseId") int courseId,
                                                   @Query("limit") int limit, @Query("offset") int offset,
                                                   @Query("keyword") String keyword);

    @POST("batches/students/status")
    Observable<BaseResponseModel> setStudentStatus(@Header("Authorization") String token, @Body JsonObject body);

    @POST("batches/{batchCode}/join-requests")
    Observable<BaseResponseModel> acceptRejectStudent(@Header("Authorization") String token, @Path("batchCode") String batchCode, @Body JsonObject body);

    /**
     * Both path values are filled in and encoded by Retrofit, and no body is sent.
     */
    @DELETE("batches/{batchCode}/students/{studentId}")
    Observable<BaseResponseModel> deleteStudentFromBatch(@Header("Authorization") String token, @Path("batchCode") String batchCode, @Path("studentId") int studentId);

    /**
     * The three enquiry lists share GetTutorResponse because their answers have the same {id,
     * name} shape.
     */
    @GET("enquiry/tutors")
    Observable<GetTutorResponse> getTutors(@Header("Authorization") String token);

    @GET("enquiry/sources")
    Observable<GetTutorResponse> getSources(@Header("Authorization") String token);

    @GET("enquiry/subjects")
    Observable<GetTutorResponse> getSubjects(@Header("Authorization") String token);

    /**
     * Takes no token, so it can run before a session exists; orgCode and versionName go out as
     * query values.
     */
    @GET("app/force-update")
    Observable<ForceUpdateModel> getForceUpdate(@Query("orgCode") String orgCode, @Query("versionName") String versionName);

    /**
     * Returns raw JSON, so the count is read by key, as in json.get("count").getAsInt().
     */
    @GET("notifications/unread-count")
    Observable<JsonObject> getNotificationCount(@Header("Authorization") String token);

    @POST("notifications/seen")
    Observable<JsonObject> markNotificationsSeen(@Header("Authorization") String token);

    /**
     * An error may carry data.logout; since this is an Observable, that value is read from
     * RetrofitException.getErrorJsonObject() rather than from the typed response.
     */
    @POST("trial-classes/join")
    Observable<TrialClassJoinResponse> joinTrialClass(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * A Call returning raw JSON; a non-2xx answer is a Response, not an exception, so callers
     * check isSuccessful().
     */
    @POST("utm")
    Call<JsonObject> postUtm(@Header("Authorization") String token, @Body JsonObject body);
}
