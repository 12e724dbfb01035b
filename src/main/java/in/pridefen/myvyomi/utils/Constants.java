/*
 * Groups the app's shared string and int constants in one interface. Every field is implicitly
 * public, static and final, and each is a compile-time constant, so a class that reads one gets
 * the value copied in when it is compiled; a change here reaches that class only once it is
 * recompiled. Several differently named fields hold the same string, while some near-identical
 * names hold different strings, so these constants should be compared by value rather than by
 * name.
 */
package in.pridefen.myvyomi.utils;

/**
 * Commonly used constants
 */
public interface Constants {
    String FROM = "from";
    String TO = "to";

    String ENTRY_FOR = "entryFor";

    String ID = "id";
    String NAME = "name";
    String URL = "url";

    /**
     * TEXT_LIMIT is a bare int, 10, placed among string constants.
     */
    int TEXT_LIMIT = 10;

    String SHOW_MESSAGE = "show_message";

    /*Profile*/
    String ACCESS_CODE = "promoCode";
    String COMPANY_NAME = "companyName";

    String ENTITY_DELETE_REASON = "entity_delete_reason";
    String IS_REGISTER = "is_register";
    /**
     * Holds 100, distinct from the other int codes PROFILE_IMAGE_CODE (1) and IMAGE_CHANGED (97);
     * wherever these are compared with one another, equal values would make them
     * indistinguishable.
     */
    int EDIT_PROFILE_CODE = 100;
    String EMAIL = "emailId";
    String PHONE_NO = "phoneNumber";
    String TnC_ACCEPTED = "terms_accepted";
    String IS_EDIT = "is_edit";
    String PROFILE_URL = "profileURL";
    String PASSWORD = "password";
    String SAVED_PROFILE_IMAGE_PATH = "savedProfileImagePath";
    String GCM_TOKEN = "gcmToken";
    String ACCESS_TOKEN = "accessToken";
    String USER_ID = "user_id";
    /**
     * IMAGE_URL is "imageUrl" while USERIMAGE further down is "image_url"; the two strings differ
     * in case and underscore and are not interchangeable.
     */
    String IMAGE_URL = "imageUrl";
    String ALL_SAVED_CREDENTIALS = "all_saved_credentials";
    String APP_PREFERENCE = "app_preference";
    String AVAILABLE_TRUCK_LIST = "available_truck_list";
    /**
     * BROKERID holds "broker_id", a different string from BROKER_ID ("brokerId") further down,
     * despite the near-identical names.
     */
    String BROKERID = "broker_id";
    String FILTER_PARAM = "filter_param";
    String AVAILABLE_DATE = "availableDate";
    String VEHICLE_STATUS = "vehicleStatus";
    String CITY = "city";
    /**
     * The value "destinationlocalityId" has a lowercase l in the middle, and DESINATION_LOCALITY
     * below holds the separate snake_case string "destination_locality".
     */
    String DESINATION_LOCALITY_ID = "destinationlocalityId";
    String EXPECTED_QUOTE_AMOUNT = "expected_quote_amount";
    String REGISTER_ACCESS_TOKEN = "register_token";
    String PHONE_CONTACTS = "contacts";
    String IS_CHECKED = "is_checked";
    String PRIMARY_CONTACT_NUMBER = "primaryContactNumber";
    String SECONDARY_CONTACT_NUMBER = "secondaryContactNumber";

    /*Market Load related */
    String SHARE_TRUCK_VEHICLE_DTO = "shareTruckVehicleDto";
    String SHOW_NEW_LOAD_CREATED = "show_new_load_created";
    String SET_NEW_TRUCK_FILTER_LOAD = "filter_load";
    String LAST_NAME = "lastName";
    String FIRST_NAME = "firstName";
    /**
     * PLACED, OPEN and CREATED are the only values in this group in upper case, matching their
     * names; String.equals is case-sensitive, so "placed" would not match PLACED.
     */
    String PLACED = "PLACED";
    String OPEN = "OPEN";
    String CREATED = "CREATED";

    /*LoadFilter Params Constants*/
    String DESTINATION_CITY_ID = "destinationCityId";
    String DESINATION_LOCALITY = "destination_locality";
    String ID_STATE_1 = "id_state_1";
    String AVERAGE_TRIPS = "averageTrips";
    String CARGO_TYPE_ID = "cargoTypeId";
    String CARGO_TYPE_NAME = "cargoTypeName";
    String DESINATION = "destination";
    String DESTINATION_GOOGLE_ID = "destination_google_id";
    String ID_STATE_2 = "id_state_2";
    String ID_STATE_3 = "id_state_3";
    /**
     * Both values start with a capital I ("IsLoadFiltered", "IsTruckFiltered"), unlike most
     * camelCase values here.
     */
    String ISLOADFILTERE = "IsLoadFiltered";
    String ISTRUCKFILTER = "IsTruckFiltered";
    String LOAD_ID = "loadId";
    String LOAD_OBJECT = "loadObject";
    String LOCALITY = "locality";
    String LOCALITY_ID = "localityId";
    String LOCALITY_NAME = "localityName";
    String NO_OF_TRUCK_OWEND = "numberOfOwnedTrucks";
    String SOURCE_GOOGLE_ID = "source_google_id";
    String STATEID = "stateId";
    String STATENAME = "stateName";
    String VEHICLE_LENGTH = "vehicleLength";
    String VEHICLE_SIZE = "vehicleSize";
    String VEHICLE_TYPE = "vehicleType";
    String CHALLAN_PRESENT = "challanPresent";
    /**
     * TOPAY_ORPOD holds "toPayOrPod", the same string as TO_PAY_OR_POD further down, so either
     * name yields equal values.
     */
    String TOPAY_ORPOD = "toPayOrPod";
    String EXPERIENCE = "experience";
    String TOTAL_NUM_TRIPS = "total_number_of_trips";
    String NUM_TRIPS_CHENNAI = "number_of_trips_chennai";
    String NUM_TRIPS_1 = "number_of_trips_1";
    String NUM_TRIPS_KOLKATA = "number_of_trips_kolkata";
    String NUM_TRIPS_2 = "number_of_trips_2";
    String NUM_TRIPS_MUMBAI = "number_of_trips_mumbai";
    String NUM_TRIPS_3 = "number_of_trips_3";
    String NUM_TRIPS_DELHI = "number_of_trips_delhi";
    String TRUCK_TYPE1 = "truck_type1";
    String TRUCK_TYPE2 = "truck_type2";
    String TRUCK_TYPE3 = "truck_type3";
    String RATE = "rate";
    String SOURCE = "source";
    String SOURCE_ID = "sourceId";
    /*LoadFilter Params Constants End*/

    /* Advance Payment Constants */
    String QUOTEADVANCE = "quoteAdvance";
    String QUOTEAMOUNT = "quoteAmount";
    String QUOTEMARGIN = "quoteMargin";
    String ADVANCE_AMOUNT = "advanceAmount";
    String MARGIN_AMOUNT = "marginAmount";
    /**
     * QUOTEADVANCE and QUOTE_ADVANCE_AMOUNT share "quoteAdvance", and QUOTEAMOUNT and QUOTE_AMOUNT
     * share "quoteAmount"; changing one member of a pair without the other makes the two names
     * stop matching.
     */
    String QUOTE_ADVANCE_AMOUNT = "quoteAdvance";
    String QUOTE_AMOUNT = "quoteAmount";

    String MARKET_LOAD_FRAGMENT_TAG = "market_load_fragment";
    String LEDGER_FRAGMENT_TAG = "ledger_fragment";
    String LEDGER_SUMMARY_FRAGMENT_TAG = "ledger_summary_fragment";
    String LEDGER_VIEW_FRAGMENT = "ledger_view_fragment";
    String BROKER_ID = "brokerId";
    String CONSIGNOR_PHONE = "consignorPhone";
    String CONSIGNOR_NAME = "consignorName";
    String SOURCE_DISPLAY_ADDRESS = "source_display_address";
    String DESTINATION_DISPLAY_ADDRESS = "destination_display_address";
    String REFRESH_MARKET_LOADS = "refresh_market_loads";
    String REFRESH_LEDGER = "refresh_ledger";
    String REFRESH_TRUCK_LOGS = "refresh_truck_logs";
    String MARKET_LOAD_ID = "marketLoadId";
    String BROKERNAME = "broker_name";
    String ORDER_DATE = "orderDate";
    /* Advance Payment Constants End */


    /* Home Screen Page constants */
    String END_FORMATTED_ADDRESS = "destinationFormattedAddress";
    String START_FORMATTED_ADDRESS = "sourceFormattedAddress";
    String END_LOCATIONID = "endLocationId";
    String START_LOCATIONID = "startLocationId";
    String END_GOOGLE_PLACE_ID = "endGooglePlaceId";
    String START_GOOGLE_PLACE_ID = "startGooglePlaceId";
    String HOME_CITY_ID = "homeCityId";
    String HOME_GOOGLE_PLACE_ID = "homeGooglePlaceId";
    /* Home Screen Page constants end */
    /*Registeration Flow */
    String USER_PREFERENCE = "user_preference";
    String USER_INFO = "userInfoDto";
    String LOGIN_DATA = "loginDto";
    String USER_ROUTE_FOR_ADDITION_LIST = "userRouteAdditionList";
    String USER_ROUTE_FOR_DELETION_LIST = "userRouteForDeletionList";
    String ROUTE_TO_LIST = "routeDtoList";
    String BROKER_LICENSE_NO = "brokerLicenseNumber";
    String PAN_NO = "panCardNumber";
    String OWNER_NAME = "ownerName";

    /**
     * TRUCK_NUMBER is "truckNumber" while TRUCK_NO below is "vehicleNumber", so the two names give
     * different strings.
     */
    String TRUCK_NUMBER = "truckNumber";
    String SUPER_USER = "superUser";

    /*Register Driver*/
    String TRUCK_NO = "vehicleNumber";
    int PROFILE_IMAGE_CODE = 1;
    String DRIVER_CONTECT = "driverPhone";
    String OWNER_NUMBER = "ownerPhone";
    String AGE = "age";
    /**
     * The KEY_ values are upper case with underscores and all seven are distinct from one another.
     */
    String KEY_MARKET_LOAD_DATA = "MARKET_LOAD_DATA";
    String KEY_TRUCK_LOG_DATA = "TRUCK_LOG_DATA";
    String KEY_LEDGER_DAILY_ENTRY_DATA = "LEDGER_DAILY_ENTRY_DATA";
    String KEY_LEDGER_MONTHLY_SUMMARY_DATA = "LEDGER_MONTHLY_SUMMARY_DATA";
    String KEY_QUOTED_LOAD_DATA = "QUOTED_LOAD_DATA";
    String KEY_MY_LOAD_DATA = "MY_LOAD_DATA";
    String KEY_NOTIFICATION_DATA = "NOTIFICATION_DATA";
    /**
     * APP_DATA, APP_PREFERENCE, USER_PREFERENCE and PRE_REGISTRTION_PREFERENCE are four different
     * strings.
     */
    String APP_DATA = "app_data";
    String PRE_REGISTRTION_PREFERENCE = "pre_registration_preference";
    /*Image Compress*/
    int IMAGE_CHANGED = 97;
    String SV_VISIBLE = "is_sv_showing";
    String DRIVER_NAME = "driverName";
    String USERIMAGE = "image_url";
    String LEDGERTYPE = "ledgerType";
    String VEHICLE_WEIGHT = "vehicleWeight";

    /*Register Broker Account*/
    String USER_DATA = "USER_DATA";
    /**
     * The district values are camelCase, unlike the snake_case START_DATE and END_DATE below in
     * the same group.
     */
    String SOURCE_DISTRICT = "sourceDistrict";
    String DESTINATION_DISTRICT = "destinationDistrict";
    String SOURCE_DISTRICT_LOCALITY = "sourceDistrictLocality";
    String DESTINATION_DISTRICT_LOCALITY = "destinationDistrictLocality";
    String DESTINATION_ID_LIST = "destinationIdList";
    String DESTINATION_ID = "destinationId";
    String PLACEMENT_DATE = "placementDate";
    String START_DATE = "start_date";
    String END_DATE = "end_date";
    String TO_PAY_OR_POD = "toPayOrPod";
    /*BROKER PROFILE*/
    String TRIPS_PER_MONTH = "tripsPerMonth";
    String PLACED_VIA_VYOM = "placed_via_vyom";

    /*BROKER PROFILE END */

    int TRUCK_LOG_FRAGMENT_SV_ID = 7;
    int MY_LOAD_FRAGMENT_SV_ID = 6;
    int QUOTED_LOAD_FRAGMENT_SV_ID = 5;
    int MARKET_LOAD_FRAGMENT_SV_ID = 4;
    int LEDGER_FRAGMENT_SV_ID = 8;
    int HOME_BASIC_SV_ID = 1;
    int HOME_DRAWER_ICON_SV_ID = 2;
    int HOME_FAB_ICON_SV_ID = 3;

    int USER_PROFILE_SV_ID = 9;
    /**
     * TIME_PICKER_INTERVAL is 30, with no unit stated in this interface.
     */
    int TIME_PICKER_INTERVAL = 30;
    String DELIVERY_DAYS = "deliveryDay";
    String MARKET_BOARD_LAST_SEEN_TIME = "market_board_last_seen_time";
    String LAST_USED_CREDENTIALS = "last_used_credentials";
    /**
     * Named in mixed case unlike the other fields, and its value "User Dialog Fragment" contains
     * spaces.
     */
    String UserDialogFragment = "User Dialog Fragment";
}
