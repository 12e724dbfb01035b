/*
 * STAND-IN host helpers: Robolectric is the app's host here. The sign-in screen is not part of
 * this code, so a run starts as a signed-in user by writing the stored session it would write.
 * Replies arrive on OkHttp's threads and are posted to the main looper, which idleUntil runs.
 */
package in.pridefen.myvyomi.stubs;

import android.content.Context;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public class Host {

    public static void signIn(int userId, boolean registrationComplete) {
        RuntimeEnvironment.getApplication().getSharedPreferences("application_settings", Context.MODE_PRIVATE).edit()
                .putInt("userId", userId).putBoolean("isRegistrationComplete", registrationComplete)
                .putString("username", "Asha Rao").putString("companyName", "Rao Logistics")
                .putString("place_id", "place-pune").putString("place_display_name", "Pune, Maharashtra, India")
                .putString("contact_PRIMARY", "9800000001").commit();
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
