/*
 * Feeds an autocomplete dropdown with place suggestions fetched over HTTP. The framework runs the
 * Filter's performFiltering on a worker thread, which calls autocomplete to make a blocking
 * request and parse its predictions array. publishResults then runs on the UI thread, replaces
 * resultList and tells the view to redraw. getCount and getItem read resultList, not
 * ArrayAdapter's own storage, so the published list is the only data the dropdown sees.
 */
package in.pridefen.myvyomi.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import in.pridefen.myvyomi.data.GooglePlaceAutocompleteObject;
import in.pridefen.myvyomi.utils.CommonLib;

import java.util.ArrayList;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Suggests places for the text typed so far, asking the places-autocomplete web service. Each
 * item's id is the place id and its display name the description.
 */
public class GooglePlaceAutocompleteAdapter extends ArrayAdapter<GooglePlaceAutocompleteObject> implements Filterable {

    /**
     * Address of the places-autocomplete service; runs and tests point it at a local one.
     */
    public static String PLACES_URL = "https://maps.googleapis.com/maps/api/place/autocomplete/json";

    private static final OkHttpClient client = new OkHttpClient();
    private final String types;
    private final String apiKey;
    /**
     * Replaced as a whole on the UI thread by publishResults; it starts empty, so getCount is 0
     * before the first filter run.
     */
    private ArrayList<GooglePlaceAutocompleteObject> resultList = new ArrayList<>();

    public GooglePlaceAutocompleteAdapter(Context context, String types, String apiKey) {
        super(context, android.R.layout.simple_dropdown_item_1line);
        this.types = types;
        this.apiKey = apiKey;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public GooglePlaceAutocompleteObject getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint leaves values null and count 0, which publishResults handles
                // as no results.
                if (constraint != null) {
                    ArrayList<GooglePlaceAutocompleteObject> places = autocomplete(constraint.toString());
                    results.values = places;
                    results.count = places.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With zero results resultList is left as it was and the adapter is only marked
                // invalid.
                if (results != null && results.count > 0) {
                    resultList = (ArrayList<GooglePlaceAutocompleteObject>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // A chosen suggestion writes this text into the input field, the same displayName
                // that toString shows in the row.
                return ((GooglePlaceAutocompleteObject) resultValue).getDisplayName();
            }
        };
    }

    /**
     * Runs on the filter's worker thread. A failed request gives no suggestions.
     */
    private ArrayList<GooglePlaceAutocompleteObject> autocomplete(String input) {
        ArrayList<GooglePlaceAutocompleteObject> places = new ArrayList<>();
        // For types "cities" the query carries types=(cities). HttpUrl.get sits outside the try,
        // so a malformed PLACES_URL throws IllegalArgumentException out of the filter instead of
        // giving an empty list.
        HttpUrl url = HttpUrl.get(PLACES_URL).newBuilder()
                .addQueryParameter("input", input)
                .addQueryParameter("types", "(" + types + ")")
                .addQueryParameter("key", apiKey)
                .build();
        // try-with-resources closes the response whether parsing succeeds or not; execute blocks,
        // which works here only because this runs off the UI thread.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            JSONArray predictions = new JSONObject(response.body().string()).getJSONArray("predictions");
            for (int i = 0; i < predictions.length(); i++) {
                GooglePlaceAutocompleteObject place = new GooglePlaceAutocompleteObject();
                // getString throws if place_id or description is missing; the catch then returns
                // the places added before that prediction.
                place.setId(predictions.getJSONObject(i).getString("place_id"));
                place.setDisplayName(predictions.getJSONObject(i).getString("description"));
                places.add(place);
            }
        } catch (Exception e) {
            CommonLib.VLog("places", "No suggestions for " + input + ": " + e);
        }
        return places;
    }
}
