/*
 * Every setting accessor reads or writes one SharedPreferences key and saves with apply(), so a
 * value is readable at once while the disk write happens in the background. Getters fall back to
 * fixed defaults (-1, 0, false, null or an empty string) when a key is absent. The network methods
 * only forward to the ApiService built for the current base URL and return its Call or Observable
 * unexecuted. One Gson and one OkHttpClient are shared by every ApiService built. Offline content
 * methods work only on the top level of two directories.
 */
package co.valmera.app.data;

import android.content.Context;
import android.content.SharedPreferences;

import co.valmera.app.R;
import co.valmera.app.data.model.antmedia.TrialClassJoinResponse;
import co.valmera.app.data.model.base.AuthTokenModel;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.ForceUpdateModel;
import co.valmera.app.data.model.blockedpackages.BlockedPackagesResponse;
import co.valmera.app.data.model.enquiry.GetTutorResponse;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse;
import co.valmera.app.data.model.login_signup_otp.UserDetailsResponse;
import co.valmera.app.data.model.login_signup_otp.VerifyOtpResponse;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.data.model.studentlist.StudentListModel;
import co.valmera.app.data.network.ApiService;
import co.valmera.app.data.network.retrofit.RxErrorHandlingCallAdapterFactory;
import co.valmera.app.utils.AppConstants;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's data: session and settings state in the SharedPreferences "valmera_prefs", offline
 * content under the app's files, and the server API (ApiService) at the base URL setting
 * "api_base_url" (default R.string.api_base_url). Network failures reach subscribers as
 * RetrofitException.
 *
 * Keys starting with "u_" belong to the logged-in user and are removed by setUserAsLoggedOut();
 * org settings, the login backups and install-wide values stay.
 */
public class DataManager {

    /**
     * Stored without the per-user prefix, so a changed server address survives logout.
     */
    private static final String KEY_API_BASE_URL = "api_base_url";
    /**
     * setUserAsLoggedOut removes keys by this prefix alone. A new per-user key must start with it
     * to be cleared on logout, and an install-wide key must not.
     */
    private static final String USER_KEY_PREFIX = "u_";

    /**
     * An application-level context whenever one exists; used for the files and cache directories
     * and for string resources.
     */
    private final Context context;
    private final SharedPreferences prefs;
    /**
     * Shared by every ApiService this class builds, so switching the base URL keeps the same
     * client and its connections.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * One Gson serves both the JSON-valued settings and the Retrofit converter, so a type is read
     * and written the same way in both places.
     */
    private final Gson gson = new Gson();
    /**
     * Volatile, so a thread calling an API method sees the service that setApiBaseUrl installed on
     * another thread. Each forwarding method reads it once.
     */
    private volatile ApiService apiService;

    public DataManager(Context context) {
        // The application context outlives any Activity, so holding it does not keep a screen in
        // memory. The given context is used only if it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // MODE_PRIVATE keeps the file readable only by this app.
        this.prefs = this.context.getSharedPreferences("valmera_prefs", Context.MODE_PRIVATE);
        // A URL saved by setApiBaseUrl wins over the resource default. The saved one always ends
        // in "/", the resource value is used as written, and Retrofit's builder rejects a base URL
        // whose path does not end in "/".
        this.apiService = buildApiService(prefs.getString(KEY_API_BASE_URL, this.context.getString(R.string.api_base_url)));
    }

    /**
     * Stores the server's base URL and points every later call at it.
     */
    public void setApiBaseUrl(String baseUrl) {
        // Appends the trailing slash Retrofit needs: a value ending in "api" becomes "api/", and
        // one ending in "api/" is kept as is. A null baseUrl throws NullPointerException here,
        // before anything is stored.
        String url = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        // Saved first, so that a later DataManager constructor also starts from this URL.
        prefs.edit().putString(KEY_API_BASE_URL, url).apply();
        // Calls and Observables already obtained keep the old service; only later method calls use
        // the new one.
        apiService = buildApiService(url);
    }

    private ApiService buildApiService(String baseUrl) {
        // Each build creates a new Retrofit instance on the shared client and Gson, with
        // RxErrorHandlingCallAdapterFactory adapting the Call and Observable return types of
        // ApiService.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    // Network calls

    public Call<VerifyOtpResponse> verifyUserSync(JsonObject body) {
        // Methods returning Call leave it to the caller to execute or enqueue it. None of the
        // forwarding methods below adds headers, retries or threading of its own.
        return apiService.verifyUser(body);
    }

    public Observable<AuthTokenModel> doRefreshTokenApiCall(JsonObject body) {
        // The Observable form of the token refresh; doRefreshTokenApiCallService offers a Call
        // over refreshTokenCall for callers that run it directly.
        return apiService.refreshToken(body);
    }

    public Call<AuthTokenModel> doRefreshTokenApiCallService(JsonObject body) {
        return apiService.refreshTokenCall(body);
    }

    public Observable<BaseResponseModel> registerDeviceTokenApiCall(String token, JsonObject body) {
        // Takes the token apart from the body; removeDeviceTokenApiCallSync is the Call-returning
        // counterpart with the same arguments.
        return apiService.registerDeviceToken(token, body);
    }

    public Call<BaseResponseModel> removeDeviceTokenApiCallSync(String token, JsonObject body) {
        return apiService.removeDeviceToken(token, body);
    }

    public Observable<OrgDetailsResponse> getOrgDetails(String token) {
        return apiService.getOrgDetails(token);
    }

    public Observable<FeeSettingsModel> getTutorFeeSettings(String token, Integer caretakerTutorId) {
        // caretakerTutorId is an Integer and goes through as is, null included.
        return apiService.getTutorFeeSettings(token, caretakerTutorId);
    }

    public Observable<BaseResponseModel> sendDeeplink(String token, JsonObject body) {
        return apiService.sendDeeplink(token, body);
    }

    public Observable<BaseResponseModel> sendCampaignAttribution(String token, JsonObject body) {
        return apiService.sendCampaignAttribution(token, body);
    }

    public Observable<CreateLeadResponse> createLead(String token, JsonObject body) {
        return apiService.createLead(token, body);
    }

    public Observable<BlockedPackagesResponse> fetchBlockedPackages(String token) {
        return apiService.fetchBlockedPackages(token);
    }

    public Observable<UserDetailsResponse> userDetailsApiCall(String token) {
        return apiService.getUserDetails(token);
    }

    public Observable<BaseResponseModel> updateRemark(String token, JsonObject body) {
        return apiService.updateRemark(token, body);
    }

    public Observable<StudentListModel> getBatchStudents(String token, String batchCode, Integer isActive, String type,
                                                         int limit, int offset, String keyword) {
        // Arguments go through unchanged and in the same order, including an isActive that may be
        // null.
        return apiService.getBatchStudents(token, batchCode, isActive, type, limit, offset, keyword);
    }

    public Observable<StudentListModel> getOnlineCourseStudents(String token, int courseId, int limit, int offset, String keyword) {
        // Forwards to getCourseStudents, which takes a course id instead of a batch code.
        return apiService.getCourseStudents(token, courseId, limit, offset, keyword);
    }

    public Observable<BaseResponseModel> makeBatchStudentActiveInactive(String token, JsonObject body) {
        // Forwards to setStudentStatus with only the token and the body.
        return apiService.setStudentStatus(token, body);
    }

    public Observable<BaseResponseModel> acceptRejectStudent(String token, String batchCode, JsonObject body) {
        return apiService.acceptRejectStudent(token, batchCode, body);
    }

    public Observable<BaseResponseModel> deleteStudentFromBatch(String token, int studentId, String batchCode) {
        // Parameter order differs from the call: studentId comes second here but third in
        // ApiService.deleteStudentFromBatch, after batchCode.
        return apiService.deleteStudentFromBatch(token, batchCode, studentId);
    }

    public Observable<GetTutorResponse> getTutors(String token) {
        return apiService.getTutors(token);
    }

    /**
     * getSources and getSubjects answer in the same GetTutorResponse type as getTutors.
     */
    public Observable<GetTutorResponse> getSources(String token) {
        return apiService.getSources(token);
    }

    public Observable<GetTutorResponse> getSubjects(String token) {
        return apiService.getSubjects(token);
    }

    public Observable<ForceUpdateModel> getForceUpdate(String orgCode, String versionName) {
        // Takes no token, unlike most calls here, so it does not depend on a stored access token.
        return apiService.getForceUpdate(orgCode, versionName);
    }

    /** Answers {"count": unread notifications}. */
    public Observable<JsonObject> getNotificationCount(String token) {
        return apiService.getNotificationCount(token);
    }

    public Observable<JsonObject> markNotificationsSeen(String token) {
        return apiService.markNotificationsSeen(token);
    }

    /** Body {"sessionId", "courseId"}. */
    public Observable<TrialClassJoinResponse> joinTrialClass(String token, JsonObject body) {
        return apiService.joinTrialClass(token, body);
    }

    public Call<JsonObject> postUtmSync(String token, JsonObject utm) {
        // Takes the UTM as a JsonObject, while getSavedUtm returns a string, so callers must parse
        // the saved value first.
        return apiService.postUtm(token, utm);
    }

    // Session

    public int getCurrentUserLoggedInMode() {
        // A missing key, as after setUserAsLoggedOut removes this "u_" key, reads as the type of
        // MODE_LOGGED_OUT.
        return prefs.getInt("u_logged_in_mode", AppConstants.LoggedInMode.MODE_LOGGED_OUT.getType());
    }

    public void setCurrentUserLoggedInMode(AppConstants.LoggedInMode mode) {
        // Stores mode.getType(); a null mode throws NullPointerException before anything is
        // written.
        prefs.edit().putInt("u_logged_in_mode", mode.getType()).apply();
    }

    /**
     * Removes everything of the logged-in user ("u_" keys).
     */
    public void setUserAsLoggedOut() {
        SharedPreferences.Editor editor = prefs.edit();
        // Removals are collected in one editor and applied once after the loop, so the map being
        // iterated is never changed while it is read. For example "u_access_token" and
        // "u_tutor_id" go, while "backup_email", "campaign_id" and "api_base_url" stay.
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(USER_KEY_PREFIX)) {
                editor.remove(key);
            }
        }
        // Runs even when no key matched, which leaves the store unchanged.
        editor.apply();
    }

    /**
     * Keeps the logged-out user's name, email and mobile for the next login.
     */
    public void backupCriticalData(String name, String email, String mobile) {
        // These keys lack the "u_" prefix, so setUserAsLoggedOut keeps them. The values must be
        // read from the current-user getters before logout, because afterwards those return their
        // defaults.
        prefs.edit()
                .putString("backup_name", name)
                .putString("backup_email", email)
                .putString("backup_mobile", mobile)
                .apply();
    }

    public Map<String, Boolean> getAppPermissionsMap() {
        // An absent key gives a null string, which Gson turns into a null map, and that is
        // replaced by an empty one. The returned map is a new object; changes persist only through
        // setAppPermissionsMap.
        Map<String, Boolean> map = gson.fromJson(prefs.getString("app_permissions_map", null),
                new TypeToken<HashMap<String, Boolean>>() {}.getType());
        return map != null ? map : new HashMap<>();
    }

    public void setAppPermissionsMap(Map<String, Boolean> map) {
        // Gson writes the whole map: an empty map becomes "{}" and reads back empty, and a null
        // map becomes "null" and also reads back empty.
        prefs.edit().putString("app_permissions_map", gson.toJson(map)).apply();
    }

    // UTM of the install referrer, saved as JSON until posted

    public void saveUtm(String utmJson) {
        // The string is stored as given, without parsing. A null removes the key, so isUtmSaved
        // turns false.
        prefs.edit().putString("utm", utmJson).apply();
    }

    public String getSavedUtm() {
        // Null until saveUtm stores a value.
        return prefs.getString("utm", null);
    }

    public boolean isUtmSaved() {
        // Tests only that the key is present, not its content. The key has no "u_" prefix, so it
        // survives logout.
        return prefs.contains("utm");
    }

    // Org settings that are not plain values

    public ArrayList<HelpVideoData> getHelpVideosData() {
        // Same fallback as the permissions map: when nothing is stored, or "null" is stored, the
        // result is a new empty list.
        ArrayList<HelpVideoData> list = gson.fromJson(prefs.getString("help_videos", null),
                new TypeToken<ArrayList<HelpVideoData>>() {}.getType());
        return list != null ? list : new ArrayList<>();
    }

    public void setHelpVideosData(ArrayList<HelpVideoData> helpVideos) {
        // Replaces the whole list; a null list is stored as "null" and reads back empty.
        prefs.edit().putString("help_videos", gson.toJson(helpVideos)).apply();
    }

    public Boolean getShouldInitiateGlobalChatSocket() {
        // Three states: null when the key was never set or was removed, otherwise the stored
        // boolean.
        return prefs.contains("init_global_chat_socket") ? prefs.getBoolean("init_global_chat_socket", false) : null;
    }

    public void setShouldInitiateGlobalChatSocket(Boolean value) {
        // Null removes the key rather than storing false, so the getter answers null again.
        if (value == null) {
            prefs.edit().remove("init_global_chat_socket").apply();
        } else {
            prefs.edit().putBoolean("init_global_chat_socket", value).apply();
        }
    }

    public boolean isWebSocketEnabled() {
        // True only when the stored int equals the value of ActiveStatus.YES; an absent key reads
        // as 0.
        return prefs.getInt("web_socket_enabled", 0) == AppConstants.ActiveStatus.YES.getValue();
    }

    public void setWebSocketEnabled(int value) {
        // Stores the raw int, so any value other than that of ActiveStatus.YES reads back as
        // disabled.
        prefs.edit().putInt("web_socket_enabled", value).apply();
    }

    public void setForceUpdateAPKEnabled(Integer value) {
        // A null Integer is stored as 0, because putInt takes a primitive and unboxing null would
        // throw.
        prefs.edit().putInt("force_update_apk_enabled", value != null ? value : 0).apply();
    }

    public void setRoadblockDataList(HashMap<String, Object> roadblockData) {
        // Serialised by Gson under a "u_" key, so it is removed on logout along with the other
        // user data.
        prefs.edit().putString("u_roadblock_data", gson.toJson(roadblockData)).apply();
    }

    // Offline content: downloads in files/offline, their local (playable) copies in cache/offline

    private File getOfflineDir() {
        // Downloads sit in internal files storage, which the system leaves in place until the
        // app's data is cleared.
        return new File(context.getFilesDir(), "offline");
    }

    private File getLocalPathDir() {
        // Local copies go to the cache directory, which the system may clear when storage runs
        // low, so they can vanish while the downloads stay.
        return new File(context.getCacheDir(), "offline");
    }

    /** The downloaded content files. */
    public Observable<List<File>> getContentList() {
        // Listing waits until subscription, so it runs on the subscriber's scheduler. A missing
        // directory or an I/O error makes listFiles return null, which gives an empty list.
        // Subdirectories are listed as entries too, in whatever order listFiles returns.
        return Observable.fromCallable(() -> {
            File[] files = getOfflineDir().listFiles();
            return files != null ? new ArrayList<>(Arrays.asList(files)) : new ArrayList<File>();
        });
    }

    /** Deletes one content file and its local copy. */
    public void deleteContent(File content) {
        // The local copy is found by the same file name in cache/offline. Both delete results are
        // ignored, so a missing copy is passed over silently.
        content.delete();
        new File(getLocalPathDir(), content.getName()).delete();
    }

    public void removeAllContent() {
        // Clears only the downloads; local copies stay until deleteAllLocalPath runs.
        deleteFiles(getOfflineDir());
    }

    public void deleteAllLocalPath() {
        // Clears only the local copies; the downloaded files stay.
        deleteFiles(getLocalPathDir());
    }

    private static void deleteFiles(File dir) {
        // Not recursive: File.delete fails on a non-empty subdirectory, so only plain files and
        // empty folders are removed, and the directory itself always remains.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    // Session tokens and device

    public String getAccessToken() {
        // Null when absent, including after setUserAsLoggedOut. The refresh token and the FCM
        // device id behave the same way, while the token expiry reads as 0.
        return prefs.getString("u_access_token", null);
    }

    public void setAccessToken(String value) {
        prefs.edit().putString("u_access_token", value).apply();
    }

    public String getRefreshToken() {
        return prefs.getString("u_refresh_token", null);
    }

    public void setRefreshToken(String value) {
        prefs.edit().putString("u_refresh_token", value).apply();
    }

    public long getTokenExpiryTime() {
        return prefs.getLong("u_token_expiry_time", 0L);
    }

    public void setTokenExpiryTime(long value) {
        prefs.edit().putLong("u_token_expiry_time", value).apply();
    }

    public String getFcmDeviceId() {
        return prefs.getString("u_fcm_device_id", null);
    }

    public void setFcmDeviceId(String value) {
        prefs.edit().putString("u_fcm_device_id", value).apply();
    }

    // Current user

    public int getCurrentUserId() {
        // The numeric ids of the user, chat user, tutor, student, parent and guest read -1 when
        // absent, so -1 marks an id that was never set.
        return prefs.getInt("u_current_user_id", -1);
    }

    public void setCurrentUserId(int value) {
        prefs.edit().putInt("u_current_user_id", value).apply();
    }

    public String getCurrentUserName() {
        // Name, email and mobile default to an empty string rather than null. Picture URL, birth
        // date and bio default to null.
        return prefs.getString("u_current_user_name", "");
    }

    public void setCurrentUserName(String value) {
        prefs.edit().putString("u_current_user_name", value).apply();
    }

    public String getCurrentUserEmail() {
        return prefs.getString("u_current_user_email", "");
    }

    public void setCurrentUserEmail(String value) {
        prefs.edit().putString("u_current_user_email", value).apply();
    }

    public String getCurrentUserMobile() {
        return prefs.getString("u_current_user_mobile", "");
    }

    public void setCurrentUserMobile(String value) {
        prefs.edit().putString("u_current_user_mobile", value).apply();
    }

    public int getCurrentUserType() {
        // User type reads -1 when absent, like the ids.
        return prefs.getInt("u_current_user_type", -1);
    }

    public void setCurrentUserType(int value) {
        prefs.edit().putInt("u_current_user_type", value).apply();
    }

    public String getCurrentUserProfilePicUrl() {
        return prefs.getString("u_current_user_pic_url", null);
    }

    public void setCurrentUserProfilePicUrl(String value) {
        prefs.edit().putString("u_current_user_pic_url", value).apply();
    }

    public String getCurrentUserDob() {
        return prefs.getString("u_current_user_dob", null);
    }

    public void setCurrentUserDob(String value) {
        prefs.edit().putString("u_current_user_dob", value).apply();
    }

    public String getCurrentUserBio() {
        return prefs.getString("u_current_user_bio", null);
    }

    public void setCurrentUserBio(String value) {
        prefs.edit().putString("u_current_user_bio", value).apply();
    }

    public String getUserCreatedDate() {
        return prefs.getString("u_user_created_date", null);
    }

    public void setUserCreatedDate(String value) {
        prefs.edit().putString("u_user_created_date", value).apply();
    }

    public void setRenewalPending(int value) {
        prefs.edit().putInt("u_renewal_pending", value).apply();
    }

    public void setSubAdmin(int value) {
        prefs.edit().putInt("u_sub_admin", value).apply();
    }

    public void setDiySubAdmin(int value) {
        prefs.edit().putInt("u_diy_sub_admin", value).apply();
    }

    public void setBatchFullPermission(int value) {
        prefs.edit().putInt("u_batch_full_permission", value).apply();
    }

    public void setCourseFullPermission(int value) {
        prefs.edit().putInt("u_course_full_permission", value).apply();
    }

    public void setFreeMaterialEnabled(int value) {
        prefs.edit().putInt("u_free_material_enabled", value).apply();
    }

    public void setDiySubAdminSettingEnabled(int value) {
        prefs.edit().putInt("u_diy_sub_admin_setting_enabled", value).apply();
    }

    public void setDiySubAdminPremiumStatus(int value) {
        prefs.edit().putInt("u_diy_sub_admin_premium_status", value).apply();
    }

    public void setUserSettingsForSms(int value) {
        prefs.edit().putInt("u_settings_sms", value).apply();
    }

    public void setUserSettingsForEmail(int value) {
        prefs.edit().putInt("u_settings_email", value).apply();
    }

    public void setUserSettingsForNotifications(int value) {
        prefs.edit().putInt("u_settings_notifications", value).apply();
    }

    public boolean isPermissionAccepted() {
        // Stored under a "u_" key, so every logout resets it to false.
        return prefs.getBoolean("u_permission_accepted", false);
    }

    public void setPermissionAccepted(boolean value) {
        prefs.edit().putBoolean("u_permission_accepted", value).apply();
    }

    // Chat identity

    public int getChatUserId() {
        return prefs.getInt("u_chat_user_id", -1);
    }

    public void setChatUserId(int value) {
        prefs.edit().putInt("u_chat_user_id", value).apply();
    }

    public String getChatTutorName() {
        return prefs.getString("u_chat_tutor_name", null);
    }

    public void setChatTutorName(String value) {
        prefs.edit().putString("u_chat_tutor_name", value).apply();
    }

    public String getChatImageUrl() {
        return prefs.getString("u_chat_image_url", null);
    }

    public void setChatImageUrl(String value) {
        prefs.edit().putString("u_chat_image_url", value).apply();
    }

    // Tutor, caretaker and tax

    public int getTutorId() {
        return prefs.getInt("u_tutor_id", -1);
    }

    public void setTutorId(int value) {
        prefs.edit().putInt("u_tutor_id", value).apply();
    }

    public String getTutorPremiumExpiry() {
        return prefs.getString("u_tutor_premium_expiry", null);
    }

    public void setTutorPremiumExpiry(String value) {
        prefs.edit().putString("u_tutor_premium_expiry", value).apply();
    }

    public int getTutorPremiumStatus() {
        // Premium status reads -1 when absent, while premium type and expiry read null.
        return prefs.getInt("u_tutor_premium_status", -1);
    }

    public void setTutorPremiumStatus(int value) {
        prefs.edit().putInt("u_tutor_premium_status", value).apply();
    }

    public String getTutorPremiumType() {
        return prefs.getString("u_tutor_premium_type", null);
    }

    public void setTutorPremiumType(String value) {
        prefs.edit().putString("u_tutor_premium_type", value).apply();
    }

    public String getTutorUpgradeToPro() {
        return prefs.getString("u_tutor_upgrade_to_pro", null);
    }

    public void setTutorUpgradeToPro(String value) {
        prefs.edit().putString("u_tutor_upgrade_to_pro", value).apply();
    }

    public void setCaretaker(int value) {
        prefs.edit().putInt("u_caretaker", value).apply();
    }

    public int getCaretakerChatPermission() {
        // Defaults to 0, while the caretaker tutor id defaults to -1.
        return prefs.getInt("u_caretaker_chat_permission", 0);
    }

    public void setCaretakerChatPermission(int value) {
        prefs.edit().putInt("u_caretaker_chat_permission", value).apply();
    }

    public int getCaretakerTutorId() {
        return prefs.getInt("u_caretaker_tutor_id", -1);
    }

    public void setCaretakerTutorId(int value) {
        prefs.edit().putInt("u_caretaker_tutor_id", value).apply();
    }

    public int getEnquiryCaretakerTutorId() {
        return prefs.getInt("u_enquiry_caretaker_tutor_id", -1);
    }

    public float getTutorTaxValue() {
        // Reads -1f when absent, so a caller can tell an unset value from a stored 0.
        return prefs.getFloat("u_tutor_tax_value", -1f);
    }

    public void setTutorTaxValue(float value) {
        prefs.edit().putFloat("u_tutor_tax_value", value).apply();
    }

    // Student, parent and guest

    public int getStudentId() {
        return prefs.getInt("u_student_id", -1);
    }

    public void setStudentId(int value) {
        prefs.edit().putInt("u_student_id", value).apply();
    }

    public String getStudentParents() {
        return prefs.getString("u_student_parents", null);
    }

    public void setStudentParents(String value) {
        prefs.edit().putString("u_student_parents", value).apply();
    }

    public int getParentId() {
        return prefs.getInt("u_parent_id", -1);
    }

    public void setParentId(int value) {
        prefs.edit().putInt("u_parent_id", value).apply();
    }

    public String getParentChildren() {
        return prefs.getString("u_parent_children", null);
    }

    public void setParentChildren(String value) {
        prefs.edit().putString("u_parent_children", value).apply();
    }

    public int getParentCurrentViewingStudentId() {
        return prefs.getInt("u_parent_viewing_student_id", -1);
    }

    public void setParentCurrentViewingStudentId(int value) {
        prefs.edit().putInt("u_parent_viewing_student_id", value).apply();
    }

    public int getGuestId() {
        return prefs.getInt("u_guest_id", -1);
    }

    public void setGuestId(int value) {
        prefs.edit().putInt("u_guest_id", value).apply();
    }

    // Login prefill (kept across logout: the backups; the last used values are restored from them)

    public String getUserLastUsedMobileNumber() {
        // Last-used values sit under "u_" keys and vanish on logout. The backup getters below read
        // the keys without a prefix that backupCriticalData writes and that logout keeps.
        return prefs.getString("u_last_used_mobile", null);
    }

    public void setUserLastUsedMobileNumber(String value) {
        prefs.edit().putString("u_last_used_mobile", value).apply();
    }

    public String getUserLastUsedEmail() {
        return prefs.getString("u_last_used_email", null);
    }

    public void setUserLastUsedEmail(String value) {
        prefs.edit().putString("u_last_used_email", value).apply();
    }

    public String getBackupLastUsedMobileNumber() {
        // In this class only backupCriticalData writes this key; it is null before that method's
        // first call.
        return prefs.getString("backup_mobile", null);
    }

    public String getBackupLastUsedEmail() {
        return prefs.getString("backup_email", null);
    }

    public String getRemovedGuestToken() {
        // Has no "u_" prefix, so the removed guest token outlives logout.
        return prefs.getString("removed_guest_token", null);
    }

    public void setRemovedGuestToken(String value) {
        prefs.edit().putString("removed_guest_token", value).apply();
    }

    // Campaign attribution (install-wide)

    public boolean isCampaignAttributionSynced() {
        // False until set; a stored true stays across logouts because the key has no prefix.
        return prefs.getBoolean("campaign_attribution_synced", false);
    }

    public void setCampaignAttributionSynced(boolean value) {
        prefs.edit().putBoolean("campaign_attribution_synced", value).apply();
    }

    public String getCampaignId() {
        return prefs.getString("campaign_id", null);
    }

    public void setCampaignId(String value) {
        prefs.edit().putString("campaign_id", value).apply();
    }

    public String getCampaignName() {
        return prefs.getString("campaign_name", null);
    }

    public void setCampaignName(String value) {
        prefs.edit().putString("campaign_name", value).apply();
    }

    public String getCampaignDeeplinkUrl() {
        return prefs.getString("campaign_deeplink_url", null);
    }

    // Offline content

    public long getOfflineCheckMaxHours() {
        // Reads 0 when absent; like offline_deletion_on_logout, it survives logout.
        return prefs.getLong("offline_check_max_hours", 0L);
    }

    public void setOfflineCheckMaxHours(long value) {
        prefs.edit().putLong("offline_check_max_hours", value).apply();
    }

    public int getOfflineDeletionOnLogout() {
        return prefs.getInt("offline_deletion_on_logout", 0);
    }

    public void setOfflineDeletionOnLogout(int value) {
        prefs.edit().putInt("offline_deletion_on_logout", value).apply();
    }

    public long getOfflineDeletionStartTime() {
        // Unlike the other offline keys, the start time belongs to the user and resets to 0 on
        // logout, while delete_offline_prev_user_id keeps its value across logout.
        return prefs.getLong("u_offline_deletion_start_time", 0L);
    }

    public void setOfflineDeletionStartTime(long value) {
        prefs.edit().putLong("u_offline_deletion_start_time", value).apply();
    }

    public int getDeleteOfflineDownloadPrevUserId() {
        return prefs.getInt("delete_offline_prev_user_id", -1);
    }

    public void setDeleteOfflineDownloadPrevUserId(int value) {
        prefs.edit().putInt("delete_offline_prev_user_id", value).apply();
    }

    // Org settings (written by updateOrgDetails)

    public String getOrgDrawerFeaturesData() {
        // Org settings from here on carry no prefix, so they survive logout and are shared by
        // whichever user logs in next. Absent ints read 0, booleans false and strings null.
        return prefs.getString("org_drawer_features_data", null);
    }

    public void setOrgDrawerFeaturesData(String value) {
        prefs.edit().putString("org_drawer_features_data", value).apply();
    }

    public String getYoutubeKey() {
        return prefs.getString("youtube_key", null);
    }

    public void setYoutubeKey(String value) {
        prefs.edit().putString("youtube_key", value).apply();
    }

    public int getIsGroupStudyEnabled() {
        return prefs.getInt("group_study_enabled", 0);
    }

    public void setGroupStudyEnabled(int value) {
        prefs.edit().putInt("group_study_enabled", value).apply();
    }

    public int getIsDiy() {
        return prefs.getInt("diy", 0);
    }

    public void setDiy(int value) {
        prefs.edit().putInt("diy", value).apply();
    }

    public int getIsActiveSubscriber() {
        return prefs.getInt("active_subscriber", 0);
    }

    public void setActiveSubscriber(int value) {
        prefs.edit().putInt("active_subscriber", value).apply();
    }

    public int getIsNotificationSupported() {
        return prefs.getInt("notification_supported", 0);
    }

    public void setNotificationSupported(int value) {
        prefs.edit().putInt("notification_supported", value).apply();
    }

    public int getIsStoreEnabled() {
        return prefs.getInt("store_enabled", 0);
    }

    public void setStoreEnabled(int value) {
        prefs.edit().putInt("store_enabled", value).apply();
    }

    public boolean isPictureInPictureOn() {
        return prefs.getBoolean("picture_in_picture_on", false);
    }

    public void setPictureInPictureOn(boolean value) {
        prefs.edit().putBoolean("picture_in_picture_on", value).apply();
    }

    public boolean isDiyOrg() {
        return prefs.getBoolean("diy_org", false);
    }

    public void setDiyOrg(boolean value) {
        prefs.edit().putBoolean("diy_org", value).apply();
    }

    public void setVoiceNotesSupported(int value) {
        prefs.edit().putInt("voice_notes_supported", value).apply();
    }

    public void setWatermarkActive(int value) {
        prefs.edit().putInt("watermark_active", value).apply();
    }

    public String getCurrentFacebookId() {
        return prefs.getString("facebook_id", null);
    }

    public void setCurrentFacebookId(String value) {
        prefs.edit().putString("facebook_id", value).apply();
    }

    public String getCurrentFacebookClientToken() {
        return prefs.getString("facebook_client_token", null);
    }

    public void setCurrentFacebookClientToken(String value) {
        prefs.edit().putString("facebook_client_token", value).apply();
    }

    public int getTotalStudents() {
        // Counts read 0 when absent, so a missing count and a real zero look the same.
        return prefs.getInt("total_students", 0);
    }

    public void setTotalStudents(int value) {
        prefs.edit().putInt("total_students", value).apply();
    }

    public String getOrgCreatedDate() {
        return prefs.getString("org_created_date", null);
    }

    public void setOrgCreatedDate(String value) {
        prefs.edit().putString("org_created_date", value).apply();
    }

    public int getTotalSignedUp() {
        return prefs.getInt("total_signed_up", 0);
    }

    public void setTotalSignedUp(int value) {
        prefs.edit().putInt("total_signed_up", value).apply();
    }

    public int getTotalFreeStudyMaterialCount() {
        return prefs.getInt("total_free_study_material", 0);
    }

    public void setTotalFreeStudyMaterialCount(int value) {
        prefs.edit().putInt("total_free_study_material", value).apply();
    }

    public String getAppUsageStartDate() {
        return prefs.getString("app_usage_start_date", null);
    }

    public void setAppUsageStartDate(String value) {
        prefs.edit().putString("app_usage_start_date", value).apply();
    }

    public String getYoutubeHtml() {
        return prefs.getString("youtube_html", null);
    }

    public void setYoutubeHtml(String value) {
        prefs.edit().putString("youtube_html", value).apply();
    }

    public int getRestrictScreenCast() {
        return prefs.getInt("restrict_screen_cast", 0);
    }

    public void setRestrictScreenCast(int value) {
        prefs.edit().putInt("restrict_screen_cast", value).apply();
    }

    public String getCurrencySymbol() {
        // Null when absent, so callers need their own fallback symbol.
        return prefs.getString("currency_symbol", null);
    }

    public void setCurrencySymbol(String value) {
        prefs.edit().putString("currency_symbol", value).apply();
    }

    public void setInternationalFormat(int value) {
        prefs.edit().putInt("international_format", value).apply();
    }

    public void setPostfix(int value) {
        prefs.edit().putInt("postfix", value).apply();
    }

    public String getAppIconUrl() {
        return prefs.getString("app_icon_url", null);
    }

    public void setAppIconUrl(String value) {
        prefs.edit().putString("app_icon_url", value).apply();
    }

    public void setOrgName(String value) {
        prefs.edit().putString("org_name", value).apply();
    }

    public void setContactUsDeeplink(String value) {
        prefs.edit().putString("contact_us_deeplink", value).apply();
    }

    public void setSendSmsEnabled(int value) {
        prefs.edit().putInt("send_sms_enabled", value).apply();
    }

    public void setNewStoreUI(int value) {
        prefs.edit().putInt("new_store_ui", value).apply();
    }

    public void setNewLoader(int value) {
        prefs.edit().putInt("new_loader", value).apply();
    }

    public void setWebStoreEnabled(int value) {
        prefs.edit().putInt("web_store_enabled", value).apply();
    }

    public void setWebStoreUrl(String value) {
        prefs.edit().putString("web_store_url", value).apply();
    }

    public void setOrgColor(String value) {
        prefs.edit().putString("org_color", value).apply();
    }

    public void setImgMarketing(String value) {
        prefs.edit().putString("img_marketing", value).apply();
    }

    public void setGenericShare(int value) {
        prefs.edit().putInt("generic_share", value).apply();
    }

    public void setNewLiveServiceEnabled(int value) {
        prefs.edit().putInt("new_live_service_enabled", value).apply();
    }

    public void setCanAssignLiveClass(int value) {
        prefs.edit().putInt("can_assign_live_class", value).apply();
    }

    public void setCourseMultipleValidityEnabled(int value) {
        prefs.edit().putInt("course_multiple_validity_enabled", value).apply();
    }

    public void setAllowExceedsCapabilitiesExo(int value) {
        prefs.edit().putInt("allow_exceeds_capabilities_exo", value).apply();
    }

    public void setCountryCode(String value) {
        prefs.edit().putString("country_code", value).apply();
    }

    public void setDefaultLanguage(String value) {
        prefs.edit().putString("default_language", value).apply();
    }

    public void setBatchesEnabled(int value) {
        prefs.edit().putInt("batches_enabled", value).apply();
    }

    public void setEnquiryEnabled(int value) {
        prefs.edit().putInt("enquiry_enabled", value).apply();
    }

    public String getLatestAPKVersion() {
        // Kept as a plain string; no version comparison happens here.
        return prefs.getString("latest_apk_version", null);
    }

    public void setLatestAPKVersion(String value) {
        prefs.edit().putString("latest_apk_version", value).apply();
    }

    public String getApkURL() {
        return prefs.getString("apk_url", null);
    }

    public void setApkURL(String value) {
        prefs.edit().putString("apk_url", value).apply();
    }

    public void setPdfWatermarkEnabled(int value) {
        prefs.edit().putInt("pdf_watermark_enabled", value).apply();
    }

    public int getMultimediaNewLiveArch() {
        return prefs.getInt("multimedia_new_live_arch", 0);
    }

    public void setMultimediaNewLiveArch(int value) {
        prefs.edit().putInt("multimedia_new_live_arch", value).apply();
    }

    public void setFirebaseEnabled(int value) {
        prefs.edit().putInt("firebase_enabled", value).apply();
    }

    public boolean isCategoryUiV2Enabled() {
        return prefs.getBoolean("category_ui_v2_enabled", false);
    }

    public void setCategoryUiV2Enabled(boolean value) {
        prefs.edit().putBoolean("category_ui_v2_enabled", value).apply();
    }

    public boolean isBranchIOEventsEnabled() {
        return prefs.getBoolean("branch_io_events_enabled", false);
    }

    public void setBranchIOEventsEnabled(boolean value) {
        prefs.edit().putBoolean("branch_io_events_enabled", value).apply();
    }

    public String getVersionForUpdateUIOnHomeScreen() {
        return prefs.getString("version_for_update_ui", null);
    }

    public void setVersionForUpdateUIOnHomeScreen(String value) {
        prefs.edit().putString("version_for_update_ui", value).apply();
    }

    public String getStandardDateFormat() {
        // Both formats read null when absent, so callers need their own fallback format.
        return prefs.getString("standard_date_format", null);
    }

    public String getStandardTimeFormat() {
        return prefs.getString("standard_time_format", null);
    }
}
