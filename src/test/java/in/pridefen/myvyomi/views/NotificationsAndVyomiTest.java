/*
 * Tests the notifications screen, a vyomi's profile screen and the Mixpanel events the app
 * records. Before each test the photo is uploaded through the server's upload endpoint, and ravi
 * is added with the URL it returns as profilePicUrl. The tests open screens from HomeActivity's
 * menu or from a quote card, start each next activity from the intent home fired, and compare the
 * screen text. The static events helper reads the events Mixpanel has stored in its SQLite
 * database; MyLoadsTest also uses it.
 */
package in.pridefen.myvyomi.views;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import in.pridefen.myvyomi.R;
import in.pridefen.myvyomi.stubs.Host;
import in.pridefen.myvyomi.utils.CommonLib;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static in.pridefen.myvyomi.views.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 17, 11 and 21: notifications, a vyomi's profile, and the analytics events they send.
 */
public class NotificationsAndVyomiTest extends SignedInCase {

    /** A 3 x 2 PNG, the photo a vyomi has uploaded. */
    static byte[] photo() throws Exception {
        // ImageIO encodes a blank 3 x 2 RGB image; the full-size view later checks that its bitmap
        // is 3 pixels wide.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    private HomeActivity home;
    private int ravi;

    @Before
    public void addVyomiWithPhoto() throws Exception {
        // Sends the PNG as the multipart "file" part. The URL found under object.response in the
        // reply becomes ravi's profilePicUrl.
        String photo = new JSONObject(new OkHttpClient().newCall(new Request.Builder().url(CommonLib.SERVER_URL + "user/50/upload")
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", "ravi.png",
                        RequestBody.create(MediaType.parse("image/png"), photo())).build()).build()).execute().body().string())
                .getJSONObject("object").getString("response");
        ravi = server.addVyomi(new JSONObject().put("firstName", "Ravi").put("lastName", "Kumar").put("phoneNumber", "9811122233")
                .put("companyName", "Kumar Roadways").put("homeCityString", "Pune").put("sourceDistrict", "Mumbai")
                .put("preferredRoute", "Mumbai - Delhi").put("rating", 4.5).put("tripsCount", 120).put("experience", 8)
                .put("truckVolume", 14).put("profilePicUrl", photo));
    }

    /**
     * The menu click only records an intent on home's shadow; that intent is used to start the
     * screen.
     */
    private NotificationsActivity openNotifications() {
        home = start(HomeActivity.class, null);
        shadowOf(home).clickMenuItem(R.id.action_notifications);
        return start(NotificationsActivity.class, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void notificationsListTheUsersEventsNewestFirstAndRefresh() throws Exception {
        NotificationsActivity screen = openNotifications();
        final View empty = screen.findViewById(R.id.emptyStateHolder);
        // With no loads or quotes yet, the empty-state view must become visible first.
        Host.idleUntil(() -> empty.getVisibility() == View.VISIBLE);

        int load = Host.postLoad(7, "Andheri, Mumbai, Maharashtra, India", "Okhla, New Delhi, Delhi, India", "45000");
        int quote = server.quote(load, ravi, 43000, 10000);
        // Accepts the quote straight on the server with a POST to assignquote, closing the
        // response, so a second notification exists.
        new OkHttpClient().newCall(new Request.Builder().url(CommonLib.SERVER_URL + "broker/7/marketload/" + load
                + "/assignquote?quoteId=" + quote).post(RequestBody.create(null, "")).build()).execute().close();
        Screens.pullToRefresh((SwipeRefreshLayout) screen.findViewById(R.id.swipeRefreshLayout));
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.notificationRecyclerView);
        // Two notifications are expected, newest first: "Quote accepted" at 0, then "New quote" at
        // 1; the empty-state view is then gone.
        Host.idleUntil(() -> list.getChildCount() == 2);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("Quote accepted", text(list.getChildAt(0), R.id.notification_header));
        assertEquals("Your load Mumbai - New Delhi is placed with Ravi Kumar", text(list.getChildAt(0), R.id.notification_message));
        assertEquals("New quote", text(list.getChildAt(1), R.id.notification_header));
        assertTrue(events(2).contains("Notifications {id=7}"));
    }

    @Test
    public void backFromANotificationStartsHome() {
        // With fromNotification set, back is expected to start HomeActivity and finish this
        // screen.
        NotificationsActivity screen = start(NotificationsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotificationsActivity.class).putExtra("fromNotification", true));
        screen.onBackPressed();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aQuotesBrokerImageOpensTheVyomisProfileWhichCallsAndShowsThePhoto() throws Exception {
        int load = Host.postLoad(7, "Andheri, Mumbai, Maharashtra, India", "Okhla, New Delhi, Delhi, India", "45000");
        server.quote(load, ravi, 43000, 10000);
        home = start(HomeActivity.class, null);
        final RecyclerView loads = (RecyclerView) home.findViewById(R.id.recycleView);
        Host.idleUntil(() -> loads.getChildCount() == 1);
        // The first quote card of the only row holds ravi's quote; its broker image opens the
        // profile.
        ViewGroup card = (ViewGroup) ((ViewGroup) loads.getChildAt(0).findViewById(R.id.linearLayout_subload)).getChildAt(0);
        card.findViewById(R.id.broker_image).performClick();
        final VyomiProfileActivity profile = start(VyomiProfileActivity.class, shadowOf(home).getNextStartedActivity());
        Host.idleUntil(() -> "Ravi Kumar".equals(text(profile.getWindow().getDecorView(), R.id.user_name)));
        View screen = profile.getWindow().getDecorView();
        assertEquals("Kumar Roadways", text(screen, R.id.user_company_name));
        // The profile is expected to show sourceDistrict ("Mumbai"), not homeCityString ("Pune"),
        // as the home city; user_truck_volume to show tripsCount (120); and numTrucks to show
        // truckVolume (14).
        assertEquals("Mumbai", text(screen, R.id.user_home_city_name));
        assertEquals("9811122233", text(screen, R.id.user_contact_number));
        assertEquals("Mumbai - Delhi", text(screen, R.id.user_preferred_route));
        assertEquals("120", text(screen, R.id.user_truck_volume));
        assertEquals("8", text(screen, R.id.user_experience));
        assertEquals("14", text(screen, R.id.numTrucks));
        assertEquals("4.5", text(screen, R.id.tv_rating_value));
        // The 3 x 2 photo fills its circle.
        assertEquals(ImageView.ScaleType.CENTER_CROP, ((ImageView) screen.findViewById(R.id.user_profile_image)).getScaleType());

        screen.findViewById(R.id.user_telephone_button).performClick();
        Intent dial = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9811122233", dial.getDataString());

        // Tapping the photo opens a dialog whose image becomes a BitmapDrawable 3 pixels wide, the
        // width of the uploaded PNG.
        screen.findViewById(R.id.user_profile_image).performClick();
        final ImageView full = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.image);
        Host.idleUntil(() -> full.getDrawable() instanceof BitmapDrawable);
        assertEquals(3, ((BitmapDrawable) full.getDrawable()).getBitmap().getWidth());

        // Exactly these three events, oldest first: the My Loads view, the profile view and the
        // call made from the profile.
        assertEquals("[My Loads {id=7}, Vyomi Profile {id=7, Vyomi Id=" + ravi + "}, Call Vyomi {id=7, Vyomi Id=" + ravi
                + ", Call Origin=Vyomi Profile}]", events(3).toString());
    }

    /** The events Mixpanel has stored on the device, oldest first, with the properties the helper sets. */
    static List<String> events(final int count) {
        // The list is rebuilt from scratch on each attempt, so repeated checks don't duplicate
        // entries. Any exception, for instance before the database or its events table exists,
        // returns false so the check is tried again. The result can hold more than count events.
        final List<String> events = new ArrayList<>();
        Host.idleUntil(() -> {
            events.clear();
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(
                    RuntimeEnvironment.getApplication().getDatabasePath("mixpanel").getPath(), null, SQLiteDatabase.OPEN_READONLY);
                 Cursor rows = db.rawQuery("SELECT data FROM events ORDER BY created_at", null)) {
                while (rows.moveToNext()) {
                    JSONObject event = new JSONObject(rows.getString(0));
                    JSONObject properties = event.getJSONObject("properties");
                    List<String> shown = new ArrayList<>();
                    // Only these three properties are shown, always in this order, so the
                    // formatted strings stay stable.
                    for (String name : new String[]{"id", "Vyomi Id", "Call Origin"}) {
                        if (properties.has(name)) {
                            shown.add(name + "=" + properties.get(name));
                        }
                    }
                    // Every event of the app's helper carries the user's "id"; the library's own do not.
                    if (properties.has("id")) {
                        events.add(event.getString("event") + " {" + String.join(", ", shown) + "}");
                    }
                }
            } catch (Exception e) {
                return false;
            }
            return events.size() >= count;
        });
        return events;
    }
}
