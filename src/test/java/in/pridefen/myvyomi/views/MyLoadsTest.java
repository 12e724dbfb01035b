/*
 * Exercises the My Loads list that HomeActivity shows, against the server replacement. Each test
 * seeds loads, quotes and vyomis through Host.postLoad and server, then calls openMyLoads and acts
 * on rows by position. Finally it checks the row text, the dialogs and the intents started from
 * home. openMyLoads sets the home and list fields, which row, quoteCard and waitForRow all read,
 * so it must run before any of them. Some tests make requests fail, either by pointing
 * CommonLib.SERVER_URL elsewhere or by stopping the server, to check what the list keeps.
 */
package in.pridefen.myvyomi.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import in.pridefen.myvyomi.R;
import in.pridefen.myvyomi.stubs.AppServer;
import in.pridefen.myvyomi.stubs.Host;
import in.pridefen.myvyomi.utils.CommonLib;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static in.pridefen.myvyomi.views.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2, 3, 6 to 10: My Loads, started from HomeActivity against the server replacement.
 */
public class MyLoadsTest extends SignedInCase {

    /**
     * The first test expects MUMBAI to show as city "Mumbai" with locality "Andheri", and DELHI as
     * city "New Delhi"; the maps test expects only the first two comma parts in the route URL.
     */
    private static final String MUMBAI = "Andheri, Mumbai, Maharashtra, India";
    private static final String DELHI = "Okhla, New Delhi, Delhi, India";
    private static final String CHENNAI = "Guindy, Chennai, Tamil Nadu, India";

    /**
     * Both fields are set by openMyLoads and stay null until it runs.
     */
    private HomeActivity home;
    private RecyclerView list;
    /**
     * Ids returned by server.addVyomi, passed to server.quote and expected back as "Vyomi Id" in
     * the recorded events.
     */
    private int ravi;
    private int meena;

    @Before
    public void addVyomis() throws Exception {
        // Runs before every test, so each test starts with exactly these two vyomis; ravi's phone
        // number is the one the call tests expect to be dialled.
        ravi = server.addVyomi(new JSONObject().put("firstName", "Ravi").put("lastName", "Kumar").put("phoneNumber", "9811122233"));
        meena = server.addVyomi(new JSONObject().put("firstName", "Meena").put("lastName", "Shah").put("phoneNumber", "9822233344"));
    }

    /**
     * The wait requires the adapter to exist, hold exactly rows items and have at least one child
     * laid out, so row(0) is non-null when the test continues; the null check comes first so that
     * the condition doesn't throw before the adapter is set.
     */
    private void openMyLoads(final int rows) {
        home = start(HomeActivity.class, null);
        list = (RecyclerView) home.findViewById(R.id.recycleView);
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
    }

    /**
     * findViewByPosition returns null for a position that is not laid out, so callers scroll to a
     * row before reading it (see waitForRow and the scroll before row(1)).
     */
    private View row(int position) {
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Index quote counts quote cards in the order the server returned them; in the accept test
     * index 0 is ravi's quote and index 1 is meena's, matching the order of the server.quote
     * calls.
     */
    private ViewGroup quoteCard(int position, int quote) {
        return (ViewGroup) ((ViewGroup) row(position).findViewById(R.id.linearLayout_subload)).getChildAt(quote);
    }

    private void waitForRow(final int position, final int id, final String text) {
        // Scrolls on every check because a row that is off screen has no view. The equals call is
        // on the expected text, so a missing or unbound row simply reads as not yet matching.
        Host.idleUntil(() -> {
            list.scrollToPosition(position);
            return row(position) != null && text.equals(text(row(position), id));
        });
    }

    @Test
    public void rowsShowRouteTruckCargoPriceAndQuotesAndRefreshReloads() throws Exception {
        // "45000" is expected to appear as "₹ 45,000", and one quote as "1 Quote".
        int load = Host.postLoad(7, MUMBAI, DELHI, "45000");
        server.quote(load, ravi, 43000, 10000);
        openMyLoads(1);
        View row = row(0);
        assertEquals("Mumbai", text(row, R.id.sourceCityTextView));
        assertEquals("Andheri", text(row, R.id.sourceLocalityTextView));
        assertEquals("New Delhi", text(row, R.id.destinationCityTextView));
        assertEquals("Open 19 ft 9 MT", text(row, R.id.tv_trucktype));
        assertEquals("Textiles", text(row, R.id.tv_cargotype));
        assertEquals("\u20B9 45,000", text(row, R.id.tv_expectedprice));
        assertEquals("1 Quote", text(row, R.id.tv_quote));
        assertEquals("Ravi Kumar", text(quoteCard(0, 0), R.id.tv_user_name));
        assertEquals("\u20B9 43,000", text(quoteCard(0, 0), R.id.quote_amount));
        assertEquals("\u20B9 10,000", text(quoteCard(0, 0), R.id.advance_amount));

        // A second load with an empty price; after the refresh it is expected at position 0, ahead
        // of the older load, and its price shows as "-".
        Host.postLoad(7, CHENNAI, MUMBAI, "");
        Screens.pullToRefresh((SwipeRefreshLayout) home.findViewById(R.id.swipeRefreshLayout));
        waitForRow(0, R.id.sourceCityTextView, "Chennai");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("-", text(row(0), R.id.tv_expectedprice));
    }

    @Test
    public void reachingTheLastRowAppendsTheNextPage() throws Exception {
        // LOAD_PAGE + 2 loads fill the first page exactly and leave 2 for the next, so the list
        // grows from LOAD_PAGE to LOAD_PAGE + 2 only if the second page is fetched.
        for (int i = 0; i < AppServer.LOAD_PAGE + 2; i++) {
            Host.postLoad(7, MUMBAI, DELHI, String.valueOf(10000 + i));
        }
        openMyLoads(AppServer.LOAD_PAGE);
        list.scrollToPosition(AppServer.LOAD_PAGE - 1);
        Host.idleUntil(() -> list.getAdapter().getItemCount() == AppServer.LOAD_PAGE + 2);
        list.scrollToPosition(AppServer.LOAD_PAGE + 1);
        // The last position, LOAD_PAGE + 1, holds the first load posted (i = 0, price 10000),
        // because the newest loads come first.
        waitForRow(AppServer.LOAD_PAGE + 1, R.id.tv_expectedprice, "\u20B9 10,000");
    }

    @Test
    public void aFailedNextPageIsAskedForAgain() throws Exception {
        for (int i = 0; i < AppServer.LOAD_PAGE + 2; i++) {
            Host.postLoad(7, MUMBAI, DELHI, String.valueOf(10000 + i));
        }
        openMyLoads(AppServer.LOAD_PAGE);
        // Requests now go under "down/". The test waits for exactly one more request to reach the
        // server, which is the next-page request started by scrolling to the last row.
        String up = CommonLib.SERVER_URL;
        CommonLib.SERVER_URL = up + "down/";
        final int asked = server.requestCount();
        list.scrollToPosition(AppServer.LOAD_PAGE - 1);
        Host.idleUntil(() -> server.requestCount() == asked + 1);
        // Gives the failed call time to return and then runs the queued main-thread work, so the
        // failure is handled before the good URL is restored.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // With the URL restored, the test scrolls to the top and back to the last row. It passes
        // only if reaching the end again asks for the page that failed.
        CommonLib.SERVER_URL = up;
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(AppServer.LOAD_PAGE - 1);
        Host.idleUntil(() -> list.getAdapter().getItemCount() == AppServer.LOAD_PAGE + 2);
    }

    @Test
    public void aLoadNeitherOpenNorPlacedShowsWithoutAPlacementTime() throws Exception {
        int load = Host.postLoad(7, MUMBAI, DELHI, "45000");
        // The JSONObject returned by server.load is edited in place, so the list receives the load
        // with status EXPIRED; the placement time is expected to be empty.
        server.load(load).put("loadStatus", "EXPIRED");
        openMyLoads(1);
        assertEquals("", text(row(0), R.id.tv_placedtime));
    }

    @Test
    public void repostFromTheRowMenuPostsTheLoadAgain() throws Exception {
        Host.postLoad(7, MUMBAI, DELHI, "45000");
        openMyLoads(1);
        row(0).findViewById(R.id.menu).performClick();
        Screens.clickPopupItem("Repost");
        // A repost adds a second load for the same route, so the count goes from 1 to 2 and row 0
        // still shows Mumbai.
        Host.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Mumbai", text(row(0), R.id.sourceCityTextView));
    }

    @Test
    public void openAndPlacedLoadsOfferDifferentMenus() throws Exception {
        // The placed load is posted first, so it sits at row 1 below the newer Mumbai load at row
        // 0.
        int placed = Host.postLoad(7, CHENNAI, DELHI, "30000");
        server.quote(placed, ravi, 29000, 5000);
        Host.postLoad(7, MUMBAI, DELHI, "45000");
        openMyLoads(2);
        row(0).findViewById(R.id.menu).performClick();
        assertEquals("[Edit, Repost]", Screens.popupItems().toString());
        list.scrollToPosition(1);
        Host.idleUntil(() -> row(1) != null);
        quoteCard(1, 0).findViewById(R.id.accept_layout).performClick();
        waitForRow(1, R.id.tv_user_placed, "Placed");
        row(1).findViewById(R.id.menu).performClick();
        // The unassign entry's text is expected to include its brackets, as the popup lists it.
        assertEquals("[Repost, [Unassign]]", Screens.popupItems().toString());
    }

    @Test
    public void deleteAfterConfirmingShowsTheLoadAsNotAvailable() throws Exception {
        Host.postLoad(7, MUMBAI, DELHI, "45000");
        openMyLoads(1);
        // The close button only opens a confirmation; the delete runs on its positive button.
        row(0).findViewById(R.id.layout_button_close).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRow(0, R.id.tv_user_placed, "Not available");
        assertEquals(View.GONE, row(0).findViewById(R.id.layout_driver).getVisibility());
    }

    @Test
    public void acceptingAQuotePlacesTheLoadGreysTheOthersAndOpensATrip() throws Exception {
        int load = Host.postLoad(7, MUMBAI, DELHI, "45000");
        server.quote(load, ravi, 43000, 10000);
        server.quote(load, meena, 41000, 8000);
        openMyLoads(1);
        // Card 1 is meena's quote, so accepting it is expected to name Meena Shah as the supplier.
        quoteCard(0, 1).findViewById(R.id.accept_layout).performClick();
        waitForRow(0, R.id.tv_user_placed, "Placed");
        assertEquals("Meena Shah", text(row(0), R.id.tv_truck_supplier_name));

        // Reads the trip feed straight from the server with OkHttp to check that accepting the
        // quote opened a trip naming the load and Meena Shah.
        String feed = new OkHttpClient().newCall(new Request.Builder()
                .url(CommonLib.SERVER_URL + "ledger/7/feed?isOpen=true").build()).execute().body().string();
        assertTrue(feed.contains("\"loadId\":" + load));
        assertTrue(feed.contains("\"vyomiUsername\":\"Meena Shah\""));
        // Each quoteCardOf call reopens the load and refreshes, because placed loads have no quote
        // cards. The accepted card reads "Accepted", and the other card has both its accept and
        // call buttons disabled.
        assertEquals("Accepted", text(quoteCardOf(load, 1), R.id.accept_));
        assertFalse(quoteCardOf(load, 0).findViewById(R.id.accept_layout).isEnabled());
        assertFalse(quoteCardOf(load, 0).findViewById(R.id.supplier_call_layout).isEnabled());
        assertTrue(quoteCardOf(load, 1).findViewById(R.id.supplier_call_layout).isEnabled());
    }

    /**
     * Quote cards are built for OPEN loads only: the load is reopened on the server (as when its
     * vyomi drops it) to see how a card with an accepted quote shows.
     */
    private ViewGroup quoteCardOf(int load, int quote) throws Exception {
        server.load(load).put("loadStatus", "OPEN");
        Screens.pullToRefresh((SwipeRefreshLayout) home.findViewById(R.id.swipeRefreshLayout));
        // Waits for the refreshed row to show both quotes before a card is read from it.
        waitForRow(0, R.id.tv_quote, "2 Quotes");
        return quoteCard(0, quote);
    }

    @Test
    public void callsDialTheQuotingSupplierAndThePlacedLoadsVyomi() throws Exception {
        int load = Host.postLoad(7, MUMBAI, DELHI, "45000");
        server.quote(load, ravi, 43000, 10000);
        openMyLoads(1);
        quoteCard(0, 0).findViewById(R.id.supplier_call_layout).performClick();
        assertDialled("tel:9811122233");
        // events(2).get(1) is the event after the My Loads one; it carries ravi's id and "My
        // Loads" as the call origin.
        assertEquals("Call Vyomi {id=7, Vyomi Id=" + ravi + ", Call Origin=My Loads}", NotificationsAndVyomiTest.events(2).get(1));

        quoteCard(0, 0).findViewById(R.id.accept_layout).performClick();
        waitForRow(0, R.id.tv_user_placed, "Placed");
        // After ravi's quote is accepted, the driver layout of the placed row dials ravi's number
        // too.
        row(0).findViewById(R.id.layout_driver).performClick();
        assertDialled("tel:9811122233");
    }

    /**
     * Each call takes the next intent that home started, so a test that dials twice checks each
     * dial with its own call.
     */
    private void assertDialled(String number) {
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(number, dial.getDataString());
    }

    @Test
    public void tappingARowOpensTheRouteInMaps() throws Exception {
        Host.postLoad(7, MUMBAI, DELHI, "45000");
        openMyLoads(1);
        row(0).findViewById(R.id.relative_layout).performClick();
        Intent maps = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("http://maps.google.com/maps?saddr=Andheri, Mumbai&daddr=Okhla, New Delhi", maps.getDataString());
        assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());
    }

    @Test
    public void aFailedRequestLeavesTheListAsItWas() throws Exception {
        Host.postLoad(7, MUMBAI, DELHI, "45000");
        openMyLoads(1);
        // With the server stopped, the confirmed delete fails. A ProgressDialog shows and then
        // closes, and the row keeps its single item and "No Quotes".
        server.stop();
        row(0).findViewById(R.id.layout_button_close).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals(ProgressDialog.class, progress.getClass());
        Host.idleUntil(() -> !progress.isShowing());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("No Quotes", text(row(0), R.id.tv_user_placed));
    }
}
