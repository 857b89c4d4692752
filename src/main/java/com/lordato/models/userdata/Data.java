/*
 * Holds a signed-in user's account, company and feature-flag settings, filled by Gson from the
 * JSON keys named in each @SerializedName, and lets Android carry the whole object between
 * components as a Parcel. writeToParcel flattens the fields into one positional stream, and the
 * Parcel constructor, reached through CREATOR, reads them back in exactly the same order and with
 * the same types. Most feature switches are stored as ints. Some getters turn them into booleans
 * by comparing with 1 or 0, while others hand back the raw int for callers to interpret.
 * getLanguage normalizes the stored language code through the Language enum, whereas
 * getLanguageRequestValue returns it untouched.
 */
package com.lordato.models.userdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.enums.Language;
import com.lordato.models.Map;
import com.lordato.models.PolicyData;
import com.lordato.models.UpdatePopupData;

import java.util.ArrayList;
import java.util.List;

/**
 * Every field is private and mutable through its setter, so one instance can be decoded from JSON,
 * adjusted by the app, and then passed on through a Parcel with those changes included.
 */
public class Data implements Parcelable {
    /**
     * Android looks this static field up by name when it rebuilds a Data from a Parcel, so it must
     * stay public, static and named CREATOR; createFromParcel simply delegates to the
     * package-private Parcel constructor below.
     */
    public static final Creator<Data> CREATOR = new Creator<Data>() {
        public Data createFromParcel(Parcel source) {
            return new Data(source);
        }

        // Allocates an array of the requested length whose slots are all null; Parcel fills them
        // when it reads an array of Data.
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };
    private static final long serialVersionUID = 5472898645531491289L;
    /**
     * Declared as Object, so Gson stores whatever JSON shape arrives here: a string, a number as
     * Double, a map or a list, and callers must check the runtime type before using it.
     */
    @SerializedName("logo")
    @Expose
    private Object logo;
    /**
     * Starts as null and stays null when the JSON has no teams key; writeTypedList records a null
     * list with a marker and createTypedArrayList turns that marker back into null, so null
     * survives a Parcel round trip.
     */
    @SerializedName("teams")
    @Expose
    private ArrayList<Team> teams = null;
    /**
     * Follows the same null rules as teams, so code reading getFleet must allow for a null list.
     */
    @SerializedName("fleet")
    @Expose
    private ArrayList<Fleet> fleet = null;
    @SerializedName("dispatcher_permissions")
    @Expose
    private DispatcherPermissions dispatcherPermissions;
    @SerializedName("domain")
    @Expose
    private String domain;
    /**
     * Like most switches below, this is a plain int taken from JSON; its getter returns the number
     * unchanged, so any comparison is left to the caller.
     */
    @SerializedName("is_whitelabel")
    @Expose
    private int isWhitelabel;
    @SerializedName("brand_image")
    @Expose
    private String brandImage;
    @SerializedName("fav_icon")
    @Expose
    private String favIcon;
    @SerializedName("distance_in")
    @Expose
    private String distanceIn;
    @SerializedName("has_completed_tasks")
    @Expose
    private int hasCompletedTasks;
    @SerializedName("has_traffic_layer")
    @Expose
    private int hasTrafficLayer;
    @SerializedName("info_popup")
    @Expose
    private int infoPopup;
    @SerializedName("map_theme")
    @Expose
    private int mapTheme;
    /**
     * Raw language code exactly as received; it may be null or empty, which getLanguage handles
     * and getLanguageRequestValue does not.
     */
    @SerializedName("language")
    @Expose
    private String language;
    @SerializedName("whats_new")
    @Expose
    private int whatsNew;
    @SerializedName("call_dispatcher_as")
    @Expose
    private String callDispatcherAs;
    @SerializedName("call_tasks_as")
    @Expose
    private String callTasksAs;
    @SerializedName("setup_wizard_step")
    @Expose
    private int setupWizardStep;
    @SerializedName("country_phone_code")
    @Expose
    private String countryPhoneCode;
    @SerializedName("show_billing_popup")
    @Expose
    private int showBillingPopup;
    @SerializedName("call_fleet_as")
    @Expose
    private String callFleetAs;
    @SerializedName("verification_status")
    @Expose
    private int verificationStatus;
    @SerializedName("layout_type")
    @Expose
    private int layoutType;
    @SerializedName("is_first_time_login")
    @Expose
    private int isFirstTimeLogin;
    @SerializedName("is_dispatcher")
    @Expose
    private int isDispatcher;
    @SerializedName("notification_count")
    @Expose
    private int notificationCount;
    @SerializedName("is_active")
    @Expose
    private int isActive;
    @SerializedName("user_id")
    @Expose
    private int userId;
    @SerializedName("company_latitude")
    @Expose
    private String companyLatitude;
    @SerializedName("company_longitude")
    @Expose
    private String companyLongitude;
    @SerializedName("billing_plan")
    @Expose
    private int billingPlan;
    @SerializedName("username")
    @Expose
    private String username;

    @SerializedName("dispatcher_user_id")
    @Expose
    private int dispatcherUserId;
    @SerializedName("access_token")
    @Expose
    private String accessToken;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("expiry_datetime")
    @Expose
    private String expiryDatetime;
    @SerializedName("first_time_login_keys")
    @Expose
    private String firstTimeLoginKeys;
    @SerializedName("tab_viewed_keys")
    @Expose
    private String tabViewedKeys;
    @SerializedName("company_name")
    @Expose
    private String companyName;
    @SerializedName("company_address")
    @Expose
    private String companyAddress;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("company_image")
    @Expose
    private String companyImage;
    @SerializedName("is_company_image_view")
    @Expose
    private int isCompanyImageView;
    @SerializedName("is_driver_image_view")
    @Expose
    private int isDriverImageView;
    @SerializedName("constraint_type")
    @Expose
    private int constraintType;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("creation_datetime")
    @Expose
    private String creationDatetime;
    @SerializedName("timezone")
    @Expose
    private String timezone;
    @SerializedName("user")
    @Expose
    private int user;
    @SerializedName("has_routing")
    @Expose
    private int hasRouting;
    @SerializedName("create_task")
    @Expose
    private int createTask;
    @SerializedName("has_invoicing_module")
    @Expose
    private int hasInvoicingModule;
    /**
     * Stored as an int but exposed by getVendorForm as a boolean that is true only for the value
     * 1.
     */
    @SerializedName("vendor_form")
    @Expose
    private int vendorForm;
    @SerializedName("masking")
    @Expose
    private int masking;
    @SerializedName("app_caching")
    @Expose
    private int appCaching;
    @SerializedName("messaging")
    @Expose
    private int messaging;
    @SerializedName("bcc")
    @Expose
    private int bcc;
    @SerializedName("calender_availability")
    @Expose
    private int calenderAvailability;
    @SerializedName("jugnoo_delivery")
    @Expose
    private int jugnooDelivery;
    @SerializedName("recurring")
    @Expose
    private int recurring;
    @SerializedName("calendar_availability_status")
    @Expose
    private int calendarAvailabilityStatus;
    @SerializedName("calendar_view_availability_status")
    @Expose
    private int calendarViewAvailabilityStatus;
    @SerializedName("calendar_edit_availability_status")
    @Expose
    private int calendarEditAvailabilityStatus;
    @SerializedName("is_default_availabilty_set")
    @Expose
    private int isDefaultAvailabiltySet;
    @SerializedName("expiry_date")
    @Expose
    private String expiryDate;
    @SerializedName("capacity")
    @Expose
    private int capacity;


    /**
     * Written to and read from the Parcel right after capacity; moving it in one method without
     * the other shifts every later value.
     */
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("app_access_token")
    @Expose
    private String appAccessToken;

    @SerializedName("barcode")
    @Expose
    private String barcode;

    @SerializedName("billing_popup")
    @Expose
    private BillingPopup billingPopup;

    /**
     * Read only through isNotificationEnable, which tests for exactly 1; the matching setter is
     * setNotificationSettings.
     */
    @SerializedName("notification_settings")
    @Expose
    private int notification_settings;

    //To show ToS only when this value is 0.
    @SerializedName("terms_and_conditions")
    @Expose
    private int termsAndConditions;

    @Expose
    @SerializedName("policy_data")
    private PolicyData policyData;

    /**
     * The JSON key is fugu_chat while the Java field is hippoChat, so a search for the server key
     * finds this field only through the annotation.
     */
    @SerializedName("fugu_chat")
    @Expose
    private int hippoChat;

    /**
     * Unlike the snake_case keys around it, this JSON key is camelCase, and Gson matches keys
     * case-sensitively.
     */
    @SerializedName("updateAppPopUp")
    @Expose
    private UpdatePopupData updateAppPopUp;

    @Expose
    @SerializedName("password")
    private String password;

    @Expose
    @SerializedName("login_id")
    private String loginID;

    /**
     * getter isSkipCard returns this int as is rather than a boolean.
     */
    @Expose
    @SerializedName("skip_card")
    private int skipCard;
    @Expose
    @SerializedName("fleet_id")
    private String fleetID;

    @Expose
    @SerializedName("rating_comments")
    private int ratingComments;
    @Expose
    @SerializedName("skip_add_card")
    private int skipAddCard;

    @Expose
    @SerializedName("map")
    private Map map;

    @Expose
    @SerializedName("merchant_add_on")
    private int merchantAddOn;

    @Expose
    @SerializedName("is_merchant")
    private int isMerchant;

    /**
     * Parcelled with writeTypedList and read with RuleDefination.CREATOR, so every element must be
     * a RuleDefination; a null list round-trips as null.
     */
    @Expose
    @SerializedName("rule_definition")
    private List<RuleDefination> ruleDefinition;

    @Expose
    @SerializedName("date_format")
    private String dateFormat;
    @Expose
    @SerializedName("time_format")
    private String timeFormat;

    @Expose
    @SerializedName("distance_roundoff")
    private int distanceRoundOff;

    @Expose
    @SerializedName("customer_teams_setting")
    private int customerTeamsSettings;

    @Expose
    @SerializedName("user_extras")
    private UserExtras userExtras;

    @Expose
    @SerializedName("vendor_signup")
    private int vendorSignup;

    @Expose
    @SerializedName("has_eta")
    private int has_eta;

    /**
     * getAutomatic_barcode reports true only when this is exactly 1.
     */
    @Expose
    @SerializedName("automatic_barcode")
    private int automatic_barcode;

    @Expose
    @SerializedName("logistics")
    private int logistics;

    /**
     * Filled from the JSON key on_demand; the getter returns the stored int unchanged.
     */
    @Expose
    @SerializedName("on_demand")
    private int onDemandWorkflowEnabled;

    @Expose
    @SerializedName("task_sorting")
    private int taskSorting;

    /**
     * Filled from the JSON key peer2peer_chat_disabled; getDriverToCustomerChat returns that int
     * without any inversion.
     */
    @Expose
    @SerializedName("peer2peer_chat_disabled")
    private int driverToCustomerChat;

    @Expose
    @SerializedName("fleet_signup")
    private int fleetSignup;

    @Expose
    @SerializedName("is_clustering_enabled")
    private int isClusteringEnabled;

    /**
     * Filled from the JSON key fleet_wallet and returned as a raw int by getIsFleetWallet.
     */
    @Expose
    @SerializedName("fleet_wallet")
    private int isFleetWallet;

    /**
     * Last value in both the Parcel write order and the read order; a new field should be appended
     * after it in both methods together.
     */
    @Expose
    @SerializedName("mark_task_success_reminder")
    private MarkTaskSuccessReminder markTaskSuccessReminder;

    /**
     * Gson uses this no-argument constructor to create the instance before assigning fields, so
     * field initializers such as teams = null run first, and keys missing from the JSON leave ints
     * at 0 and references at null.
     */
    public Data() {
    }

    /**
     * Returns the language value as received, without any conversion.
     */
    public String getLanguageRequestValue() {
        // May return null or an empty string, because no default is applied here.
        return language;
    }

    /**
     * Returns a language code that has gone through the Language enum rather than the raw string.
     * The null test must come first in the condition, since isEmpty or equalsIgnoreCase on a null
     * reference would throw; for example, null, "" and "EN" all return English's code without any
     * lookup.
     */
    public String getLanguage() {
        //Returning English when language is empty or "en"
        if (language == null || language.isEmpty() || language.equalsIgnoreCase("en"))
            return Language.ENGLISH.languageCode;

        // Any other value, such as "fr", is passed to Language.fromLanguageCode, and what comes
        // back for an unrecognized code depends entirely on that method.
        return Language.fromLanguageCode(language).languageCode;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * True only for 1; 0, 2 or -1 all give false, while setVendorForm still accepts and stores any
     * int.
     */
    public boolean getVendorForm() {
        return vendorForm == 1;
    }

    public void setVendorForm(int vendorForm) {
        this.vendorForm = vendorForm;
    }

    public Object getLogo() {
        return logo;
    }

    public void setLogo(Object logo) {
        this.logo = logo;
    }

    /**
     * Returns the field itself rather than a copy, so adding to or removing from the list changes
     * this object; the result may be null.
     */
    public ArrayList<Team> getTeams() {
        return teams;
    }

    public ArrayList<Fleet> getFleet() {
        return fleet;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list are
     * visible here and are written out by writeToParcel.
     */
    public void setFleet(ArrayList<Fleet> fleet) {
        this.fleet = fleet;
    }

    /**
     * Zero means the flattened form contains no file descriptors that need special handling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Raw int from is_clustering_enabled; callers decide what counts as enabled.
     */
    public int getIsClusteringEnabled() {
        return isClusteringEnabled;
    }

    public void setIsClusteringEnabled(int isClusteringEnabled) {
        this.isClusteringEnabled = isClusteringEnabled;
    }

    /**
     * Writes the fields as an untagged sequence, which the Parcel constructor reads back purely by
     * position. Each write here must match the read at the same position, with the same method
     * pair: writeString/readString, writeInt/readInt, writeParcelable/readParcelable,
     * writeTypedList/createTypedArrayList. For example, swapping domain and isWhitelabel on one
     * side only would make the reader take an int as a string, and every later field would be
     * misaligned. A new field needs a write and a read at the same spot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the object's class name before its contents, or a null marker
        // when the field is null, so readParcelable can restore either case.
        dest.writeParcelable(this.dispatcherPermissions, flags);
        dest.writeString(this.domain);
        dest.writeInt(this.isWhitelabel);
        dest.writeString(this.brandImage);
        dest.writeString(this.favIcon);
        dest.writeString(this.distanceIn);
        dest.writeInt(this.hasCompletedTasks);
        dest.writeInt(this.hasTrafficLayer);
        dest.writeInt(this.infoPopup);
        dest.writeInt(this.mapTheme);
        dest.writeString(this.language);
        dest.writeInt(this.whatsNew);
        dest.writeString(this.callDispatcherAs);
        dest.writeString(this.callTasksAs);
        dest.writeInt(this.setupWizardStep);
        dest.writeString(this.countryPhoneCode);
        dest.writeInt(this.showBillingPopup);
        dest.writeString(this.callFleetAs);
        dest.writeInt(this.verificationStatus);
        dest.writeInt(this.layoutType);
        dest.writeInt(this.isFirstTimeLogin);
        dest.writeInt(this.isDispatcher);
        dest.writeInt(this.notificationCount);
        dest.writeInt(this.isActive);
        dest.writeInt(this.userId);
        dest.writeString(this.companyLatitude);
        dest.writeString(this.companyLongitude);
        dest.writeInt(this.billingPlan);
        dest.writeString(this.username);
        dest.writeInt(this.dispatcherUserId);
        dest.writeString(this.accessToken);
        dest.writeString(this.email);
        dest.writeString(this.phone);
        dest.writeString(this.expiryDatetime);
        dest.writeString(this.firstTimeLoginKeys);
        dest.writeString(this.tabViewedKeys);
        dest.writeString(this.companyName);
        dest.writeString(this.companyAddress);
        dest.writeString(this.country);
        dest.writeString(this.companyImage);
        dest.writeInt(this.isCompanyImageView);
        dest.writeInt(this.isDriverImageView);
        dest.writeInt(this.constraintType);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.creationDatetime);
        dest.writeString(this.timezone);
        dest.writeInt(this.user);
        dest.writeInt(this.hasRouting);
        dest.writeInt(this.createTask);
        dest.writeInt(this.hasInvoicingModule);
        dest.writeInt(this.vendorForm);
        dest.writeInt(this.masking);
        dest.writeInt(this.appCaching);
        dest.writeInt(this.messaging);
        dest.writeInt(this.bcc);
        dest.writeInt(this.calenderAvailability);
        dest.writeInt(this.jugnooDelivery);
        dest.writeInt(this.recurring);
        // The two lists sit in the middle of the stream, between recurring and
        // calendarAvailabilityStatus, and the constructor reads them at that same point.
        // writeTypedList stores no class name, so the reader must supply the matching CREATOR.
        dest.writeTypedList(teams);
        dest.writeTypedList(fleet);
        dest.writeInt(this.calendarAvailabilityStatus);
        dest.writeInt(this.calendarViewAvailabilityStatus);
        dest.writeInt(this.calendarEditAvailabilityStatus);
        dest.writeInt(this.isDefaultAvailabiltySet);
        dest.writeString(this.expiryDate);
        dest.writeInt(this.capacity);
        dest.writeString(this.name);
        dest.writeString(this.appAccessToken);
        dest.writeString(this.barcode);
        // Nested objects such as billingPopup, policyData, updateAppPopUp, map, userExtras and
        // markTaskSuccessReminder each go through writeParcelable, so each can be null here.
        dest.writeParcelable(this.billingPopup, flags);
        dest.writeInt(this.notification_settings);
        dest.writeInt(this.termsAndConditions);
        dest.writeParcelable(this.policyData, flags);
        dest.writeInt(this.hippoChat);
        dest.writeParcelable(this.updateAppPopUp, flags);
        dest.writeString(this.password);
        dest.writeString(this.loginID);
        dest.writeInt(this.skipCard);
        dest.writeString(this.fleetID);
        dest.writeInt(this.ratingComments);
        dest.writeInt(this.skipAddCard);
        dest.writeParcelable(this.map, flags);
        dest.writeInt(this.merchantAddOn);
        dest.writeInt(this.isMerchant);
        // Written between isMerchant and dateFormat; the reader uses RuleDefination.CREATOR at the
        // same position.
        dest.writeTypedList(ruleDefinition);
        dest.writeString(this.dateFormat);
        dest.writeString(timeFormat);
        dest.writeInt(distanceRoundOff);
        dest.writeInt(customerTeamsSettings);
        dest.writeParcelable(userExtras, flags);
        dest.writeInt(vendorSignup);
        dest.writeInt(has_eta);
        dest.writeInt(automatic_barcode);
        dest.writeInt(logistics);
        dest.writeInt(onDemandWorkflowEnabled);
        dest.writeInt(taskSorting);
        dest.writeInt(driverToCustomerChat);
        dest.writeInt(fleetSignup);
        dest.writeInt(isClusteringEnabled);
        dest.writeInt(isFleetWallet);
        // Final write; anything added after it must also be read after markTaskSuccessReminder in
        // the constructor.
        dest.writeParcelable(markTaskSuccessReminder, flags);
    }

    /**
     * Rebuilds an instance from a Parcel produced by writeToParcel and is reached through
     * CREATOR.createFromParcel. Each line consumes the next value in the stream, so the order here
     * is the contract, not a matter of style.
     */
    Data(Parcel in) {
        // The class loader passed in lets readParcelable resolve the class name that
        // writeParcelable stored; a null stored object comes back as null.
        this.dispatcherPermissions = in.readParcelable(DispatcherPermissions.class.getClassLoader());
        this.domain = in.readString();
        this.isWhitelabel = in.readInt();
        this.brandImage = in.readString();
        this.favIcon = in.readString();
        this.distanceIn = in.readString();
        this.hasCompletedTasks = in.readInt();
        this.hasTrafficLayer = in.readInt();
        this.infoPopup = in.readInt();
        this.mapTheme = in.readInt();
        this.language = in.readString();
        this.whatsNew = in.readInt();
        this.callDispatcherAs = in.readString();
        this.callTasksAs = in.readString();
        this.setupWizardStep = in.readInt();
        this.countryPhoneCode = in.readString();
        this.showBillingPopup = in.readInt();
        this.callFleetAs = in.readString();
        this.verificationStatus = in.readInt();
        this.layoutType = in.readInt();
        this.isFirstTimeLogin = in.readInt();
        this.isDispatcher = in.readInt();
        this.notificationCount = in.readInt();
        this.isActive = in.readInt();
        this.userId = in.readInt();
        this.companyLatitude = in.readString();
        this.companyLongitude = in.readString();
        this.billingPlan = in.readInt();
        this.username = in.readString();
        this.dispatcherUserId = in.readInt();
        this.accessToken = in.readString();
        this.email = in.readString();
        this.phone = in.readString();
        this.expiryDatetime = in.readString();
        this.firstTimeLoginKeys = in.readString();
        this.tabViewedKeys = in.readString();
        this.companyName = in.readString();
        this.companyAddress = in.readString();
        this.country = in.readString();
        this.companyImage = in.readString();
        this.isCompanyImageView = in.readInt();
        this.isDriverImageView = in.readInt();
        this.constraintType = in.readInt();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.creationDatetime = in.readString();
        this.timezone = in.readString();
        this.user = in.readInt();
        this.hasRouting = in.readInt();
        this.createTask = in.readInt();
        this.hasInvoicingModule = in.readInt();
        this.vendorForm = in.readInt();
        this.masking = in.readInt();
        this.appCaching = in.readInt();
        this.messaging = in.readInt();
        this.bcc = in.readInt();
        this.calenderAvailability = in.readInt();
        this.jugnooDelivery = in.readInt();
        this.recurring = in.readInt();
        // Gives null when the written list was null, or else a new ArrayList built with
        // Team.CREATOR, which replaces the null assigned by the field initializer.
        this.teams = in.createTypedArrayList(Team.CREATOR);
        this.fleet = in.createTypedArrayList(Fleet.CREATOR);
        this.calendarAvailabilityStatus = in.readInt();
        this.calendarViewAvailabilityStatus = in.readInt();
        this.calendarEditAvailabilityStatus = in.readInt();
        this.isDefaultAvailabiltySet = in.readInt();
        this.expiryDate = in.readString();
        this.capacity = in.readInt();
        this.name = in.readString();
        this.appAccessToken = in.readString();
        this.barcode = in.readString();
        // Same null-or-object result as the other readParcelable calls; the class loader belongs
        // to the expected type.
        this.billingPopup = in.readParcelable(BillingPopup.class.getClassLoader());
        this.notification_settings = in.readInt();
        this.termsAndConditions = in.readInt();
        this.policyData = in.readParcelable(PolicyData.class.getClassLoader());
        this.hippoChat = in.readInt();
        this.updateAppPopUp = in.readParcelable(UpdatePopupData.class.getClassLoader());
        this.password = in.readString();
        this.loginID = in.readString();
        this.skipCard = in.readInt();
        this.fleetID = in.readString();
        this.ratingComments = in.readInt();
        this.skipAddCard = in.readInt();
        this.map = in.readParcelable(Map.class.getClassLoader());
        this.merchantAddOn = in.readInt();
        this.isMerchant = in.readInt();
        // Produces a fresh ArrayList, so after a round trip ruleDefinition is an ArrayList even if
        // a different List type was set before writing.
        this.ruleDefinition = in.createTypedArrayList(RuleDefination.CREATOR);
        this.dateFormat = in.readString();
        this.timeFormat = in.readString();
        this.distanceRoundOff = in.readInt();
        this.customerTeamsSettings = in.readInt();
        // Sits between customerTeamsSettings and vendorSignup, matching the write order.
        userExtras = in.readParcelable(UserExtras.class.getClassLoader());
        this.vendorSignup = in.readInt();
        this.has_eta = in.readInt();
        this.automatic_barcode = in.readInt();
        this.logistics = in.readInt();
        this.onDemandWorkflowEnabled = in.readInt();
        this.taskSorting = in.readInt();
        this.driverToCustomerChat = in.readInt();
        this.fleetSignup = in.readInt();
        isClusteringEnabled = in.readInt();
        this.isFleetWallet = in.readInt();
        // Last read; it must stay paired with the last write in writeToParcel.
        markTaskSuccessReminder = in.readParcelable(MarkTaskSuccessReminder.class.getClassLoader());
    }

    /**
     * Raw int from dispatcher_user_id; 0 when the key was absent from the JSON.
     */
    public int getDispatcherUserId() {
        return dispatcherUserId;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getExpiryDatetime() {
        return expiryDatetime;
    }

    public void setExpiryDatetime(String expiryDatetime) {
        this.expiryDatetime = expiryDatetime;
    }

    public String getFirstTimeLoginKeys() {
        return firstTimeLoginKeys;
    }

    public String getTabViewedKeys() {
        return tabViewedKeys;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCompanyImage() {
        return companyImage;
    }

    public int getIsCompanyImageView() {
        return isCompanyImageView;
    }

    public void setIsCompanyImageView(int isCompanyImageView) {
        this.isCompanyImageView = isCompanyImageView;
    }

    public int getIsDriverImageView() {
        return isDriverImageView;
    }

    public void setIsDriverImageView(int isDriverImageView) {
        this.isDriverImageView = isDriverImageView;
    }

    public int getConstraintType() {
        return constraintType;
    }

    public void setConstraintType(int constraintType) {
        this.constraintType = constraintType;
    }

    /**
     * Returns an empty string instead of null, so joining names never shows the text "null". For
     * example, firstName null and lastName "Doe" give "" and "Doe".
     */
    public String getFirstName() {
        return firstName == null ? "" : firstName;
    }

    /**
     * Same null-to-empty rule as getFirstName; the field itself still holds null.
     */
    public String getLastName() {
        return lastName == null ? "" : lastName;
    }

    public String getCreationDatetime() {
        return creationDatetime;
    }

    public void setCreationDatetime(String creationDatetime) {
        this.creationDatetime = creationDatetime;
    }

    public String getTimezone() {
        return timezone;
    }

    public int getUser() {
        return user;
    }

    public void setUser(int user) {
        this.user = user;
    }

    public int getHasRouting() {
        return hasRouting;
    }

    public void setHasRouting(int hasRouting) {
        this.hasRouting = hasRouting;
    }

    public int getCreateTask() {
        return createTask;
    }

    public void setCreateTask(int createTask) {
        this.createTask = createTask;
    }

    public int getHasInvoicingModule() {
        return hasInvoicingModule;
    }

    public int getAppCaching() {
        return appCaching;
    }

    public int getMasking() {
        return masking;
    }

    public void setMasking(int masking) {
        this.masking = masking;
    }

    public int getMessaging() {
        return messaging;
    }

    public void setMessaging(int messaging) {
        this.messaging = messaging;
    }

    public int getBcc() {
        return bcc;
    }

    public void setBcc(int bcc) {
        this.bcc = bcc;
    }

    public void setHasInvoicingModule(int hasInvoicingModule) {
        this.hasInvoicingModule = hasInvoicingModule;
    }

    public int getCalenderAvailability() {
        return calenderAvailability;
    }

    public void setCalenderAvailability(int calenderAvailability) {
        this.calenderAvailability = calenderAvailability;
    }

    public int getJugnooDelivery() {
        return jugnooDelivery;
    }

    public void setJugnooDelivery(int jugnooDelivery) {
        this.jugnooDelivery = jugnooDelivery;
    }

    public int getRecurring() {
        return recurring;
    }

    public void setRecurring(int recurring) {
        this.recurring = recurring;
    }

    public int getCalendarAvailabilityStatus() {
        return calendarAvailabilityStatus;
    }

    public int getCalendarViewAvailabilityStatus() {
        return calendarViewAvailabilityStatus;
    }

    public int getCalendarEditAvailabilityStatus() {
        return calendarEditAvailabilityStatus;
    }

    public int getIsDefaultAvailabiltySet() {
        return isDefaultAvailabiltySet;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public int getCapacity() {
        return capacity;
    }

    /**
     * May be null when the JSON lacked dispatcher_permissions or a null was parcelled.
     */
    public DispatcherPermissions getDispatcherPermissions() {
        return dispatcherPermissions;
    }

    public void setDispatcherPermissions(DispatcherPermissions dispatcherPermissions) {
        this.dispatcherPermissions = dispatcherPermissions;
    }

    public String getDistanceIn() {
        return distanceIn;
    }

    public void setDistanceIn(String distanceIn) {
        this.distanceIn = distanceIn;
    }

    public int getHasCompletedTasks() {
        return hasCompletedTasks;
    }

    public void setHasCompletedTasks(int hasCompletedTasks) {
        this.hasCompletedTasks = hasCompletedTasks;
    }

    public int getHasTrafficLayer() {
        return hasTrafficLayer;
    }

    public void setHasTrafficLayer(int hasTrafficLayer) {
        this.hasTrafficLayer = hasTrafficLayer;
    }

    public int getInfoPopup() {
        return infoPopup;
    }

    public void setInfoPopup(int infoPopup) {
        this.infoPopup = infoPopup;
    }

    public int getMapTheme() {
        return mapTheme;
    }

    public void setMapTheme(int mapTheme) {
        this.mapTheme = mapTheme;
    }

    public int getWhatsNew() {
        return whatsNew;
    }

    public void setWhatsNew(int whatsNew) {
        this.whatsNew = whatsNew;
    }

    public String getCallDispatcherAs() {
        return callDispatcherAs;
    }

    public void setCallDispatcherAs(String callDispatcherAs) {
        this.callDispatcherAs = callDispatcherAs;
    }

    public String getCallTasksAs() {
        return callTasksAs;
    }

    public void setCallTasksAs(String callTasksAs) {
        this.callTasksAs = callTasksAs;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public void setCountryPhoneCode(String countryPhoneCode) {
        this.countryPhoneCode = countryPhoneCode;
    }

    public String getCallFleetAs() {
        return callFleetAs;
    }

    public void setCallFleetAs(String callFleetAs) {
        this.callFleetAs = callFleetAs;
    }

    public int getVerificationStatus() {
        return verificationStatus;
    }

    public void setVerificationStatus(int verificationStatus) {
        this.verificationStatus = verificationStatus;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public String getBrandImage() {
        return brandImage;
    }

    public String getFavIcon() {
        return favIcon;
    }

    public int getIsFirstTimeLogin() {
        return isFirstTimeLogin;
    }

    public int getSetupWizardStep() {
        return setupWizardStep;
    }

    public int getIsDispatcher() {
        return isDispatcher;
    }

    public void setIsDispatcher(int isDispatcher) {
        this.isDispatcher = isDispatcher;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
    }

    public int getIsActive() {
        return isActive;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public int getIsWhitelabel() {
        return isWhitelabel;
    }

    public void setIsWhitelabel(int isWhitelabel) {
        this.isWhitelabel = isWhitelabel;
    }

    public String getName() {
        return name;
    }
 
    public void setName(String name) {
        this.name = name;
    }

    public void setAppCaching(int appCaching) {
        this.appCaching = appCaching;
    }
 
    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setCalendarAvailabilityStatus(int calendarAvailabilityStatus) {
        this.calendarAvailabilityStatus = calendarAvailabilityStatus;
    }

    public void setCalendarViewAvailabilityStatus(int calendarViewAvailabilityStatus) {
        this.calendarViewAvailabilityStatus = calendarViewAvailabilityStatus;
    }

    public void setCalendarEditAvailabilityStatus(int calendarEditAvailabilityStatus) {
        this.calendarEditAvailabilityStatus = calendarEditAvailabilityStatus;
    }

    public void setIsDefaultAvailabiltySet(int isDefaultAvailabiltySet) {
        this.isDefaultAvailabiltySet = isDefaultAvailabiltySet;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getAppAccessToken() {
        return appAccessToken;
    }

    public void setAppAccessToken(String appAccessToken) {
        this.appAccessToken = appAccessToken;
    }

    public String getBarcode() {
        return barcode;
    }

    /**
     * May be null for the same reasons as the other nested objects.
     */
    public BillingPopup getBillingPopup() {
        return billingPopup;
    }

    /**
     * True only when notification_settings is exactly 1; 0, 2 or any other value gives false.
     */
    public boolean isNotificationEnable() {
        return notification_settings==1;
    }

    /**
     * Any non-zero value, such as 1 or -1, makes this false; setTermsAndCondition is the matching
     * setter.
     */
    public boolean showTermsAndConditions() {
        return termsAndConditions==0;
    }

    public PolicyData getPolicyData() {
        return policyData;
    }

    /**
     * Reads the field filled from the JSON key fugu_chat and is true only for the value 1.
     */
    public boolean isHippoChatEnabled(){return hippoChat==1;}

    public UpdatePopupData getUpdateAppPopUp() {
        return updateAppPopUp;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Despite the is- prefix it returns the stored int, so callers compare it themselves.
     */
    public int isSkipCard() {
        return skipCard;
    }

    public String getLoginID() {
        return loginID;
    }

    public String getFleetID() {
        return fleetID;
    }

    /**
     * True only when ratingComments is exactly 1.
     */
    public boolean isRatingCommentsEnable() {
        return ratingComments==1;
    }

    public boolean isSkipAddCard() {
        return skipAddCard==0;
    }

    /**
     * Returns the nested Map model, not a java.util.Map, and may be null.
     */
    public Map getMap() {return map; }

    public void setMarkTaskSuccessReminder(MarkTaskSuccessReminder markTaskSuccessReminder) {
        this.markTaskSuccessReminder = markTaskSuccessReminder;
    }

    public MarkTaskSuccessReminder getMarkTaskSuccessReminder() {
        return markTaskSuccessReminder;
    }

    public int getBillingPlan() {
        return billingPlan;
    }

    public void setBillingPlan(int billingPlan) {
        this.billingPlan = billingPlan;
    }

    public int getMerchantAddOn() {
        return merchantAddOn;
    }

    public int getIsMerchant() {
        return isMerchant;
    }

    public void setIsMerchant(int isMerchant) {
        this.isMerchant = isMerchant;
    }

    /**
     * Returns the stored list reference, which may be null; changes made through it alter this
     * object.
     */
    public List<RuleDefination> getRuleDefinition() {
        return ruleDefinition;
    }

    /**
     * Stores the given list as is; when parcelled, its elements are written with writeTypedList.
     */
    public void setRuleDefinition(List<RuleDefination> ruleDefinition) {
        this.ruleDefinition = ruleDefinition;
    }

    public String getDateFormat() { return dateFormat; }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getTimeFormat(){
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public int getDistanceRoundOff(){
        return distanceRoundOff;
    }

    public void setDistanceRoundOff(int distanceRoundOff) {
        this.distanceRoundOff = distanceRoundOff;
    }

    public int getCustomerTeamsSettings(){
        return customerTeamsSettings;
    }

    public void setCustomerTeamsSettings(int customerTeamsSettings) {
        this.customerTeamsSettings = customerTeamsSettings;
    }

    /**
     * Raw int from show_billing_popup, separate from the billingPopup object.
     */
    public int getShowBillingPopup () { return  showBillingPopup; }

    /**
     * May be null when user_extras was missing or a null was parcelled.
     */
    public UserExtras getUserExtras() {
        return userExtras;
    }

    public int getVendorSignup() {
        return vendorSignup;
    }

    /**
     * True only when logistics is exactly 1.
     */
    public boolean istLogisticsAddonEnabled() { return logistics == 1; }

    public int getOnDemandWorkflowEnabled() {
        return onDemandWorkflowEnabled;
    }

    public int getTaskSorting() {
        return taskSorting;
    }

    /**
     * Raw int from has_eta; callers compare it themselves.
     */
    public int getHas_eta() {
        return has_eta;
    }

    /**
     * Turns the stored int into a boolean that is true only for 1.
     */
    public boolean getAutomatic_barcode() {
        return automatic_barcode == 1;
    }

    public int getDriverToCustomerChat() {
        return driverToCustomerChat;
    }

    public int getFleetSignup() {
        return fleetSignup;
    }

    public int getIsFleetWallet() {
        return isFleetWallet;
    }

    /**
     * Like the other setters, this only changes this in-memory object; the new value reaches other
     * components only when the object is parcelled again.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Stores the raw code; getLanguageRequestValue returns this exact string, while getLanguage
     * normalizes it on every call, so "EN" comes back as English's code.
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Replaces the value that getSetupWizardStep returns; no range is checked.
     */
    public void setSetupWizardStep(int setupWizardStep) {
        this.setupWizardStep = setupWizardStep;
    }

    /**
     * Writes the int that getShowBillingPopup returns; it does not touch the billingPopup object.
     */
    public void setShowBillingPopup(int showBillingPopup) {
        this.showBillingPopup = showBillingPopup;
    }

    public void setUserExtras(UserExtras userExtras) {
        this.userExtras = userExtras;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setFirstTimeLoginKeys(String firstTimeLoginKeys) {
        this.firstTimeLoginKeys = firstTimeLoginKeys;
    }

    /**
     * Any int is accepted; getIsFirstTimeLogin returns it unchanged.
     */
    public void setIsFirstTimeLogin(int isFirstTimeLogin) {
        this.isFirstTimeLogin = isFirstTimeLogin;
    }

    public void setTabViewedKeys(String tabViewedKeys) {
        this.tabViewedKeys = tabViewedKeys;
    }

    /**
     * Passing 1 makes isNotificationEnable return true; any other value makes it false.
     */
    public void setNotificationSettings(int notification_settings) {
        this.notification_settings = notification_settings;
    }

    /**
     * Passing 0 makes showTermsAndConditions return true; any other value hides the terms.
     */
    public void setTermsAndCondition(int termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }

    /**
     * null is allowed here; getFirstName still returns "" in that case.
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public void setMerchantAddOn(int merchantAddOn) {
        this.merchantAddOn = merchantAddOn;
    }

    public void setVendorSignup(int vendorSignup) {
        this.vendorSignup = vendorSignup;
    }

    /**
     * Any int is stored; getHas_eta returns it unchanged.
     */
    public void setHas_eta(int has_eta) {
        this.has_eta = has_eta;
    }

    public void setFleetSignup(int fleetSignup) {
        this.fleetSignup = fleetSignup;
    }

    public void setOnDemandWorkflowEnabled(int onDemandWorkflowEnabled) {
        this.onDemandWorkflowEnabled = onDemandWorkflowEnabled;
    }

    public void setTaskSorting(int taskSorting) {
        this.taskSorting = taskSorting;
    }

    public void setFavIcon(String favIcon) {
        this.favIcon = favIcon;
    }

    public void setBrandImage(String brandImage) {
        this.brandImage = brandImage;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getCompanyLatitude() {
        return companyLatitude;
    }

    public void setCompanyLatitude(String companyLatitude) {
        this.companyLatitude = companyLatitude;
    }

    public String getCompanyLongitude() {
        return companyLongitude;
    }

    public void setCompanyLongitude(String companyLongitude) {
        this.companyLongitude = companyLongitude;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * Stores the int that is written back under the peer2peer_chat_disabled key's field; no
     * inversion happens here or in the getter.
     */
    public void setDriverToCustomerChat(int driverToCustomerChat) {
        this.driverToCustomerChat = driverToCustomerChat;
    }

    public void setCompanyImage(String companyImage) {
        this.companyImage = companyImage;
    }

    /**
     * Like the other setters, this accepts null and performs no check.
     */
    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }
}
