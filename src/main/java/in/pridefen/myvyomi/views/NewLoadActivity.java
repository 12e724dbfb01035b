/*
 * Runs a form for posting a new load or editing an existing one, and sends it to the server as
 * JSON. The user picks source and destination from place suggestions, a truck type, an optional
 * length and weight, a cargo type, a placement time and an optional price. The chosen truck type
 * limits which lengths are offered, and the chosen length limits which weights are offered, using
 * a nested map from the app config. The spinner listener, the autocomplete listeners and the
 * validation all read and write the same selection fields. Submitting goes through UploadManager
 * with request code 106 for a create or 107 for an edit, and uploadFinished closes the form when
 * that request succeeds.
 */
package in.pridefen.myvyomi.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import in.pridefen.myvyomi.R;
import in.pridefen.myvyomi.VApplication;
import in.pridefen.myvyomi.adapters.GooglePlaceAutocompleteAdapter;
import in.pridefen.myvyomi.data.CargoType;
import in.pridefen.myvyomi.data.GooglePlaceAutocompleteObject;
import in.pridefen.myvyomi.data.MyLoad;
import in.pridefen.myvyomi.utils.CommonLib;
import in.pridefen.myvyomi.utils.TypefaceSpan;
import in.pridefen.myvyomi.utils.UploadManager;
import in.pridefen.myvyomi.utils.UploadManagerCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Listens for clicks and spinner selections itself, and registers with UploadManager for the
 * result of its own submit.
 */
public class NewLoadActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, UploadManagerCallback {
	//Autocompletetextviews
	private AutoCompleteTextView autocompleteFrom;
	private AutoCompleteTextView autocompleteTo;
	
	// Selected values
	private String truckType = null;
	/**
	 * Holds a length id, which is a key of truckLengthTreeMap, and not display text; null means no
	 * length chosen.
	 */
	private String truckLength = null;
	/**
	 * Holds a weight id, which is a key of truckWeightTreeMap; null means no weight chosen.
	 */
	private String truckWeight = null;
	/**
	 * Cargo type id as a string, taken from listCargoTypeId; null until a real cargo entry is
	 * picked.
	 */
	private String cargoType = null;
	/**
	 * Non-null only while the source box text still matches sourceString; the text watcher clears
	 * it on any other edit.
	 */
	private String sourcePlaceId = null;
	private String destinationPlaceId = null;
	/**
	 * Display text of the last accepted source suggestion; the source text watcher compares the
	 * typed text against it.
	 */
	String sourceString = null;
	String destinationString = null;
	
	// Spinners and their lists
	private Spinner spinnerTruckType;
	private Spinner spinnerTruckLength;
	private Spinner spinnerTruckWeight;
	private Spinner spinnerCargoType;
	private ArrayList<String> listTruckType;
	/**
	 * Maps each vehicle type to its length ids, and each length id to the weight ids allowed for
	 * that type and length.
	 */
	private TreeMap<String, TreeMap<String, ArrayList<String>>> typeToLengthToWeightMap;
	private ArrayList<String> listTruckLength;
	/**
	 * Maps a length id to the label shown in the length spinner.
	 */
	private TreeMap<String, String> truckLengthTreeMap;
	/**
	 * Parallel to listTruckLength but one shorter, because listTruckLength carries the prompt at
	 * index 0, so spinner position p maps to id p - 1.
	 */
	private ArrayList<String> listTruckLengthId;
	private ArrayList<String> listTruckWeight;
	private TreeMap<String, String> truckWeightTreeMap;
	/**
	 * Same one-position offset against listTruckWeight as the length id list has.
	 */
	private ArrayList<String> listTruckWeightId;
	private ArrayList<String> listCargoType;
	/**
	 * Entry i is the id for cargo spinner position i + 1, since the prompt is inserted at position
	 * 0 after this list is filled.
	 */
	private ArrayList<String> listCargoTypeId;
	private ArrayList<CargoType> listObjectCargoType;
	/**
	 * Chosen placement time in epoch milliseconds; this is the value sent, while editOrderDate
	 * only shows it.
	 */
	private long placementDate;
	
	private ArrayAdapter<String> adapterTruckType;
	private ArrayAdapter<String> adapterTruckLength;
	private ArrayAdapter<String> adapterTruckWeight;
	private ArrayAdapter<String> adapterCargoType;
	
	// Edittexts and Buttons
	private EditText editOrderDate;
	private EditText editExpectedPrice;
	
	private Button buttonOkay;
	private Button buttonCancel;
	String loadId = null;
	/**
	 * Minute step of the time picker, so the minute column offers only 00 and 30.
	 */
	private final int TIME_PICKER_INTERVAL = 30;
	private boolean isEdit = false;
	String googlePlaceAPIKey = null;
	private VApplication vapp;
	private SharedPreferences prefs;
	private ProgressDialog progressDialog;
	/**
	 * Set in onDestroy so that a late upload result does not touch a dialog or views that are
	 * gone.
	 */
	private boolean destroyed = false;
	
	private ArrayList<String> listStateNames;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_load);
		// Paired with removeCallback in onDestroy; from here on this activity receives upload
		// results.
		UploadManager.addCallback(this);
		vapp = (VApplication) getApplication();
		
		initLayout();
		setOnClickListeners();
		// Must run before setEditData, which looks up spinner positions in the type and cargo
		// lists that this call fills.
		getStaticData();
		// Without extras, or without is_edit set, the form starts empty with a default placement
		// time.
		if (this.getIntent().getExtras() != null) {
			if (this.getIntent().getBooleanExtra("is_edit", false)) {
				isEdit = true;
				setEditData();
			} else {
				setInitialDate();
			}
		} else {
			setInitialDate();
		}
		setupActionBar();
	}
	
	@Override
	public void onDestroy() {
		// Set before anything else so that an upload result arriving during teardown is ignored.
		destroyed = true;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		UploadManager.removeCallback(this);
		super.onDestroy();
	}
	
	private void initLayout() {
		autocompleteFrom = (AutoCompleteTextView) findViewById(R.id.autocompleteFrom);
		autocompleteTo = (AutoCompleteTextView) findViewById(R.id.autocompleteTo);
		spinnerTruckType = (Spinner) findViewById(R.id.spinnerTruckType);
		spinnerTruckLength = (Spinner) findViewById(R.id.spinnerTruckLength);
		spinnerTruckWeight = (Spinner) findViewById(R.id.spinnerTruckWeight);
		spinnerCargoType = (Spinner) findViewById(R.id.spinnerCargoType);
		editOrderDate = (EditText) findViewById(R.id.editOrderDate);
		// Stops the keyboard from editing the date field; the value changes only through the
		// picker dialog opened on click.
		editOrderDate.setInputType(InputType.TYPE_NULL);
		editExpectedPrice = (EditText) findViewById(R.id.editExpectedPrice);
		buttonCancel = (Button) findViewById(R.id.buttonCancel);
		buttonOkay = (Button) findViewById(R.id.buttonOkay);
	}
	
	private void setOnClickListeners() {
		buttonCancel.setOnClickListener(this);
		buttonOkay.setOnClickListener(this);
		editOrderDate.setOnClickListener(this);
		setAutocompleteListeners();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.editOrderDate:
				getLoadingTime();
				break;
			
			case R.id.buttonCancel:
				onBackPressed();
				break;
			
			case R.id.buttonOkay:
				if (isValidLoad()) {
					createLoadsrequest();
				}
				break;
		}
	}
	
	/**
	 * Checks the fields in a fixed order and stops at the first failure, marking that field and
	 * focusing it. Only when every check passes does it copy the truck type and drop a length or
	 * weight left on the prompt. A prompt position, or -1 when the spinner is empty, both count as
	 * no choice.
	 */
	private boolean isValidLoad() {
		boolean validation = false;
		if (sourcePlaceId == null || sourceString == null) {
			autocompleteFrom.setError(getString(R.string.invalid_entry_string));
			autocompleteFrom.requestFocus();
		} else if (destinationPlaceId == null || destinationString == null) {
			autocompleteTo.setError(getString(R.string.invalid_entry_string));
			autocompleteTo.requestFocus();
		} else if (sourcePlaceId.equalsIgnoreCase(destinationPlaceId) || sourceString.equalsIgnoreCase(destinationString)) {
			Toast.makeText(this, getString(R.string.source_destination_same_error), Toast.LENGTH_SHORT).show();
			autocompleteTo.requestFocus();
		} else if (spinnerTruckType.getSelectedItemPosition() == 0) {
			((TextView) spinnerTruckType.getSelectedView()).setError(getString(R.string.select_truck_body_error));
			Toast.makeText(this, getString(R.string.select_truck_body_error), Toast.LENGTH_SHORT).show();
			spinnerTruckType.requestFocus();
		} else if (spinnerCargoType.getSelectedItemPosition() == 0 || cargoType == null) {
			((TextView) spinnerCargoType.getSelectedView()).setError(getString(R.string.select_cargo_type_error));
			Toast.makeText(this, getString(R.string.select_cargo_type_error), Toast.LENGTH_SHORT).show();
			spinnerCargoType.requestFocus();
		} else if (editOrderDate.getText().toString().equals("")) {
			editOrderDate.setError(getString(R.string.date_not_selected_error));
			editOrderDate.requestFocus();
		} else if ((editExpectedPrice.getText() != null) && ((!editExpectedPrice.getText().toString().equals("")) && (editExpectedPrice.getText().toString().length() > 7))) {
			editExpectedPrice.setError(getString(R.string.smaller_amount_error));
			editExpectedPrice.requestFocus();
		} else {
			validation = true;
			// The type list holds the prompt at index 0, so the selected item text is the vehicle
			// type itself.
			truckType = spinnerTruckType.getSelectedItem().toString();
			if (spinnerTruckLength.getSelectedItemPosition() <= 0) {
				truckLength = null;
			}
			if (spinnerTruckWeight.getSelectedItemPosition() <= 0) {
				truckWeight = null;
			}
		}
		return validation;
	}
	
	/**
	 * Sends nothing when no user id above 0 is stored. A JSON error is only printed, and the
	 * request still goes out with whatever fields were already added.
	 */
	private void createLoadsrequest() {
		prefs = getSharedPreferences("application_settings", MODE_PRIVATE);
		int userId = prefs.getInt("userId", 0);
		JSONObject jsonObject = new JSONObject();
		if (userId > 0) {
			try {
				jsonObject.put("brokerId", userId);
				jsonObject.put("startGooglePlaceId", sourcePlaceId);
				jsonObject.put("endGooglePlaceId", destinationPlaceId);
				jsonObject.put("vehicleType", truckType);
				// With org.json, putting a null value removes the key, so a missing length or
				// weight is left out of the body rather than sent as null.
				jsonObject.put("vehicleLength", truckLength);
				jsonObject.put("vehicleWeight", truckWeight);
				jsonObject.put("placementDate", placementDate);
				jsonObject.put("cargoTypeId", cargoType);
				jsonObject.put("quoteAmount", editExpectedPrice.getText().toString().trim());
				jsonObject.put("sourceFormattedAddress", sourceString);
				jsonObject.put("destinationFormattedAddress", destinationString);
				// A create has no loadId, so no id key is sent; an edit carries the existing id.
				if (loadId != null && !loadId.equals("")) {
					jsonObject.put("id", loadId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Dismissed in uploadFinished, navigateToHome or onDestroy, whichever comes first.
			progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.posting_load));
			// An edit uses PUT to the load's own URL with code 107; a create uses POST to the
			// collection URL with code 106. uploadFinished listens for these same codes.
			if (isEdit) {
				String url = CommonLib.SERVER_URL + "broker/" + userId + "/marketload/" + loadId;
				UploadManager.putDataToServer(107, url, jsonObject + "");
			} else {
				String url = CommonLib.SERVER_URL + "broker/" + userId + "/marketload";
				UploadManager.postDataToServer(106, url, jsonObject + "");
			}
		}
	}
	
	/**
	 * Fills the truck type and cargo spinners from the app config and attaches the place
	 * suggestion adapters. The length and weight spinners are built later, once a type is known.
	 */
	private void getStaticData() {
		listTruckType = new ArrayList<>();
		listTruckType.add(0, getString(R.string.truck_body_spinner_prompt));
		listTruckType.addAll(vapp.getAppConfig().getVehicleTypeList());
		typeToLengthToWeightMap = vapp.getAppConfig().getMtruckTypeToLengthToWeightListMap();
		truckLengthTreeMap = vapp.getAppConfig().getmTruckLengthMap();
		truckWeightTreeMap = vapp.getAppConfig().getmTruckWeightMap();
		listObjectCargoType = vapp.getAppConfig().getCargoType();
		listCargoType = new ArrayList<>();
		listCargoTypeId = new ArrayList<>();
		for (CargoType cargo : listObjectCargoType) {
			listCargoType.add(cargo.getType());
			listCargoTypeId.add(String.valueOf(cargo.getId()));
		}
		// Inserted after the ids were collected, which creates the one-position offset that
		// onItemSelected and setEditData correct with position - 1 and pos + 1.
		listCargoType.add(0, getString(R.string.cargo_type_spinner_prompt));
		adapterTruckType = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, listTruckType);
		adapterTruckType.setDropDownViewResource(R.layout.drop_down_layout);
		spinnerTruckType.setAdapter(adapterTruckType);
		spinnerTruckType.setOnItemSelectedListener(this);
		// Puts the type spinner on its prompt; the position-0 branch of onItemSelected then sets
		// up length and weight spinners that hold only their prompts.
		spinnerTruckType.setSelection(0);
		adapterCargoType = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, listCargoType);
		adapterCargoType.setDropDownViewResource(R.layout.drop_down_layout);
		spinnerCargoType.setAdapter(adapterCargoType);
		spinnerCargoType.setOnItemSelectedListener(this);
		googlePlaceAPIKey = vapp.getAppConfig().getGoogleApiKey();
		autocompleteFrom.setAdapter(new GooglePlaceAutocompleteAdapter(this, "regions", googlePlaceAPIKey));
		autocompleteTo.setAdapter(new GooglePlaceAutocompleteAdapter(this, "regions", googlePlaceAPIKey));
	}
	
	
	/**
	 * Opens a date-and-time dialog preset about eight to nine hours ahead. It accepts a choice
	 * only if it is not in the past, and then stores it in placementDate and the date field. The
	 * date range is limited to the next seven days.
	 */
	private void getLoadingTime() {
		try {
			final Dialog dialog_date = new Dialog(NewLoadActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
			dialog_date.setContentView(R.layout.dialog_date_time);
			final DatePicker datePicker = (DatePicker) dialog_date.findViewById(R.id.date_picker);
			final TimePicker timePicker = (TimePicker) dialog_date.findViewById(R.id.time_picker);
			// Restrict the minute picker to half-hour steps via the internal minute field. Where
			// that field can't be found, the picker keeps whole minutes and the dialog still opens.
			NumberPicker mNumberPicker = null;
			try {
				// Looks up the platform's internal id for the minute column by reflection; any
				// failure is caught and leaves the picker as it is.
				mNumberPicker = (NumberPicker) timePicker.findViewById(Class.forName("com.android.internal.R$id").getField("minute").getInt(null));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Scales the picker's minute value on OK: with the half-hour column, value 1 means 30
			// minutes; without it, the value already is the minute.
			final int minuteStep = mNumberPicker != null ? TIME_PICKER_INTERVAL : 1;
			ArrayList<String> displayedValues = new ArrayList<>();
			// With a step of 30 this yields "00" and "30", matching the index range 0 to 1 set
			// below.
			for (int i = 0; i < 60; i += TIME_PICKER_INTERVAL) {
				displayedValues.add(String.format("%02d", i));
			}
			if (mNumberPicker != null) {
				mNumberPicker.setMinValue(0);
				mNumberPicker.setMaxValue(1);
				mNumberPicker.setDisplayedValues(displayedValues.toArray(new String[0]));
				mNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
					}
				});
			}
			
			// Presets the time from the picker's starting hour. At minute 30 or later it adds 9
			// hours at :00, so 14:40 gives 23:00 and 16:40 gives 25 % 24 = 01:00 with the date
			// moved to the next day. Before minute 30 it adds 8 hours and leaves the minute column
			// unchanged.
			Calendar currentCalender = Calendar.getInstance();
			if ((currentCalender.get(Calendar.MINUTE)) >= 30) {
				if ((timePicker.getCurrentHour() + 9) / 24 > 0) {
					datePicker.updateDate(currentCalender.get(Calendar.YEAR), currentCalender.get(Calendar.MONTH), currentCalender.get(Calendar.DAY_OF_MONTH) + 1);
				}
				timePicker.setCurrentMinute(0);
				timePicker.setCurrentHour((timePicker.getCurrentHour() + 9) % 24);
			} else {
				if ((timePicker.getCurrentHour() + 8) / 24 > 0) {
					datePicker.updateDate(currentCalender.get(Calendar.YEAR), currentCalender.get(Calendar.MONTH), currentCalender.get(Calendar.DAY_OF_MONTH) + 1);
				}
				timePicker.setCurrentHour((timePicker.getCurrentHour() + 8) % 24);
			}
			
			Button btn_okTime = (Button) dialog_date.findViewById(R.id.btn_ok_time);
			Button btn_cancelTime = (Button) dialog_date.findViewById(R.id.btn_cancel_time);
			btn_okTime.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The half-hour minute picker holds an index, not minutes, so multiplying
						// by TIME_PICKER_INTERVAL turns index 0 or 1 into minute 0 or 30. DatePicker
						// months are zero-based, as GregorianCalendar expects.
						Calendar calendar = new GregorianCalendar(datePicker.getYear(),
								datePicker.getMonth(),
								datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(),
								timePicker.getCurrentMinute() * minuteStep);
						
						// One millisecond ahead of now, so any time before this moment is rejected
						// and the dialog stays open with a toast.
						Date now = new Date(System.currentTimeMillis() + 1);
						Date selected = new Date(calendar.getTimeInMillis());
						int result = selected.compareTo(now);
						if (result < 0) {
							Toast.makeText(NewLoadActivity.this, getString(R.string.invalid_time_entry), Toast.LENGTH_SHORT).show();
						} else {
							dialog_date.dismiss();
							placementDate = calendar.getTimeInMillis();
							editOrderDate.setText(CommonLib.convertLongtoDate(placementDate));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			btn_cancelTime.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog_date.dismiss();
				}
			});
			
			// The lower bound is one second before now, so today stays selectable.
			datePicker.setMinDate(System.currentTimeMillis() - 1000);
			// 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms, which still fits in an int, so the upper
			// bound is seven days ahead.
			datePicker.setMaxDate(System.currentTimeMillis() + (1000 * 60 * 60 * 24 * 7));
			dialog_date.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Fills the form from the MyLoad passed as "loadObject", treating a null field or the text
	 * "null" as empty. The order matters: the type is set first, then the length list for that
	 * type is built and the length selected, then the weight list for the type and length is built
	 * and the weight selected.
	 */
	private void setEditData() {
		MyLoad loadObject = (MyLoad) getIntent().getSerializableExtra("loadObject");
		loadId = String.valueOf(loadObject.getId());
		// Source text and place id are taken only together, so validation never sees a place id
		// without its text.
		if (loadObject.getSourceFormattedAddress() != null && !loadObject.getSourceFormattedAddress().equalsIgnoreCase("null")
				&& loadObject.getStartGooglePlaceId() != null && !loadObject.getStartGooglePlaceId().equalsIgnoreCase("null")) {
			sourcePlaceId = loadObject.getStartGooglePlaceId();
			sourceString = loadObject.getSourceFormattedAddress();
			autocompleteFrom.setText(sourceString);
		} else {
			sourceString = null;
			autocompleteFrom.setText("");
			sourcePlaceId = null;
		}
		if (loadObject.getDestinationFormattedAddress() != null && !loadObject.getDestinationFormattedAddress().equalsIgnoreCase("null")
				&& loadObject.getEndGooglePlaceId() != null && !loadObject.getEndGooglePlaceId().equalsIgnoreCase("null")) {
			destinationPlaceId = loadObject.getEndGooglePlaceId();
			destinationString = loadObject.getDestinationFormattedAddress();
			autocompleteTo.setText(destinationString);
		} else {
			destinationString = null;
			autocompleteTo.setText("");
			destinationPlaceId = null;
		}
		if (loadObject.getVehicleType() != null && !loadObject.getVehicleType().equalsIgnoreCase("null")) {
			truckType = loadObject.getVehicleType();
			if (listTruckType != null && !listTruckType.isEmpty()) {
				int pos = listTruckType.indexOf(truckType);
				spinnerTruckType.setSelection(pos);
			}
		} else {
			truckType = null;
		}
		// Called even when truckType is null, which resets the length spinner to its prompt and
		// clears truckLength.
		prepareTruckLengthList(truckType);
		if (loadObject.getVehicleLength() != null && !loadObject.getVehicleLength().equalsIgnoreCase("null")) {
			truckLength = loadObject.getVehicleLength();
			if (listTruckLengthId != null && !listTruckLengthId.isEmpty()) {
				int pos = listTruckLengthId.indexOf(truckLength);
				// The +1 skips the prompt; an id not in the list gives indexOf -1, which lands on
				// the prompt.
				spinnerTruckLength.setSelection(pos + 1);
			}
		} else {
			truckLength = null;
		}
		// With a stored length, weights are limited to that length; without one, every weight
		// offered for the type is listed.
		if (truckLength != null && truckLength.length() > 0) {
			prepareTruckWeightListFromTypeAndLength(truckType, truckLength);
		} else {
			prepareTruckWeightListFromType(truckType);
		}
		
		if (loadObject.getVehicleWeight() != null && !loadObject.getVehicleWeight().equalsIgnoreCase("null")) {
			truckWeight = loadObject.getVehicleWeight();
			if (listTruckWeightId != null && !listTruckWeightId.isEmpty()) {
				int pos = listTruckWeightId.indexOf(truckWeight);
				spinnerTruckWeight.setSelection(pos + 1);
			}
		} else {
			truckWeight = null;
		}
		// A cargo id of 0 or less counts as none and leaves the cargo spinner on its prompt.
		if (loadObject.getCargoTypeId() > 0) {
			cargoType = String.valueOf(loadObject.getCargoTypeId());
			int pos = listCargoTypeId.indexOf(cargoType);
			spinnerCargoType.setSelection(pos + 1);
		} else {
			cargoType = null;
		}
		if (loadObject.getQuoteAmount() != null && !loadObject.getQuoteAmount().equalsIgnoreCase("null")) {
			editExpectedPrice.setText(loadObject.getQuoteAmount());
		} else {
			editExpectedPrice.setText("");
		}
		// Keeps the stored time as is, even if it has already passed; only the picker dialog
		// checks for a past time.
		placementDate = loadObject.getPlacementDate();
		editOrderDate.setText(CommonLib.convertLongtoDate(placementDate));
		
	}
	
	/**
	 * A picked suggestion stores both its place id and text. Afterwards, any typed change that
	 * makes the box differ from that text clears the place id, so isValidLoad rejects the field
	 * until a suggestion is picked again.
	 */
	private void setAutocompleteListeners() {
		autocompleteFrom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GooglePlaceAutocompleteObject selectedObject = (GooglePlaceAutocompleteObject) parent.getItemAtPosition(position);
				String description = selectedObject.getDisplayName();
				// setText fires the text watcher while sourceString still holds the old text,
				// which clears sourcePlaceId; the id is therefore assigned only after this call.
				autocompleteFrom.setText(description);
				// A suggestion whose lower-cased name is in listStateNames is refused, which
				// leaves the place id null.
				if (listStateNames != null && listStateNames.contains(description.toLowerCase())) {
					sourcePlaceId = null;
					autocompleteFrom.setError("Enter City");
					autocompleteFrom.requestFocus();
				} else {
					sourcePlaceId = selectedObject.getId();
					sourceString = description;
				}
			}
		});
		autocompleteTo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GooglePlaceAutocompleteObject selectedObject = (GooglePlaceAutocompleteObject) parent.getItemAtPosition(position);
				String description = selectedObject.getDisplayName();
				autocompleteTo.setText(description);
				if (listStateNames != null && listStateNames.contains(description.toLowerCase())) {
					destinationPlaceId = null;
					autocompleteTo.setError("Enter City");
					autocompleteTo.requestFocus();
				} else {
					destinationPlaceId = selectedObject.getId();
					destinationString = description;
				}
			}
		});
		autocompleteFrom.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			
			}
			
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// The comparison trims the text and ignores case, so changing only spacing or case
				// keeps the selection.
				if (!(autocompleteFrom.getText().toString().trim().equalsIgnoreCase(sourceString))) {
					sourcePlaceId = null;
				}
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
			
			}
		});
		autocompleteTo.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			
			}
			
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Same rule for the destination: any other text drops destinationPlaceId.
				if (!(autocompleteTo.getText().toString().trim().equalsIgnoreCase(destinationString))) {
					destinationPlaceId = null;
				}
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
			
			}
		});
	}
	
	/**
	 * Shows the title in a bold white font, choosing the edit or create text by isEdit. On API
	 * levels below 21 it also sets a custom action bar background.
	 */
	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		final SpannableString s;
		if (isEdit) {
			s = new SpannableString(getResources().getString(R.string.edit_load));
			
		} else {
			s = new SpannableString(getResources().getString(R.string.new_load));
			
		}
		s.setSpan(new TypefaceSpan(getApplicationContext(), CommonLib.FONT_BOLD, getResources().getColor(R.color.white), getResources().getDimension(R.dimen.size16)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		boolean lollipopAvailable = Build.VERSION.SDK_INT >= 21;
		if (!lollipopAvailable) {
			actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.vyom_dark_feedback));
		}
		
		actionBar.setTitle(s);
	}
	
	/**
	 * The up arrow goes through the same exit confirmation as the back key.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		
		int id = item.getItemId();
		switch (id) {
			case android.R.id.home:
				onBackPressed();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	/**
	 * Asks for confirmation before closing, so a half-filled form is not lost by accident; the
	 * Cancel button also comes here.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog exitDialog = new AlertDialog.Builder(this)
				.setMessage(getResources().getString(R.string.exit_msg))
				.setPositiveButton(getResources().getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton(getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
		exitDialog.show();
	}
	
	/**
	 * Defaults the placement time to 8 hours ahead, rounded up to the next half hour with seconds
	 * at 0. For example, 10:15 gives 18:30, 10:30 gives 18:30 and 10:45 gives 19:00.
	 */
	private void setInitialDate() {
		int minute = 0;
		Calendar mcurrentTime = Calendar.getInstance();
		minute = mcurrentTime.get(Calendar.MINUTE);
		int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
		
		hour += 8;// Making the initial load at 8 hrs from now
		if (minute <= 30) {
			minute = 30;
		} else {
			minute = 0;
			hour += 1;
			
		}
		// The hour can pass 23, for example 20:50 gives hour 29. GregorianCalendar is lenient by
		// default and rolls this over to 05:00 on the next day.
		Calendar calendar = new GregorianCalendar(mcurrentTime.get(Calendar.YEAR),
				mcurrentTime.get(Calendar.MONTH),
				mcurrentTime.get(Calendar.DAY_OF_MONTH),
				hour, minute, 0);
		placementDate = calendar.getTimeInMillis();
		editOrderDate.setText(CommonLib.convertLongtoDate(placementDate));
	}
	
	/**
	 * Positions above 0 are real entries. The type list includes its prompt, so it is read at
	 * position, while the id lists are read at position - 1. Picking a type rebuilds the length
	 * list and then the weight list, because the weight list reads the new length ids. Picking a
	 * length narrows the weights to that length.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		Spinner spinner = (Spinner) parent;
		if (position > 0) {
			if (spinner.getId() == R.id.spinnerTruckType) {
				truckType = listTruckType.get(position);
				prepareTruckLengthList(truckType);
				prepareTruckWeightListFromType(truckType);
			} else if (spinner.getId() == R.id.spinnerTruckLength) {
				truckLength = listTruckLengthId.get(position - 1);
				prepareTruckWeightListFromTypeAndLength(truckType, truckLength);
			} else if (spinner.getId() == R.id.spinnerTruckWeight) {
				truckWeight = listTruckWeightId.get(position - 1);
			} else if (spinner.getId() == R.id.spinnerCargoType) {
				cargoType = listCargoTypeId.get(position - 1);
			}
		} else if (position == 0) {
			if (spinner.getId() == R.id.spinnerTruckType) {
				listTruckWeightId = new ArrayList<>();
				listTruckWeight = new ArrayList<>();
				listTruckWeight.add(0, getString(R.string.truck_weight_spinner_prompt));
				adapterTruckWeight = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, listTruckWeight);
				adapterTruckWeight.setDropDownViewResource(R.layout.drop_down_layout);
				spinnerTruckWeight.setAdapter(adapterTruckWeight);
				spinnerTruckWeight.setOnItemSelectedListener(this);
				listTruckLengthId = new ArrayList<>();
				listTruckLength = new ArrayList<>();
				listTruckLength.add(0, getString(R.string.truck_length_spinner_prompt));
				adapterTruckLength = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, listTruckLength);
				adapterTruckLength.setDropDownViewResource(R.layout.drop_down_layout);
				spinnerTruckLength.setAdapter(adapterTruckLength);
				spinnerTruckLength.setOnItemSelectedListener(this);
			} else if (spinner.getId() == R.id.spinnerTruckLength) {
				prepareTruckWeightListFromType(truckType);
			}
		}
		
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	
	}
	
	/**
	 * Builds the length spinner from the length ids of the given type, in the TreeMap's sorted key
	 * order. It reselects the current truckLength if that id is still offered. A type missing from
	 * the map leaves the spinner unchanged, and a null type resets the spinner and clears
	 * truckLength.
	 */
	private void prepareTruckLengthList(String truckType) {
		if (truckType != null) {
			TreeMap<String, ArrayList<String>> mapCorrespondingToType = typeToLengthToWeightMap.get(truckType);
			
			if (mapCorrespondingToType != null) {
				listTruckLengthId = new ArrayList<>(mapCorrespondingToType.keySet());
				listTruckLength = new ArrayList<>();
				for (String lengthId : listTruckLengthId) {
					listTruckLength.add(truckLengthTreeMap.get(lengthId));
				}
				listTruckLength.add(0, getString(R.string.truck_length_spinner_prompt));
				adapterTruckLength = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, listTruckLength);
				adapterTruckLength.setDropDownViewResource(R.layout.drop_down_layout);
				spinnerTruckLength.setAdapter(adapterTruckLength);
				spinnerTruckLength.setOnItemSelectedListener(this);
				if (truckLength != null && listTruckLengthId.contains(truckLength)) {
					spinnerTruckLength.setSelection(listTruckLengthId.indexOf(truckLength) + 1);
				}
			}
		} else {
			listTruckLengthId = new ArrayList<>();
			listTruckLength = new ArrayList<>();
			truckLength = null;
			listTruckLength.add(0, getString(R.string.truck_length_spinner_prompt));
			adapterTruckLength = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, listTruckLength);
			adapterTruckLength.setDropDownViewResource(R.layout.drop_down_layout);
			spinnerTruckLength.setAdapter(adapterTruckLength);
			spinnerTruckLength.setOnItemSelectedListener(this);
			spinnerTruckLength.setSelection(0);
		}
		
	}
	
	/**
	 * Lists every weight allowed for any of the type's lengths, without duplicates and in the
	 * order first seen. For example, lengths A with weights w1, w2 and B with weights w2, w3 give
	 * w1, w2, w3. It depends on listTruckLengthId already holding this type's lengths, so it must
	 * run after prepareTruckLengthList.
	 */
	private void prepareTruckWeightListFromType(String truckType) {
		if (truckType != null) {
			TreeMap<String, ArrayList<String>> mapCorrespondingToType = typeToLengthToWeightMap.get(truckType);
			if (mapCorrespondingToType != null) {
				listTruckWeightId = new ArrayList<>();
				listTruckWeight = new ArrayList<>();
				if (listTruckLengthId != null) {
					for (String lengthId : listTruckLengthId) {
						ArrayList<String> weightCorrespondingToLength = mapCorrespondingToType.get(lengthId);
						for (String weightId : weightCorrespondingToLength) {
							if (!listTruckWeightId.contains(weightId)) {
								listTruckWeightId.add(weightId);
								listTruckWeight.add(truckWeightTreeMap.get(weightId));
							}
						}
					}
				}
				listTruckWeight.add(0, getString(R.string.truck_weight_spinner_prompt));
				adapterTruckWeight = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, listTruckWeight);
				adapterTruckWeight.setDropDownViewResource(R.layout.drop_down_layout);
				spinnerTruckWeight.setAdapter(adapterTruckWeight);
				spinnerTruckWeight.setOnItemSelectedListener(this);
				// Reselects the previous weight if the new list still offers it; otherwise the
				// spinner stays on the prompt.
				if (truckWeight != null && listTruckWeightId.contains(truckWeight)) {
					spinnerTruckWeight.setSelection(listTruckWeightId.indexOf(truckWeight) + 1);
				}
				
			}
		}
	}
	
	/**
	 * Narrows the weights to one length. When no length is given, or the length has no entry for
	 * this type, it falls back to every weight for the type.
	 */
	private void prepareTruckWeightListFromTypeAndLength(String truckType, String truckLength) {
		if (truckLength == null) {
			prepareTruckWeightListFromType(truckType);
		} else if (truckType != null) {
			TreeMap<String, ArrayList<String>> mapCorrespondingToType = typeToLengthToWeightMap.get(truckType);
			
			if (mapCorrespondingToType != null) {
				if (mapCorrespondingToType.get(truckLength) != null) {
					listTruckWeightId = new ArrayList<>(mapCorrespondingToType.get(truckLength));
					listTruckWeight = new ArrayList<>();
					for (String weightId : listTruckWeightId) {
						listTruckWeight.add(truckWeightTreeMap.get(weightId));
					}
					listTruckWeight.add(0, getString(R.string.truck_weight_spinner_prompt));
					adapterTruckWeight = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, listTruckWeight);
					adapterTruckWeight.setDropDownViewResource(R.layout.drop_down_layout);
					spinnerTruckWeight.setAdapter(adapterTruckWeight);
					spinnerTruckWeight.setOnItemSelectedListener(this);
					if (truckWeight != null && listTruckWeightId.contains(truckWeight)) {
						spinnerTruckWeight.setSelection(listTruckWeightId.indexOf(truckWeight) + 1);
					}
				} else {
					prepareTruckWeightListFromType(truckType);
				}
			}
		}
	}
	
	/**
	 * Dismisses the progress dialog before closing the form.
	 */
	private void navigateToHome() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		finish();
	}
	
	@Override
	public void uploadStarted(int requestType, Object data) {
	
	}
	
	/**
	 * Reacts only to this form's create and edit codes. On success it hides the keyboard, shows a
	 * toast and closes the form. On failure it only dismisses the progress dialog, so the user
	 * stays on the form with their input intact.
	 */
	@Override
	public void uploadFinished(int requestType, Object data, boolean status, String errorMessage) {
		if (requestType == 106 || requestType == 107) {
			if (destroyed) {
				return;
			}
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (status) {
				CommonLib.hideKeyboard(this);
				if (isEdit) {
					Toast.makeText(this, getString(R.string.load_successfully_edited_string), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, getString(R.string.load_successfully_created_string), Toast.LENGTH_SHORT).show();
				}
				navigateToHome();
			}
		}
	}
}
