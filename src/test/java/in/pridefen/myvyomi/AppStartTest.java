/*
 * Robolectric tests of the launch path. A local AppServer starts before each test with
 * CommonLib.SERVER_URL pointed at it, and stops after. Host.signIn sets up the session, its second
 * argument deciding whether registration counts as complete, as the third test shows; each test
 * then builds HomeActivity and checks what it shows, fetches or starts.
 */
package in.pridefen.myvyomi;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import in.pridefen.myvyomi.stubs.AppServer;
import in.pridefen.myvyomi.stubs.Host;
import in.pridefen.myvyomi.utils.CommonLib;
import in.pridefen.myvyomi.views.HomeActivity;
import in.pridefen.myvyomi.views.MyLoadsFragment;
import in.pridefen.myvyomi.views.UserProfileActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1: the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppServer();
        // Set before any activity is built, so every request in the test goes to this server.
        CommonLib.SERVER_URL = server.url();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void homeShowsMyLoadsWhichFetchesTheConfigFirst() {
        final VApplication vapp = (VApplication) RuntimeEnvironment.getApplication();
        Host.signIn(7, true);
        // setup drives create, start and resume, so the menu and My Loads exist afterwards.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        final MyLoadsFragment myLoads = (MyLoadsFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.home_container);
        // Waits for both the config and the empty list, since My Loads fetches the config before
        // its loads and the local server returns no loads.
        Host.idleUntil(() -> vapp.getAppConfig() != null
                && myLoads.getView().findViewById(R.id.empty_state_container).getVisibility() == View.VISIBLE);
        assertEquals("[OPEN, CONTAINER, TRAILER]", vapp.getAppConfig().getVehicleTypeList().toString());
        assertTrue(vapp.getMixPanelHelper().getMixpanelAPI() != null);

        // Turning the phone keeps one My Loads, which Order History then hides.
        controller.recreate();
        // Works after recreation because the config lives in the application, which outlives the
        // activity.
        shadowOf(controller.get()).clickMenuItem(R.id.action_order_history);
        // Runs the queued fragment transactions, which commit asynchronously.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> lists = new ArrayList<>();
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyLoadsFragment) {
                lists.add(fragment);
            }
        }
        // A second My Loads here would mean onCreate ignored the fragment restored by tag.
        assertEquals(1, lists.size());
        assertTrue(lists.get(0).isHidden());
        controller.pause().stop().destroy();
    }

    @Test
    public void newLoadAndOrderHistoryWaitForTheConfig() throws Exception {
        Host.signIn(7, true);
        // With the server stopped the config fetch fails, so the config stays null for the whole
        // test.
        server.stop();
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.action_new_load);
        shadowOf(home).clickMenuItem(R.id.action_order_history);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Please wait…", ShadowToast.getTextOfLatestToast());
        // Only My Loads exists; the refused click added no Order History.
        assertEquals(1, home.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void incompleteRegistrationOpensTheProfileInRegisterMode() {
        Host.signIn(7, false);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(UserProfileActivity.MODE_REGISTER, next.getIntExtra("mode", 0));
        assertTrue(home.isFinishing());
    }
}
