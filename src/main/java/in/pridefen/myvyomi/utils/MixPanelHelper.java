/*
 * Sends analytics events to Mixpanel through one shared, eagerly created instance. init must run
 * first: it creates the client, opens the "application_settings" preferences and stores the user
 * id from them in metaData. Until init runs, every track method dereferences a null client. Plain
 * events send metaData as is, while profile and call events build a new object that copies the id
 * and adds their own properties.
 */
package in.pridefen.myvyomi.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONObject;

public class MixPanelHelper {
    /**
     * Created when the class loads, so getInstance never returns null, but its fields stay null
     * until init runs.
     */
    private static MixPanelHelper instance = new MixPanelHelper();

    private static String MY_LOADS = "My Loads";

    private static String TRIPS_COMPLETED = "Trips Completed";

    private static String TRIPS_IN_TRANSIT = "Trips Transit";

    private static String MY_PROFILE = "My Profile";

    private static String VYOMI_PROFILE = "Vyomi Profile";

    private static String CALL_VYOMI = "Call Vyomi";

    private static String TRANSPORTER_ID = "id";

    private static String VYOMI_ID = "Vyomi Id";

    private static String NOTIFICATIONS = "Notifications";

    private static String CALL_DRIVER = "Call Driver";

    private static String CALL_TRUCK_OWNER = "Call TruckOwner";

    private static String CALL_VYOMI_ORIGIN = "Call Origin";

    private SharedPreferences prefs;

    /**
     * Holds only the "id" property, read once in init; a later change to the stored userId is not
     * seen until init runs again.
     */
    private JSONObject metaData;

    private MixpanelAPI mixpanelAPI;

    private MixPanelHelper(){

    }

    public static MixPanelHelper getInstance(){
        return instance;
    }

    public static void init(Application application){
        getInstance().mixpanelAPI = MixpanelAPI.getInstance(application,
                "YOUR_MIXPANEL_TOKEN");
        getInstance().prefs = application.getApplicationContext().getSharedPreferences(
                "application_settings", Context.MODE_PRIVATE);
        getInstance().metaData = new JSONObject();
        try {
            // The int preference is stored as a string, so a userId of 42 is sent as "42", and a
            // missing preference gives "0".
            getInstance().metaData.put(TRANSPORTER_ID,
                    String.valueOf(getInstance().prefs.getInt("userId", 0)));
        } catch (Exception e){

        }
    }

    public MixpanelAPI getMixpanelAPI(){
        return mixpanelAPI;
    }

    public void trackMyLoads() {
        mixpanelAPI.track(MY_LOADS, metaData);
    }

    public void trackTripsCompleted() {
        mixpanelAPI.track(TRIPS_COMPLETED, metaData);
    }

    public void trackTripsInTransit() {
        mixpanelAPI.track(TRIPS_IN_TRANSIT, metaData);
    }

    public void trackMyProfile() {
        mixpanelAPI.track(MY_PROFILE, metaData);
    }

    //vyomiId track
    public void trackVyomiProfile(String vyomiId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Builds a fresh object, leaving the shared metaData unchanged; any exception is
            // swallowed and the event is still sent with whatever properties were added.
            jsonObject.put(TRANSPORTER_ID, metaData.get(TRANSPORTER_ID));
            jsonObject.put(VYOMI_ID, vyomiId);
        } catch (Exception e){

        }
        mixpanelAPI.track(VYOMI_PROFILE, jsonObject);
    }

    public void trackNotifications() {
        mixpanelAPI.track(NOTIFICATIONS, metaData);
    }

    //vyomiId track
    public void trackVyomiCallFromQuotes(String vyomiId) {
        // The origin recorded is "My Loads".
        trackVyomiCall(vyomiId, MY_LOADS);
    }

    //vyomiId track
    public void trackVyomiCallFromTrips(String vyomiId) {
        trackVyomiCall(vyomiId, TRIPS_COMPLETED);
    }

    //vyomiId track
    public void trackVyomiCallFromProfile(String vyomiId) {
        trackVyomiCall(vyomiId, VYOMI_PROFILE);
    }

    public void trackCallToDriver(){
        mixpanelAPI.track(CALL_DRIVER, metaData);
    }

    public void trackCallToTruckOwnwer(){
        mixpanelAPI.track(CALL_TRUCK_OWNER, metaData);
    }

    /**
     * Shared by the three public call trackers, each passing a page event name as originPage, sent
     * under "Call Origin".
     */
    private void trackVyomiCall(String vyomiId, String originPage) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(TRANSPORTER_ID, metaData.get(TRANSPORTER_ID));
            jsonObject.put(VYOMI_ID, vyomiId);
            jsonObject.put(CALL_VYOMI_ORIGIN, originPage);
        } catch (Exception e){

        }
        mixpanelAPI.track(CALL_VYOMI, jsonObject);
    }
}
