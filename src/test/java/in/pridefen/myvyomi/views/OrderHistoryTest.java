/*
 * Drives the Order History screen from end to end under Robolectric. Each test first builds trips
 * on the server replacement: it posts a load, has the vyomi added before every test quote on it,
 * and accepts that quote over HTTP. It then starts HomeActivity, waits for My Loads' list, opens
 * Order History from the menu and polls until both tabs hold the expected row counts. The helpers
 * share the home field, which openOrderHistory sets and turn() replaces. tab() looks the lists up
 * again on every call. The assertions read rows, dialogs, toasts, started intents, and the
 * server's stored trips and request count.
 */
package in.pridefen.myvyomi.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import in.pridefen.myvyomi.R;
import in.pridefen.myvyomi.VApplication;
import in.pridefen.myvyomi.stubs.AppServer;
import in.pridefen.myvyomi.stubs.Host;
import in.pridefen.myvyomi.utils.CommonLib;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static in.pridefen.myvyomi.views.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 12 to 16: Order History, started from HomeActivity's menu, with trips that accepted quotes
 * opened on the server replacement.
 */
public class OrderHistoryTest extends SignedInCase {

    /**
     * Set by openOrderHistory and replaced after turn(); tab() reaches the fragments through it,
     * so it must point at the live screen.
     */
    private HomeActivity home;
    /**
     * Id returned by the server replacement. openTrip quotes as this vyomi, and the profile intent
     * must carry it as broker_id.
     */
    private int vyomi;

    @Before
    public void addVyomi() throws Exception {
        vyomi = server.addVyomi(new JSONObject().put("firstName", "Ravi").put("lastName", "Kumar").put("phoneNumber", "9811122233"));
    }

    /** Posts a load, has the vyomi quote on it and accepts the quote as the app does; returns the trip id. */
    private int openTrip(String price) throws Exception {
        int load = Host.postLoad(7, "Andheri, Mumbai, Maharashtra, India", "Okhla, New Delhi, Delhi, India", price);
        // The quote is 2000 under the load price, so "45000" gives a rate of 43000, which is the
        // value the edit dialog shows; the 10000 matches the advance that dialog shows.
        int quote = server.quote(load, vyomi, Integer.parseInt(price) - 2000, 10000);
        // Accepts the quote through the same endpoint the app uses, with an empty POST body. The
        // JSON reply carries the new trip id as a string in its object field.
        String reply = new OkHttpClient().newCall(new Request.Builder()
                .url(CommonLib.SERVER_URL + "broker/7/marketload/" + load + "/assignquote?quoteId=" + quote)
                .post(RequestBody.create(null, "")).build()).execute().body().string();
        return Integer.parseInt(new JSONObject(reply).getString("object"));
    }

    /**
     * Scans the child fragments of each top-level fragment for a TripStatusFragment whose isOpen
     * argument matches and whose view exists. It returns null until then, which keeps waitForRows
     * polling instead of failing.
     */
    private RecyclerView tab(boolean open) {
        // The tabs belong to Order History.
        for (Fragment parent : home.getSupportFragmentManager().getFragments()) {
            for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
                if (fragment instanceof TripStatusFragment && fragment.getArguments().getBoolean("isOpen") == open
                        && fragment.getView() != null) {
                    return (RecyclerView) fragment.getView().findViewById(R.id.ledger_recycleView);
                }
            }
        }
        return null;
    }

    /**
     * Waiting for My Loads' adapter before clicking the menu item means the config is already in
     * place when Order History renders its truck labels.
     */
    private void openOrderHistory(final int openRows, final int closedRows) {
        home = start(HomeActivity.class, null);
        // The trips show truck labels from the config that My Loads fetches before its list.
        final RecyclerView loads = (RecyclerView) home.findViewById(R.id.recycleView);
        Host.idleUntil(() -> loads.getAdapter() != null);
        shadowOf(home).clickMenuItem(R.id.action_order_history);
        waitForRows(openRows, closedRows);
    }

    private void waitForRows(final int openRows, final int closedRows) {
        // Every check looks both tabs up again and requires exact counts, so a tab that holds
        // extra rows keeps the wait going rather than passing.
        Host.idleUntil(() -> tab(true) != null && tab(false) != null && count(tab(true)) == openRows && count(tab(false)) == closedRows);
    }

    private static int count(RecyclerView list) {
        // A list with no adapter yet counts as zero rows, so polling never touches a null adapter
        // before the first page arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private View openRow(int position) {
        tab(true).scrollToPosition(position);
        // Draining the main looper lets the layout manager lay out the scrolled-to row. The method
        // returns null while that row is not laid out, which the paging test polls on.
        shadowOf(Looper.getMainLooper()).idle();
        return tab(true).getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void eachTabShowsOnlyItsOwnTrips() throws Exception {
        int open = openTrip("45000");
        int closed = openTrip("30000");
        server.assignVehicle(open, "MH12AB1234", "Suresh", "9833344455", "Vijay", "9844455566");
        // Marking the second trip CLOSE on the server is what puts it in the closed tab, so the
        // screen is awaited with one row in each.
        server.trip(closed).put("ledgerActivityStatus", "CLOSE");
        openOrderHistory(1, 1);
        View row = openRow(0);
        // The heading is compared with the current month in English, which holds because the trip
        // was created moments earlier.
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(new Date()), text(row, R.id.moanth_text));
        assertEquals("Mumbai-New Delhi", text(row, R.id.source_to_dest));
        // The truck number from assignVehicle, followed by the truck label taken from the config.
        assertEquals("MH12AB1234 Open 19 ft 9 MT", text(row, R.id.truckno_type));
        assertEquals("In Transit", text(row, R.id.text_unloaded));
        // getChildAt(0) suffices because the closed tab holds a single row, already laid out.
        View closedRow = tab(false).getChildAt(0);
        assertEquals("Closed", text(closedRow, R.id.text_unloaded));
        assertEquals(View.GONE, closedRow.findViewById(R.id.menu).getVisibility());
    }

    @Test
    public void reachingTheLastTripFetchesTheNextPageUntilAShortPage() throws Exception {
        // TRIP_PAGE + 2 trips make one full first page and a short second page of two.
        for (int i = 0; i < AppServer.TRIP_PAGE + 2; i++) {
            openTrip(String.valueOf(20000 + i));
        }
        // Counting before the screen starts means the final check counts only the screen's own
        // requests.
        int asked = server.requestCount();
        openOrderHistory(AppServer.TRIP_PAGE, 0);
        // Reaching the last row of the first page asks for the next page, which brings the tab to
        // TRIP_PAGE + 2 rows.
        tab(true).scrollToPosition(AppServer.TRIP_PAGE - 1);
        waitForRows(AppServer.TRIP_PAGE + 2, 0);
        tab(true).scrollToPosition(AppServer.TRIP_PAGE + 1);
        Host.idleUntil(() -> openRow(AppServer.TRIP_PAGE + 1) != null);
        // Tapping the rates area shows the amounts before they are read.
        openRow(AppServer.TRIP_PAGE + 1).findViewById(R.id.rates_layout).performClick();
        // Trips come newest first, so the last row is the first trip posted: price 20000, quote
        // 20000 - 2000 = 18000.
        assertEquals("\u20B9 18,000", text(openRow(AppServer.TRIP_PAGE + 1), R.id.text_amount));

        // My Loads' config and history, the first page of each tab, one next page and no more.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asked + 5, server.requestCount());
    }

    @Test
    public void aFailedOrOfflineNextPageIsAskedForAgain() throws Exception {
        for (int i = 0; i < AppServer.TRIP_PAGE + 2; i++) {
            openTrip(String.valueOf(20000 + i));
        }
        openOrderHistory(AppServer.TRIP_PAGE, 0);
        // The broken base still reaches the server, so the failed next-page request is counted
        // while it fails.
        String up = CommonLib.SERVER_URL;
        CommonLib.SERVER_URL = up + "down/";
        final int asked = server.requestCount();
        tab(true).scrollToPosition(AppServer.TRIP_PAGE - 1);
        Host.idleUntil(() -> server.requestCount() == asked + 1);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Restoring the URL lets the later retry succeed.
        CommonLib.SERVER_URL = up;

        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the app treats the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Scrolling to the top and back to the page's end reaches the last row again. Offline,
        // this shows the no-internet dialog.
        openRow(0);
        openRow(AppServer.TRIP_PAGE - 1);
        AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.no_internet), shadowOf(offline).getMessage());
        offline.dismiss();

        // Back online, the same scroll must ask again for the page that failed and load its two
        // remaining rows.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        openRow(0);
        openRow(AppServer.TRIP_PAGE - 1);
        waitForRows(AppServer.TRIP_PAGE + 2, 0);
    }

    @Test
    public void tripsShowWhenTheAppComesBackWithoutItsConfig() throws Exception {
        openTrip("45000");
        openOrderHistory(1, 0);
        // The app was stopped in the background: its screens come back before the config does.
        ((VApplication) home.getApplication()).setAppConfig(null);
        // recreate() rebuilds the screen from its saved state. The rows must come back even though
        // the config is now missing.
        home = turn();
        waitForRows(1, 0);
        assertEquals("Mumbai-New Delhi", text(openRow(0), R.id.source_to_dest));
    }

    @Test
    public void editingRatesChecksTheAmountsAndShowsTheNewOnes() throws Exception {
        openTrip("45000");
        openOrderHistory(1, 0);
        // The row menu opens as a popup, and Screens picks its item by title.
        openRow(0).findViewById(R.id.menu).performClick();
        Screens.clickPopupItem("Edit");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(android.R.id.title).getVisibility());
        assertEquals("Edit order details", text(dialog.getWindow().getDecorView(), android.R.id.title));
        EditText rate = (EditText) dialog.findViewById(R.id.rateEditText);
        EditText advance = (EditText) dialog.findViewById(R.id.advanceEditText);
        // The dialog is prefilled with the accepted quote: 45000 - 2000 = 43000 as the rate and
        // 10000 as the advance.
        assertEquals("43000", rate.getText().toString());
        assertEquals("10000", advance.getText().toString());

        // Each case gives an empty rate, a rate that is too large, or an advance above the rate.
        // Each must leave the dialog open and show its own toast.
        String[][] refused = {{"", "5000", "Invalid rate amount"}, {"12345678", "5000", "Use smaller amounts."},
                {"40000", "41000", "Advance can't be greater than rate."}};
        for (String[] entry : refused) {
            rate.setText(entry[0]);
            advance.setText(entry[1]);
            dialog.findViewById(R.id.buttonOkay).performClick();
            assertEquals(entry[2], ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
        }
        rate.setText("44000");
        advance.setText("12000");
        // Keeping the old adapter lets the wait detect the rebuilt list; waiting only for a row
        // could pass on the stale one.
        final RecyclerView.Adapter before = tab(true).getAdapter();
        dialog.findViewById(R.id.buttonOkay).performClick();
        Host.idleUntil(() -> tab(true).getAdapter() != before && openRow(0) != null);
        assertEquals("Trip successfully edited", ShadowToast.getTextOfLatestToast());
        openRow(0).findViewById(R.id.rates_layout).performClick();
        assertEquals("\u20B9 44,000", text(openRow(0), R.id.text_amount));
        assertEquals("\u20B9 12,000", text(openRow(0), R.id.text_advance_value));
        // The balance is rate minus advance: 44000 - 12000 = 32000.
        assertEquals("\u20B9 32,000", text(openRow(0), R.id.text_balance));
    }

    @Test
    public void closingAsksForARatingAndMovesTheTripToTheClosedTab() throws Exception {
        int trip = openTrip("45000");
        openOrderHistory(1, 0);
        // The closed tab's root sits two parents above its list, and the empty state lives there.
        final View closedTab = (View) tab(false).getParent().getParent();
        Host.idleUntil(() -> closedTab.findViewById(R.id.empty_state_holder_new).getVisibility() == View.VISIBLE);
        assertEquals("No trips here yet", text(closedTab, R.id.emptyStateMessage));
        openRow(0).findViewById(R.id.menu).performClick();
        Screens.clickPopupItem("Close trip");
        // Confirming the close prompt leads to the rating dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog rating = ShadowDialog.getLatestDialog();
        RatingBar stars = (RatingBar) rating.findViewById(R.id.rating);
        // Zero stars must be refused with a "Rating needed" alert before any close.
        stars.setRating(0);
        rating.findViewById(R.id.buttonOkay).performClick();
        AlertDialog giveRating = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rating needed", shadowOf(giveRating).getTitle());
        giveRating.dismiss();
        stars.setRating(4.5f);
        rating.findViewById(R.id.buttonOkay).performClick();
        waitForRows(0, 1);
        // The rating given reaches the server's trip record exactly.
        assertEquals(4.5, server.trip(trip).getDouble("rating"), 0);
        View closedRow = tab(false).getChildAt(0);
        assertEquals(View.GONE, closedRow.findViewById(R.id.menu).getVisibility());
        // Closed rows have no menu and a semi-transparent background.
        assertEquals(home.getResources().getColor(R.color.semitranparent),
                ((ColorDrawable) closedRow.findViewById(R.id.linar_ledger).getBackground()).getColor());
    }

    @Test
    public void aTripWithNoVyomiNameClosesAtOnceWithFiveStars() throws Exception {
        int trip = openTrip("45000");
        // With vyomiUsername removed from the stored trip, confirming the close skips the rating
        // dialog.
        server.trip(trip).remove("vyomiUsername");
        openOrderHistory(1, 0);
        openRow(0).findViewById(R.id.menu).performClick();
        Screens.clickPopupItem("Close trip");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRows(0, 1);
        // Five stars are recorded without asking.
        assertEquals(5.0, server.trip(trip).getDouble("rating"), 0);
    }

    @Test
    public void partnersPanelCallsEachPartnerAndOpensTheVyomisProfile() throws Exception {
        int trip = openTrip("45000");
        server.assignVehicle(trip, "MH12AB1234", "Suresh", "9833344455", "Vijay", "9844455566");
        server.trip(trip).put("consignorName", "Mehta Traders").put("consignorPhone", "9855566677");
        openOrderHistory(1, 0);
        View row = openRow(0);
        row.findViewById(R.id.ledger_partners).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.expanded_partners).getVisibility());
        // Each pair is a name view and its call button, in the same order as the expected names
        // and numbers below.
        int[][] partners = {{R.id.tv_driver_name, R.id.layout_call_driver}, {R.id.tv_transporter_name, R.id.layout_call_transporter},
                {R.id.tv_vyomi_name, R.id.layout_call_vyomi}, {R.id.tv_truck_owner_name, R.id.layout_call_truckowner}};
        // The vyomi's name is the first and last name from addVyomi, joined by a space.
        String[][] expected = {{"Suresh", "9833344455"}, {"Mehta Traders", "9855566677"}, {"Ravi Kumar", "9811122233"},
                {"Vijay", "9844455566"}};
        for (int i = 0; i < partners.length; i++) {
            assertEquals(expected[i][0], text(row, partners[i][0]));
            row.findViewById(partners[i][1]).performClick();
            // getNextStartedActivity removes the intent from Robolectric's queue, so each loop
            // step sees only its own click.
            Intent dial = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:" + expected[i][1], dial.getDataString());
        }
        row.findViewById(R.id.tv_vyomi_name).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(VyomiProfileActivity.class.getName(), profile.getComponent().getClassName());
        // broker_id carries the vyomi id as a string.
        assertEquals(String.valueOf(vyomi), profile.getStringExtra("broker_id"));
    }
}
