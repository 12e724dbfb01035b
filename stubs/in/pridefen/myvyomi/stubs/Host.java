/*
 * STAND-IN host helpers: Robolectric is the app's host here. The sign-in screen is not part of
 * this code, so a run starts as a signed-in user by writing the stored session it would write.
 * Replies arrive on OkHttp's threads and are posted to the main looper, which idleUntil runs.
 */
package in.pridefen.myvyomi.stubs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import in.pridefen.myvyomi.utils.CommonLib;
import in.pridefen.myvyomi.utils.MixPanelHelper;
import in.pridefen.myvyomi.utils.UploadManager;
import in.pridefen.myvyomi.utils.UploadManagerCallback;

import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public class Host {

    /**
     * A fresh sign-in stores the user id and the flag; a registered user's profile comes with them.
     * Analytics is then set up again, as a signed-in user's start sets it up with the stored id.
     */
    public static void signIn(int userId, boolean registrationComplete) {
        SharedPreferences.Editor session = RuntimeEnvironment.getApplication()
                .getSharedPreferences("application_settings", Context.MODE_PRIVATE).edit().clear()
                .putInt("userId", userId).putBoolean("isRegistrationComplete", registrationComplete);
        if (registrationComplete) {
            session.putString("username", "Asha Rao").putString("companyName", "Rao Logistics")
                    .putString("place_id", "place-pune").putString("place_display_name", "Pune, Maharashtra, India")
                    .putString("contact_PRIMARY", "9800000001");
        }
        session.commit();
        MixPanelHelper.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Posts a load as the signed-in broker does, through the app's UploadManager (request 106), and
     * returns its id once the server has stored it. Fields left out take the values given here.
     */
    public static int postLoad(int userId, String from, String to, String price) throws JSONException {
        JSONObject body = new JSONObject().put("brokerId", userId)
                .put("startGooglePlaceId", "place-" + from.split(",")[0].toLowerCase()).put("sourceFormattedAddress", from)
                .put("endGooglePlaceId", "place-" + to.split(",")[0].toLowerCase()).put("destinationFormattedAddress", to)
                .put("vehicleType", "OPEN").put("vehicleLength", "FT_19").put("vehicleWeight", "MT_9").put("cargoTypeId", "2")
                .put("quoteAmount", price).put("placementDate", System.currentTimeMillis() + 8 * 3600000L);
        final List<Object> ids = new ArrayList<>();
        UploadManagerCallback listener = new UploadManagerCallback() {
            public void uploadStarted(int requestType, Object data) {
            }

            public void uploadFinished(int requestType, Object data, boolean success, String message) {
                if (requestType == 106 && success) {
                    ids.add(((Object[]) data)[0]);
                }
            }
        };
        UploadManager.addCallback(listener);
        UploadManager.postDataToServer(106, CommonLib.SERVER_URL + "broker/" + userId + "/marketload", body.toString());
        idleUntil(() -> !ids.isEmpty());
        UploadManager.removeCallback(listener);
        return Integer.parseInt((String) ids.get(0));
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("The app did not get there in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
