/*
 * Static helpers called directly by activities, fragments and widgets, holding two pieces of
 * shared state: the server base address and a cache of fonts loaded from assets. Typefaces flow
 * from getTypeface into the custom widgets and the letter avatar, and sampleSize is also used by
 * ImageLoader, so both decode pictures the same way. isNullOrEmpty backs FirstCharOfName and
 * treats server text that arrived as "null" as missing.
 */
package in.pridefen.myvyomi.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Helpers shared by the views: server address, fonts, dates, money, calls, images and
 * permissions.
 */
public class CommonLib {

    /**
     * Base address of the app's REST server, ending with "/". Runs and tests point it at the
     * server they start.
     */
    public static String SERVER_URL = "http://localhost:8080/";

    public static final String FONT_BOLD = "fonts/DejaVuSans-Bold.ttf";
    public static final String FONT_LIGHT = "fonts/DejaVuSans-ExtraLight.ttf";

    /**
     * Keyed by asset path, filled on first use and never emptied, so each font file is read from
     * assets once per process.
     */
    private static final HashMap<String, Typeface> typefaces = new HashMap<>();

    /**
     * callPhone invokes it right after the dialer is started, not after any call is made.
     */
    public interface CallInterface {
        void onCall();
    }

    /**
     * The check and the insert share one lock, so two threads cannot both create the same font;
     * later calls return the same instance.
     */
    public static Typeface getTypeface(Context context, String name) {
        synchronized (typefaces) {
            if (!typefaces.containsKey(name)) {
                typefaces.put(name, Typeface.createFromAsset(context.getAssets(), name));
            }
            return typefaces.get(name);
        }
    }

    /**
     * Opens the dialer with the number; the user places the call. name is the person called.
     */
    public static void callPhone(String number, String name, Activity activity, CallInterface callInterface) {
        VLog("call", "Calling " + name + " at " + number);
        // ACTION_DIAL only fills in the number, so no call permission is needed; the number goes
        // into Uri.parse as given.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
        if (callInterface != null) {
            callInterface.onCall();
        }
    }

    public static void VLog(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * For example 1734438600000 gives "17 Dec 2024, 05:30 PM" in India's time.
     */
    public static String convertLongtoDate(long millis) {
        // A new formatter on each call because SimpleDateFormat is not thread-safe; it prints in
        // the device's default time zone.
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(new Date(millis));
    }

    public static String convertLongtoTime(long millis) {
        return new SimpleDateFormat("hh:mm a, dd MMM", Locale.ENGLISH).format(new Date(millis));
    }

    /**
     * Rupees with thousands grouping, for example 12500 gives "₹ 12,500".
     */
    public static String formatInRs(int amount) {
        // Grouping is in threes for every amount, so 1250000 gives "₹ 1,250,000", and a negative
        // amount keeps its minus sign after the symbol.
        return String.format(Locale.ENGLISH, "\u20B9 %,d", amount);
    }

    /**
     * Capitalises each word, for example "ravi KUMAR" gives "Ravi Kumar".
     */
    public static String formatName(String name) {
        // name must not be null. Runs of spaces collapse to one and the ends are trimmed; a blank
        // name gives "", since splitting "" yields one empty word that the length check skips.
        StringBuilder formatted = new StringBuilder();
        for (String word : name.trim().split("\\s+")) {
            if (word.length() > 0) {
                formatted.append(formatted.length() > 0 ? " " : "")
                        .append(word.substring(0, 1).toUpperCase()).append(word.substring(1).toLowerCase());
            }
        }
        return formatted.toString();
    }

    public static String FirstCharOfName(String name) {
        // Also gives "" for the text "null"; otherwise the trimmed text is non-empty, so substring
        // cannot fail.
        return isNullOrEmpty(name) ? "" : name.trim().substring(0, 1).toUpperCase();
    }

    /**
     * A round picture holding the given letter, shown where a person has no photo.
     */
    public static Drawable setNameOnImage(String letter, Context context) {
        int size = 128;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#0288D1"));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(getTypeface(context, FONT_BOLD));
        // ascent is negative, so moving the baseline by minus half of descent plus ascent centres
        // the glyphs vertically on the circle.
        canvas.drawText(letter, size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Decodes a drawable resource scaled down by powers of two to about width x height.
     */
    public static Bitmap getBitmap(Context context, int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight, without allocating pixels; the second
        // pass decodes with the chosen sample.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * Doubles the sample while halving once more still leaves both sides at least the target: a
     * 1000 x 800 source for 200 x 200 tries 500 x 400, then 250 x 200, stops at 125 x 100 and
     * returns 4. A zero or negative target returns 1, so the picture decodes at full size.
     */
    static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * The file path behind a picked image, or the uri's own path when the provider has none.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // The column index is -1 when the provider has no such column, and an empty cursor has
            // no first row; both cases fall back to the uri's path.
            return cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : uri.getPath();
        } finally {
            cursor.close();
        }
    }

    /**
     * Asks for storage access with request code 1; the answer comes to onRequestPermissionsResult.
     */
    public static void verifyStoragePermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    public static void enableDisableView(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                enableDisableView(group.getChildAt(i), enabled);
            }
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showsnoInternetDialog(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Null, blank and the text "null" all count as empty.
     */
    public static boolean isNullOrEmpty(String text) {
        // The "null" match is made on the untrimmed text, so " null " does not count as empty.
        return text == null || text.trim().isEmpty() || text.equalsIgnoreCase("null");
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
