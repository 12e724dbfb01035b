/*
 * STAND-IN start: runs the app here, under Robolectric, against the server and places
 * replacements. The run signs in as user 7, posts three loads through the app's UploadManager, has
 * a vyomi quote on one, opens HomeActivity and waits until My Loads lists them, then writes a
 * screenshot to target/home-screen.png. Started by the README's run command.
 */
package in.pridefen.myvyomi.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import in.pridefen.myvyomi.R;
import in.pridefen.myvyomi.adapters.GooglePlaceAutocompleteAdapter;
import in.pridefen.myvyomi.utils.CommonLib;
import in.pridefen.myvyomi.views.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp-mdpi")
public class AppRun {

    @Test
    public void run() throws Exception {
        AppServer server = new AppServer();
        PlacesServer places = new PlacesServer();
        CommonLib.SERVER_URL = server.url();
        GooglePlaceAutocompleteAdapter.PLACES_URL = places.url();
        Host.signIn(7, true);

        int first = Host.postLoad(7, "Andheri, Mumbai, Maharashtra, India", "Okhla, New Delhi, Delhi, India", "45000");
        Host.postLoad(7, "Guindy, Chennai, Tamil Nadu, India", "Whitefield, Bengaluru, Karnataka, India", "22000");
        Host.postLoad(7, "Howrah, Kolkata, West Bengal, India", "Pune, Maharashtra, India", "61000");
        int vyomi = server.addVyomi(new JSONObject().put("firstName", "Ravi").put("lastName", "Kumar")
                .put("phoneNumber", "9811122233").put("companyName", "Kumar Roadways").put("rating", 4.5));
        server.quote(first, vyomi, 43000, 10000);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.recycleView);
        Host.idleUntil(() -> list.getChildCount() == 3);

        View screen = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("My Loads row " + (i + 1) + ": " + text(row, R.id.sourceCityTextView) + " -> "
                    + text(row, R.id.destinationCityTextView) + ", " + text(row, R.id.tv_trucktype) + ", "
                    + text(row, R.id.tv_cargotype) + ", " + text(row, R.id.tv_expectedprice) + ", " + text(row, R.id.tv_quote));
        }
        System.out.println("Screenshot written to target/home-screen.png");
        server.stop();
        places.stop();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
