/*
 * STAND-IN: a small working replacement for the places-autocomplete web service, which can't be
 * had here. It answers the adapter's request (?input=&types=&key=) from a short list of places,
 * keeping those whose description holds the typed text, in the service's shape
 * {"predictions": [{"place_id", "description"}]}. Served by OkHttp's MockWebServer on a random
 * local port.
 */
package in.pridefen.myvyomi.stubs;

import java.io.IOException;
import java.util.Locale;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacesServer extends okhttp3.mockwebserver.Dispatcher {

    private static final String[][] PLACES = {
            {"place-andheri", "Andheri, Mumbai, Maharashtra, India"},
            {"place-bhiwandi", "Bhiwandi, Thane, Maharashtra, India"},
            {"place-karol-bagh", "Karol Bagh, New Delhi, Delhi, India"},
            {"place-okhla", "Okhla, New Delhi, Delhi, India"},
            {"place-guindy", "Guindy, Chennai, Tamil Nadu, India"},
            {"place-howrah", "Howrah, Kolkata, West Bengal, India"},
            {"place-whitefield", "Whitefield, Bengaluru, Karnataka, India"},
            {"place-pune", "Pune, Maharashtra, India"},
    };

    private final MockWebServer server = new MockWebServer();

    public PlacesServer() throws IOException {
        server.setDispatcher(this);
        server.start();
    }

    /** The address GooglePlaceAutocompleteAdapter.PLACES_URL takes. */
    public String url() {
        return server.url("/autocomplete/json").toString();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String input = request.getRequestUrl().queryParameter("input");
        try {
            JSONArray predictions = new JSONArray();
            for (String[] place : PLACES) {
                if (input != null && place[1].toLowerCase(Locale.ENGLISH).contains(input.trim().toLowerCase(Locale.ENGLISH))) {
                    predictions.put(new JSONObject().put("place_id", place[0]).put("description", place[1]));
                }
            }
            return new MockResponse().setBody(new JSONObject().put("predictions", predictions)
                    .put("status", predictions.length() > 0 ? "OK" : "ZERO_RESULTS").toString());
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(500);
        }
    }
}
