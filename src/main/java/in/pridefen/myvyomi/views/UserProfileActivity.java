/*
 * Shows the signed-in user's profile in a register or edit mode, chosen by the "mode" intent
 * extra, and sends changes to the server. onCreate fills the fields from the
 * "application_settings" preferences, locks fields that already hold a value, and adds one row per
 * stored secondary phone number. The register button checks the fields and sends a JSON update
 * tagged 103 through UploadManager. The upload action picks a gallery image and posts it as
 * multipart data tagged 117. Both results come back through uploadFinished, which writes the
 * server's values into the same preference keys onCreate reads, then either moves on to
 * HomeActivity or reloads the photo.
 */
package in.pridefen.myvyomi.views;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.pridefen.myvyomi.R;
import in.pridefen.myvyomi.VApplication;
import in.pridefen.myvyomi.adapters.GooglePlaceAutocompleteAdapter;
import in.pridefen.myvyomi.data.GooglePlaceAutocompleteObject;
import in.pridefen.myvyomi.data.User;
import in.pridefen.myvyomi.data.UserContactNumber;
import in.pridefen.myvyomi.utils.CommonLib;
import in.pridefen.myvyomi.utils.EditTextLight;
import in.pridefen.myvyomi.utils.ImageLoader;
import in.pridefen.myvyomi.utils.TypefaceSpan;
import in.pridefen.myvyomi.utils.UploadManager;
import in.pridefen.myvyomi.utils.UploadManagerCallback;
import in.pridefen.myvyomi.utils.VCircularImageView;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UploadManagerCallback so the static UploadManager can hand both request results to
 * this instance; it registers in onCreate and unregisters in onDestroy.
 */
public class UserProfileActivity extends AppCompatActivity implements UploadManagerCallback {

    /**
     * The two screen modes; they only change which views show, the action bar title, and what back
     * and a finished update do.
     */
    public static final int MODE_REGISTER = 101;
    public static final int MODE_EDIT_PROFILE = 102;
    /**
     * Request code for the image picker; it is only compared with requestCode in onActivityResult,
     * so sharing 101 with MODE_REGISTER causes no clash.
     */
    public static final int RESULT_LOAD_IMAGE = 101;

    /**
     * Stays MODE_REGISTER unless the launching intent carries a "mode" extra.
     */
    private int mode = MODE_REGISTER;
    private Activity mContext;
    private SharedPreferences prefs;
    /**
     * Display size in pixels, used for the background bitmap, the image loader's target size and
     * the padding of phone rows.
     */
    private int width;
    private int height;
    /**
     * One dialog is shared by the profile update and the photo upload; uploadFinished or onDestroy
     * dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Set in onDestroy; uploadFinished checks it and drops a late result entirely, including its
     * preference writes.
     */
    private boolean destroyed = false;
    ImageLoader loader;
    private VApplication vapp;
    private VCircularImageView photo;
    private String imagePath;
    private AutoCompleteTextView locationAutoComplete;
    /**
     * Holds the chosen place id and display name that the register button checks and sends; typing
     * in the location field without picking a suggestion does not change it.
     */
    private GooglePlaceAutocompleteObject placeAutocompleteObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((VApplication) getApplication()).getMixPanelHelper().trackMyProfile();

        setContentView(R.layout.activity_user_profile);

        // getIntExtra again falls back to MODE_REGISTER, so a missing or absent value keeps the
        // default.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().hasExtra("mode")) {
            mode = getIntent().getIntExtra("mode", MODE_REGISTER);
        }

        prefs = getSharedPreferences("application_settings", MODE_PRIVATE);

        vapp = ((VApplication) getApplication());

        mContext = this;

        // Display.getWidth/getHeight give raw pixel sizes of the default display.
        width = getWindowManager().getDefaultDisplay().getWidth();
        height = getWindowManager().getDefaultDisplay().getHeight();
        loader = new ImageLoader(mContext, vapp);
        photo = (VCircularImageView) findViewById(R.id.photo);
        // Registering before any request is sent means no result can arrive without a listener.
        UploadManager.addCallback(this);
        locationAutoComplete = (AutoCompleteTextView) findViewById(R.id.location);
        placeAutocompleteObject = new GooglePlaceAutocompleteObject();

        // The adapter's items are GooglePlaceAutocompleteObject instances, as the click listener's
        // cast relies on.
        GooglePlaceAutocompleteAdapter mAdapter = new GooglePlaceAutocompleteAdapter(mContext, "cities", "YOUR_GOOGLE_PLACES_API_KEY");
        locationAutoComplete.setAdapter(mAdapter);
        locationAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A click with no adapter has no item to read, so it is ignored.
                if (adapterView == null || adapterView.getAdapter() == null) {
                    return;
                }

                // Copies id and name into the existing placeAutocompleteObject instead of
                // replacing it, because validation reads that field; the text is then set to the
                // chosen display name.
                GooglePlaceAutocompleteObject item = (GooglePlaceAutocompleteObject) adapterView.getAdapter().getItem(position);
                placeAutocompleteObject.setId(item.getId());
                placeAutocompleteObject.setDisplayName(item.getDisplayName());
                locationAutoComplete.setText(item.getDisplayName());
            }
        });

        setupActionBar();
        // Register mode hides the photo upload action; edit mode shows it and loads the current
        // picture. Any other mode value leaves both as the layout defines them.
        switch (mode) {
            case MODE_REGISTER:
                findViewById(R.id.upload_action).setVisibility(View.GONE);
                break;
            case MODE_EDIT_PROFILE:
                findViewById(R.id.upload_action).setVisibility(View.VISIBLE);
                setImage();
                break;
        }

        ((ImageView) findViewById(R.id.background)).setImageBitmap(CommonLib.getBitmap(mContext, R.drawable.ic_splash_background, width, height));

        // Each getString falls back to "", and the literal text "null" is treated as no value, so
        // neither case overwrites the layout's text.
        String userName = prefs.getString("username", "");
        if (!userName.equals("null")) {
            ((TextView) (findViewById(R.id.name))).setText(userName);
        }

        String companyName = prefs.getString("companyName", "");
        if (!companyName.equals("null")) {
            ((TextView) (findViewById(R.id.company))).setText(companyName);
            // A non-empty stored company disables its field, so it cannot be changed; location and
            // primary phone below follow the same rule.
            if (companyName.length() > 0) {
                findViewById(R.id.company).setEnabled(false);
            }
        }

        // The display name fills both the visible field and placeAutocompleteObject, while the id
        // comes from the separate "place_id" key below.
        String placeDisplayName = prefs.getString("place_display_name", "");
        if (!placeDisplayName.equals("null")) {
            ((TextView) (findViewById(R.id.location))).setText(placeDisplayName);
            placeAutocompleteObject.setDisplayName(placeDisplayName);
            if (placeDisplayName.length() > 0) {
                findViewById(R.id.location).setEnabled(false);
            }
        }

        // A missing "place_id" sets the id to "", which the register button rejects as an invalid
        // location.
        String placeId = prefs.getString("place_id", "");
        if (!placeId.equals("null")) {
            placeAutocompleteObject.setId(placeId);
        }

        String primaryContact = prefs.getString("contact_PRIMARY", "");
        if (!primaryContact.equals("null")) {
            ((TextView) (findViewById(R.id.phone))).setText(primaryContact);
            if (primaryContact.length() > 0) {
                findViewById(R.id.phone).setEnabled(false);
            }
        }

        // getStringSet returns null when the key is absent; otherwise each number gets its own
        // row, in the set's iteration order rather than the order it was entered.
        Set<String> secondaryContacts = prefs.getStringSet("contact_SECONDARY", null);
        if (secondaryContacts != null) {
            for (String secondaryContact : secondaryContacts) {
                ((LinearLayout) findViewById(R.id.phone_numbers_container)).addView(getPhoneNumbersContainer(secondaryContact));
            }
        }

        // Runs after the fields are filled, so listeners never see a half-populated screen.
        setListeners();
    }

    /**
     * Configures the up arrow and a title chosen by mode; the span sets bold font, white colour
     * and the size16 dimension over the whole title text.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);

        SpannableString s = null;
        switch (mode) {
            case MODE_REGISTER:
                s = new SpannableString(getResources().getString(R.string.complete_profile));
                break;
            case MODE_EDIT_PROFILE:
                s = new SpannableString(getResources().getString(R.string.user_profile));
                break;
        }
        if (s != null) {
            s.setSpan(new TypefaceSpan(getApplicationContext(), CommonLib.FONT_BOLD, getResources().getColor(R.color.white), getResources().getDimension(R.dimen.size16)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Below Lollipop the action bar gets an explicit background drawable; on API 21 and above
        // the theme's background is kept.
        final boolean android5 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        if (!android5) {
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.vyom_dark_feedback));
        }

        // If mode matches neither case, s stays null and the title is cleared.
        actionBar.setTitle(s);
    }

    private void setListeners() {

        findViewById(R.id.add_phone_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new empty row is appended; the instanceof checks match the shape built by
                // getPhoneNumbersContainer, a LinearLayout with its EditText at index 0, which
                // then gets focus and the keyboard.
                View view = getPhoneNumbersContainer("");
                ((LinearLayout) findViewById(R.id.phone_numbers_container)).addView(view);
                if (view != null &&
                        view instanceof LinearLayout &&
                        ((LinearLayout) view).getChildAt(0) != null &&
                        ((LinearLayout) view).getChildAt(0) instanceof EditText) {
                    ((LinearLayout) view).getChildAt(0).requestFocus();
                    showKeyboard(((LinearLayout) view).getChildAt(0));
                }
            }
        });

        findViewById(R.id.buttonRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked in order name, company, location, primary phone; the first empty one
                // shows its toast and nothing is sent. These values are not trimmed, so a single
                // space passes.
                String name = ((TextView) findViewById(R.id.name)).getText().toString();
                String companyName = ((TextView) findViewById(R.id.company)).getText().toString();
                String primaryPhone = ((TextView) findViewById(R.id.phone)).getText().toString();

                if (name == null || name.length() < 1) {
                    Toast.makeText(mContext, getResources().getString(R.string.invalid_name), Toast.LENGTH_SHORT).show();
                } else if (companyName == null || companyName.length() < 1) {
                    Toast.makeText(mContext, getResources().getString(R.string.invalid_company_name), Toast.LENGTH_SHORT).show();
                } else if (placeAutocompleteObject == null ||
                        placeAutocompleteObject.getId() == null ||
                        placeAutocompleteObject.getDisplayName() == null ||
                        placeAutocompleteObject.getId().length() < 1 ||
                        placeAutocompleteObject.getDisplayName().length() < 1) {
                    Toast.makeText(mContext, getResources().getString(R.string.invalid_location), Toast.LENGTH_SHORT).show();
                } else if (primaryPhone == null || primaryPhone.length() < 1) {
                    Toast.makeText(mContext, getResources().getString(R.string.invalid_phone), Toast.LENGTH_SHORT).show();
                } else {
                    // Built shape: {"userId":"…","userDetail":{name, companyName, googlePlaceId,
                    // placeDisplayString, userContactDto:[{contactNumber,
                    // userContactNumberType}]}}, with the primary number always first.
                    JSONObject requestObject = new JSONObject();
                    try {

                        JSONObject userDetailObject = new JSONObject();
                        userDetailObject.put("name", name);
                        userDetailObject.put("companyName", companyName);
                        userDetailObject.put("googlePlaceId", placeAutocompleteObject.getId());
                        userDetailObject.put("placeDisplayString", placeAutocompleteObject.getDisplayName());

                        JSONArray userContactArr = new JSONArray();
                        JSONObject phoneJson = new JSONObject();
                        phoneJson.put("contactNumber", primaryPhone);
                        phoneJson.put("userContactNumberType", "PRIMARY");
                        userContactArr.put(phoneJson);

                        // Rows are read in display order and trimmed; blank rows are skipped. For
                        // example, primary "9876543210" plus rows "  12345 " and "" send two
                        // contacts: the primary one and "12345" as SECONDARY.
                        LinearLayout parent = (LinearLayout) findViewById(R.id.phone_numbers_container);
                        if (parent != null && parent.getChildCount() > 0) {
                            for (int i = 0; i < parent.getChildCount(); i++) {
                                View layout = parent.getChildAt(i);

                                if (layout != null && layout instanceof LinearLayout && ((LinearLayout) layout).getChildCount() > 0) {
                                    String secondaryContaxt = null;

                                    if (((LinearLayout) layout).getChildAt(0) != null && ((LinearLayout) layout).getChildAt(0) instanceof EditText) {
                                        secondaryContaxt = ((EditText) ((LinearLayout) layout).getChildAt(0)).getText().toString().trim();
                                    }
                                    if (secondaryContaxt == null || secondaryContaxt.equals("")) {
                                        continue;
                                    }
                                    JSONObject secondaryPhoneJson = new JSONObject();
                                    secondaryPhoneJson.put("contactNumber", secondaryContaxt);
                                    secondaryPhoneJson.put("userContactNumberType", "SECONDARY");

                                    userContactArr.put(secondaryPhoneJson);
                                }
                            }
                        }
                        userDetailObject.put("userContactDto", userContactArr);

                        // userId is sent as a string; with no stored id it becomes "0".
                        requestObject.put("userId", prefs.getInt("userId", 0) + "");
                        requestObject.put("userDetail", userDetailObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The dialog stays up until uploadFinished handles type 103 or the activity is
                    // destroyed.
                    progressDialog = ProgressDialog.show(mContext, null, getResources().getString(R.string.uploading_details));
                    String url = CommonLib.SERVER_URL + "user/update";
                    // requestObject + "" sends the JSON's toString form; 103 is the tag
                    // uploadFinished matches for this request.
                    UploadManager.putDataToServer(103, url, requestObject + "");
                }

            }
        });

        // The picker opens at once only when storage permission is already granted. Otherwise
        // CommonLib.verifyStoragePermissions is called on both rationale branches, and
        // onRequestPermissionsResult starts the picker when request code 1 comes back granted.
        findViewById(R.id.upload_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = getResources().getString(R.string.upload_photo);
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                Intent chooser = Intent.createChooser(photoPickerIntent, title);

                // If no installed app handles ACTION_PICK for images, the tap does nothing.
                if (photoPickerIntent.resolveActivity(getPackageManager()) != null) {
                    if (ContextCompat.checkSelfPermission(UserProfileActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(mContext,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            CommonLib.verifyStoragePermissions(mContext);
                        } else {
                            CommonLib.verifyStoragePermissions(mContext);
                        }
                    } else {
                        startActivityForResult(chooser, RESULT_LOAD_IMAGE);
                    }

                }
            }
        });
        // Tapping the photo opens it full screen, but only when a picture URL is stored.
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showfullImage();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result that carries data is handled; the URI is turned into a
        // file path by CommonLib and uploaded. Any exception there is printed, with no message to
        // the user.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
                try {
                    if (null != data && resultCode == RESULT_OK) {

                        Uri selectedImg = data.getData();
                        imagePath = CommonLib.getRealPathFromURI(this,
                                selectedImg);

                        uploadImage(imagePath);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 8388608 is 8 × 1024 × 1024 bytes. A larger file only shows a toast, while a file of exactly
     * that size is accepted. A path whose file does not exist skips the size check and goes to the
     * upload branch.
     */
    private void uploadImage(String image_path) {
        File f = new File(image_path);
        CommonLib.VLog("UPA", String.valueOf(f.length()));
        if (f.exists() && f.length() > 8388608) {
            Toast.makeText(this, "Image size cannot be greater than 8 MB", Toast.LENGTH_SHORT).show();
        } else {
            CommonLib.VLog("UPA", String.valueOf(f.length()));
            CommonLib.VLog("UPA", String.valueOf(f.length()));
            progressDialog = ProgressDialog.show(mContext, null, getResources().getString(R.string.uploading_details));
            // A multipart form with part "file", carrying the file name and a body typed image/png
            // whatever the picked file is, plus a "title" part set to "image".
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", f.getName(),
                            RequestBody.create(MediaType.parse("image/png"), f))
                    .addFormDataPart("title", "image")

                    .build();

            int userId = prefs.getInt("userId", 0);
            // For example, userId 42 gives SERVER_URL + "user/42/upload"; 117 is the tag
            // uploadFinished matches for the photo upload.
            String url = CommonLib.SERVER_URL + "user/" + userId + "/upload";
            UploadManager.postDataToServer(117, url, requestBody);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 1 is handled. A grant repeats the picker launch from the upload
        // action, while a denial or an empty result array does nothing.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String title = getResources().getString(R.string.upload_photo);
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    Intent chooser = Intent.createChooser(photoPickerIntent, title);

                    if (photoPickerIntent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(chooser, RESULT_LOAD_IMAGE);
                    }
                }

            }
            // The break sits after the case block, so case 1 never falls through to default.
            break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed, so register mode's logout applies to it as
            // well.
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        // Leaving register mode logs the user out through vapp.logout before the activity closes;
        // edit mode just closes.
        switch (mode) {
            case MODE_REGISTER:
                vapp.logout();
                break;
            case MODE_EDIT_PROFILE:
                break;
        }
        super.onBackPressed();
    }

    /**
     * Both checks read preferences, so this must run after uploadFinished has committed
     * "isRegistrationComplete". A server reply with false keeps the user on this screen.
     */
    private void navigateToHome() {
        if (prefs.getInt("userId", 0) > 0 && prefs.getBoolean("isRegistrationComplete", false)) {
            if (mode == MODE_REGISTER) {
                Intent intent = new Intent(mContext, HomeActivity.class);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed so it does not outlive its window. The callback is removed and
        // the loader is flagged, so neither touches this activity after destruction.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        destroyed = true;
        UploadManager.removeCallback(this);
        if (loader != null)
            loader.setDestroyed(true);
        super.onDestroy();
    }

    /**
     * Nothing is done when a request starts; the dialog is shown where each request is sent.
     */
    @Override
    public void uploadStarted(int requestType, Object requestObject) {

    }

    @Override
    public void uploadFinished(int requestType, Object responseObject, boolean requestSuccessfull, String failReason) {
        // Results are told apart by the tags given when sending, 103 for the profile update and
        // 117 for the photo. A failed request only dismisses the dialog; nothing is shown or
        // stored.
        if (requestType == 103) {
            if (!destroyed) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (requestSuccessfull) {
                    // A success must be an Object[] of length 3, otherwise it is dropped after the
                    // dialog closes. Its element 0 is itself an array holding a token string, the
                    // registration flag and a User.
                    Object[] objects = (Object[]) responseObject;
                    if (objects.length != 3) {
                        return;
                    }

                    Object[] responseData = (Object[]) objects[0];

                    String jwtToken = (String) responseData[0];
                    boolean isRegistrationComplete = (boolean) responseData[1];
                    User user = (User) responseData[2];

                    // Writes go to the same keys onCreate reads, so the next opening shows the
                    // server's values.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("isRegistrationComplete", isRegistrationComplete);
                    editor.putString("companyName", user.getCompanyName());
                    editor.putString("username", user.getName());
                    editor.putString("profile_pic", user.getProfilePicUrl());
                    // The place keys are overwritten only when the server returns a place;
                    // otherwise the old values stay.
                    if (user.getGooglePlaceObject() != null) {
                        editor.putString("place_id", user.getGooglePlaceObject().getId());
                        editor.putString("place_display_name", user.getGooglePlaceObject().getDisplayName());
                    }
                    // A contact of type "PRIMARY" goes to "contact_PRIMARY" and every other type
                    // to the secondary set. Duplicate numbers collapse in the HashSet, and the
                    // stored set is replaced as a whole, even when empty.
                    Set<String> secondaryContacts = new HashSet<>();
                    for (UserContactNumber number : user.getContactNumbers()) {
                        if (number.getType().equals("PRIMARY")) {
                            editor.putString("contact_PRIMARY", number.getNumber());
                        } else {
                            secondaryContacts.add(number.getNumber());
                        }
                    }
                    editor.putStringSet("contact_SECONDARY", secondaryContacts);
                    // commit writes synchronously, so navigateToHome reads the new
                    // "isRegistrationComplete".
                    editor.commit();
                    if (mode == MODE_REGISTER) {
                        navigateToHome();
                    }
                }
            }
        } else if (requestType == 117) {
            if (!destroyed) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (requestSuccessfull) {
                    Object[] objects = (Object[]) responseObject;
                    if (objects.length != 3) {
                        return;
                    }
                    // objects[0] is stored as the picture URL in string form; setImage then
                    // reloads the photo from it.
                    prefs.edit().putString("profile_pic", objects[0] + "").commit();
                    Toast.makeText(this, "Profile picture updated successfully", Toast.LENGTH_SHORT).show();
                    setImage();
                }
            }
        }
    }

    /**
     * Builds one secondary phone row: a horizontal LinearLayout whose only child, at index 0, is
     * the EditText that the register and add-phone handlers look for.
     */
    private View getPhoneNumbersContainer(String number) {
        LinearLayout layout = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(params);

        EditText numberEt = new EditTextLight(mContext);
        numberEt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        numberEt.setSingleLine();
        numberEt.setMaxLines(1);
        // Numeric input, a single line and a 10-character length filter limit what a row can hold.
        numberEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(10);
        numberEt.setFilters(filterArray);

        LinearLayout.LayoutParams paramsEt2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsEt2.gravity = Gravity.CENTER_VERTICAL;
        // Weight 1 lets the field take the row's remaining width.
        paramsEt2.weight = 1;
        numberEt.setHint(getResources().getString(R.string.secondary_phone_hint));
        numberEt.setTextColor(getResources().getColor(R.color.white));
        numberEt.setLayoutParams(paramsEt2);
        numberEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size14));
        // Padding scales with display width; for example width 1080 gives left 13 (1080/80
        // truncated) and right and bottom 27.
        numberEt.setPadding(width / 80, 0, width / 40, width / 40);
        numberEt.setHintTextColor(mContext.getResources().getColor(R.color.zhl_light));
        // The number must not be null; "" leaves the field empty so the hint shows.
        if (!number.equals("")) {
            numberEt.setText(number);
        }

        layout.addView(numberEt);

        return layout;
    }

    /**
     * Forces the soft keyboard open for the new row; any failure is printed and ignored.
     */
    private void showKeyboard(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no stored picture ("" or "null" in any case), the photo becomes a drawable from
     * CommonLib built on the username's first character. Otherwise the loader fetches the URL or a
     * disk copy at display size.
     */
    private void setImage() {
        if (prefs.getString("profile_pic", "").equals("") || prefs.getString("profile_pic", "").equalsIgnoreCase("null")) {
            photo.setImageDrawable(CommonLib.setNameOnImage(CommonLib.FirstCharOfName(prefs.getString("username", "")), mContext));
        } else {
            loader.setImageFromUrlOrDisk(prefs.getString("profile_pic", ""), (ImageView) findViewById(R.id.photo), "", width, height, false);
        }
    }

    /**
     * Does nothing without a stored picture. Otherwise it inflates show_full_screen_image, loads
     * the same URL into its image view and shows it in a NewDialog-styled dialog.
     */
    private void showfullImage() {
        if (!prefs.getString("profile_pic", "").equals("") && !prefs.getString("profile_pic", "").equalsIgnoreCase("null")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,
                    R.style.NewDialog);

            RelativeLayout relativeLayout;

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            relativeLayout = (RelativeLayout) inflater.inflate(R.layout.show_full_screen_image, null);
            ImageView image = (ImageView) relativeLayout.findViewById(R.id.image);
            loader.setImageFromUrlOrDisk(prefs.getString("profile_pic", ""), image, "", width, height, false);
            builder.setView(relativeLayout);
            builder.show();

        }
    }
}
