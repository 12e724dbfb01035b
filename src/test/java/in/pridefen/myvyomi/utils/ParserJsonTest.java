/*
 * Feeds hand-written reply texts to ParserJson.parseData and checks the Object[] it returns: slot
 * 0 the parsed object, slot 1 the success flag, slot 2 the message. The cases pin the parser's
 * rules on the success code per request type, empty text, the JSON type each number must have,
 * which JSON nulls become text, and how the config's maps are ordered.
 */
package in.pridefen.myvyomi.utils;

import in.pridefen.myvyomi.data.AppConfig;
import in.pridefen.myvyomi.data.MyLoad;
import in.pridefen.myvyomi.data.OrderHistory;
import in.pridefen.myvyomi.data.PushNotificationDto;
import in.pridefen.myvyomi.data.User;
import in.pridefen.myvyomi.data.VyomiProfileObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 22: ParserJson.parseData, as UploadManager calls it for each request type.
 */
public class ParserJsonTest {

    private static Object[] parse(int type, String json) throws JSONException {
        return ParserJson.parseData(type, json);
    }

    @Test
    public void successNeedsTheIntegerCodeOfItsRequestType() throws JSONException {
        // The code must be a JSON integer equal to the one this type expects; the string "200"
        // fails.
        assertEquals(true, parse(108, "{\"httpCode\":200}")[1]);
        assertEquals(false, parse(108, "{\"httpCode\":\"200\"}")[1]);
        // Type 106 expects 201, so 200 fails; type 110 accepts 201 and type 109 does not.
        assertEquals(false, parse(106, "{\"httpCode\":200}")[1]);
        assertEquals(true, parse(106, "{\"httpCode\":201,\"object\":5}")[1]);
        assertEquals(true, parse(110, "{\"httpCode\":201}")[1]);
        assertEquals(false, parse(109, "{\"httpCode\":201}")[1]);
        Object[] failed = parse(114, "{\"httpCode\":500}");
        // A failing code gives a fixed message and no object.
        assertEquals("Something went wrong", failed[2]);
        assertNull(failed[0]);
        // Only the config type returns null on empty text instead of throwing.
        assertNull(parse(105, ""));
    }

    @Test(expected = JSONException.class)
    public void emptyTextThrowsForEveryTypeButTheConfig() throws JSONException {
        parse(108, "");
    }

    @Test
    public void numbersAreTakenOnlyInTheirExpectedJsonType() throws JSONException {
        Object[] history = parse(108, "{\"httpCode\":200,\"object\":{\"marketLoadDtoList\":[{\"id\":3,\"createdDate\":5,"
                + "\"placementDate\":1734438600000,\"loadQuoteDtoList\":[{\"id\":1,\"quoteAmount\":1500,\"quoteAdvance\":250.5,"
                + "\"rating\":4.5},{\"id\":2,\"quoteAmount\":1500.75,\"rating\":4}]}]}}");
        // For this type slot 0 is itself an array, whose slot 0 is the list of loads.
        MyLoad load = ((ArrayList<MyLoad>) ((Object[]) history[0])[0]).get(0);
        // A small whole number like 5 reaches the parser as an int, not a long, so the date stays
        // 0 while the large placementDate is kept.
        assertEquals(0, load.getCreatedDate());
        assertEquals(1734438600000L, load.getPlacementDate());
        MyLoad.LoadQuoteDtoListBean whole = load.getLoadQuoteDtoList().get(0);
        MyLoad.LoadQuoteDtoListBean decimal = load.getLoadQuoteDtoList().get(1);
        assertEquals(1500, whole.getQuoteAmount());
        // Decimals are cut toward zero for these fields: 250.5 gives 250, 1500.75 gives 1500, and
        // a rating of 4.5 gives 4.
        assertEquals(250, whole.getQuoteAdvance());
        assertEquals(Integer.valueOf(4), whole.getRating());
        assertEquals(1500, decimal.getQuoteAmount());
        assertEquals(Integer.valueOf(4), decimal.getRating());

        Object[] feed = parse(122, "{\"httpCode\":200,\"object\":{\"feedCustomLedgerDtoList\":[{\"id\":9,\"rate\":12000.9,"
                + "\"advanceAmount\":4000,\"truckOwnerName\":\"Vijay\",\"truckOwnerPhone\":\"9811111111\"}]}}");
        OrderHistory trip = ((ArrayList<OrderHistory>) feed[0]).get(0);
        // 12000.9 gives 12000 here too, while the phone number stays text.
        assertEquals(12000, trip.getRate());
        assertEquals(4000, trip.getAdvanceAmount());
        assertEquals("9811111111", trip.getTruckOwnerPhone());

        Object[] profile = parse(121, "{\"httpCode\":200,\"object\":{\"rating\":4,\"tripsCount\":3.0,\"experience\":6}}");
        VyomiProfileObject vyomi = (VyomiProfileObject) profile[0];
        // Profiles are stricter: rating must be a decimal and tripsCount a whole number, so 4 and
        // 3.0 both leave null.
        assertNull(vyomi.getRating());
        assertNull(vyomi.getTripsCount());
        assertEquals(Integer.valueOf(6), vyomi.getExperience());
    }

    @Test
    public void jsonNullsBecomeTheTextNullExceptWhereTheParserExcludesThem() throws JSONException {
        Object[] generic = parse(111, "{\"httpCode\":200,\"errorString\":null,\"object\":null}");
        // A JSON null error string and a null object both arrive as the text "null", not Java
        // null.
        assertEquals("null", generic[2]);
        assertEquals("null", generic[0]);

        Object[] history = parse(119, "{\"httpCode\":200,\"object\":{\"marketLoadDtoList\":[{\"id\":1,"
                + "\"vyomiContactDetail\":{\"name\":null,\"phoneNumber\":\"98\"}}],\"nextStartDate\":null}}");
        Object[] page = (Object[]) history[0];
        // nextStartDate is kept out of the null-to-text rule and stays null, while the contact
        // name inside a load becomes "null".
        assertNull(page[1]);
        assertEquals("null", ((ArrayList<MyLoad>) page[0]).get(0).getVyomiContactDetail().getName());
        // The page is parsed even without an httpCode, and a numeric nextStartDate comes back as
        // text.
        assertEquals("123", ((Object[]) parse(108, "{\"object\":{\"marketLoadDtoList\":[],\"nextStartDate\":123}}")[0])[1]);

        Object[] profile = parse(121, "{\"httpCode\":200,\"object\":{\"firstName\":null,\"lastName\":\"Rao\"}}");
        // In a profile a JSON null name stays null.
        assertNull(((VyomiProfileObject) profile[0]).getFirstName());

        Object[] login = parse(103, "{\"httpCode\":200,\"object\":{\"accessToken\":\"t\",\"isRegistrationComplete\":true,"
                + "\"userDetail\":{\"name\":\"Asha\",\"userContactDto\":[{\"contactNumber\":\"98\",\"userContactNumberType\":\"PRIMARY\"},7]}}}");
        Object[] session = (Object[]) login[0];
        User user = (User) session[2];
        assertEquals(true, session[1]);
        // The 7 in the contact list is not an object and is skipped.
        assertEquals(1, user.getContactNumbers().size());
        // A place object is created even when the reply has no place.
        assertNull(user.getGooglePlaceObject().getId());

        Object[] notifications = parse(120, "{\"httpCode\":200,\"object\":[{\"id\":42,\"notificationType\":\"QUOTE_REPLY\","
                + "\"createdDate\":1734438600000,\"expiryDate\":5},{\"id\":43,\"notificationType\":\"PAYMENT_DUE\"},"
                + "{\"id\":44,\"notificationType\":null}]}");
        ArrayList<PushNotificationDto> list = (ArrayList<PushNotificationDto>) notifications[0];
        PushNotificationDto notification = list.get(0);
        assertEquals(1734438600000L, notification.getCreatedDate());
        // A type the app does not know, or none, keeps the rest of the list.
        assertEquals(3, list.size());
        // For an upload, slot 0 is the response path text itself.
        assertEquals("/upload/a.png", parse(117, "{\"httpCode\":200,\"object\":{\"response\":\"/upload/a.png\"}}")[0]);
    }

    @Test
    public void configMapsKeepTheKeyOrderOfTheRawText() throws JSONException {
        Object[] config = parse(105, "{\"httpCode\":200,\"object\":{\"vehicleTypeList\":[\"OPEN\",12],"
                + "\"vehicleLengthEnumToStringMap\":{\"FT_32\":\"32 ft\",\"FT_14\":\"14 ft\",\"FT_19\":\"19 ft\",\"FT_1\":\"1 ft\"},"
                + "\"vehicleTypeToLengthToWeightListMap\":{\"TRAILER\":{\"FT_40\":[\"MT_25\"]},\"OPEN\":{\"FT_19\":[\"MT_9\",\"MT_7\"],\"FT_14\":[\"MT_4\"]}},"
                + "\"cargoTypeList\":[{\"id\":\"1\",\"cargoType\":\"Steel\"},3],\"googleApiKey\":null}}");
        AppConfig appConfig = (AppConfig) config[0];
        assertEquals("[OPEN, 12]", appConfig.getVehicleTypeList().toString());
        // Not sorted: the keys keep the order of the reply text.
        assertEquals("{FT_32=32 ft, FT_14=14 ft, FT_19=19 ft, FT_1=1 ft}", appConfig.getmTruckLengthMap().toString());
        // Ordered by where each key first stands in the whole text: OPEN already in the type list,
        // FT_14 already in the length map.
        assertEquals("{OPEN={FT_14=[MT_4], FT_19=[MT_9, MT_7]}, TRAILER={FT_40=[MT_25]}}",
                appConfig.getMtruckTypeToLengthToWeightListMap().toString());
        assertEquals(1, appConfig.getCargoType().size());
        // The non-object 3 is skipped, and an id sent as the text "1" reads as 0.
        assertEquals(0, appConfig.getCargoType().get(0).getId());
        assertEquals("null", appConfig.getGoogleApiKey());
        assertTrue((Boolean) config[1]);
    }
}
