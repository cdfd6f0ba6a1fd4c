/*
 * Holds the organization's settings parsed from the org details response, one field for each JSON
 * key. It has no logic, and each getter returns its stored value unchanged. Most flags are
 * primitive ints, so an absent key reads as 0, the same as an explicit 0. A few are boxed Integer
 * or Boolean values that read as null when absent, so callers must check for null before unboxing
 * them.
 */
package co.valmera.app.data.model.login_signup_otp;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;

import java.util.ArrayList;
import java.util.List;

/**
 * The org's settings as the server sends them under data.organizationDetails; the JSON keys are
 * the field names. Flags are 1 / 0.
 */
public class OrganizationDetails {

    private int isStoreEnabled;
    private int isGroupStudyEnabled;
    /**
     * Null when the key is missing; the getter returns the list itself, not a copy.
     */
    private ArrayList<HelpVideoData> helpVideos;
    /**
     * String settings like this one stay null when their key is absent.
     */
    private String youtubeKey;
    private int isWatermarkActive;
    private int isWebSocketEnabled;
    private String facebookAppId;
    private String facebookClientToken;
    /**
     * Counts like this one are plain ints, so a missing count reads as 0.
     */
    private int totalStudents;
    /**
     * Dates are kept as the strings the server sends; no parsing is done here.
     */
    private String orgCreatedDate;
    private int totalSignedUp;
    private int totalStudyMaterial;
    private String appUsageStartDate;
    private String youtubeHtml;
    private int restrictScreenCast;
    private String currencySymbol;
    private int isInternationalFormat;
    private int isPostfix;
    private String appIconUrl;
    private String orgName;
    /**
     * Parsed as a nested DeeplinkModel, so it follows that model's JSON shape; it is null when
     * absent.
     */
    private DeeplinkModel contactUs;
    private int sendSmsEnabled;
    private int isNewStoreUI;
    private int newLoader;
    private int isWebStoreEnabled;
    private String webStoreUrl;
    /**
     * A colour string stored as given; it is not parsed or checked here.
     */
    private String orgAppColor;
    private String imgMarketing;
    private int isDiy;
    private int buildType;
    private int isActiveSubscriber;
    private int isGenericShare;
    private int newLiveServiceEnabled;
    private int offlineDeletionOnLogout;
    /**
     * The only long in this class; a missing key reads as 0.
     */
    private long offlineCheckMaxHours;
    private int canAssignLiveClass;
    private int isCourseMultipleValidityEnabled;
    private int allowExceedsCapabilitiesExo;
    private String countryCode;
    private String defaultLanguage;
    private int isBatchesEnabled;
    private int isEnquiryEnabled;
    private String latestApkVersion;
    private String apkURL;
    /**
     * Boxed Integer, so it is null when absent, unlike the int flags around it; unboxing a null
     * value throws NullPointerException.
     */
    private Integer isForceUpdateAPKEnabled;
    private int isPdfWatermarkEnabled;
    /**
     * Boxed Boolean, so it has three states: true, false, and null when the server leaves it out.
     */
    private Boolean initSocketOnLoad;
    private int newLiveArch;
    private int isFirebaseEnabled;
    private int isCategoryFilteringEnabled;
    private int isBranchIOEventsEnabled;
    /**
     * These four flags are boxed Integers and read as null when absent. Compare them with equals
     * or check for null first, since unboxing null throws.
     */
    private Integer isInternational;
    private Integer isPaymentEnabled;
    private Integer isVoiceNotes;
    private Integer isNotificationPanel;
    private int isWhatsAppEnabled;
    /**
     * A list of ToolbarItem entries mapped from JSON; it is null when the key is absent.
     */
    private List<ToolbarItem> toolbarItems;

    public int getIsStoreEnabled() {
        // Returns 0 both for an explicit 0 and for a missing key.
        return isStoreEnabled;
    }

    public int getIsGroupStudyEnabled() {
        return isGroupStudyEnabled;
    }

    public ArrayList<HelpVideoData> getHelpVideos() {
        return helpVideos;
    }

    public String getYoutubeKey() {
        return youtubeKey;
    }

    public int getIsWatermarkActive() {
        return isWatermarkActive;
    }

    public int getIsWebSocketEnabled() {
        return isWebSocketEnabled;
    }

    public String getFacebookAppId() {
        return facebookAppId;
    }

    public String getFacebookClientToken() {
        return facebookClientToken;
    }

    public int getTotalStudents() {
        return totalStudents;
    }

    public String getOrgCreatedDate() {
        return orgCreatedDate;
    }

    public int getTotalSignedUp() {
        return totalSignedUp;
    }

    public int getTotalStudyMaterial() {
        return totalStudyMaterial;
    }

    public String getAppUsageStartDate() {
        return appUsageStartDate;
    }

    public String getYoutubeHtml() {
        return youtubeHtml;
    }

    public int getRestrictScreenCast() {
        return restrictScreenCast;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public int getIsInternationalFormat() {
        return isInternationalFormat;
    }

    public int getIsPostfix() {
        return isPostfix;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public String getOrgName() {
        return orgName;
    }

    public DeeplinkModel getContactUs() {
        // Null when the org sends no contactUs object.
        return contactUs;
    }

    public int getSendSmsEnabled() {
        return sendSmsEnabled;
    }

    public int getIsNewStoreUI() {
        return isNewStoreUI;
    }

    public int getNewLoader() {
        return newLoader;
    }

    public int getIsWebStoreEnabled() {
        return isWebStoreEnabled;
    }

    public String getWebStoreUrl() {
        return webStoreUrl;
    }

    public String getOrgAppColor() {
        return orgAppColor;
    }

    public String getImgMarketing() {
        return imgMarketing;
    }

    public int getIsDiy() {
        return isDiy;
    }

    public int getBuildType() {
        return buildType;
    }

    public int getIsActiveSubscriber() {
        return isActiveSubscriber;
    }

    public int getIsGenericShare() {
        return isGenericShare;
    }

    public int getNewLiveServiceEnabled() {
        return newLiveServiceEnabled;
    }

    public int getOfflineDeletionOnLogout() {
        return offlineDeletionOnLogout;
    }

    public long getOfflineCheckMaxHours() {
        // Returns 0 when the key was absent, the same as an explicit 0.
        return offlineCheckMaxHours;
    }

    public int getCanAssignLiveClass() {
        return canAssignLiveClass;
    }

    public int getIsCourseMultipleValidityEnabled() {
        return isCourseMultipleValidityEnabled;
    }

    public int getAllowExceedsCapabilitiesExo() {
        return allowExceedsCapabilitiesExo;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public int getIsBatchesEnabled() {
        return isBatchesEnabled;
    }

    public int getIsEnquiryEnabled() {
        return isEnquiryEnabled;
    }

    public String getLatestApkVersion() {
        return latestApkVersion;
    }

    public String getApkURL() {
        return apkURL;
    }

    public Integer getIsForceUpdateAPKEnabled() {
        // Returns the boxed value as it is, so assigning the result straight to an int throws when
        // the value is null.
        return isForceUpdateAPKEnabled;
    }

    public int getIsPdfWatermarkEnabled() {
        return isPdfWatermarkEnabled;
    }

    public Boolean getInitSocketOnLoad() {
        // Returns null, not false, when the key was absent, so using the result directly as an if
        // condition would throw in that case.
        return initSocketOnLoad;
    }

    public int getNewLiveArch() {
        return newLiveArch;
    }

    public int getIsFirebaseEnabled() {
        return isFirebaseEnabled;
    }

    public int getIsCategoryFilteringEnabled() {
        return isCategoryFilteringEnabled;
    }

    public int getIsBranchIOEventsEnabled() {
        return isBranchIOEventsEnabled;
    }

    public Integer getIsInternational() {
        return isInternational;
    }

    public Integer getIsPaymentEnabled() {
        return isPaymentEnabled;
    }

    public Integer getIsVoiceNotes() {
        return isVoiceNotes;
    }

    public Integer getIsNotificationPanel() {
        return isNotificationPanel;
    }

    public int getIsWhatsAppEnabled() {
        return isWhatsAppEnabled;
    }

    public List<ToolbarItem> getToolbarItems() {
        // Returns the list reference itself, or null when the key was absent.
        return toolbarItems;
    }
}
