/*
 * STAND-IN: a small working replacement for the app's REST server, which can't be had here.
 * It keeps users, vyomis, loads, quotes, trips, notifications and uploaded photos in memory and
 * answers every path the app builds, in the envelope ParserJson reads ({httpCode, errorString,
 * object}). HTTP is served by OkHttp's MockWebServer on a random local port. The vyomis, the
 * other side of the market, act through addVyomi, quote and assignVehicle.
 */
package in.pridefen.myvyomi.stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServer extends okhttp3.mockwebserver.Dispatcher {

    /** Loads per history page; the app asks for the next one with startDate. */
    public static final int LOAD_PAGE = 10;
    /** Trips per feed page; the app stops paging on a shorter page. */
    public static final int TRIP_PAGE = 5;

    private final MockWebServer server = new MockWebServer();
    private final String config;
    private final Map<Integer, JSONObject> users = new HashMap<>();
    private final Map<Integer, JSONObject> vyomis = new HashMap<>();
    private final List<JSONObject> loads = new ArrayList<>();
    private final List<JSONObject> trips = new ArrayList<>();
    private final List<JSONObject> notifications = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 1;
    private long lastTime;

    public AppServer() throws IOException {
        config = new String(Files.readAllBytes(Paths.get("stubs", "app-config.json")), StandardCharsets.UTF_8);
        server.setDispatcher(this);
        server.start();
    }

    /** The base the app's CommonLib.SERVER_URL takes, ending with "/". */
    public String url() {
        return server.url("/").toString();
    }

    /** How many requests have reached the server so far. */
    public int requestCount() {
        return server.getRequestCount();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    public synchronized JSONObject load(int id) {
        return find(loads, id);
    }

    public synchronized JSONObject trip(int id) {
        return find(trips, id);
    }

    public synchronized JSONObject user(int id) {
        return users.get(id);
    }

    /** A vyomi joins the market with a profile: firstName, lastName, phoneNumber and the rest. */
    public synchronized int addVyomi(JSONObject profile) {
        int id = nextId++;
        vyomis.put(id, profile);
        return id;
    }

    /** A vyomi quotes on an open load; the load's broker is notified. */
    public synchronized int quote(int loadId, int vyomiId, double amount, double advance) throws JSONException {
        JSONObject load = load(loadId);
        JSONObject vyomi = vyomis.get(vyomiId);
        JSONObject quote = new JSONObject()
                .put("id", nextId++)
                .put("brokerId", vyomiId)
                .put("brokerName", vyomi.getString("firstName") + " " + vyomi.optString("lastName"))
                .put("contactNumber", vyomi.getString("phoneNumber"))
                .put("quoteAmount", amount)
                .put("quoteAdvance", advance)
                .put("addedDate", now())
                .put("rating", vyomi.optDouble("rating", 5.0));
        if (vyomi.has("profilePicUrl")) {
            quote.put("imageUrl", vyomi.getString("profilePicUrl"));
        }
        load.getJSONArray("loadQuoteDtoList").put(quote);
        notify(load.getInt("brokerId"), loadId, "QUOTE_REPLY", "New quote",
                quote.getString("brokerName") + " quoted " + Math.round(amount) + " for " + route(load));
        return quote.getInt("id");
    }

    /** The vyomi puts a truck on the trip: its number, driver and owner. */
    public synchronized void assignVehicle(int tripId, String truckNumber, String driverName, String driverPhone,
                                           String ownerName, String ownerPhone) throws JSONException {
        JSONObject trip = trip(tripId);
        trip.put("truckNumber", truckNumber).put("driverName", driverName).put("driverPhone", driverPhone)
                .put("truckOwnerName", ownerName).put("truckOwnerPhone", ownerPhone).put("isVerified", "true");
        notify(trip.getInt("brokerId"), tripId, "VEHICLE_ASSIGNED", "Vehicle assigned",
                truckNumber + " will carry " + trip.getString("sourceDistrict") + " - " + trip.getString("destinationDistrict"));
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        List<String> path = new ArrayList<>();
        for (String segment : url.pathSegments()) {
            if (!segment.isEmpty()) {
                path.add(segment);
            }
        }
        String route = request.getMethod() + " " + String.join("/", path).replaceAll("\\d+", "#");
        try {
            switch (route) {
                case "GET util/data":
                    return raw(200, "{\"httpCode\":200,\"object\":" + config + "}");
                case "GET broker/#/marketload/history":
                    return history(Integer.parseInt(path.get(1)), url.queryParameter("startDate"));
                case "POST broker/#/marketload":
                    return postLoad(Integer.parseInt(path.get(1)), new JSONObject(request.getBody().readUtf8()));
                case "PUT broker/#/marketload/#":
                    editLoad(load(Integer.parseInt(path.get(3))), new JSONObject(request.getBody().readUtf8()));
                    return ok(200, "Load edited");
                case "DELETE broker/#/marketload/#":
                    load(Integer.parseInt(path.get(3))).put("loadStatus", "DELETED").put("entityDeleteReason",
                            new JSONObject(url.queryParameter("ledgerOnDelete")).getString("entityDeleteReason"));
                    return ok(200, "Load deleted");
                case "POST broker/#/marketload/#/repost":
                    return repost(load(Integer.parseInt(path.get(3))));
                case "POST broker/#/marketload/#/assignquote":
                    return assignQuote(load(Integer.parseInt(path.get(3))), Integer.parseInt(url.queryParameter("quoteId")));
                case "GET ledger/#/feed":
                    return feed(Integer.parseInt(path.get(1)), Boolean.parseBoolean(url.queryParameter("isOpen")),
                            url.queryParameter("lastLedgerId"));
                case "PUT ledger/#/update":
                    JSONObject details = new JSONObject(request.getBody().readUtf8()).getJSONObject("ledgerDetailsDto");
                    trip(details.getInt("id")).put("rate", Double.parseDouble(details.getString("rate")))
                            .put("advanceAmount", Double.parseDouble(details.getString("advanceAmount")));
                    return ok(200, "Trip edited");
                case "PUT ledger/#/#/close":
                    trip(Integer.parseInt(path.get(2))).put("ledgerActivityStatus", "CLOSE")
                            .put("rating", Double.parseDouble(url.queryParameter("rating")));
                    return ok(200, "Trip closed");
                case "GET broker/#/notification":
                    return envelope(200, notificationsOf(Integer.parseInt(path.get(1))));
                case "GET vyom/profile":
                    JSONObject vyomi = vyomis.get(Integer.parseInt(url.queryParameter("otherUserId")));
                    return vyomi == null ? envelope(404, null) : envelope(200, vyomi);
                case "PUT user/update":
                    return updateUser(new JSONObject(request.getBody().readUtf8()));
                case "POST user/#/upload":
                    return upload(Integer.parseInt(path.get(1)), request);
                default:
                    if (route.startsWith("GET files/") && files.containsKey(path.get(1))) {
                        return new MockResponse().setHeader("Content-Type", "image/png")
                                .setBody(new Buffer().write(files.get(path.get(1))));
                    }
                    return envelope(404, null);
            }
        } catch (Exception e) {
            return raw(500, "{\"httpCode\":500,\"errorString\":" + JSONObject.quote(String.valueOf(e)) + "}");
        }
    }

    private MockResponse history(int brokerId, String startDate) throws JSONException {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject load : loads) {
            if (load.getInt("brokerId") == brokerId
                    && (startDate == null || load.getLong("createdDate") < Long.parseLong(startDate))) {
                mine.add(load);
            }
        }
        mine.sort((a, b) -> Long.compare(b.optLong("createdDate"), a.optLong("createdDate")));
        JSONObject page = new JSONObject().put("marketLoadDtoList", new JSONArray(mine.subList(0, Math.min(LOAD_PAGE, mine.size()))));
        page.put("nextStartDate", mine.size() > LOAD_PAGE ? String.valueOf(mine.get(LOAD_PAGE - 1).getLong("createdDate")) : JSONObject.NULL);
        return envelope(200, page);
    }

    private MockResponse postLoad(int brokerId, JSONObject body) throws JSONException {
        JSONObject load = new JSONObject().put("id", nextId++).put("brokerId", brokerId).put("loadStatus", "OPEN")
                .put("createdDate", now()).put("loadQuoteDtoList", new JSONArray());
        editLoad(load, body);
        loads.add(load);
        return ok(201, String.valueOf(load.getInt("id")));
    }

    /** Takes the form's fields; places are named after their formatted address. */
    private void editLoad(JSONObject load, JSONObject body) throws JSONException {
        for (String key : new String[]{"startGooglePlaceId", "endGooglePlaceId", "vehicleType", "vehicleLength",
                "vehicleWeight", "placementDate", "sourceFormattedAddress", "destinationFormattedAddress"}) {
            load.put(key, body.opt(key));
        }
        // The price is kept as the whole number that was posted, and an empty one as null.
        String price = body.isNull("quoteAmount") ? "" : body.getString("quoteAmount").trim();
        load.put("quoteAmount", price.isEmpty() ? JSONObject.NULL : Long.parseLong(price));
        String[] source = body.getString("sourceFormattedAddress").split(", ");
        String[] destination = body.getString("destinationFormattedAddress").split(", ");
        // "Locality, City, State, Country": the city stands third from the end.
        load.put("sourceDistrictLocality", source[0]).put("sourceDistrict", source[Math.max(0, source.length - 3)])
                .put("destinationDistrictLocality", destination[0])
                .put("destinationDistrict", destination[Math.max(0, destination.length - 3)]);
        int cargoTypeId = Integer.parseInt(body.getString("cargoTypeId"));
        JSONArray cargoTypes = new JSONObject(config).getJSONArray("cargoTypeList");
        for (int i = 0; i < cargoTypes.length(); i++) {
            if (cargoTypes.getJSONObject(i).getInt("id") == cargoTypeId) {
                load.put("cargoTypeId", cargoTypeId).put("cargoTypeName", cargoTypes.getJSONObject(i).getString("cargoType"));
            }
        }
    }

    /** Posts the same load again as a new open load. */
    private MockResponse repost(JSONObject load) throws JSONException {
        JSONObject body = new JSONObject(load.toString());
        body.put("cargoTypeId", String.valueOf(load.getInt("cargoTypeId")));
        return postLoad(load.getInt("brokerId"), body);
    }

    /** Places the load with the quote's vyomi and opens a trip for it. */
    private MockResponse assignQuote(JSONObject load, int quoteId) throws JSONException {
        JSONObject quote = find(load.getJSONArray("loadQuoteDtoList"), quoteId);
        if (quote == null || !"OPEN".equals(load.getString("loadStatus"))) {
            return ok(400, "Quote can't be accepted");
        }
        long placed = now();
        load.put("loadStatus", "PLACED").put("quoteId", String.valueOf(quoteId)).put("actualPlacementDate", String.valueOf(placed))
                .put("vyomiContactDetail", new JSONObject().put("name", quote.getString("brokerName"))
                        .put("phoneNumber", quote.getString("contactNumber")));
        JSONObject trip = new JSONObject().put("id", nextId++).put("loadId", load.getInt("id")).put("brokerId", load.getInt("brokerId"))
                .put("dateMonthString", new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(new Date(placed)))
                .put("orderDate", placed).put("entryFor", "LOAD").put("ledgerActivityStatus", "OPEN")
                .put("latestLedgerStatus", "IN_TRANSIT").put("rate", quote.getDouble("quoteAmount"))
                .put("advanceAmount", quote.getDouble("quoteAdvance")).put("vyomiBrokerId", quote.getInt("brokerId"))
                .put("vyomiUsername", quote.getString("brokerName")).put("vyomiPhoneNumber", quote.getString("contactNumber"));
        for (String key : new String[]{"sourceDistrict", "destinationDistrict", "sourceFormattedAddress", "startGooglePlaceId",
                "endGooglePlaceId", "vehicleType", "vehicleLength", "vehicleWeight"}) {
            trip.put(key, load.opt(key));
        }
        trips.add(trip);
        notify(load.getInt("brokerId"), trip.getInt("id"), "QUOTE_ACCEPTED", "Quote accepted",
                "Your load " + route(load) + " is placed with " + quote.getString("brokerName"));
        return ok(200, String.valueOf(trip.getInt("id")));
    }

    private MockResponse feed(int brokerId, boolean isOpen, String lastLedgerId) throws JSONException {
        JSONArray page = new JSONArray();
        for (int i = trips.size() - 1; i >= 0 && page.length() < TRIP_PAGE; i--) {
            JSONObject trip = trips.get(i);
            if (trip.getInt("brokerId") == brokerId && isOpen == "OPEN".equals(trip.getString("ledgerActivityStatus"))
                    && (lastLedgerId == null || trip.getInt("id") < Integer.parseInt(lastLedgerId))) {
                page.put(trip);
            }
        }
        return envelope(200, new JSONObject().put("feedCustomLedgerDtoList", page));
    }

    private JSONArray notificationsOf(int brokerId) throws JSONException {
        JSONArray mine = new JSONArray();
        for (int i = notifications.size() - 1; i >= 0; i--) {
            if (notifications.get(i).getInt("brokerId") == brokerId) {
                mine.put(notifications.get(i));
            }
        }
        return mine;
    }

    /** Stores the profile and answers like a sign-in, with the whole user. */
    private MockResponse updateUser(JSONObject body) throws JSONException {
        int userId = Integer.parseInt(body.getString("userId"));
        JSONObject detail = body.getJSONObject("userDetail");
        JSONObject old = users.get(userId);
        if (old != null && old.has("profilePicUrl")) {
            detail.put("profilePicUrl", old.getString("profilePicUrl"));
        }
        users.put(userId, detail);
        return envelope(200, new JSONObject().put("accessToken", "token-" + userId).put("isRegistrationComplete", true)
                .put("userId", userId).put("userDetail", detail));
    }

    /** Keeps the multipart "file" part and serves it back under files/. */
    private MockResponse upload(int userId, RecordedRequest request) throws JSONException {
        String boundary = request.getHeader("Content-Type").replaceAll(".*boundary=", "");
        String body = request.getBody().readString(StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + boundary)) {
            int start = part.indexOf("\r\n\r\n");
            if (part.contains("name=\"file\"") && start >= 0) {
                String name = userId + "-" + (nextId++) + ".png";
                files.put(name, part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                String url = url() + "files/" + name;
                // The photo is the user's also before the first profile save.
                users.computeIfAbsent(userId, id -> new JSONObject()).put("profilePicUrl", url);
                return envelope(200, new JSONObject().put("response", url));
            }
        }
        return ok(400, "No file");
    }

    private void notify(int brokerId, int referenceId, String type, String header, String message) throws JSONException {
        notifications.add(new JSONObject().put("id", nextId++).put("brokerId", brokerId).put("referenceId", referenceId)
                .put("notificationType", type).put("notificationHeader", header).put("notificationMessage", message)
                .put("createdDate", now()).put("seen", false));
    }

    private String route(JSONObject load) {
        return load.optString("sourceDistrict") + " - " + load.optString("destinationDistrict");
    }

    /** Epoch millis, strictly increasing so that newest-first orders are stable. */
    private long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private static JSONObject find(Iterable<JSONObject> list, int id) {
        for (JSONObject item : list) {
            if (item.optInt("id") == id) {
                return item;
            }
        }
        return null;
    }

    private static JSONObject find(JSONArray array, int id) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).getInt("id") == id) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    private static MockResponse ok(int code, String message) {
        return raw(code, "{\"httpCode\":" + code + ",\"errorString\":" + JSONObject.quote(message) + ",\"object\":"
                + JSONObject.quote(message) + "}");
    }

    private static MockResponse envelope(int code, Object object) throws JSONException {
        String json = object == null ? "null" : decimals(object).toString().replaceAll("\"(-?\\d+\\.0)#\"", "$1");
        return raw(code, "{\"httpCode\":" + code + ",\"object\":" + json + "}");
    }

    /**
     * org.json writes 12000.0 as 12000, but the app reads amounts and ratings only as decimals. This
     * copy marks each whole double as a string that envelope writes back as a number with ".0";
     * whole numbers, such as a load's price, stay as they are.
     */
    private static Object decimals(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject copy = new JSONObject();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                copy.put(key, decimals(((JSONObject) value).get(key)));
            }
            return copy;
        }
        if (value instanceof JSONArray) {
            JSONArray copy = new JSONArray();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                copy.put(decimals(((JSONArray) value).get(i)));
            }
            return copy;
        }
        return value instanceof Double && (Double) value % 1 == 0 ? Math.round((Double) value) + ".0#" : value;
    }

    private static MockResponse raw(int code, String json) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(json);
    }
}
