/*
 * Exercises UserProfileActivity in two modes under Robolectric. Edit mode is opened from
 * HomeActivity's profile menu for a user whose registration is complete. Register mode is started
 * by HomeActivity itself for a user signed in with registration incomplete. The tests check
 * validation toasts, what is written to the application_settings preferences and to the server
 * replacement, and which screen follows. The photo tests register a gallery entry so the pick
 * intent resolves, grant or withhold storage access, return a file as the picker's result, then
 * check the upload, the stored URL and the image shown.
 */
package in.pridefen.myvyomi.views;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.pridefen.myvyomi.R;
import in.pridefen.myvyomi.stubs.Host;
import in.pridefen.myvyomi.utils.CommonLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 18 to 20: the user's own profile, in edit and register mode, and its photo.
 */
public class UserProfileTest extends SignedInCase {

    /**
     * The app's preferences file, which the assertions read after each save.
     */
    private SharedPreferences prefs;
    private UserProfileActivity profile;

    @Before
    public void readPrefs() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("application_settings", Context.MODE_PRIVATE);
    }

    private void openEditProfile() {
        HomeActivity home = start(HomeActivity.class, null);
        shadowOf(home).clickMenuItem(R.id.action_profile);
        // Robolectric only records the intent HomeActivity starts, so the profile is started by
        // hand with that same intent and its extras.
        profile = start(UserProfileActivity.class, shadowOf(home).getNextStartedActivity());
    }

    private TextView field(int id) {
        return (TextView) profile.findViewById(id);
    }

    private void save() {
        profile.findViewById(R.id.buttonRegister).performClick();
    }

    @Test
    public void editProfileShowsThePrefsAndSavesAddedNumbers() {
        openEditProfile();
        assertEquals("Asha Rao", field(R.id.name).getText().toString());
        assertEquals("Rao Logistics", field(R.id.company).getText().toString());
        // In edit mode the company is shown but cannot be changed.
        assertFalse(field(R.id.company).isEnabled());
        assertEquals("Pune, Maharashtra, India", field(R.id.location).getText().toString());
        assertEquals("9800000001", field(R.id.phone).getText().toString());

        field(R.id.name).setText("");
        save();
        assertEquals("Enter your name", ShadowToast.getTextOfLatestToast());
        field(R.id.name).setText("Asha R. Rao");
        // The first tap adds a number row, which is filled before a second tap; the saved set
        // still holds only the filled number.
        profile.findViewById(R.id.add_phone_container).performClick();
        LinearLayout numbers = (LinearLayout) profile.findViewById(R.id.phone_numbers_container);
        ((EditText) ((LinearLayout) numbers.getChildAt(0)).getChildAt(0)).setText("9811100000");
        profile.findViewById(R.id.add_phone_container).performClick();
        save();
        // Saving is asynchronous, and the secondary numbers appearing in the preferences mark its
        // end.
        Host.idleUntil(() -> prefs.getStringSet("contact_SECONDARY", null) != null);
        assertEquals("[9811100000]", prefs.getStringSet("contact_SECONDARY", null).toString());
        assertEquals("Asha R. Rao", prefs.getString("username", ""));
        assertEquals("Asha R. Rao", server.user(7).optString("name"));
        // In edit mode a successful save keeps the screen open.
        assertFalse(profile.isFinishing());
        assertTrue(NotificationsAndVyomiTest.events(2).contains("My Profile {id=7}"));
    }

    /** A user signed in for the first time. */
    private void openRegister() {
        // false leaves registration incomplete, so HomeActivity opens the profile itself.
        Host.signIn(7, false);
        HomeActivity home = start(HomeActivity.class, null);
        profile = start(UserProfileActivity.class, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void registeringRefusesEachMissingFieldThenOpensHome() {
        openRegister();
        assertEquals("Complete your profile", String.valueOf(profile.getSupportActionBar().getTitle()));
        assertEquals("", field(R.id.company).getText().toString());
        assertTrue(field(R.id.company).isEnabled());
        // Each save fails on the first field still missing, in the order name, company, location,
        // phone, so filling one field at a time walks through every check.
        save();
        assertEquals("Enter your name", ShadowToast.getTextOfLatestToast());
        field(R.id.name).setText("Asha Rao");
        save();
        assertEquals("Enter your company name", ShadowToast.getTextOfLatestToast());
        field(R.id.company).setText("Rao Logistics");
        save();
        // Typed text alone is refused: the location must come from a suggestion.
        assertEquals("Pick your location from the list", ShadowToast.getTextOfLatestToast());
        Screens.pickPlace((AutoCompleteTextView) field(R.id.location), "pun");
        save();
        assertEquals("Enter your phone number", ShadowToast.getTextOfLatestToast());
        field(R.id.phone).setText("9800000001");
        save();
        // On success the screen finishes and starts HomeActivity.
        Host.idleUntil(profile::isFinishing);
        assertTrue(prefs.getBoolean("isRegistrationComplete", false));
        // The place id comes from the suggestion that was picked.
        assertEquals("place-pune", prefs.getString("place_id", ""));
        assertEquals(HomeActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backFromRegisteringLogsOut() {
        openRegister();
        // Going back while registering signs out: userId is removed and the screen closes.
        profile.onBackPressed();
        assertFalse(prefs.contains("userId"));
        assertTrue(profile.isFinishing());
    }

    /** Lets the photo picker resolve, as a gallery app would. */
    private void installGallery() {
        // Robolectric resolves no intent it has not been told about; this entry gives the pick
        // intent an app to resolve to.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery);
    }

    private void pick(File file) {
        ShadowActivity.IntentForResult picker = shadowOf(profile).getNextStartedActivityForResult();
        // The upload action starts a chooser, and the pick intent is read back from its
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, ((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The file's URI is returned as the picker's result.
        shadowOf(profile).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void anUploadedPhotoIsStoredAndShown() throws Exception {
        installGallery();
        // Storage access is granted up front, so the tap opens the picker instead of a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openEditProfile();
        File photo = new File(profile.getCacheDir(), "me.png");
        // These bytes decode to an image 3 pixels wide, which the wait on the shown photo checks.
        byte[] bytes = NotificationsAndVyomiTest.photo();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(bytes);
        }
        profile.findViewById(R.id.upload_action).performClick();
        pick(photo);
        // The upload is done once the preference points at a file under the server's files path.
        Host.idleUntil(() -> prefs.getString("profile_pic", "").startsWith(CommonLib.SERVER_URL + "files/"));
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(prefs.getString("profile_pic", "")).build())
                .execute().body().bytes();
        // Byte-for-byte equality shows the server stored the upload unchanged.
        assertArrayEquals(bytes, served);
        final ImageView shown = (ImageView) profile.findViewById(R.id.photo);
        Host.idleUntil(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 3);

        // The first profile save keeps the photo.
        String url = prefs.getString("profile_pic", "");
        // Saving the profile afterwards must keep the uploaded photo's URL.
        save();
        Host.idleUntil(() -> prefs.getStringSet("contact_SECONDARY", null) != null);
        assertEquals(url, prefs.getString("profile_pic", ""));
    }

    @Test
    public void aPhotoOver8MbIsRefused() throws Exception {
        installGallery();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openEditProfile();
        File big = new File(profile.getCacheDir(), "big.png");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // 8388609 is 8 × 1024 × 1024 + 1, one byte over the limit; setLength gives the file
            // that size without writing any data.
            file.setLength(8388609);
        }
        profile.findViewById(R.id.upload_action).performClick();
        pick(big);
        assertEquals("Image size cannot be greater than 8 MB", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutStorageAccessThePickerOpensOnceItIsGranted() {
        installGallery();
        openEditProfile();
        // Without storage access the tap requests the permission with code 1 instead of opening
        // the picker.
        profile.findViewById(R.id.upload_action).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(profile).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Robolectric records the permission request as an activity started for a result.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(profile).getNextStartedActivityForResult().intent.getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Reporting the grant with the same code 1 opens the picker.
        profile.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_PICK, ((Intent) shadowOf(profile).getNextStartedActivityForResult().intent
                .getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
