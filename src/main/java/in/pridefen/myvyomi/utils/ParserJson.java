/*
 * Turns the server's JSON replies into app data objects, with parseData choosing a parser from the
 * caller's request code. Each reply parser fills a three-slot array: slot 0 holds the payload or
 * null, slot 1 a Boolean that is true only when httpCode is the expected Integer status, and slot
 * 2 the server's errorString or a fixed default message. Fields are copied only when present and
 * of the expected JSON type, so a missing or mistyped field leaves the default of the built
 * object. Nested entries of the wrong shape in the load, history, notification and config lists
 * make org.json throw JSONException, which is passed to the caller. The config parser works from
 * the raw text so its maps can keep the key order the server sent.
 */
package in.pridefen.myvyomi.utils;

import in.pridefen.myvyomi.data.AppConfig;
import in.pridefen.myvyomi.data.CargoType;
import in.pridefen.myvyomi.data.GooglePlaceAutocompleteObject;
import in.pridefen.myvyomi.data.MyLoad;
import in.pridefen.myvyomi.data.OrderHistory;
import in.pridefen.myvyomi.data.PushNotificationDto;
import in.pridefen.myvyomi.data.User;
import in.pridefen.myvyomi.data.UserContactNumber;
import in.pridefen.myvyomi.data.VyomiProfileObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields; every method is static and builds new objects only from its argument, so no call
 * depends on an earlier one and no order of calls is needed.
 */
public class ParserJson {

    /**
     * Routes a reply to its parser by the request code the caller used. Codes 101 to 103 share the
     * login parser, 106 and 110 the new-load parser, 108 and 119 the load-list parser, and 112 and
     * 122 the history parser. Any code not listed falls through to the generic string parser, so a
     * new request type with a structured reply needs its own branch here. Text that is not a JSON
     * object makes the JSONObject constructor throw JSONException, which propagates.
     */
    public static final Object[] parseData(int requestType, String responseJson) throws JSONException {
        if (requestType == 101 ||
                requestType == 102 ||
                requestType == 103) {
            return parse_LoginResponse(new JSONObject(responseJson));
        } else if (requestType == 105) {
            // Code 105 passes the raw text rather than a parsed object because the config parser's
            // comparators search that text for key positions, and a JSONObject no longer has them.
            return parse_AppConfig(responseJson);
        } else if (requestType == 110 ||
                requestType == 106) {
            return parse_NewLoadResponse(new JSONObject(responseJson));
        } else if (requestType == 108 ||
                requestType == 119) {
            // Both codes give the two-element load payload described in parse_MyLoad, so the
            // caller reads the list and the next start date the same way for either.
            return parse_MyLoad(new JSONObject(responseJson));
        } else if (requestType == 112 ||
                requestType == 122) {
            return parse_OrderHistory(new JSONObject(responseJson));
        } else if (requestType == 120) {
            return parse_PushNotificationResponse(new JSONObject(responseJson));
        } else if (requestType == 117) {
            return parse_UploadPhotoResponse(new JSONObject(responseJson));
        } else if (requestType == 121) {
            return parse_VyomiProfile(new JSONObject(responseJson));
        } else {
            // A JSON object reply to an unlisted code is reduced to status, message and the text
            // of "object", so a structured payload arrives here as text.
            return parse_GenericStringResponse(new JSONObject(responseJson));
        }
    }

    /*parses the server response on user login*/
    public static final Object[] parse_LoginResponse(JSONObject responseJson) throws JSONException {

        // Defaults are set first, and each slot is replaced only when the reply carries a usable
        // value, so a reply of {} returns exactly this triple: null, false and the default
        // message.
        Object[] output = new Object[3];
        output[0] = null;
        output[1] = false;
        output[2] = "Something went wrong";

        if (responseJson != null) {
            // httpCode must be parsed as an Integer equal to 200. A quoted "200" is a String,
            // fails the instanceof test and leaves slot 1 false even though the number looks
            // right.
            if (responseJson.has("httpCode") && (responseJson.get("httpCode") instanceof Integer)) {
                if (responseJson.getInt("httpCode") == 200) {
                    output[1] = true;
                }
            }

            // For a present key, get never returns a Java null. A JSON null arrives as
            // JSONObject.NULL, passes this test and is stored as the text "null", so callers then
            // see "null" in place of the default message.
            if (responseJson.has("errorString") && (responseJson.get("errorString") != null)) {
                output[2] = String.valueOf(responseJson.get("errorString"));
            }

            // The payload is itself a three-slot array: the access token, an empty string if
            // absent; the registration flag, false unless a Boolean is sent; and the User built
            // below. It is built whenever "object" is a JSON object, even an empty one, so slot 0
            // is null only when "object" is absent or of another type.
            if (responseJson.has("object") && (responseJson.get("object") instanceof JSONObject)) {
                JSONObject object = responseJson.getJSONObject("object");
                Object[] objectResponse = new Object[3];

                objectResponse[0] = "";
                objectResponse[1] = false;
                objectResponse[2] = null;
                User user = new User();

                // Any JSON type is turned into text here, so a numeric token becomes its digits,
                // for example 12345 becomes "12345", and a JSON null becomes "null".
                if (object.has("accessToken")) {
                    objectResponse[0] = (String.valueOf(object.get("accessToken")));
                }
                // A quoted "true" is a String, not a Boolean, so it leaves the flag false.
                if (object.has("isRegistrationComplete") && (object.get("isRegistrationComplete") instanceof Boolean)) {
                    objectResponse[1] = (object.getBoolean("isRegistrationComplete"));
                }

                if (object.has("email")) {
                    user.setEmail(String.valueOf(object.get("email")));
                }
                // userId is taken only as an Integer. A quoted id is skipped, and so is a number
                // too large for an int, which org.json parses as a Long, so the User keeps its
                // default id in both cases.
                if (object.has("userId") && (object.get("userId") instanceof Integer)) {
                    user.setUserId(object.getInt("userId"));
                }
                // Profile details sit one level down. Without a userDetail object the User carries
                // only email and id, with no place object and no contact list.
                if (object.has("userDetail") && (object.get("userDetail") instanceof JSONObject)) {
                    JSONObject userDetailJson = object.getJSONObject("userDetail");
                    if (userDetailJson.has("companyName")) {
                        user.setCompanyName(String.valueOf(userDetailJson.get("companyName")));
                    }
                    if (userDetailJson.has("name")) {
                        user.setName(String.valueOf(userDetailJson.get("name")));
                    }
                    // As with errorString, a JSON null passes this check and is stored as the text
                    // "null".
                    if (userDetailJson.has("profilePicUrl") && (userDetailJson.get("profilePicUrl") != null)) {
                        user.setProfilePicUrl(String.valueOf(userDetailJson.get("profilePicUrl")));
                    }
                    // The place object is attached whenever userDetail exists, even when neither
                    // place key is present. Later code then gets a place with default fields
                    // rather than no place at all.
                    GooglePlaceAutocompleteObject placeObject = new GooglePlaceAutocompleteObject();
                    if (userDetailJson.has("googlePlaceId")) {
                        placeObject.setId(String.valueOf(userDetailJson.get("googlePlaceId")));
                    }
                    if (userDetailJson.has("placeDisplayString")) {
                        placeObject.setDisplayName(String.valueOf(userDetailJson.get("placeDisplayString")));

                    }
                    user.setGooglePlaceObject(placeObject);

                    // Contact numbers are set only when the value is an array. Entries that are
                    // not objects are skipped without error, and an empty array still sets an
                    // empty list rather than leaving the field untouched.
                    if (userDetailJson.has("userContactDto") && (userDetailJson.get("userContactDto") instanceof JSONArray)) {
                        JSONArray userContactDtoArr = userDetailJson.getJSONArray("userContactDto");
                        UserContactNumber contactNumber;
                        ArrayList<UserContactNumber> contactNumbers = new ArrayList<>();
                        for (int i = 0; i < userContactDtoArr.length(); i++) {
                            if (userContactDtoArr.get(i) instanceof JSONObject) {
                                JSONObject userContactJson = userContactDtoArr.getJSONObject(i);
                                // A new UserContactNumber is made for each entry, so no entry
                                // shares state with another even though the variable is declared
                                // outside the loop.
                                contactNumber = new UserContactNumber();
                                if (userContactJson.has("contactNumber")) {
                                    contactNumber.setNumber(String.valueOf(userContactJson.get("contactNumber")));
                                }
                                if (userContactJson.has("userContactNumberType")) {
                                    contactNumber.setType(String.valueOf(userContactJson.get("userContactNumberType")));
                                }
                                contactNumbers.add(contactNumber);
                            }
                        }
                        user.setContactNumbers(contactNumbers);
                    }
                }

                /*set the user object to the response*/
                objectResponse[2] = user;

                /*add the object response to the output*/
                output[0] = objectResponse;
            }
        }
        // When responseJson is null the default triple is returned, never null. This differs from
        // the config, load, history, notification and profile parsers, which return null for such
        // input.
        return output;
    }

    /*this function always returns a string as a response*/
    public static final Object[] parse_GenericStringResponse(JSONObject responseJson) throws JSONException {

        // Uses the same default triple and the same 200 status test as the login parser; only the
        // handling of the payload differs.
        Object[] response = new Object[3];
        response[0] = null;
        response[1] = false;
        response[2] = "Something went wrong";

        if (responseJson != null) {
            if (responseJson.has("httpCode") && (responseJson.get("httpCode") instanceof Integer)) {
                if (responseJson.getInt("httpCode") == 200) {
                    response[1] = true;
                }
            }

            if (responseJson.has("errorString") && (responseJson.get("errorString") != null)) {
                response[2] = String.valueOf(responseJson.get("errorString"));
            }

            // Whatever "object" holds becomes text: a JSON object gives its JSON text, a number
            // its digits and a JSON null the string "null". For example {"id":5} is returned as
            // the string {"id":5}. A missing key leaves slot 0 null, so callers can tell absence
            // apart from the text "null".
            if (responseJson.has("object")) {
                response[0] = String.valueOf(responseJson.get("object"));
            }
        }
        return response;
    }

    /**
     * Reads status and message like the other parsers, but the payload is the value of
     * object.response turned into text, with one level of nesting below "object".
     */
    public static final Object[] parse_UploadPhotoResponse(JSONObject responseJson) throws JSONException {

        Object[] response = new Object[3];
        response[0] = null;
        response[1] = false;
        response[2] = "Something went wrong";

        if (responseJson != null) {
            if (responseJson.has("httpCode") && (responseJson.get("httpCode") instanceof Integer)) {
                if (responseJson.getInt("httpCode") == 200) {
                    response[1] = true;
                }
            }

            if (responseJson.has("errorString") && (responseJson.get("errorString") != null)) {
                response[2] = String.valueOf(responseJson.get("errorString"));
            }

            // If "object" is not a JSON object or has no "response" key, slot 0 stays null while
            // slots 1 and 2 still report the status and message.
            if (responseJson.has("object") && responseJson.get("object") instanceof JSONObject) {
                if (responseJson.getJSONObject("object").has("response")) {
                    // A numeric or JSON null response value is turned into text, so null becomes
                    // "null" rather than leaving slot 0 null.
                    response[0] = String.valueOf(responseJson.getJSONObject("object").get("response"));
                }
            }
        }
        return response;
    }

    /**
     * Same layout as the generic string parser except that success needs httpCode 201, not 200. A
     * reply of 200 to these requests is therefore reported as a failure in slot 1.
     */
    public static final Object[] parse_NewLoadResponse(JSONObject responseJson) throws JSONException {

        Object[] response = new Object[3];
        response[0] = null;
        response[1] = false;
        response[2] = "Something went wrong";

        if (responseJson != null) {
            if (responseJson.has("httpCode") && (responseJson.get("httpCode") instanceof Integer)) {
                if (responseJson.getInt("httpCode") == 201) {
                    response[1] = true;
                }
            }

            if (responseJson.has("errorString") && (responseJson.get("errorString") != null)) {
                response[2] = String.valueOf(responseJson.get("errorString"));
            }

            // The payload is kept as text whatever its JSON type, so an id sent as 42 comes back
            // as "42".
            if (responseJson.has("object")) {
                response[0] = String.valueOf(responseJson.get("object"));
            }
        }
        return response;
    }

    /**
     * Returns null, not a default triple, when the text is null or empty, so callers must test for
     * null before reading any slot. The parameter is final because every comparator below captures
     * and searches it.
     */
    public static Object[] parse_AppConfig(final String response) throws JSONException {
        Object[] output = null;

        if (response != null && !response.equals("")) {
            output = new Object[3];

            output[0] = null;
            output[1] = false;
            output[2] = "Something went wrong";

            // Parsing happens only after the empty check. Text that is not a JSON object throws
            // JSONException out of this method instead of returning a failure triple.
            JSONObject responseJson = new JSONObject(response);

            if (responseJson.has("httpCode") && (responseJson.get("httpCode") instanceof Integer)) {
                if (responseJson.getInt("httpCode") == 200) {
                    output[1] = true;
                }
            }

            if (responseJson.has("errorString") && (responseJson.get("errorString") != null)) {
                output[2] = String.valueOf(responseJson.get("errorString"));
            }

            // Each config section is optional and independent. A missing or wrongly typed section
            // leaves that AppConfig field at its default while the remaining sections are still
            // read.
            if (responseJson.has("object") && (responseJson.get("object") instanceof JSONObject)) {
                AppConfig appConfig = new AppConfig();
                JSONObject objectJson = responseJson.getJSONObject("object");

                if (objectJson.has("vehicleTypeList") && (objectJson.get("vehicleTypeList") instanceof JSONArray)) {
                    String vehicleType;
                    ArrayList<String> vehicleTypeList = new ArrayList<>();
                    JSONArray vehicleTypeJsonArr = objectJson.getJSONArray("vehicleTypeList");
                    // Entries keep their array order and each becomes text, so a number 3 becomes
                    // "3" and a JSON null becomes "null". Nested arrays or objects become their
                    // JSON text.
                    for (int i = 0; i < vehicleTypeJsonArr.length(); i++) {
                        vehicleType = String.valueOf(vehicleTypeJsonArr.get(i));
                        vehicleTypeList.add(vehicleType);
                    }
                    appConfig.setVehicleTypeList(vehicleTypeList);
                }

                /*keys keep the order in which they appear in the raw response*/
                if (objectJson.has("vehicleLengthEnumToStringMap") && (objectJson.get("vehicleLengthEnumToStringMap") instanceof JSONObject)) {
                    JSONObject vehicleLengthEnumToString = objectJson.getJSONObject("vehicleLengthEnumToStringMap");
                    Iterator<String> keys = vehicleLengthEnumToString.keys();
                    // Sorting keys by where each one first occurs in the raw text, in quotes, keeps
                    // the order the server sent, which a JSONObject does not keep. For example, if
                    // "B" first appears at offset 40 and "A" at offset 90, compare returns 40 - 90 =
                    // -50, so "B" is placed before "A". The quotes keep "FT_1" from matching inside
                    // "FT_14". If either key cannot be found in the text, plain alphabetical order is
                    // used instead.
                    TreeMap<String, String> sortedMap = new TreeMap<>(new Comparator<String>() {
                        @Override
                        public int compare(String o1, String o2) {
                            // The position is the first quoted occurrence anywhere in the reply,
                            // which may lie in an earlier section that uses the same word, not
                            // only inside this map. Two different keys can't start their quoted
                            // form at the same offset, so this difference is never zero for two
                            // found keys, and the TreeMap never merges distinct keys.
                            if (response.indexOf("\"" + o1 + "\"") != -1 && response.indexOf("\"" + o2 + "\"") != -1)
                                return response.indexOf("\"" + o1 + "\"") - response.indexOf("\"" + o2 + "\"");
                            return o1.compareTo(o2);
                        }
                    });
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // The iterator's order doesn't matter, because each put places the key by
                        // the comparator. Duplicate keys can't occur here since a JSONObject holds
                        // each key once.
                        String value = vehicleLengthEnumToString.getString(key);
                        sortedMap.put(key, value);
                    }
                    appConfig.setmTruckLengthMap(sortedMap);
                }

                if (objectJson.has("entityReasonEnumToStringMap") && (objectJson.get("entityReasonEnumToStringMap") instanceof JSONObject)) {
                    JSONObject entityReasonEnumToString = objectJson.getJSONObject("entityReasonEnumToStringMap");
                    Iterator<String> keys = entityReasonEnumToString.keys();
                    // Same position-based ordering as the length map. Each map gets its own
                    // anonymous comparator, and all of them share the captured raw text.
                    TreeMap<String, String> sortedMap = new TreeMap<>(new Comparator<String>() {
                        @Override
                        public int compare(String o1, String o2) {
                            if (response.indexOf("\"" + o1 + "\"") != -1 && response.indexOf("\"" + o2 + "\"") != -1)
                                return response.indexOf("\"" + o1 + "\"") - response.indexOf("\"" + o2 + "\"");
                            return o1.compareTo(o2);
                        }
                    });
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = entityReasonEnumToString.getString(key);
                        sortedMap.put(key, value);
                    }
                    // The result is a TreeMap, so code that reads this map later iterates in
                    // server order only as long as the comparator above still applies.
                    appConfig.setDeleteReason(sortedMap);
                }

                if (objectJson.has("notificationTypeToStringMap") && (objectJson.get("notificationTypeToStringMap") instanceof JSONObject)) {
                    JSONObject notificationTypeToString = objectJson.getJSONObject("notificationTypeToStringMap");
                    Iterator<String> keys = notificationTypeToString.keys();
                    // Same ordering rule, so notification types appear in the order the server
                    // listed them unless a key's quoted text first occurs earlier in another
                    // section.
                    TreeMap<String, String> sortedMap = new TreeMap<>(new Comparator<String>() {
                        @Override
                        public int compare(String o1, String o2) {
                            if (response.indexOf("\"" + o1 + "\"") != -1 && response.indexOf("\"" + o2 + "\"") != -1)
                                return response.indexOf("\"" + o1 + "\"") - response.indexOf("\"" + o2 + "\"");
                            return o1.compareTo(o2);
                        }
                    });
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = notificationTypeToString.getString(key);
                        sortedMap.put(key, value);
                    }
                    appConfig.setNotificationType(sortedMap);
                }


                if (objectJson.has("ledgerStatusList") && (objectJson.get("ledgerStatusList") instanceof JSONArray)) {
                    String ledgerStatus;
                    ArrayList<String> ledgerStatusList = new ArrayList<>();
                    JSONArray ledgerStatusJSONArr = objectJson.getJSONArray("ledgerStatusList");
                    // Same conversion as the vehicle type list: each entry becomes its text in
                    // array order, and an empty array gives an empty list.
                    for (int i = 0; i < ledgerStatusJSONArr.length(); i++) {
                        ledgerStatus = String.valueOf(ledgerStatusJSONArr.get(i));
                        ledgerStatusList.add(ledgerStatus);
                    }
                    appConfig.setLedgerStatusList(ledgerStatusList);
                }

                if (objectJson.has("vehicleWeightEnumToStringMap") && (objectJson.get("vehicleWeightEnumToStringMap") instanceof JSONObject)) {
                    JSONObject vehicleWeightEnumToString = objectJson.getJSONObject("vehicleWeightEnumToStringMap");
                    Iterator<String> keys = vehicleWeightEnumToString.keys();
                    // Same position-based ordering, applied to the weight map.
                    TreeMap<String, String> sortedMap = new TreeMap<>(new Comparator<String>() {

                        public int compare(String o1, String o2) {
                            if (response.indexOf("\"" + o1 + "\"") != -1 && response.indexOf("\"" + o2 + "\"") != -1)
                                return response.indexOf("\"" + o1 + "\"") - response.indexOf("\"" + o2 + "\"");
                            return o1.compareTo(o2);
                        }
                    });
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = vehicleWeightEnumToString.getString(key);
                        sortedMap.put(key, value);
                    }
                    appConfig.setmTruckWeightMap(sortedMap);
                }

                // Entries that are not objects are skipped. An entry without an Integer id or
                // without a cargoType still adds a CargoType with default fields, so the list can
                // hold more items than there are complete entries.
                if (objectJson.has("cargoTypeList") && (objectJson.get("cargoTypeList") instanceof JSONArray)) {
                    JSONArray cargoJSONArr = objectJson.getJSONArray("cargoTypeList");
                    final ArrayList<CargoType> cargoTypes = new ArrayList<>();
                    JSONObject cargoJsonObject;
                    CargoType cargoType;
                    for (int i = 0; i < cargoJSONArr.length(); i++) {
                        if (cargoJSONArr.get(i) instanceof JSONObject) {
                            cargoJsonObject = cargoJSONArr.getJSONObject(i);
                            cargoType = new CargoType();

                            if (cargoJsonObject.has("id") && (cargoJsonObject.get("id") instanceof Integer)) {
                                cargoType.setId(cargoJsonObject.getInt("id"));
                            }
                            if (cargoJsonObject.has("cargoType")) {
                                cargoType.setType(String.valueOf(cargoJsonObject.get("cargoType")));
                            }
                            cargoTypes.add(cargoType);
                        }
                    }
                    appConfig.setCargoType(cargoTypes);
                }

                if (objectJson.has("vehicleTypeToLengthToWeightListMap") && (objectJson.get("vehicleTypeToLengthToWeightListMap") instanceof JSONObject)) {
                    JSONObject vehicleTypeToLengthToWeightListMap = objectJson.getJSONObject("vehicleTypeToLengthToWeightListMap");
                    Iterator<String> outerIterator = vehicleTypeToLengthToWeightListMap.keys();
                    // A nested map from vehicle type to length to a list of weights, with both
                    // levels ordered by position in the raw text. Unlike the other sections, the
                    // inner values are read with getJSONObject and getJSONArray. These throw
                    // JSONException if a type maps to anything but an object or a length to
                    // anything but an array, which aborts the whole config parse.
                    TreeMap<String, TreeMap<String, ArrayList<String>>> outerMap = new TreeMap<>(new Comparator<String>() {
                        @Override
                        public int compare(String o1, String o2) {
                            if (response.indexOf("\"" + o1 + "\"") != -1 && response.indexOf("\"" + o2 + "\"") != -1)
                                return response.indexOf("\"" + o1 + "\"") - response.indexOf("\"" + o2 + "\"");
                            return o1.compareTo(o2);
                        }
                    });

                    while (outerIterator.hasNext()) {
                        String typeKey = outerIterator.next();
                        JSONObject lengthCorrespondingToType = vehicleTypeToLengthToWeightListMap.getJSONObject(typeKey);
                        Iterator<String> innerIterator = lengthCorrespondingToType.keys();
                        // A fresh inner map is made for each type. Because the comparator looks up
                        // the first occurrence in the whole reply, a length key listed under
                        // several types is ordered by where it is first written. For example, if
                        // "L2" first appears at offset 300 and "L1" at offset 350, a later type
                        // that lists L1 before L2 still yields L2 and then L1.
                        TreeMap<String, ArrayList<String>> innerMap = new TreeMap<>(new Comparator<String>() {
                            @Override
                            public int compare(String o1, String o2) {
                                if (response.indexOf("\"" + o1 + "\"") != -1 && response.indexOf("\"" + o2 + "\"") != -1)
                                    return response.indexOf("\"" + o1 + "\"") - response.indexOf("\"" + o2 + "\"");
                                return o1.compareTo(o2);
                            }
                        });
                        while (innerIterator.hasNext()) {
                            String lengthKey = innerIterator.next();
                            ArrayList<String> weightList;
                            JSONArray weightArray = lengthCorrespondingToType.getJSONArray(lengthKey);
                            weightList = new ArrayList<>();
                            for (int i = 0; i < weightArray.length(); i++) {
                                // Weights become text in array order, so 10 is stored as "10", and
                                // the list stays empty for an empty array.
                                String weight = String.valueOf(weightArray.get(i));
                                weightList.add(weight);
                            }
                            innerMap.put(lengthKey, weightList);
                        }
                        outerMap.put(typeKey, innerMap);
                    }
                    appConfig.setMtruckTypeToLengthToWeightListMap(outerMap);

                }
                // Stored as text whatever its JSON type; a JSON null becomes the string "null".
                if (objectJson.has("googleApiKey")) {
                    appConfig.setGoogleApiKey(String.valueOf(objectJson.get("googleApiKey")));
                }

                /*add the appConfig object to the output*/
                output[0] = appConfig;
            }
        }
        // When "object" is not a JSON object the triple still comes back with slot 0 null, so a
        // non-null result doesn't guarantee a config.
        return output;
    }

    /**
     * Returns null only when responseJson is null. Otherwise slot 0 is set whenever "object" is a
     * JSON object, even if that object holds no load list.
     */
    public static Object[] parse_MyLoad(final JSONObject responseJson) throws JSONException {
        Object[] output = null;

        if (responseJson != null && !responseJson.equals("")) {
            output = new Object[3];
            output[0] = null;
            output[1] = false;
            output[2] = "Something went wrong";

            if (responseJson.has("httpCode") && (responseJson.get("httpCode") instanceof Integer)) {
                if (responseJson.getInt("httpCode") == 200) {
                    output[1] = true;
                }
            }
            if (responseJson.has("errorString") && (responseJson.get("errorString") != null)) {
                output[2] = String.valueOf(responseJson.get("errorString"));
            }

            if (responseJson.has("object") && (responseJson.get("object") instanceof JSONObject)) {
                /*response[0] holds the load list, response[1] the next start date*/
                JSONObject objectJson = responseJson.getJSONObject("object");
                // Both elements start null. Element 1 is set only when the load list exists and a
                // real next start date is sent.
                Object[] response = new Object[2];

                if (objectJson.has("marketLoadDtoList") && (objectJson.get("marketLoadDtoList") instanceof JSONArray)) {
                    ArrayList<MyLoad> myloads = new ArrayList<>();
                    JSONArray marketDtoArr = objectJson.getJSONArray("marketLoadDtoList");
                    for (int i = 0; i < marketDtoArr.length(); i++) {
                        // Unlike the login contact loop, getJSONObject here throws JSONException
                        // on an entry that is not an object, which aborts the whole reply instead
                        // of skipping the entry.
                        JSONObject marketDtoJson = marketDtoArr.getJSONObject(i);
                        // Each field is copied only when present. Text fields accept any JSON type
                        // and turn it into text, ids marked as ints require an Integer, flags
                        // require a Boolean and dates require a Long, so a field of another type
                        // keeps the MyLoad default.
                        MyLoad myload = new MyLoad();
                        if (marketDtoJson.has("startGooglePlaceId") && (marketDtoJson.get("startGooglePlaceId")) != null) {
                            myload.setStartGooglePlaceId((marketDtoJson.get("startGooglePlaceId")).toString());
                        }
                        if (marketDtoJson.has("endGooglePlaceId") && (marketDtoJson.get("endGooglePlaceId")) != null) {
                            myload.setEndGooglePlaceId((marketDtoJson.get("endGooglePlaceId")).toString());
                        }
                        if (marketDtoJson.has("sourceDistrict") && (marketDtoJson.get("sourceDistrict")) != null) {
                            myload.setSourceDistrict((marketDtoJson.get("sourceDistrict")).toString());
                        }

                        if (marketDtoJson.has("sourceDistrictLocality") && (marketDtoJson.get("sourceDistrictLocality")) != null) {
                            myload.setSourceDistrictLocality((marketDtoJson.get("sourceDistrictLocality")).toString());
                        }

                        if (marketDtoJson.has("destinationDistrict") && (marketDtoJson.get("destinationDistrict")) != null) {
                            myload.setDestinationDistrict((marketDtoJson.get("destinationDistrict")).toString());
                        }

                        if (marketDtoJson.has("destinationDistrictLocality") && (marketDtoJson.get("destinationDistrictLocality")) != null) {
                            myload.setDestinationDistrictLocality((marketDtoJson.get("destinationDistrictLocality")).toString());
                        }

                        if (marketDtoJson.has("sourceFormattedAddress") && (marketDtoJson.get("sourceFormattedAddress")) != null) {
                            myload.setSourceFormattedAddress((marketDtoJson.get("sourceFormattedAddress")).toString());
                        }

                        if (marketDtoJson.has("destinationFormattedAddress") && (marketDtoJson.get("destinationFormattedAddress")) != null) {
                            myload.setDestinationFormattedAddress((marketDtoJson.get("destinationFormattedAddress")).toString());
                        }
                        // brokerId is read only as an Integer; a quoted id such as "7" is skipped
                        // rather than converted.
                        if (marketDtoJson.has("brokerId") && (marketDtoJson.get("brokerId") instanceof Integer)) {
                            myload.setBrokerId(marketDtoJson.getInt("brokerId"));
                        }
                        if (marketDtoJson.has("id") && (marketDtoJson.get("id") instanceof Integer)) {
                            myload.setId(marketDtoJson.getInt("id"));
                        }
                        if (marketDtoJson.has("vehicleLogId") && (marketDtoJson.get("vehicleLogId")) != null) {
                            myload.setVehicleLogId((marketDtoJson.get("vehicleLogId")).toString());
                        }
                        if (marketDtoJson.has("vehicleNumber") && (marketDtoJson.get("vehicleNumber")) != null) {
                            myload.setVehicleNumber((marketDtoJson.get("vehicleNumber")).toString());
                        }
                        // A quoted "false" is a String and is skipped, leaving the default status.
                        if (marketDtoJson.has("marketLoadActiveStatus") && (marketDtoJson.get("marketLoadActiveStatus") instanceof Boolean)) {
                            myload.setMarketLoadActiveStatus(marketDtoJson.getBoolean("marketLoadActiveStatus"));
                        }
                        if (marketDtoJson.has("imageUrl") && (marketDtoJson.get("imageUrl")) != null) {
                            myload.setImageUrl((marketDtoJson.get("imageUrl")).toString());
                        }
                        // The load's rating is kept as text, so 4.5 stays "4.5". The quote beans
                        // below store an int instead.
                        if (marketDtoJson.has("rating") && (marketDtoJson.get("rating")) != null) {
                            myload.setRating((marketDtoJson.get("rating")).toString());
                        }
                        if (marketDtoJson.has("cargoTypeId") && (marketDtoJson.get("cargoTypeId") instanceof Integer)) {
                            myload.setCargoTypeId(marketDtoJson.getInt("cargoTypeId"));
                        }
                        if (marketDtoJson.has("cargoTypeName") && (marketDtoJson.get("cargoTypeName")) != null) {
                            myload.setCargoTypeName((marketDtoJson.get("cargoTypeName")).toString());
                        }
                        if (marketDtoJson.has("quoteId") && (marketDtoJson.get("quoteId")) != null) {
                            myload.setQuoteId((marketDtoJson.get("quoteId")).toString());
                        }
                        if (marketDtoJson.has("sourceId") && (marketDtoJson.get("sourceId") instanceof Integer)) {
                            myload.setSourceId(marketDtoJson.getInt("sourceId"));
                        }
                        if (marketDtoJson.has("sourceLocalityId") && (marketDtoJson.get("sourceLocalityId")) != null) {
                            myload.setSourceLocalityId((marketDtoJson.get("sourceLocalityId")).toString());
                        }
                        if (marketDtoJson.has("marketLoadRouteName") && (marketDtoJson.get("marketLoadRouteName")) != null) {
                            myload.setMarketLoadRouteName((marketDtoJson.get("marketLoadRouteName")).toString());
                        }
                        if (marketDtoJson.has("source") && (marketDtoJson.get("source")) != null) {
                            myload.setSource((marketDtoJson.get("source")).toString());
                        }

                        if (marketDtoJson.has("sourceLocality") && (marketDtoJson.get("sourceLocality")) != null) {
                            myload.setSourceLocality((marketDtoJson.get("sourceLocality")).toString());
                        }
                        if (marketDtoJson.has("destinationId") && (marketDtoJson.get("destinationId") instanceof Integer)) {
                            myload.setDestinationId(marketDtoJson.getInt("destinationId"));
                        }
                        if (marketDtoJson.has("destinationLocalityId") && (marketDtoJson.get("destinationLocalityId")) != null) {
                            myload.setDestinationLocalityId((marketDtoJson.get("destinationLocalityId")).toString());
                        }
                        if (marketDtoJson.has("destination") && (marketDtoJson.get("destination")) != null) {
                            myload.setDestination((marketDtoJson.get("destination")).toString());
                        }
                        if (marketDtoJson.has("destinationLocality") && (marketDtoJson.get("destinationLocality")) != null) {
                            myload.setDestinationLocality((marketDtoJson.get("destinationLocality")).toString());
                        }
                        if (marketDtoJson.has("quoteAmount") && (marketDtoJson.get("quoteAmount")) != null) {
                            myload.setQuoteAmount((marketDtoJson.get("quoteAmount")).toString());
                        }
                        if (marketDtoJson.has("deliveryDay") && (marketDtoJson.get("deliveryDay")) != null) {
                            myload.setDeliveryDay((marketDtoJson.get("deliveryDay")).toString());
                        }
                        if (marketDtoJson.has("vehicleType") && (marketDtoJson.get("vehicleType")) != null) {
                            myload.setVehicleType((marketDtoJson.get("vehicleType")).toString());
                        }
                        if (marketDtoJson.has("vehicleLength") && (marketDtoJson.get("vehicleLength")) != null) {
                            myload.setVehicleLength((marketDtoJson.get("vehicleLength")).toString());
                        }
                        if (marketDtoJson.has("vehicleWeight") && (marketDtoJson.get("vehicleWeight")) != null) {
                            myload.setVehicleWeight((marketDtoJson.get("vehicleWeight")).toString());
                        }
                        if (marketDtoJson.has("loadStatus") && (marketDtoJson.get("loadStatus")) != null) {
                            myload.setLoadStatus((marketDtoJson.get("loadStatus")).toString());
                        }
                        if (marketDtoJson.has("consignorName") && (marketDtoJson.get("consignorName")) != null) {
                            myload.setConsignorName((marketDtoJson.get("consignorName")).toString());
                        }
                        if (marketDtoJson.has("consignorPhone") && (marketDtoJson.get("consignorPhone")) != null) {
                            myload.setConsignorPhone((marketDtoJson.get("consignorPhone")).toString());
                        }
                        if (marketDtoJson.has("actualPlacementDate") && (marketDtoJson.get("actualPlacementDate")) != null) {
                            myload.setActualPlacementDate((marketDtoJson.get("actualPlacementDate")).toString());
                        }
                        // Dates are taken only as Long. org.json parses a number that fits in an
                        // int as an Integer, so a date value that small fails this check and is
                        // left unset, while values beyond the int range are read.
                        if (marketDtoJson.has("createdDate") && (marketDtoJson.get("createdDate") instanceof Long)) {
                            myload.setCreatedDate(marketDtoJson.getLong("createdDate"));
                        }
                        if (marketDtoJson.has("placementDate") && (marketDtoJson.get("placementDate") instanceof Long)) {
                            myload.setPlacementDate(marketDtoJson.getLong("placementDate"));
                        }
                        if (marketDtoJson.has("updatedCreatedDate") && (marketDtoJson.get("updatedCreatedDate") instanceof Long)) {
                            myload.setUpdatedCreatedDate(marketDtoJson.getLong("updatedCreatedDate"));
                        }
                        if (marketDtoJson.has("lastUpdatedDate") && (marketDtoJson.get("lastUpdatedDate") instanceof Long)) {
                            myload.setLastUpdatedDate(marketDtoJson.getLong("lastUpdatedDate"));
                        }
                        // Kept as the JSON text of whatever it holds, for example an array's text,
                        // and not parsed into objects.
                        if (marketDtoJson.has("matchedVehicleList") && (marketDtoJson.get("matchedVehicleList")) != null) {
                            myload.setMatchedVehicleList((marketDtoJson.get("matchedVehicleList")).toString());
                        }
                        // Quotes become nested beans only when the value is an array. Each element
                        // must be an object or getJSONObject throws, and an empty array sets an
                        // empty list.
                        if (marketDtoJson.has("loadQuoteDtoList") && (marketDtoJson.get("loadQuoteDtoList")) instanceof JSONArray) {
                            JSONArray loadQuoteArray = marketDtoJson.getJSONArray("loadQuoteDtoList");
                            ArrayList<MyLoad.LoadQuoteDtoListBean> loadQuotes = new ArrayList<>();
                            for (int j = 0; j < loadQuoteArray.length(); j++) {
                                JSONObject loadQuoteJson = loadQuoteArray.getJSONObject(j);
                                MyLoad.LoadQuoteDtoListBean loadQuote = new MyLoad.LoadQuoteDtoListBean();
                                if (loadQuoteJson.has("id") && (loadQuoteJson.get("id") instanceof Integer)) {
                                    loadQuote.setId(loadQuoteJson.getInt("id"));
                                }
                                if (loadQuoteJson.has("quoteAmount") && (loadQuoteJson.get("quoteAmount") instanceof Number)) {
                                    // Whole and decimal amounts are both read; getInt drops the
                                    // fraction, so 1500.75 becomes 1500.
                                    loadQuote.setQuoteAmount(loadQuoteJson.getInt("quoteAmount"));
                                }
                                if (loadQuoteJson.has("quoteAdvance") && (loadQuoteJson.get("quoteAdvance") instanceof Number)) {
                                    // Same rule as the quote amount: 250.5 becomes 250.
                                    loadQuote.setQuoteAdvance(loadQuoteJson.getInt("quoteAdvance"));
                                }
                                // addedDate follows the same Long-only rule as the load dates.
                                if (loadQuoteJson.has("addedDate") && (loadQuoteJson.get("addedDate") instanceof Long)) {
                                    loadQuote.setAddedDate(loadQuoteJson.getLong("addedDate"));
                                }
                                if (loadQuoteJson.has("brokerId") && (loadQuoteJson.get("brokerId") instanceof Integer)) {
                                    loadQuote.setBrokerId(loadQuoteJson.getInt("brokerId"));
                                }
                                if (loadQuoteJson.has("brokerName") && (loadQuoteJson.get("brokerName")) != null) {
                                    // The broker name is text of any JSON type; a JSON null
                                    // becomes "null".
                                    loadQuote.setBrokerName((loadQuoteJson.get("brokerName")).toString());
                                }
                                if (loadQuoteJson.has("rating") && (loadQuoteJson.get("rating") instanceof Number)) {
                                    // Whole and decimal ratings are both read; 4.5 is stored as 4.
                                    loadQuote.setRating(loadQuoteJson.getInt("rating"));
                                }
                                if (loadQuoteJson.has("contactNumber") && (loadQuoteJson.get("contactNumber")) != null) {
                                    loadQuote.setContactNumber((loadQuoteJson.get("contactNumber")).toString());
                                }
                                if (loadQuoteJson.has("imageUrl") && (loadQuoteJson.get("imageUrl")) != null) {
                                    loadQuote.setImageUrl((loadQuoteJson.get("imageUrl")).toString());
                                }
                                loadQuotes.add(loadQuote);
                            }
                            myload.setLoadQuoteDtoList(loadQuotes);
                        }
                        if (marketDtoJson.has("ledgerId") && (marketDtoJson.get("ledgerId")) != null) {
                            myload.setLedgerId((marketDtoJson.get("ledgerId")).toString());
                        }
                        // Both contact blocks use the same nested ContactDetails shape. Each is
                        // attached only when sent as an object, so an absent block leaves that
                        // contact at its MyLoad default.
                        if (marketDtoJson.has("vyomiContactDetail") && (marketDtoJson.get("vyomiContactDetail") instanceof JSONObject)) {
                            JSONObject contactDetail = marketDtoJson.getJSONObject("vyomiContactDetail");
                            MyLoad.ContactDetails contactDetails = new MyLoad.ContactDetails();
                            if (contactDetail.has("name") && (contactDetail.get("name")) != null) {
                                contactDetails.setName((contactDetail.get("name")).toString());
                            }
                            if (contactDetail.has("phoneNumber") && (contactDetail.get("phoneNumber")) != null) {
                                contactDetails.setPhoneNumber((contactDetail.get("phoneNumber")).toString());
                            }
                            myload.setVyomiContactDetail(contactDetails);
                        }
                        if (marketDtoJson.has("driverContactDetail") && (marketDtoJson.get("driverContactDetail") instanceof JSONObject)) {
                            JSONObject contactDetail = marketDtoJson.getJSONObject("driverContactDetail");
                            MyLoad.ContactDetails contactDetails = new MyLoad.ContactDetails();
                            if (contactDetail.has("name") && (contactDetail.get("name")) != null) {
                                contactDetails.setName((contactDetail.get("name")).toString());
                            }
                            if (contactDetail.has("phoneNumber") && (contactDetail.get("phoneNumber")) != null) {
                                contactDetails.setPhoneNumber((contactDetail.get("phoneNumber")).toString());
                            }
                            myload.setDriverContactDetail(contactDetails);
                        }
                        // Like matchedVehicleList, this is kept as raw JSON text.
                        if (marketDtoJson.has("matchedVehicles") && (marketDtoJson.get("matchedVehicles")) != null) {
                            myload.setMatchedVehicles((marketDtoJson.get("matchedVehicles")).toString());
                        }
                        if (marketDtoJson.has("entityDeleteReason") && (marketDtoJson.get("entityDeleteReason")) != null) {
                            myload.setEntityDeleteReason((marketDtoJson.get("entityDeleteReason")).toString());
                        }
                        myloads.add(myload);
                    }
                    // The list is stored even when empty, so an empty server array gives an empty
                    // list rather than null.
                    response[0] = myloads;

                    // A JSON null arrives as JSONObject.NULL, which passes the null check but
                    // prints as "null". The text test keeps it out, so element 1 is null both when
                    // the date is missing and when it is JSON null.
                    if (objectJson.has("nextStartDate") && (objectJson.get("nextStartDate")) != null
                            && !(String.valueOf(objectJson.get("nextStartDate"))).equals("null")) {
                        response[1] = (objectJson.get("nextStartDate")).toString();
                    }
                }
                // Set even when the load list is absent, so in that case slot 0 is a two-element
                // array of nulls rather than null.
                output[0] = response;
            }
        }
        return output;
    }

    /**
     * Handles status and message like the load parser. Slot 0 holds the list of orders only when
     * object.feedCustomLedgerDtoList is an array, and stays null otherwise.
     */
    public static Object[] parse_OrderHistory(final JSONObject responseJson) throws JSONException {
        Object[] output = null;

        if (responseJson != null && !responseJson.equals("")) {
            output = new Object[3];
            output[0] = null;
            output[1] = false;
            output[2] = "Something went wrong";

            if (responseJson.has("httpCode") && (responseJson.get("httpCode") instanceof Integer)) {
                if (responseJson.getInt("httpCode") == 200) {
                    output[1] = true;
                }
            }
            if (responseJson.has("errorString") && (responseJson.get("errorString") != null)) {
                output[2] = String.valueOf(responseJson.get("errorString"));
            }

            if (responseJson.has("object") && (responseJson.get("object") instanceof JSONObject)) {
                JSONObject objectJson = responseJson.getJSONObject("object");

                if (objectJson.has("feedCustomLedgerDtoList") && (objectJson.get("feedCustomLedgerDtoList") instanceof JSONArray)) {
                    ArrayList<OrderHistory> orders = new ArrayList<>();

                    JSONArray feedDtoArr = objectJson.getJSONArray("feedCustomLedgerDtoList");

                    for (int i = 0; i < feedDtoArr.length(); i++) {
                        // A non-object entry makes getJSONObject throw JSONException, which ends
                        // the parse for the whole history.
                        JSONObject feedJson = feedDtoArr.getJSONObject(i);
                        OrderHistory order = new OrderHistory();

                        if (feedJson.has("startGooglePlaceId") && (feedJson.get("startGooglePlaceId")) != null) {
                            order.setStartGooglePlaceId((feedJson.get("startGooglePlaceId")).toString());
                        }
                        if (feedJson.has("endGooglePlaceId") && (feedJson.get("endGooglePlaceId")) != null) {
                            order.setEndGooglePlaceId((feedJson.get("endGooglePlaceId")).toString());
                        }
                        if (feedJson.has("sourceDistrict") && (feedJson.get("sourceDistrict")) != null) {
                            order.setSourceDistrict((feedJson.get("sourceDistrict")).toString());
                        }
                        if (feedJson.has("destinationDistrict") && (feedJson.get("destinationDistrict")) != null) {
                            order.setDestinationDistrict((feedJson.get("destinationDistrict")).toString());
                        }
                        if (feedJson.has("sourceFormattedAddress") && (feedJson.get("sourceFormattedAddress")) != null) {
                            order.setSourceFormattedAddress((feedJson.get("sourceFormattedAddress")).toString());
                        }
                        if (feedJson.has("dateMonthString") && (feedJson.get("dateMonthString")) != null) {
                            order.setDateMonthString((feedJson.get("dateMonthString")).toString());
                        }
                        // Read only as a Long, following the same rule as the load dates: a value
                        // that fits in an int is parsed as an Integer and skipped.
                        if (feedJson.has("dateTimeForIteration") && (feedJson.get("dateTimeForIteration") instanceof Long)) {
                            order.setDateTimeForIteration(feedJson.getLong("dateTimeForIteration"));
                        }
                        if (feedJson.has("id") && (feedJson.get("id") instanceof Integer)) {
                            order.setId(feedJson.getInt("id"));
                        }
                        if (feedJson.has("loadId") && (feedJson.get("loadId") instanceof Integer)) {
                            order.setLoadId(feedJson.getInt("loadId"));
                        }

                        if (feedJson.has("brokerId") && (feedJson.get("brokerId") instanceof Integer)) {
                            order.setBrokerId(feedJson.getInt("brokerId"));
                        }
                        // Location ids are kept as text of any JSON type, while the city ids below
                        // must be Integers. A quoted city id is therefore skipped while a quoted
                        // location id is kept.
                        if (feedJson.has("startLocationId") && (feedJson.get("startLocationId")) != null) {
                            order.setStartLocationId((feedJson.get("startLocationId")).toString());
                        }
                        if (feedJson.has("startLocationCityId") && (feedJson.get("startLocationCityId")) instanceof Integer) {
                            order.setStartLocationCityId(feedJson.getInt("startLocationCityId"));
                        }

                        if (feedJson.has("startLocationLocalityId") && (feedJson.get("startLocationLocalityId")) != null) {
                            order.setStartLocationLocalityId((feedJson.get("startLocationLocalityId")).toString());
                        }
                        if (feedJson.has("endLocationId") && (feedJson.get("endLocationId")) != null) {
                            order.setEndLocationId((feedJson.get("endLocationId")).toString());
                        }
                        if (feedJson.has("endLocationCityId") && (feedJson.get("endLocationCityId")) instanceof Integer) {
                            order.setEndLocationCityId(feedJson.getInt("endLocationCityId"));
                        }
                        if (feedJson.has("endLocationLocalityId") && (feedJson.get("endLocationLocalityId")) != null) {
                            order.setEndLocationLocalityId((feedJson.get("endLocationLocalityId")).toString());
                        }
                        if (feedJson.has("consignorName") && (feedJson.get("consignorName")) != null) {
                            order.setConsignorName((feedJson.get("consignorName")).toString());
                        }
                        if (feedJson.has("consignorPhone") && (feedJson.get("consignorPhone")) != null) {
                            order.setConsignorPhone((feedJson.get("consignorPhone")).toString());
                        }
                        if (feedJson.has("truckNumber") && (feedJson.get("truckNumber")) != null) {
                            order.setTruckNumber((feedJson.get("truckNumber")).toString());
                        }
                        if (feedJson.has("vehicleType") && (feedJson.get("vehicleType")) != null) {
                            order.setVehicleType((feedJson.get("vehicleType")).toString());
                        }
                        if (feedJson.has("vehicleWeight") && (feedJson.get("vehicleWeight")) != null) {
                            order.setVehicleWeight((feedJson.get("vehicleWeight")).toString());
                        }
                        if (feedJson.has("vehicleLength") && (feedJson.get("vehicleLength")) != null) {
                            order.setVehicleLength((feedJson.get("vehicleLength")).toString());
                        }
                        if (feedJson.has("driverName") && (feedJson.get("driverName")) != null) {
                            order.setDriverName((feedJson.get("driverName")).toString());
                        }
                        if (feedJson.has("driverPhone") && (feedJson.get("driverPhone")) != null) {
                            order.setDriverPhone((feedJson.get("driverPhone")).toString());
                        }
                        if (feedJson.has("rate") && (feedJson.get("rate") instanceof Number)) {
                            // Whole and decimal rates are both read; getInt truncates, so 1200.9
                            // is stored as 1200.
                            order.setRate(feedJson.getInt("rate"));
                        }
                        if (feedJson.has("advanceAmount") && (feedJson.get("advanceAmount") instanceof Number)) {
                            // Same rule as the rate: a decimal is truncated to an int.
                            order.setAdvanceAmount(feedJson.getInt("advanceAmount"));
                        }
                        // marginAmount is kept as text, so 12.5 stays "12.5". This differs from
                        // rate and advance, which are truncated to ints.
                        if (feedJson.has("marginAmount") && (feedJson.get("marginAmount")) != null) {
                            order.setMarginAmount((feedJson.get("marginAmount")).toString());
                        }
                        // orderDate is read only as a Long, like the other dates.
                        if (feedJson.has("orderDate") && (feedJson.get("orderDate") instanceof Long)) {
                            order.setOrderDate(feedJson.getLong("orderDate"));
                        }
                        if (feedJson.has("entryFor") && (feedJson.get("entryFor")) != null) {
                            order.setEntryFor((feedJson.get("entryFor")).toString());
                        }
                        if (feedJson.has("ledgerActivityStatus") && (feedJson.get("ledgerActivityStatus")) != null) {
                            order.setLedgerActivityStatus((feedJson.get("ledgerActivityStatus")).toString());
                        }
                        if (feedJson.has("startLocationCityString") && (feedJson.get("startLocationCityString")) != null) {
                            order.setStartLocationCityString((feedJson.get("startLocationCityString")).toString());
                        }

                        if (feedJson.has("startLocationLocalityString") && (feedJson.get("startLocationLocalityString")) != null) {
                            order.setStartLocationLocalityString((feedJson.get("startLocationLocalityString")).toString());
                        }
                        if (feedJson.has("endLocationCityString") && (feedJson.get("endLocationCityString")) != null) {
                            order.setEndLocationCityString((feedJson.get("endLocationCityString")).toString());
                        }
                        if (feedJson.has("endLocationLocalityString") && (feedJson.get("endLocationLocalityString")) != null) {
                            order.setEndLocationLocalityString((feedJson.get("endLocationLocalityString")).toString());
                        }
                        if (feedJson.has("latestLedgerStatus") && (feedJson.get("latestLedgerStatus")) != null) {
                            order.setLatestLedgerStatus((feedJson.get("latestLedgerStatus")).toString());
                        }
                        // Here the rating is text, so 4.5 keeps its fraction, unlike the load
                        // quote parser, which stores an int.
                        if (feedJson.has("rating") && (feedJson.get("rating")) != null) {
                            order.setRating((feedJson.get("rating")).toString());
                        }
                        if (feedJson.has("vyomiBrokerId") && (feedJson.get("vyomiBrokerId") instanceof Integer)) {
                            order.setVyomiBrokerId(feedJson.getInt("vyomiBrokerId"));
                        }
                        if (feedJson.has("vyomiUsername") && (feedJson.get("vyomiUsername")) != null) {
                            order.setVyomiUsername((feedJson.get("vyomiUsername")).toString());
                        }
                        if (feedJson.has("vyomiPhoneNumber") && (feedJson.get("vyomiPhoneNumber")) != null) {
                            order.setVyomiPhoneNumber((feedJson.get("vyomiPhoneNumber")).toString());
                        }
                        if (feedJson.has("truckOwnerName") && (feedJson.get("truckOwnerName")) != null) {
                            order.setTruckOwnerName((feedJson.get("truckOwnerName")).toString());
                        }
                        if (feedJson.has("truckOwnerPhone") && (feedJson.get("truckOwnerPhone")) != null) {
                            order.setTruckOwnerPhone((feedJson.get("truckOwnerPhone")).toString());
                        }
                        // isVerified is turned into text, so a JSON true is stored as "true"
                        // rather than as a Boolean.
                        if (feedJson.has("isVerified") && (feedJson.get("isVerified")) != null) {
                            order.setIsVerified((feedJson.get("isVerified")).toString());
                        }
                        orders.add(order);
                    }
                    // Stored even when empty, so an empty array gives an empty list while a
                    // missing list leaves slot 0 null.
                    output[0] = orders;
                }
            }
        }
        return output;
    }

    /**
     * Expects "object" to be a JSON array of notifications; any other shape leaves slot 0 null.
     * Returns null only for a null argument.
     */
    public static final Object[] parse_PushNotificationResponse(JSONObject notificationJson) throws JSONException {

        Object[] output = null;
        if (notificationJson != null && !notificationJson.equals("")) {
            output = new Object[3];
            output[0] = null;
            output[1] = false;
            output[2] = "Something went wrong";

            if (notificationJson.has("httpCode") && (notificationJson.get("httpCode") instanceof Integer)) {
                if (notificationJson.getInt("httpCode") == 200) {
                    output[1] = true;
                }
            }

            if (notificationJson.has("errorString") && (notificationJson.get("errorString") != null)) {
                output[2] = String.valueOf(notificationJson.get("errorString"));
            }

            if (notificationJson.has("object") && (notificationJson.get("object") instanceof JSONArray)) {
                ArrayList<PushNotificationDto> notifications = new ArrayList<>();
                JSONArray notificationsArr = notificationJson.getJSONArray("object");
                for (int i = 0; i < notificationsArr.length(); i++) {
                    // Each element must be an object or getJSONObject throws. The field mapping is
                    // left to parse_PushNotificationDto so that one rule serves every element.
                    JSONObject pushNotificationJson = notificationsArr.getJSONObject(i);
                    PushNotificationDto notificationDto = parse_PushNotificationDto(pushNotificationJson);
                    notifications.add(notificationDto);
                }
                output[0] = notifications;
            }
        }
        return output;
    }

    /**
     * Builds one notification from its JSON. A null argument yields a PushNotificationDto with
     * default fields rather than null, so the result can always be added to a list.
     */
    public static final PushNotificationDto parse_PushNotificationDto(JSONObject notificationJson) throws JSONException {
        PushNotificationDto notificationDto = new PushNotificationDto();
        if (notificationJson != null) {
            if (notificationJson.has("referenceId") && (notificationJson.get("referenceId")) != null) {
                notificationDto.setReferenceId((notificationJson.get("referenceId")).toString());
            }

            if (notificationJson.has("notificationType") && (notificationJson.get("notificationType")) != null) {
                // The stored type is whatever NotificationType.valueOf returns for the sent text. A
                // type the app does not know, and a JSON null (the text "null"), are stored as
                // OTHERS, so the rest of the list is still read.
                try {
                    notificationDto.setNotificationType(NotificationType.valueOf((String.valueOf(notificationJson.get("notificationType")))));
                } catch (IllegalArgumentException e) {
                    notificationDto.setNotificationType(NotificationType.OTHERS);
                }
            }

            if (notificationJson.has("notificationMessage") && (notificationJson.get("notificationMessage")) != null) {
                notificationDto.setNotificationMessage((notificationJson.get("notificationMessage")).toString());
            }

            if (notificationJson.has("newNotificationMessage") && (notificationJson.get("newNotificationMessage")) != null) {
                notificationDto.setNewNotificationMessage((notificationJson.get("newNotificationMessage")).toString());
            }

            if (notificationJson.has("notificationHeader") && (notificationJson.get("notificationHeader")) != null) {
                notificationDto.setNotificationHeader((notificationJson.get("notificationHeader")).toString());
            }

            // id is kept as text whatever its JSON type, unlike brokerId below, which must be an
            // Integer.
            if (notificationJson.has("id") && (notificationJson.get("id")) != null) {
                notificationDto.setId((notificationJson.get("id")).toString());
            }

            if (notificationJson.has("brokerId") && (notificationJson.get("brokerId")) instanceof Integer) {
                notificationDto.setBrokerId(notificationJson.getInt("brokerId"));
            }

            // Both dates are read only as Long; a value small enough to parse as an Integer is
            // skipped.
            if (notificationJson.has("expiryDate") && (notificationJson.get("expiryDate")) instanceof Long) {
                notificationDto.setExpiryDate(notificationJson.getLong("expiryDate"));
            }

            if (notificationJson.has("createdDate") && (notificationJson.get("createdDate")) instanceof Long) {
                notificationDto.setCreatedDate(notificationJson.getLong("createdDate"));
            }

            // seen is read only as a Boolean; a quoted "true" is skipped and the default stays.
            if (notificationJson.has("seen") && (notificationJson.get("seen")) instanceof Boolean) {
                notificationDto.setSeen(notificationJson.getBoolean("seen"));
            }
        }
        return notificationDto;
    }

    /**
     * Returns null only for a null argument. Slot 0 holds a VyomiProfileObject whenever "object"
     * is a JSON object, even an empty one.
     */
    public static Object[] parse_VyomiProfile(final JSONObject responseJson) throws JSONException {
        Object[] output = null;

        if (responseJson != null && !responseJson.equals("")) {
            output = new Object[3];
            output[0] = null;
            output[1] = false;
            output[2] = "Something went wrong";

            if (responseJson.has("httpCode") && (responseJson.get("httpCode") instanceof Integer)) {
                if (responseJson.getInt("httpCode") == 200) {
                    output[1] = true;
                }
            }
            if (responseJson.has("errorString") && (responseJson.get("errorString") != null)) {
                output[2] = String.valueOf(responseJson.get("errorString"));
            }

            if (responseJson.has("object") && (responseJson.get("object") instanceof JSONObject)) {

                JSONObject objectJson = responseJson.getJSONObject("object");
                VyomiProfileObject vyomi = new VyomiProfileObject();

                // Text fields here require an actual String, so a JSON null (JSONObject.NULL) or a
                // number is skipped instead of becoming text. This differs from the other parsers,
                // which turn any value into text.
                if (objectJson.has("firstName") && (objectJson.get("firstName") instanceof String)) {
                    vyomi.setFirstName(objectJson.getString("firstName"));
                }
                if (objectJson.has("lastName") && (objectJson.get("lastName") instanceof String)) {
                    vyomi.setLastName(objectJson.getString("lastName"));
                }
                if (objectJson.has("homeCityString") && (objectJson.get("homeCityString") instanceof String)) {
                    vyomi.setHomeCityString(objectJson.getString("homeCityString"));
                }
                if (objectJson.has("phoneNumber") && (objectJson.get("phoneNumber") instanceof String)) {
                    vyomi.setPhoneNumber(objectJson.getString("phoneNumber"));
                }
                if (objectJson.has("preferredRoute") && (objectJson.get("preferredRoute") instanceof String)) {
                    vyomi.setPreferredRoute(objectJson.getString("preferredRoute"));
                }
                if (objectJson.has("profilePicUrl") && (objectJson.get("profilePicUrl") instanceof String)) {
                    vyomi.setProfilePicUrl(objectJson.getString("profilePicUrl"));
                }
                if (objectJson.has("companyName") && (objectJson.get("companyName") instanceof String)) {
                    vyomi.setCompanyName(objectJson.getString("companyName"));
                }
                if (objectJson.has("sourceDistrict") && (objectJson.get("sourceDistrict") instanceof String)) {
                    vyomi.setSourceDistrict(objectJson.getString("sourceDistrict"));
                }
                // rating is read only as a Double. A whole number such as 4 is parsed by org.json
                // as an Integer and is skipped, leaving the default rating.
                if (objectJson.has("rating") && (objectJson.get("rating") instanceof Double)) {
                    vyomi.setRating(objectJson.getDouble("rating"));
                }
                // Counts are read only as Integers; a number too large for an int is parsed as a
                // Long and is skipped.
                if (objectJson.has("tripsCount") && (objectJson.get("tripsCount") instanceof Integer)) {
                    vyomi.setTripsCount(objectJson.getInt("tripsCount"));
                }
                if (objectJson.has("truckVolume") && (objectJson.get("truckVolume") instanceof Integer)) {
                    vyomi.setTruckVolume(objectJson.getInt("truckVolume"));
                }
                if (objectJson.has("experience") && (objectJson.get("experience") instanceof Integer)) {
                    vyomi.setExperience(objectJson.getInt("experience"));
                }

                // Every profile field is optional, so absent or mistyped values keep the
                // VyomiProfileObject defaults while the triple still reports the status.
                output[0] = vyomi;
            }
        }
        return output;
    }
}
