/*
 * onCreate either forwards to the profile in register mode or shows My Loads, reusing fragments
 * restored by tag. The menu switches between My Loads and an Order History created on first use by
 * hiding one and showing the other. The new-load form and Order History are gated on
 * configMissing, which checks the config held by VApplication; notifications and the profile open
 * without that check.
 */
package in.pridefen.myvyomi.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import in.pridefen.myvyomi.R;
import in.pridefen.myvyomi.VApplication;

/**
 * The launcher. Hosts My Loads and Order History, and opens the new-load form, the notifications
 * and the user's profile from its menu. While registration is incomplete it opens the profile in
 * register mode instead. New load and Order History read the app config that My Loads fetches, so
 * they open only once it has arrived.
 */
public class HomeActivity extends AppCompatActivity {

    private Fragment myLoadsFragment;
    private Fragment orderHistoryFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is read from the "application_settings" preferences and defaults to false, so a
        // first run with nothing stored also goes to registration.
        if (!getSharedPreferences("application_settings", MODE_PRIVATE).getBoolean("isRegistrationComplete", false)) {
            startActivity(new Intent(this, UserProfileActivity.class).putExtra("mode", UserProfileActivity.MODE_REGISTER));
            finish();
            // Returning before setContentView means a finishing activity never builds its layout
            // or fragments.
            return;
        }
        setContentView(R.layout.activity_home);
        // After a turn of the phone Android has already restored both fragments.
        myLoadsFragment = getSupportFragmentManager().findFragmentByTag("myLoads");
        orderHistoryFragment = getSupportFragmentManager().findFragmentByTag("orderHistory");
        if (myLoadsFragment == null) {
            myLoadsFragment = new MyLoadsFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.home_container, myLoadsFragment, "myLoads").commit();
        }
    }

    /**
     * Returns true and shows a please-wait toast while the config has not arrived; callers then do
     * nothing, and the user can tap again later.
     */
    private boolean configMissing() {
        if (((VApplication) getApplication()).getAppConfig() != null) {
            return false;
        }
        Toast.makeText(this, R.string.please_wait_string, Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_my_loads:
                // Without Order History, My Loads is the only fragment and is already shown.
                if (orderHistoryFragment != null) {
                    getSupportFragmentManager().beginTransaction().hide(orderHistoryFragment).show(myLoadsFragment).commit();
                }
                return true;
            case R.id.action_order_history:
                if (configMissing()) {
                    return true;
                }
                if (orderHistoryFragment == null) {
                    orderHistoryFragment = new OrderHistoryFragment();
                    // Committed as its own transaction before the hide/show below; the two run in
                    // order.
                    getSupportFragmentManager().beginTransaction().add(R.id.home_container, orderHistoryFragment, "orderHistory").commit();
                }
                getSupportFragmentManager().beginTransaction().hide(myLoadsFragment).show(orderHistoryFragment).commit();
                return true;
            case R.id.action_new_load:
                if (!configMissing()) {
                    startActivity(new Intent(this, NewLoadActivity.class));
                }
                return true;
            case R.id.action_notifications:
                startActivity(new Intent(this, NotificationsActivity.class));
                return true;
            case R.id.action_profile:
                startActivity(new Intent(this, UserProfileActivity.class).putExtra("mode", UserProfileActivity.MODE_EDIT_PROFILE));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
