/*
 * Shows another user's profile, fetched from the server by the broker_id passed in the launching
 * intent. onCreate sets the title, binds the views, registers with UploadManager, reads the
 * extras, then getData shows a progress dialog and requests type 121. uploadFinished matches that
 * type, dismisses the dialog and hands the first element of the result array to setData, which
 * fills the views and wires the call button. image_url is shared: it starts as the broker_image
 * extra, setData replaces or clears it, and showfullImage reads it when the avatar is tapped.
 * onDestroy sets destroyed and unregisters, so a late response is ignored.
 */
package in.pridefen.myvyomi.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.pridefen.myvyomi.R;
import in.pridefen.myvyomi.VApplication;
import in.pridefen.myvyomi.data.VyomiProfileObject;
import in.pridefen.myvyomi.utils.CommonLib;
import in.pridefen.myvyomi.utils.ImageLoader;
import in.pridefen.myvyomi.utils.TypefaceSpan;
import in.pridefen.myvyomi.utils.UploadManager;
import in.pridefen.myvyomi.utils.UploadManagerCallback;
import in.pridefen.myvyomi.utils.VCircularImageView;

public class VyomiProfileActivity extends AppCompatActivity implements
		UploadManagerCallback{

	private VApplication vapp;
    /**
     * Set in onDestroy and checked in uploadFinished, so a response that arrives after teardown
     * never touches the views or the dialog.
     */
    private boolean destroyed=false;
	private String broker_id;
	private String viewerId;
	/**
	 * A null value, the text "null" or an empty string makes showfullImage do nothing.
	 */
	private String image_url =null;

	// UI Elements

	VCircularImageView _userImage;
	TextView _userName;
	TextView _userExperience;
	TextView _userCompanyName;
	TextView _userHomeCity;
	TextView _userContactNumber;
	TextView _userTruckVolume;
	TextView _userPreferredRoute;
	TextView noDetailsTextView;
	
	TextView tv_exp, tv_rating_value, tv_vol, tv_route, numTrucks;
	ImageView _userTelephoneButton;

	// Image Related
	private int width, height;
	ImageLoader loader;
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vyomi_profile);
		setupActionBar();

		vapp = (VApplication) getApplication();
		this.loader = new ImageLoader(this, vapp);
		// Screen size in pixels, passed to the ImageLoader as the target size for both the avatar
		// and the full-screen image.
		this.width = getWindowManager().getDefaultDisplay().getWidth();
		this.height = getWindowManager().getDefaultDisplay().getHeight();
		initLayout();
		// Registered before getData so the type 121 response reaches uploadFinished; onDestroy
		// removes it again.
		UploadManager.addCallback(this);
		// Without a broker_id extra, all three fields stay as they are, and string concatenation
		// in getData puts the text "null" into the query.
		if (getIntent().getExtras() != null
				&& getIntent().getStringExtra("broker_id") != null) {
			broker_id = getIntent().getStringExtra("broker_id");
			viewerId = getIntent().getStringExtra("viewer_id");
			image_url =getIntent().getStringExtra("broker_image");
		}


		// Runs after initLayout, so every view setData writes to is already bound when the
		// response arrives.
		getData();
	}

	private void setupActionBar() {
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayShowCustomEnabled(false);
		actionbar.setDisplayShowTitleEnabled(true);
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayUseLogoEnabled(true);
		SpannableString s = new SpannableString(getResources().getString(
				R.string.vyomi_profile));
		// The span covers the whole title, from 0 to its length, giving it the bold font, white
		// colour and size16 dimension.
		s.setSpan(new TypefaceSpan(getApplicationContext(),
						CommonLib.FONT_BOLD, getResources().getColor(
						R.color.white), getResources().getDimension(
						R.dimen.size16)), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		boolean mShouldUseLightActionBar = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

		// Below Lollipop the dark drawable replaces the bar background; from Lollipop on, the
		// theme's background is kept.
		if (!mShouldUseLightActionBar) {
			actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.vyom_dark_feedback));
		}

		actionbar.setTitle(s);
	}

	private void initLayout() {

		
		// User Details //
		_userName = (TextView) findViewById(R.id.user_name);
		_userTruckVolume = (TextView) findViewById(R.id.user_truck_volume);
		_userExperience = (TextView) findViewById(R.id.user_experience);
		_userCompanyName = (TextView) findViewById(R.id.user_company_name);
		_userHomeCity = (TextView) findViewById(R.id.user_home_city_name);
		_userContactNumber = (TextView) findViewById(R.id.user_contact_number);
		_userPreferredRoute = (TextView) findViewById(R.id.user_preferred_route);
		
		_userImage = (VCircularImageView) findViewById(R.id.user_profile_image);
		

		numTrucks = (TextView) findViewById(R.id.numTrucks);
		tv_route = (TextView) findViewById(R.id.tv_route);
		tv_vol = (TextView) findViewById(R.id.tv_vol);
		tv_exp = (TextView) findViewById(R.id.tv_route);

		_userTelephoneButton = (ImageView) findViewById(R.id.user_telephone_button);

		tv_rating_value = (TextView) findViewById(R.id.tv_rating_value);


		noDetailsTextView=(TextView) findViewById(R.id.no_details_textview);

		TextView tv_user_home_city_name = (TextView) findViewById(R.id.tv_user_home_city_name);
		TextView tv_user_company_name = (TextView) findViewById(R.id.tv_user_company_name);
		TextView tv_user_contact_number = (TextView) findViewById(R.id.tv_user_contact_number);

		// These two labels are literal text, while the company label below comes from a string
		// resource.
		tv_user_home_city_name.setText("City");
		tv_user_contact_number.setText("Phone");

		tv_user_company_name.setText(getString(R.string.company));
		
		// Tapping the avatar opens the full-size image only when image_url holds a usable value.
		_userImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showfullImage();

			}
		});
	}

	private void getData(){
		progressDialog = ProgressDialog.show(this, null,
				getResources().getString(R.string.loading_profile_details));

		// For broker_id "42" this gives SERVER_URL + "/vyom/profile?otherUserId=42".
		String url = CommonLib.SERVER_URL + "/vyom/profile?"
				+ "otherUserId" + "=" + broker_id ;
		// 121 is the request type that uploadFinished filters on. The response comes back through
		// the callback, not as a return value.
		UploadManager.fetchDataFromServer(121, url);
	}

	private void showfullImage(){
		if(image_url!= null && !image_url.equals("null") && !image_url.equals("")){
			android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
					VyomiProfileActivity.this, R.style.NewDialog);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(
					R.layout.show_full_screen_image, null);
			ImageView image = (ImageView) relativeLayout
					.findViewById(R.id.image);

			// Loads into the dialog's ImageView at screen size; the empty string is passed as the
			// loader's third argument.
			loader.setImageFromUrlOrDisk(image_url, image, "",width, height, false);

			builder.setView(relativeLayout);
			builder.show();
		}
	}

	private void setData(final VyomiProfileObject object){
		_userName.setText(object.getFirstName()+" "+object.getLastName());
		// Unlike the home city, an absent company hides the field instead of leaving it blank.
		if(object.getCompanyName()!= null && !object.getCompanyName().equals("null"))
			_userCompanyName.setText(object.getCompanyName());
		else
			_userCompanyName.setVisibility(View.GONE);
			
		// The source district is preferred when it is non-null, non-empty and not "null";
		// otherwise the home city string is shown.
		if(object.getSourceDistrict()!= null && !object.getSourceDistrict().equals("") && !object.getSourceDistrict().equals("null") ){
			
			_userHomeCity.setText(object.getSourceDistrict());

		}
		else
		_userHomeCity.setText(object.getHomeCityString());

		_userContactNumber.setText(object.getPhoneNumber());
		// Absent text values get a placeholder: "-" for the route and "0" for trips count and
		// experience.
		if(object.getPreferredRoute() != null)
			_userPreferredRoute.setText(object.getPreferredRoute());
		else
			_userPreferredRoute.setText("-");
		if(object.getTripsCount()!= null)
		_userTruckVolume.setText(""+object.getTripsCount());
		else
			_userTruckVolume.setText("0");

		if(object.getExperience()!= null)
		
		_userExperience.setText(""+object.getExperience());
		else
			_userExperience.setText("0");

		// A missing truck volume shows "0", and a missing rating below shows "5.0".
		if (object.getTruckVolume() != null)
			numTrucks.setText(String.valueOf(object.getTruckVolume()));
		else
			numTrucks.setText("0");

		

		// Ratings Value of User
		if (object.getRating() != null)
			tv_rating_value.setText(String.valueOf(object.getRating()));
		else
			tv_rating_value.setText("5.0");

		// Storing the URL here lets showfullImage open the server's picture. Clearing it in the
		// else branch disables the viewer, and the avatar is then drawn from the first character
		// of the name already set on _userName.
		if(object.getProfilePicUrl() != null && !object.getProfilePicUrl().equals("null")){

			image_url= object.getProfilePicUrl();
			loader.setImageFromUrlOrDisk(object.getProfilePicUrl(), _userImage, "",width, height, false);

		}
		else
		{

			image_url= null;
			_userImage.setImageDrawable(CommonLib.setNameOnImage(CommonLib.FirstCharOfName(_userName.getText().toString()),this) );}



		// The listener is set again on every setData call. It dials only when the phone number is
		// non-empty, and it records the call against broker_id through the application helper
		// before passing the number and full name to CommonLib.callPhone.
		_userTelephoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (object != null) {
					String number = object.getPhoneNumber();
					String name = object.getFirstName()+" "+object.getLastName();



					if(number!= null && !number.equals("") ){
						vapp.getMixPanelHelper().trackVyomiCallFromProfile(broker_id);
						CommonLib.callPhone(number, name, VyomiProfileActivity.this, null);}

				}

			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The action bar's up arrow behaves exactly like the back key.
			this.onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public void uploadStarted(int requestType, Object data) {
		
	}

	@Override
	public void uploadFinished(int requestType, Object data, boolean status, String errorMessage) {
		// UploadManager calls every registered callback, so any request type other than 121 is
		// ignored here.
		if(requestType ==121 && !destroyed) {
			if(this.progressDialog!=null&&this.progressDialog.isShowing())
				this.progressDialog.dismiss();
			// Only a successful result that is an Object[] of length 3 is used, with the profile
			// at index 0. Otherwise the dialog is still dismissed but the views keep their layout
			// defaults.
			if(status &&  ((Object[]) data).length==3 ) {
				VyomiProfileObject obj = (VyomiProfileObject)((Object[]) data)[0];
				setData(obj);

			}
		}
		
	}

	@Override
	public void onDestroy() {
		// Set before anything else, so uploadFinished stops acting from this point on.
		this.destroyed = true;



		if(this.progressDialog!=null && this.progressDialog.isShowing())
			this.progressDialog.dismiss();

		UploadManager.removeCallback(this);





        super.onDestroy();
	}
}
