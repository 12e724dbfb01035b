package in.pridefen.myvyomi.views;

import android.app.Activity;
import android.content.Intent;

import in.pridefen.myvyomi.adapters.GooglePlaceAutocompleteAdapter;
import in.pridefen.myvyomi.stubs.AppServer;
import in.pridefen.myvyomi.stubs.Host;
import in.pridefen.myvyomi.stubs.PlacesServer;
import in.pridefen.myvyomi.utils.CommonLib;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * User 7, signed in with registration complete, against fresh server and places replacements.
 * Every screen started is destroyed afterwards, so that no listener outlives its test.
 */
@RunWith(RobolectricTestRunner.class)
abstract class SignedInCase {

    protected AppServer server;
    protected PlacesServer places;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServers() throws Exception {
        server = new AppServer();
        places = new PlacesServer();
        CommonLib.SERVER_URL = server.url();
        GooglePlaceAutocompleteAdapter.PLACES_URL = places.url();
        Host.signIn(7, true);
    }

    @After
    public void closeScreens() throws Exception {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        server.stop();
        places.stop();
    }

    /** Starts a screen; a null intent starts it as the launcher does. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Turns the phone: the screen started last is made again from its saved state. */
    protected <T extends Activity> T turn() {
        ActivityController<T> controller = (ActivityController<T>) controllers.get(controllers.size() - 1);
        return controller.recreate().get();
    }
}
