/*
 * Tests NewLoadActivity, opened from HomeActivity's menu to post a load or from a My Loads row's
 * Edit item to change one. Each test starts home, takes the intent that home started and starts
 * the form with it, so any extras that home adds reach the form. It then fills spinners and place
 * fields, presses buttonOkay and checks the toasts, the field errors, the load stored on the
 * server and the row shown back in home's list. The field checks run in a fixed order, so each
 * post meets the next missing field.
 */
package in.pridefen.myvyomi.views;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextPaint;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import in.pridefen.myvyomi.R;
import in.pridefen.myvyomi.VApplication;
import in.pridefen.myvyomi.stubs.Host;
import in.pridefen.myvyomi.utils.CommonLib;
import in.pridefen.myvyomi.utils.TypefaceSpan;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static in.pridefen.myvyomi.views.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 4 and 5: posting a load from HomeActivity's menu and editing one from a My Loads row.
 */
public class NewLoadTest extends SignedInCase {

    private HomeActivity home;
    private NewLoadActivity form;

    /**
     * Waits until the application holds its AppConfig, so the form is opened only after home has
     * loaded it.
     */
    private void startHome() {
        home = start(HomeActivity.class, null);
        Host.idleUntil(() -> ((VApplication) home.getApplication()).getAppConfig() != null);
    }

    private void startForm(Intent intent) {
        form = start(NewLoadActivity.class, intent);
    }

    private void openNewLoad() {
        startHome();
        shadowOf(home).clickMenuItem(R.id.action_new_load);
        startForm(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Returns the text that Screens.pickPlace reports for the chosen suggestion; the tests compare
     * it with the full place name.
     */
    private String pickPlace(int field, String typed) {
        return Screens.pickPlace((AutoCompleteTextView) form.findViewById(field), typed);
    }

    private Spinner spinner(int id) {
        return (Spinner) form.findViewById(id);
    }

    /**
     * Waits until the spinner reports the new position, so the spinners that depend on it have
     * been refilled before the next step.
     */
    private void select(int id, int position) {
        spinner(id).setSelection(position);
        Host.idleUntil(() -> spinner(id).getSelectedItemPosition() == position);
    }

    /**
     * Each adapter item is turned into a String; List.toString gives the "[a, b]" form the
     * assertions compare against.
     */
    private List<String> items(int id) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner(id).getAdapter().getCount(); i++) {
            items.add(String.valueOf(spinner(id).getAdapter().getItem(i)));
        }
        return items;
    }

    /**
     * The same button posts a new load and, in edit mode, is labelled "Save".
     */
    private void post() {
        form.findViewById(R.id.buttonOkay).performClick();
    }

    @Test
    public void postingALoadListsItInMyLoads() throws Exception {
        openNewLoad();
        // The bold title is measured at the size it is drawn at.
        Spanned title = (Spanned) form.getSupportActionBar().getTitle();
        // The first TypefaceSpan in the title is applied to two fresh paints, and the measured and
        // drawn text sizes must match exactly (delta 0).
        TypefaceSpan bold = title.getSpans(0, title.length(), TypefaceSpan.class)[0];
        TextPaint measured = new TextPaint();
        TextPaint drawn = new TextPaint();
        bold.updateMeasureState(measured);
        bold.updateDrawState(drawn);
        assertEquals(drawn.getTextSize(), measured.getTextSize(), 0);
        assertEquals("Andheri, Mumbai, Maharashtra, India", pickPlace(R.id.autocompleteFrom, "andh"));
        assertEquals("Okhla, New Delhi, Delhi, India", pickPlace(R.id.autocompleteTo, "okhla"));
        // Truck type 1 offers lengths 14, 19 and 22 ft; choosing length 2 ("19 ft") narrows
        // weights to 7 and 9 MT; weight 2 ("9 MT") and length 19 ft are stored as MT_9 and FT_19,
        // and cargo 3 as "Food grains".
        select(R.id.spinnerTruckType, 1);
        assertEquals("[Select truck length, 14 ft, 19 ft, 22 ft]", items(R.id.spinnerTruckLength).toString());
        assertEquals("[Select truck weight, 4 MT, 7 MT, 9 MT, 15 MT]", items(R.id.spinnerTruckWeight).toString());
        select(R.id.spinnerTruckLength, 2);
        assertEquals("[Select truck weight, 7 MT, 9 MT]", items(R.id.spinnerTruckWeight).toString());
        select(R.id.spinnerTruckWeight, 2);
        select(R.id.spinnerCargoType, 3);
        ((EditText) form.findViewById(R.id.editExpectedPrice)).setText("45000");
        post();
        Host.idleUntil(form::isFinishing);
        assertEquals("Load successfully posted", ShadowToast.getTextOfLatestToast());

        // Load id 1 is the first load posted on the fresh server in this test.
        JSONObject load = server.load(1);
        assertEquals("place-andheri", load.getString("startGooglePlaceId"));
        assertEquals("FT_19", load.getString("vehicleLength"));
        assertEquals("MT_9", load.getString("vehicleWeight"));
        assertEquals("Food grains", load.getString("cargoTypeName"));
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.recycleView);
        Host.idleUntil(() -> list.getChildCount() == 1);
        assertEquals("Open 19 ft 9 MT", text(list.getChildAt(0), R.id.tv_trucktype));
        assertEquals("\u20B9 45,000", text(list.getChildAt(0), R.id.tv_expectedprice));
    }

    @Test
    public void theDateDialogRefusesAPastTime() {
        // Picks today at the current hour and minute 0, a time at or before now, so the toast must
        // appear and the dialog must stay open.
        openNewLoad();
        form.findViewById(R.id.editOrderDate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        DatePicker date = (DatePicker) dialog.findViewById(R.id.date_picker);
        TimePicker time = (TimePicker) dialog.findViewById(R.id.time_picker);
        Calendar now = Calendar.getInstance();
        date.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        time.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(0);
        dialog.findViewById(R.id.btn_ok_time).performClick();
        assertEquals("Pick a time in the future", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Tomorrow at 09:01 is accepted and closes the dialog; the field is then expected to show
        // 09:30 of that day, with seconds and milliseconds zeroed before formatting.
        now.add(Calendar.DAY_OF_MONTH, 1);
        date.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        time.setCurrentHour(9);
        time.setCurrentMinute(1);
        dialog.findViewById(R.id.btn_ok_time).performClick();
        assertFalse(dialog.isShowing());
        now.set(Calendar.HOUR_OF_DAY, 9);
        now.set(Calendar.MINUTE, 30);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        assertEquals(CommonLib.convertLongtoDate(now.getTimeInMillis()), text(form.getWindow().getDecorView(), R.id.editOrderDate));
    }

    @Test
    public void eachMissingOrWrongFieldIsRefusedInTurn() throws Exception {
        openNewLoad();
        TextView from = (TextView) form.findViewById(R.id.autocompleteFrom);
        TextView to = (TextView) form.findViewById(R.id.autocompleteTo);
        // The order of refusals is: From place, To place, the same place twice, truck type, cargo
        // type, and then a price that is too large.
        post();
        assertEquals("Pick a place from the list", String.valueOf(from.getError()));

        pickPlace(R.id.autocompleteFrom, "andh");
        post();
        assertEquals("Pick a place from the list", String.valueOf(to.getError()));
        pickPlace(R.id.autocompleteTo, "andh");
        post();
        assertEquals("From and To can't be the same place", ShadowToast.getTextOfLatestToast());

        pickPlace(R.id.autocompleteTo, "okhla");
        post();
        assertEquals("Select a truck type", ShadowToast.getTextOfLatestToast());
        // Truck type 2 is stored as CONTAINER, and with no length chosen the load has no
        // vehicleLength key.
        select(R.id.spinnerTruckType, 2);
        post();
        assertEquals("Select a cargo type", ShadowToast.getTextOfLatestToast());
        select(R.id.spinnerCargoType, 1);
        EditText price = (EditText) form.findViewById(R.id.editExpectedPrice);
        // An eight-digit price (12345678) is refused with a field error and nothing is posted, so
        // server.load(1) is still null; seven digits (1234567) are accepted.
        price.setText("12345678");
        post();
        assertEquals("Use a smaller amount", String.valueOf(price.getError()));
        assertNull(server.load(1));

        price.setText("1234567");
        post();
        Host.idleUntil(form::isFinishing);
        assertEquals("CONTAINER", server.load(1).getString("vehicleType"));
        assertFalse(server.load(1).has("vehicleLength"));
    }

    @Test
    public void editOpensTheFormPrefilledAndSavesTheChange() throws Exception {
        // The loaded price "120000" is expected back in the price field unchanged, and in the list
        // as "₹ 120,000".
        int id = Host.postLoad(7, "Andheri, Mumbai, Maharashtra, India", "Okhla, New Delhi, Delhi, India", "120000");
        startHome();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.recycleView);
        Host.idleUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.menu).performClick();
        Screens.clickPopupItem("Edit");
        Intent edit = shadowOf(home).getNextStartedActivity();
        // The Edit intent carries is_edit = true, which the form is started with.
        assertTrue(edit.getBooleanExtra("is_edit", false));
        startForm(edit);
        // The weight spinner is the last of the chained spinners to be prefilled, so a selection
        // above 0 there means the type and length spinners are also set.
        Host.idleUntil(() -> spinner(R.id.spinnerTruckWeight).getSelectedItemPosition() > 0);

        assertEquals("Andheri, Mumbai, Maharashtra, India", text(form.getWindow().getDecorView(), R.id.autocompleteFrom));
        assertEquals("Okhla, New Delhi, Delhi, India", text(form.getWindow().getDecorView(), R.id.autocompleteTo));
        assertEquals("OPEN", spinner(R.id.spinnerTruckType).getSelectedItem());
        assertEquals("19 ft", spinner(R.id.spinnerTruckLength).getSelectedItem());
        assertEquals("9 MT", spinner(R.id.spinnerTruckWeight).getSelectedItem());
        assertEquals("Textiles", spinner(R.id.spinnerCargoType).getSelectedItem());
        // The date field must match the server's placementDate run through
        // CommonLib.convertLongtoDate.
        assertEquals(CommonLib.convertLongtoDate(server.load(id).getLong("placementDate")),
                text(form.getWindow().getDecorView(), R.id.editOrderDate));
        assertEquals("Edit load", String.valueOf(form.getSupportActionBar().getTitle()));
        assertEquals("Save", text(form.getWindow().getDecorView(), R.id.buttonOkay));
        assertEquals("120000", text(form.getWindow().getDecorView(), R.id.editExpectedPrice));

        // Only the cargo type changes, to index 3 ("Food grains"); the row is expected to update
        // while the price stays the same.
        select(R.id.spinnerCargoType, 3);
        post();
        Host.idleUntil(form::isFinishing);
        assertEquals("Load successfully edited", ShadowToast.getTextOfLatestToast());
        Host.idleUntil(() -> list.getChildCount() == 1 && "Food grains".equals(text(list.getChildAt(0), R.id.tv_cargotype)));
        assertEquals("\u20B9 120,000", text(list.getChildAt(0), R.id.tv_expectedprice));
    }
}
