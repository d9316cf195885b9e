/*
 * Edits the user's profile over three step layouts, prefilled from JSON text passed in the
 * launching intent, and uploads the changes with an optional new photo. The next button validates
 * the visible step before showing the following one; on the last step, or from the save menu item,
 * validateAndSubmit rechecks every field and calls CatalogApi.uploadUserProfileImage. Photos come
 * from the camera or gallery through AndroidX result launchers, with permission requests and the
 * follow-up rationale or settings dialogs driven by the listener classes via static accessors.
 * Favourite products and restaurants are picked in bottom dialogs that store confirmed ids in
 * productIdsJson and restaurantIdsJson for the upload.
 */
package com.quadadex.customer;

import app.adapters.ProductSelectAdapter;
import app.adapters.RestaurantSelectAdapter;
import app.utils.AppUtils;
import app.utils.ResponseCallback;
import app.config.Constants;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.quadadex.customer.DBAdaters.DBAdapter;
import com.quadadex.customer.models.Country;
import com.quadadex.customer.models.Product;
import com.quadadex.customer.models.Restaurant;
import com.quadadex.customer.widget.RelativeLayoutButton;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.catalog.api.CatalogApi;

/**
 * Doubles as the click listener for the next, previous, date-of-birth and country views; onClick
 * separates the first two by id and the last two by reference.
 */
public class UpdateUserProfile1Activity extends BaseActivity implements
		View.OnClickListener {

	public ImageView profileImage;
	/**
	 * Set by a camera or gallery result and sent with imageFile in the upload; both stay null
	 * until a new photo is picked.
	 */
	private Uri imageUri;
	private EditText firstNameField, lastNameField, phoneField,
			addressField, shippingAddressField,
			emailField, passwordField, confirmPasswordField;
	private TextView dobText, countryText,productText, restaurantText;
	/**
	 * countryDbAdapter is only used by loadUserProfile to read the country list; dbAdapter reads
	 * and writes cached responses and is created in onCreate before initViews, which needs it.
	 */
	private DBAdapter countryDbAdapter, dbAdapter;
	private Country selectedCountry;
	private ArrayAdapter countryAdapter;
	private CheckBox sameAddressCheckBox;

	private Context context;
	private Calendar calendar;
	/**
	 * Raw ids from the profile's comma-separated text, e.g. "3,7" gives ["3","7"]; they drive the
	 * labels built on load.
	 */
	private String[] favProductIds;
	private String[] restaurantIds;
	/**
	 * Ids sent by validateAndSubmit: filled from the profile on load, replaced by the dialogs'
	 * Done buttons, and null while the profile had none and no pick dialog has closed.
	 */
	private JSONArray  productIdsJson;
	private JSONArray  restaurantIdsJson;
	/**
	 * Rebuilt from JSON before each pick dialog opens, so check marks on these objects last only
	 * for one dialog session.
	 */
	private List<Restaurant> restaurants;
	private List<Product> products;
	private JSONObject userJson;
	private JSONArray productListJson;
	LinearLayout step1Layout, step2Layout, step3Layout;
	public ImageView backButton, nextButton;


	public File imageFile;
	/**
	 * Registered as a field initializer because AndroidX requires result launchers to be
	 * registered before the activity is started; registering later would throw.
	 */
	ActivityResultLauncher<Intent> cameraLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			(ActivityResult result) -> {
				try {
					// With no output URI in the capture intent the camera app returns only a small
					// bitmap under the "data" extra; a result without data ends in the catch.
					Bitmap thumbnail = (Bitmap) result.getData().getExtras().get("data");
					profileImage.setImageBitmap(thumbnail);
					// The bitmap is written to the media store so the upload has a URI for it, not
					// just the in-memory preview.
					imageUri = saveBitmapToUri(UpdateUserProfile1Activity.this, thumbnail);
					imageFile = new File(imageUri.getPath());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	);
	private ListView dialogListView;
	ProductSelectAdapter productAdapter;
	private RestaurantSelectAdapter restaurantAdapter;
	/**
	 * Set by checkCameraPermission and cleared by chooseFromGallery; onRequestPermissionsResult
	 * reads it to choose between camera and gallery.
	 */
	boolean cameraRequested =false;
	boolean mediaRequested =false;

	ActivityResultLauncher<Intent> galleryLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			(ActivityResult result) -> {
				try {
					// A result carrying ClipData may hold several items; only the first is kept,
					// otherwise the single URI from getData is used.
					if (result.getData().getClipData() != null) {
						imageUri = result.getData().getClipData().getItemAt(0).getUri();
					} else {
						imageUri = result.getData().getData();
					}
					// AppUtils resolves the content URI to a file path so Glide and the upload
					// both work from a File; any failure is caught and printed, leaving the image
					// view unchanged.
					imageFile = new File(AppUtils.getRealPathFromUri(
							UpdateUserProfile1Activity.this, imageUri));
					Glide.with(UpdateUserProfile1Activity.this).load(imageFile)
							.circleCrop()
							.placeholder(R.drawable.default_user_icon)
							.into(profileImage);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	);

	private final String mediaPermission =Manifest.permission.READ_MEDIA_IMAGES;
	private final String cameraPermission = Manifest.permission.CAMERA;

	boolean imageSelected =false;

	/**
	 * Also stores the pick in calendar so the picker reopens on the last chosen date.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			// monthOfYear is zero-based, hence +1: picking 5 March 1990 arrives as (1990, 2, 5)
			// and becomes "05-03-1990", the dd-MM-yyyy form validateAndSubmit parses.
			String dateStr = String.format("%02d-%02d-%d", dayOfMonth, monthOfYear + 1, year);
			dobText.setText(dateStr);
		}

	};

	/**
	 * Looks up the views, prefills them through loadUserProfile and then attaches the field
	 * listeners; a JSONException from loading propagates to onCreate and skips everything after
	 * that call.
	 */
	private void initViews() throws JSONException {

		countryDbAdapter = new DBAdapter(context);

		profileImage = findViewById(R.id.profile_image);

		profileImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showImageSourceDialog();
			}
		});
		 step1Layout = findViewById(R.id.step1);
		 step2Layout = findViewById(R.id.step2);
		 step3Layout=findViewById(R.id.step3);
		 backButton=findViewById(R.id.previous_step);
		 nextButton=findViewById(R.id.next_step);
		nextButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// Back is hidden at start, as on step 1 where there is no previous step.
		nextButton.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.GONE);

		firstNameField = findViewById(R.id.edt_first_name);
		lastNameField = (EditText) findViewById(R.id.edt_last_name);
		dobText = findViewById(R.id.edt_dob);
		phoneField = (EditText) findViewById(R.id.edt_phone_number);
		emailField = (EditText) findViewById(R.id.edt_email_address);
		addressField = (EditText) findViewById(R.id.edt_address);
		shippingAddressField = (EditText) findViewById(R.id.edt_shipping_address);
		passwordField = (EditText) findViewById(R.id.edt_password);
		confirmPasswordField = (EditText) findViewById(R.id.edt_confirm_password);
		countryText = (TextView) findViewById(R.id.sp_country);
		restaurantText=findViewById(R.id.sp_restaurant);
		productText=findViewById(R.id.sp_Favproduct);

		productText.setSelected(true);
		restaurantText.setSelected(true);
		calendar = Calendar.getInstance();

		sameAddressCheckBox = findViewById(R.id.chb_is_shipping_different);

		// Restricts typed input to the digits 0-9, so typed phone numbers hold no spaces or plus
		// sign.
		phoneField.setKeyListener(DigitsKeyListener.getInstance( "0123456789"));



		// Runs before the checkbox and text listeners are attached, so filling the address fields
		// and setting the checkbox during load fires none of them.
		loadUserProfile();

		sameAddressCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						// Checking copies the current address into shipping; unchecking clears
						// shipping, except when typing in the shipping field itself unchecked it.
						if (isChecked) {
							shippingAddressField.setText(addressField.getText()
									.toString());
						} else if (!shippingAddressField.hasFocus()) {
							try {
								shippingAddressField.setText("");
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				});

		addressField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit to the address unchecks the box, which is enabled only while the
				// address is non-empty. If the box was checked, unchecking runs the checked
				// listener, which clears shipping because focus is in the address field: both
				// fields reading "1 Main St", one more letter typed in the address empties
				// shipping.
				if (addressField.getText().length() > 0) {
					sameAddressCheckBox.setEnabled(true);
				} else {
					sameAddressCheckBox.setEnabled(false);
				}
				sameAddressCheckBox.setChecked(false);
			}
		});

		shippingAddressField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only a mismatch unchecks; text equal to the address, such as the copy made on
				// checking, leaves the box checked.
				if (!(shippingAddressField.getText().toString()).equals(addressField.getText()
						.toString())) {
					sameAddressCheckBox.setChecked(false);
				}
			}
		});
		// Country taps go to this activity's onClick, which opens the country list dialog.
		countryText.setOnClickListener(this);
	}

	/**
	 * Answers from the system prompt for CAMERA, requested by checkCameraPermission or again from
	 * the rationale dialog, are routed to showCameraPermissionDialog.
	 */
	private ActivityResultLauncher<String> cameraPermissionLauncher = registerForActivityResult(
			new ActivityResultContracts.RequestPermission(),
			isAllowed -> {
				showCameraPermissionDialog(isAllowed);
			}
	);

	/**
	 * A grant opens the camera at once; a denial shows one of two non-cancelable dialogs, chosen
	 * by whether the system still allows a rationale, whose buttons re-request, open settings or
	 * just close.
	 */
	private void showCameraPermissionDialog(Boolean isAllowed) {
		if(isAllowed){
			launchCamera();
		}else{
			if (shouldShowRequestPermissionRationale(cameraPermission)) {
				// User denied once, show rationale
				String message = getString(R.string.msg_camera_permission_rationale);
				AlertDialog dialog = new AlertDialog.Builder(this)
						.setMessage(message)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.ok), new GrantCameraPermissionListener(this))
						.setNegativeButton(getString(R.string.cancel), new DismissCameraRationaleListener(this))
						.create();
				dialog.setTitle(getString(R.string.rational_label));
				dialog.show();
			} else {
				// User denied permanently, take to settings
				String message = getString(R.string.msg_camera_permission_denied_rationale);
				AlertDialog dialog = new AlertDialog.Builder(this)
						.setMessage(message)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.settings), new OpenCameraSettingsListener(this))
						.setNegativeButton(getString(R.string.cancel), new DismissCameraDeniedListener(this))
						.create();
				dialog.setTitle(getString(R.string.rational_label));
				dialog.show();
			}
		}
	}

	/**
	 * Opens the system details screen for this app through a package: URI built from its own
	 * package name, where permissions can be granted by hand.
	 */
	private void openAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		startActivity(intent);
	}

	/**
	 * Package-level accessors through which the dialog listener classes reach this activity's
	 * private launchers and settings helper.
	 */
	static void openSettings(UpdateUserProfile1Activity activity) {
		activity.openAppSettings();
	}

	static ActivityResultLauncher<String> getCameraPermissionLauncher(UpdateUserProfile1Activity activity) {
		return activity.cameraPermissionLauncher;
	}

	static ActivityResultLauncher<String> getMediaPermissionLauncher(UpdateUserProfile1Activity activity) {
		return activity.mediaPermissionLauncher;
	}

	/**
	 * The catch keeps a failed camera start, such as no app handling ACTION_IMAGE_CAPTURE, from
	 * crashing; it is only logged.
	 */
	private void launchCamera() {
		try {
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraLauncher.launch(cameraIntent);
		} catch (Exception e) {
			Log.d("CAMERA", "cannot take picture", e);
		}
	}


	private void openGalleryPicker() {
		Intent galleryIntent = new Intent(Intent.ACTION_PICK);
		galleryIntent.setType("image/*");
		galleryLauncher.launch(galleryIntent);
	}

	/**
	 * Registered during construction like the other launchers; its answer for READ_MEDIA_IMAGES
	 * goes to showMediaPermissionDialog.
	 */
	private ActivityResultLauncher<String> mediaPermissionLauncher =
			registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
				showMediaPermissionDialog(granted);
			});

	/**
	 * Same flow as the camera version: a grant opens the picker, a denial shows the rationale
	 * dialog while the system allows one and the settings dialog after that.
	 */
	private void showMediaPermissionDialog(Boolean granted) {
		if(granted){
			openGalleryPicker();
		}else{
			if (shouldShowRequestPermissionRationale(mediaPermission)) {

				// Both message texts switch on API level 34 (UPSIDE_DOWN_CAKE) or higher versus
				// lower levels.
				String message = getString(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE?R.string.msg_permission_vanilla_ice_cream_rationale:R.string.msg_permission_tiramisu_rationale);

				AlertDialog dialog = new AlertDialog.Builder(this)
						.setMessage(message)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.ok), new GrantMediaPermissionListener(this))
						.setNegativeButton(getString(R.string.cancel), new DismissMediaRationaleListener(this))
						.create();
				dialog.setTitle(getString(R.string.rational_label));
				dialog.show();
			} else {

				String message = getString(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE?R.string.msg_permission_vanilla_ice_cream_denied_rationale:R.string.msg_permission_tiramisu_denied_rationale);
				AlertDialog dialog = new AlertDialog.Builder(this)
						.setMessage(message)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.settings), new OpenMediaSettingsListener(this))
						.setNegativeButton(getString(R.string.cancel), new DismissMediaDeniedListener(this))
						.create();
				dialog.setTitle(getString(R.string.rational_label));
				dialog.show();
			}
		}
	}


	/**
	 * Requires the "user" and "productList" intent extras as JSON text; a missing key read by
	 * getString, e.g. "firstName", throws JSONException out of this method and stops the prefill
	 * at that point.
	 */
	private void loadUserProfile() throws JSONException {
		// Fetching user profile details from intent
		userJson = new JSONObject(getIntent().getStringExtra("user"));
		productListJson=new JSONArray(getIntent().getStringExtra("productList"));
		try {
			// fav_product is comma-separated numeric text: "3,7" gives productIdsJson [3,7]. A
			// part that is not plain digits, e.g. " 7" with a space, throws into the catch and the
			// label asks the user to select.
			if (AppUtils.isNotEmpty( userJson.getString("fav_product"))) {
				favProductIds = userJson.getString("fav_product").split(",");
				productIdsJson = new JSONArray();
				for (String s : favProductIds) {
					productIdsJson.put(Integer.parseInt(s));
				}
			}
			else{
				productText.setText(getString(R.string.select_product));
			}
		} catch (Exception e) {
			productText.setText(getString(R.string.select_product));
			e.printStackTrace();
		}
		try {
			if (AppUtils.isNotEmpty( userJson.getString("restaurant_id"))) {
				// Same parsing for restaurant_id; the restaurant label itself is built further
				// down from the cached restaurant list.
				restaurantIds = userJson.getString("restaurant_id").split(",");
				restaurantIdsJson = new JSONArray();
				for (String s : restaurantIds) {
					restaurantIdsJson.put(Integer.parseInt(s));
				}
			}else{
				restaurantText.setText(getString(R.string.select_restaurant));
			}
		} catch (Exception e) {
			restaurantText.setText(getString(R.string.select_restaurant));
			e.printStackTrace();
		}
		// Builds the products list from productListJson and sets the product label from
		// favProductIds.
		updateProductText();

		// Loading profile image
		if (userJson.getString("userImage") != null && !userJson.getString("userImage").isEmpty())
			Glide.with(this).load(userJson.getString("userImage")).circleCrop().placeholder(R.drawable.default_user_icon).into(profileImage);

		firstNameField.setText(userJson.getString("firstName"));
		lastNameField.setText(userJson.getString("lastName"));
		emailField.setText(userJson.getString("email"));
		phoneField.setText(userJson.getString("phone"));
		addressField.setText(userJson.getString("address"));
		// Password fields start blank; the validators check length and match only when one of them
		// has text.
		passwordField.setText("");
		confirmPasswordField.setText("");
		shippingAddressField.setText(userJson.getString("shippingAddress"));
		try {
			// The "00-00-0000" value is the one case where the field stays clickable to open the
			// picker; any other stored date disables it and shows that date.
			if (userJson.getString("dob").equalsIgnoreCase( "00-00-0000")) {
				dobText.setOnClickListener(this);
				dobText.setText(R.string.select_dob);
				
			} else {
				dobText.setEnabled( false);
				// Parsing and reformatting with the same dd-MM-yyyy pattern normalises the text,
				// e.g. "5-3-1990" becomes "05-03-1990"; a ParseException leaves the field disabled
				// with its layout text.
				SimpleDateFormat apiDateFormat = new SimpleDateFormat(
						"dd-MM-yyyy");
				String dob = apiDateFormat.format(new SimpleDateFormat(
						"dd-MM-yyyy", Locale.getDefault()).parse(userJson.getString("dob")));
				dobText.setText(dob);
			}
		} catch (ParseException e) {
			e.printStackTrace();			
		}

		// Checked only when both addresses are exactly equal; since the listeners are not attached
		// yet, this copies or clears nothing.
		if (userJson.getString("address").equals(userJson.getString("shippingAddress"))) {
			sameAddressCheckBox.setChecked(true);
		} else {
			sameAddressCheckBox.setChecked(false);
		}
		// Disabling email field
		emailField.setEnabled(false);

		// Fetching country list for country spinner
		countryDbAdapter.open();
		// The list is read and the database closed before matching; the adapter keeps the list for
		// the country dialog.
		List<Country> countries = countryDbAdapter.getCountries();
		countryAdapter = new ArrayAdapter<Country>(context,
				android.R.layout.simple_spinner_dropdown_item, countries);

		countryDbAdapter.close();

		// Matches the "country" preference id, default 0; with no match selectedCountry stays
		// null, which skips the restaurant loading below and fails validation until a country is
		// picked.
		for (Country country : countries) {
			if (country.getCountry_id() == AppUtils.getPrefs(context).getInt(
					"country", 0)) {
				selectedCountry = country;
				countryText.setText(selectedCountry.getName());
				break;
			}
		}
		// Restaurants come from a response cached under key 6, not from the network; a malformed
		// cache entry ends in the outer catch and leaves the restaurant label as set earlier.
		try {
			if(selectedCountry!=null) {
				dbAdapter.open();
				String cached = dbAdapter.getCachedData(6);
				dbAdapter.close();
				JSONObject restaurantResponse = new JSONObject(cached);
				if (restaurantResponse.getInt("success") == 1) {
					restaurants =new ArrayList<>();
					restaurants = AppUtils.getObjectMapper().readValue(restaurantResponse.getJSONArray("restaurantList").toString(), new TypeReference<List<Restaurant>>() {
					});
					boolean isFirstElement = true;
					StringBuilder stringBuilder = new StringBuilder();
					try {
						if (restaurantIds == null || restaurantIds.length == 0) {
							restaurantText.setText(getString(R.string.select_restaurant));
						} else {
							// Names follow the cached list order, not the id order: restaurants [A
							// id 2, B id 5] with ids ["5","2"] give "A, B". Ids not in the list
							// are skipped, and if none match the label becomes empty.
							for (int i = 0; i < restaurants.size(); i++) {
								for (String id : restaurantIds) {
									if (id.equalsIgnoreCase(String.valueOf(restaurants.get(i).getRestaurantId()))) {
										if (isFirstElement) {
											isFirstElement = false;
										} else {
											stringBuilder.append(", ");
										}
										stringBuilder.append(restaurants.get(i).getRestaurantName());
									}
								}
							}
							restaurantText.setText(stringBuilder);
						}
					} catch (Exception e) {

						e.printStackTrace();
						restaurantText.setText(getString(R.string.select_restaurant));
					}
				} else {

					// Non-success codes: 100 toasts the server message, 99 calls
					// showSessionExpiredDialog, anything else shows the generic restaurant failure
					// toast.
					if (restaurantResponse.getInt("success") == 100)
						AppUtils.showToast(getApplicationContext(), restaurantResponse.getString("message"));
					else if (restaurantResponse.getInt("success") == 99) {
						showSessionExpiredDialog(restaurantResponse.getString("message"));
					}else
						AppUtils.showToast(UpdateUserProfile1Activity.this, getString(R.string.failed_to_get_restaurants));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Each tap reloads the cached list, so the dialog gets fresh Restaurant objects whose
		// check marks come only from restaurantIdsJson; taps do nothing while no country is
		// selected.
		restaurantText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {

					if (selectedCountry != null) {
						dbAdapter.open();
						String cached = dbAdapter.getCachedData(6);
						dbAdapter.close();
						JSONObject restaurantResponse = new JSONObject(cached);
						if (restaurantResponse.getInt("success") == 1) {
							restaurants = AppUtils
									.getObjectMapper()
									.readValue(
											restaurantResponse.getJSONArray("restaurantList").toString(),
											new TypeReference<List<Restaurant>>() {
											});
							showRestaurantDialog(restaurants);
						} else {
							if (restaurantResponse.getInt("success") == 100)
								AppUtils.showToast(
										context,
										restaurantResponse.getString("message"));
							else if (restaurantResponse.getInt("success") == 99) {
								showSessionExpiredDialog(restaurantResponse.getString("message"));
							}else
								AppUtils.showToast(
										UpdateUserProfile1Activity.this,
										getString(R.string.failed_to_get_restaurants));
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();


				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (JsonProcessingException e) {
					e.printStackTrace();
				}
			}
		});

		// updateProductText rebuilds products first, so check marks left from an earlier dialog
		// are dropped before showProductDialog marks the confirmed ids.
		productText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateProductText();
				showProductDialog(products);
			}
		});






	}

	/**
	 * Inserts the bitmap into the shared media store through insertImage and parses the returned
	 * content URI text; the title is fixed and no description is set.
	 */
	public Uri saveBitmapToUri(Context context, Bitmap bitmap) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
		return Uri.parse(path);
	}

	/**
	 * Clears cameraRequested so a later permission result routes to the gallery check.
	 */
	public void chooseFromGallery(){
		cameraRequested=false;
		checkMediaPermission();


	}
	/**
	 * Before API 23 permissions are granted at install, so the camera opens directly; otherwise
	 * the launcher asks first and its callback opens the camera on a grant.
	 */
	private void checkCameraPermission() {
		cameraRequested=true;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
					ContextCompat.checkSelfPermission(this, cameraPermission) != PackageManager.PERMISSION_GRANTED) {
				cameraPermissionLauncher.launch(cameraPermission);
			} else {
				launchCamera();
			}


	}
	/**
	 * READ_MEDIA_IMAGES exists only from API 33, so older devices go straight to the picker; newer
	 * ones request it when not yet granted.
	 */
	private void checkMediaPermission() {


			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
					ContextCompat.checkSelfPermission(this, mediaPermission) != PackageManager.PERMISSION_GRANTED) {
				mediaPermissionLauncher.launch(
						mediaPermission
				);
			} else {
				openGalleryPicker();
			}
	}

	/**
	 * Handles results delivered to the older startActivityForResult callback, keyed by the request
	 * codes below; only RESULT_OK results are read.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 1000: image picked from the gallery
			if (requestCode == 1000) {
				try {
					if (data.getClipData() != null) {
						imageUri = data.getClipData().getItemAt(0).getUri();
					} else {
						imageUri = data.getData();
					}
					imageFile = new File(AppUtils.getRealPathFromUri(
							UpdateUserProfile1Activity.this, imageUri));

					Glide.with(UpdateUserProfile1Activity.this).load(imageFile)
							.circleCrop()
							.placeholder(R.drawable.default_user_icon)
							.into(profileImage);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// 2000: photo taken with the camera
			else if (requestCode == 2000) {
				Bitmap thumbnail = (Bitmap) data.getExtras().get("data");

				 imageUri = saveBitmapToUri(this, thumbnail);
				imageFile = new File(imageUri.getPath());
				// Glide shows the in-memory thumbnail here while the upload uses the media-store
				// copy.
				Glide.with(this)
						.load(thumbnail)
						.circleCrop()
						.placeholder(R.drawable.default_user_icon)
						.into(profileImage);
			}
		}
	}

	/**
	 * Handles the step buttons through the switch, then the date and country views by reference,
	 * so a click reaches only the branch for its view.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_step: {
			// Step 1 checks: names non-blank, and passwords optional but, once either has text, at
			// least 6 characters and equal. Emptiness is judged after trim, length on the raw
			// text: "abc" fails, "abcdef" passes.
			if (step1Layout.getVisibility() == View.VISIBLE) {
				if (firstNameField.getText().toString().trim().length() == 0) {
					AppUtils.showToastFromView(firstNameField,
							getString(R.string.error_first_name));
				} else if (lastNameField.getText().toString().trim().length() == 0) {
					AppUtils.showToastFromView(lastNameField,
							getString(R.string.error_last_name));


				} else if (passwordField.getText().toString().trim().length() > 0 && passwordField.getText().length() < 6) {
					AppUtils.showToastFromView(passwordField,
							getString(R.string.error_password_min_length));
				} else if (confirmPasswordField.getText().toString().trim().length() > 0 && confirmPasswordField.getText().length() < 6) {
					AppUtils.showToastFromView(confirmPasswordField,
							getString(R.string.error_password_min_length));
				} else if ((passwordField.getText().toString().trim().length() > 0 || confirmPasswordField
						.getText().toString().trim().length() > 0)
						&& !confirmPasswordField.getText().toString()
						.equals(passwordField.getText().toString())) {
					AppUtils.showToastFromView(confirmPasswordField,
							getString(R.string.error_password_mismatched));
				} else {
					// Each transition shows one layout and hides the other two; the next and
					// previous branches find the current step by which layout is visible.
					step1Layout.setVisibility(View.GONE);
					step2Layout.setVisibility(View.VISIBLE);
					step3Layout.setVisibility(View.GONE);
					nextButton.setVisibility(View.VISIBLE);
					backButton.setVisibility(View.VISIBLE);
				}
			} else if (step2Layout.getVisibility() == View.VISIBLE) {
				// Step 2 checks: phone non-blank and at least 8 characters, e.g. "1234567" fails,
				// then both addresses non-blank and a country picked.
				if (phoneField.getText().toString().trim().length() == 0) {
					AppUtils.showToastFromView(phoneField,
							getString(R.string.error_phone));
				}

				else if (phoneField.getText().length() < 8) {
					AppUtils.showToastFromView(phoneField,
							getString(R.string.error_phone_min_length));
				}

				else if (addressField.getText().toString().trim().length() == 0) {
					AppUtils.showToastFromView(addressField,
							getString(R.string.error_address));
				}


				else if (shippingAddressField.getText().toString().trim().length() == 0) {
					AppUtils.showToastFromView(shippingAddressField,
							getString(R.string.error_shipping_address));
				}

				else if (selectedCountry == null) {
					AppUtils.showToastFromView(countryText,
							getString(R.string.country_label));
				} else {
					step1Layout.setVisibility(View.GONE);
					step2Layout.setVisibility(View.GONE);
					step3Layout.setVisibility(View.VISIBLE);
					nextButton.setVisibility(View.VISIBLE);
					backButton.setVisibility(View.VISIBLE);
				}
			} else if (step3Layout.getVisibility() == View.VISIBLE) {

				// On step 3 next submits; validateAndSubmit repeats every check, including the
				// birth date that no step checks.
				try {
					validateAndSubmit();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}


			break;

		}


		// Previous moves one step back and hides itself on reaching step 1.
		case R.id.previous_step: {
			if (step3Layout.getVisibility() == View.VISIBLE) {
				step1Layout.setVisibility(View.GONE);
				step2Layout.setVisibility(View.VISIBLE);
				step3Layout.setVisibility(View.GONE);
				nextButton.setVisibility(View.VISIBLE);
				backButton.setVisibility(View.VISIBLE);
			} else if (step2Layout.getVisibility() == View.VISIBLE) {
				step1Layout.setVisibility(View.VISIBLE);
				step2Layout.setVisibility(View.GONE);
				step3Layout.setVisibility(View.GONE);
				nextButton.setVisibility(View.VISIBLE);
				backButton.setVisibility(View.GONE);
			}

			break;
		}


		}

		// Reached only when the birth date is unset, since only then is this listener attached;
		// the keyboard is hidden first so it does not cover the picker.
		if (v == dobText) {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			try {
				View view = this.getCurrentFocus();
				if (view != null)
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			} catch (Exception ex) {

			}

			// Starts on calendar's date, which is today at first and the last pick afterwards.
			DatePickerDialog dobPickerDialog = new DatePickerDialog(context,
				dateSetListener, calendar.get(Calendar.YEAR), calendar
					.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

			// Specify that the date picker may not select a date after today date.
			dobPickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
			dobPickerDialog.show();
		}
		// Lists the countries loaded in loadUserProfile; which is the tapped row's position in
		// countryAdapter.
		if (v == countryText) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(getString(R.string.country_label));
			builder.setAdapter(countryAdapter,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							selectedCountry = (Country) countryAdapter
									.getItem(which);
							countryText.setText(selectedCountry.getName());

						}
					});

			AlertDialog alert = builder.create();
			alert.show();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupToolbar(R.layout.activity_edit_profile,getString(R.string.update_user_profile));
		// context and dbAdapter are set before initViews because loadUserProfile uses both; a
		// JSONException from initViews is caught, leaving the screen partly set up.
		context = this;

		dbAdapter = new DBAdapter(this);

		try {
			initViews();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}




	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_user_profile, menu);
		return true;
	}

	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Saving from the menu skips the step flow, so validateAndSubmit checks every step's
		// fields itself.
		if (id == R.id.action_save) {
			try {
				validateAndSubmit();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}


		return super.onOptionsItemSelected(item);
	}

	/**
	 * Checks fields in a fixed order (names, birth date, passwords, phone, addresses, country) and
	 * reports only the first failure, as a toast anchored to that view; only when all pass does it
	 * upload.
	 */
	private void validateAndSubmit() throws ParseException {
		View errorView = null;
		String error = null;

		if (firstNameField.getText().length() == 0) {
			errorView = firstNameField;
			error = getString(R.string.error_first_name);
		} else if (lastNameField.getText().length() == 0) {
			errorView = lastNameField;
			error = getString(R.string.error_last_name);
		} else if ((dobText.getText().length() == 0) || dobText.getText().toString().equals(getString(R.string.select_dob))) {
			// A blank field or the select prompt text both count as no birth date.
			errorView = dobText;
			error = getString(R.string.error_dob);
		} else if (AppUtils.isPastDate(dobText.getText().toString(), "dd-MM-yyyy") == 1) {
			errorView = dobText;
			error = getString(R.string.error_dob_validate);
		}
		else if (passwordField.getText().toString().trim().length()>0 && passwordField.getText().length() < 6) {
			errorView = passwordField;
			error = getString(R.string.error_password_min_length);
		}
		else if (confirmPasswordField.getText().toString().trim().length()>0 && confirmPasswordField.getText().length() < 6) {
			errorView = confirmPasswordField;
			error = getString(R.string.error_password_min_length);
		}
		else if ((passwordField.getText().toString().trim().length()>0 || confirmPasswordField.getText().toString().trim().length()>0)
				&& !confirmPasswordField.getText().toString()
						.equals(passwordField.getText().toString())) {
			errorView = confirmPasswordField;
			error = getString(R.string.error_password_mismatched);
		} else if (phoneField.getText().length() == 0) {
			errorView = phoneField;
			error = getString(R.string.error_phone);
		}
		else if (phoneField.getText().length() < 8) {
			errorView = phoneField;
			error = getString(R.string.error_phone_min_length);
		}

		else if (addressField.getText().length() == 0) {
			errorView = addressField;
			error = getString(R.string.error_address);
		}

		else if (shippingAddressField.getText().length() == 0) {
			errorView = shippingAddressField;
			error = getString(R.string.error_shipping_address);
		}


		else if (selectedCountry == null) {
			errorView = countryText;
			error = getString(R.string.country_label);
		}

		if (errorView != null) {
			AppUtils.showToastFromView(errorView, error);
		} else {
			
			try {
				// Parses and reformats the dd-MM-yyyy text so the date sent is normalised; a parse
				// failure lands in the catch below and nothing is uploaded.
				SimpleDateFormat apiDateFormat = new SimpleDateFormat(
						"dd-MM-yyyy");
				String dob = apiDateFormat.format(new SimpleDateFormat(
						"dd-MM-yyyy").parse(dobText.getText().toString()));

				// Sends the field texts and the picked photo; imageUri and imageFile are null when
				// no new photo was chosen. Id lists go as JSON array text such as "[3,7]", or ""
				// when never built; the language comes from the "user_language" preference,
				// defaulting to "en".
				CatalogApi.uploadUserProfileImage(context,imageUri,imageFile,firstNameField.getText().toString(),lastNameField.getText().toString(),emailField.getText().toString()
						,dob,phoneField.getText().toString(),addressField.getText().toString(),shippingAddressField.getText().toString(),selectedCountry.getCountry_id(),passwordField.getText().toString()
						,AppUtils.getPrefs(context).getString("user_language","en"),restaurantIdsJson !=null?restaurantIdsJson.toString():"",productIdsJson !=null?productIdsJson.toString():"",selectedCountry.getCountry_id()+"", new ResponseCallback() {
					@Override
					public void onResponse(Object result) throws JSONException {
						// Branches on "success": 1 saves and closes, 3 or 100 toast the server
						// message, 99 calls showSessionExpiredDialog, 0 shows the generic failure
						// toast; other values do nothing.
						JSONObject json = new JSONObject(result.toString());

						if (json.getInt("success") == 1) {

							
							
								Constants.profileUpdated = true;
								dbAdapter.open();
								// The full success response is cached under key 3 through
								// dbAdapter.
								dbAdapter.saveCachedData(3, result.toString());
								dbAdapter.close();
								AppUtils.showToast(context,
										getString(R.string.profile_update_success_message));

								// Mirrors the saved values into preferences; "name" is the first
								// and last name joined by one space.
								SharedPreferences.Editor editor = AppUtils.getPrefs(context).edit();
								editor.putInt("country",
										selectedCountry.getCountry_id());
								editor.putString("email",
										emailField.getText().toString());
								editor.putString("name",
										firstNameField.getText()
												.toString()
												+ " "
												+ lastNameField.getText()
												.toString());
								editor.putString("address",
										addressField.getText()
												.toString());
								editor.putString("shippingaddress",
										shippingAddressField
												.getText().toString());
								editor.putString("firstname",
										firstNameField.getText()
												.toString());

								editor.putString("phone_number",
										phoneField.getText()
												.toString());
								editor.apply();
								Intent returnIntent = new Intent();

								// Returns RESULT_OK with an empty intent to the caller and closes
								// the screen.
								setResult(RESULT_OK,
										returnIntent);
								finish();
							
						} else if (json.getInt("success") == 3
								|| json.getInt("success") == 100) {
							AppUtils.showToast(context,
									json.getString("message"));

						}else 	if (json.getInt("success") == 99)
							showSessionExpiredDialog(json.getString("message"));


						else if (json.getInt("success") == 0) {
							AppUtils.showToast(context,
									getString(R.string.profile_update_failed_message));
						}
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}




	/**
	 * Handles permission results for request code 200 from the older requestPermissions callback:
	 * routing depends only on cameraRequested, opening the camera or rerunning the media check.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] grantPermissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, grantPermissions, grantResults);
		if(requestCode==200) {
			if (cameraRequested)
				launchCamera();
			else
				checkMediaPermission();

		}}
		/**
		 * Rebuilds products from productListJson and labels productText with the names whose ids
		 * are in favProductIds, in products order; with no favourites the label asks the user to
		 * select. If the JSON cannot be mapped, products stays an empty list and the label is
		 * unchanged.
		 */
		private void updateProductText () {
			products = new ArrayList();
			try {
				products = AppUtils.getObjectMapper().readValue(productListJson.toString(), new TypeReference<List<Product>>() {
				});

				boolean isFirstElement = true;
				StringBuilder stringBuilder = new StringBuilder();
				try {
					if (favProductIds == null || favProductIds.length == 0) {
						productText.setText(getString(R.string.select_product));
					} else {
						for (int i = 0; i < products.size(); i++) {
							for (String id : favProductIds) {
								if (id.equalsIgnoreCase(String.valueOf(products.get(i).productId))) {
									if (isFirstElement) {
										isFirstElement = false;
									} else {
										stringBuilder.append(", ");
									}
									stringBuilder.append(products.get(i).productName);
								}
							}
						}
						productText.setText(stringBuilder);
					}
				} catch (Exception e) {

					e.printStackTrace();
					productText.setText(getString(R.string.select_product));
				}
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}

		}


	/**
	 * Shows the bottom sheet with gallery, camera and cancel choices; each choice closes the sheet
	 * before starting its flow.
	 */
	private void showImageSourceDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BottomSheetDialogTheme);
		View layout = getLayoutInflater().inflate(R.layout.layout_bottom_sheet, null);
		builder.setView(layout);

		TextView tv_choose_from_gallery = layout.findViewById(R.id.tv_choose_from_gallery);
		TextView tv_cancel = layout.findViewById(R.id.tv_cancel);
		TextView tv_take_photo = layout.findViewById(R.id.tv_take_photo);

		AlertDialog dialog = builder.create();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		// Gravity is set on the window's attribute object to pin the sheet to the bottom centre.
		wlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		dialog.show();


		tv_choose_from_gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				chooseFromGallery();

			}
		});
		tv_take_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				checkCameraPermission();

			}
		});


		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});


	}
	/**
	 * Whether the id is among the ids confirmed with Done, e.g. "7" in [3,7].
	 */
	private static boolean isConfirmed(JSONArray ids, String id) {
		for (int i = 0; i < ids.length(); i++) {
			// optString turns a stored number such as 7 into "7", so ids are compared as text;
			// callers pass restaurant ids through String.valueOf.
			if (ids.optString(i).equals(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Opens the product pick list pre-checked from productIdsJson. Done replaces productIdsJson
	 * and the label, and every close, Done included, rebuilds the label from the confirmed ids.
	 */
	private void showProductDialog(List products) {
		try {
			LayoutInflater layoutInflater = getLayoutInflater();
			View customView = layoutInflater.inflate(R.layout.dialog_select_list, null);

			dialogListView = customView.findViewById(R.id.listview);


			if (productIdsJson != null && productIdsJson.length() > 0) {

				// selectedList copies only references, so isSelected set here is on the very
				// objects the Done loop later reads from products.
				List<Product> selectedList = new ArrayList<>();
				selectedList.addAll(products);
				for (int i = 0; i < products.size(); i++) {
					for (int j = 0; j < productIdsJson.length(); j++) {
						// productId is text and is parsed as an int to match the numeric ids; a
						// non-numeric productId throws and the outer catch skips showing the
						// dialog.
						if (productIdsJson.getInt(j) == Integer.parseInt(selectedList.get(i).productId)) {
							selectedList.get(i).isSelected = true;
						}
					}
				}
				productAdapter = new ProductSelectAdapter(context, selectedList);
				dialogListView.setAdapter(productAdapter);


			} else {
				productAdapter = new ProductSelectAdapter(context, products);
				dialogListView.setAdapter(productAdapter);
			}
			RelativeLayoutButton doneButton = customView.findViewById(R.id.done_button);
			doneButton.icon.setImageResource(R.drawable.ic_done);
			doneButton.label.setText(getString(R.string.done_label));


			// Full-screen dialog style, then sized to full width and content height and pinned to
			// the bottom.
			Dialog alertDialog = new Dialog(context, R.style.AppTheme_FullScreenDialog);

			alertDialog.setContentView(customView);
			alertDialog.setCancelable(true);
			alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			alertDialog.getWindow().setGravity(Gravity.BOTTOM);


			alertDialog.show();

			//Dismiss alert dialog
			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					//Refresh the list items when the user closes the dialog: the label shows the
					//confirmed ids, so checks changed without Done are dropped
					if (productIdsJson != null && productIdsJson.length() != 0) {
						StringBuilder stringBuilder = new StringBuilder();
						boolean isFirst = true;
						boolean isItemSelected = false;
						for (Object item : products) {
							if (isConfirmed(productIdsJson, ((Product) item).productId)) {
								if (isFirst) {
									isFirst = false;
								} else {
									stringBuilder.append(", ");
								}
								isItemSelected = true;
								stringBuilder.append(((Product) item).productName);
							}
						}
						if (isItemSelected) {
							productText.setText(stringBuilder);
						} else {
							productText.setText(getString(R.string.select_product));
						}
					} else {
						// With no confirmed ids an empty array replaces null, so the upload sends
						// "[]" rather than "".
						productIdsJson = new JSONArray();
						productText.setText(getString(R.string.select_product));
					}
				}
			});

			// Confirm button click listener
			doneButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Update ids for checked items
					productIdsJson = new JSONArray();
					boolean isFirst = true;
					StringBuilder stringBuilder = new StringBuilder();
					// Example: checked Tea (id "3") and Cake (id "7") give productIdsJson [3,7]
					// and label "Tea, Cake"; nothing checked gives [] and the select prompt.
					for (Object item : products) {
						if (((Product) item).isSelected) {

							productIdsJson.put(Integer.parseInt(((Product) item).productId));
							if (isFirst) {
								isFirst = false;
							} else {
								stringBuilder.append(", ");
							}
							stringBuilder.append(((Product) item).productName);
						}
					}

					if (productIdsJson != null && productIdsJson.length() > 0) {
						productText.setText(stringBuilder);

					} else {

						productText.setText(getString(R.string.select_product));

					}
					//Dismiss dialog
					alertDialog.dismiss();

				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Restaurant version of showProductDialog: the same pre-check, Done and dismiss handling, with
	 * integer restaurant ids compared directly.
	 */
	private void showRestaurantDialog(List restaurants) {
		try {
			LayoutInflater layoutInflater = getLayoutInflater();
			View customView = layoutInflater.inflate(R.layout.dialog_select_list, null);

			dialogListView = customView.findViewById(R.id.listview);


			if (restaurantIdsJson != null && restaurantIdsJson.length() > 0) {

				List<Restaurant> selectedList = new ArrayList<>();
				selectedList.addAll(restaurants);
				for (int i = 0; i < restaurants.size(); i++) {
					for (int j = 0; j < restaurantIdsJson.length(); j++) {
						if (restaurantIdsJson.getInt(j) == selectedList.get(i).getRestaurantId()) {
							selectedList.get(i).setSelected(true);
						}
					}
				}
				restaurantAdapter = new RestaurantSelectAdapter(context, selectedList);
				dialogListView.setAdapter(restaurantAdapter);


			} else {
				restaurantAdapter = new RestaurantSelectAdapter(context, restaurants);
				dialogListView.setAdapter(restaurantAdapter);
			}
			RelativeLayoutButton doneButton = customView.findViewById(R.id.done_button);
			doneButton.icon.setImageResource(R.drawable.ic_done);
			doneButton.label.setText(getString(R.string.done_label));


			Dialog alertDialog = new Dialog(context, R.style.AppTheme_FullScreenDialog);

			alertDialog.setContentView(customView);
			alertDialog.setCancelable(true);
			alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			alertDialog.getWindow().setGravity(Gravity.BOTTOM);


			alertDialog.show();

			//Dismiss alert dialog
			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					//Refresh the list items when the user closes the dialog: the label shows the
					//confirmed ids, so checks changed without Done are dropped
					if (restaurantIdsJson != null && restaurantIdsJson.length() != 0) {
						StringBuilder stringBuilder = new StringBuilder();
						boolean isFirst = true;
						boolean isItemSelected = false;
						for (Object item : restaurants) {
							if (isConfirmed(restaurantIdsJson, String.valueOf(((Restaurant) item).getRestaurantId()))) {
								if (isFirst) {
									isFirst = false;
								} else {
									stringBuilder.append(", ");
								}
								isItemSelected = true;
								stringBuilder.append(((Restaurant) item).getRestaurantName());
							}
						}
						if (isItemSelected) {
							restaurantText.setText(stringBuilder);
						} else {
							restaurantText.setText(getString(R.string.select_restaurant));
						}
					} else {
						// As for products, an empty array replaces null so the upload sends "[]".
						restaurantIdsJson = new JSONArray();
						restaurantText.setText(getString(R.string.select_restaurant));
					}
				}
			});

			// Confirm button click listener
			doneButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Update ids for checked items
					restaurantIdsJson = new JSONArray();
					boolean isFirst = true;
					StringBuilder stringBuilder = new StringBuilder();
					// Done collects checked restaurants in list order, e.g. ids 2 and 5 give
					// [2,5]; the dismiss that follows rebuilds the label from these ids.
					for (Object item : restaurants) {
						if (((Restaurant) item).isSelected()) {

							restaurantIdsJson.put(((Restaurant) item).getRestaurantId());
							if (isFirst) {
								isFirst = false;
							} else {
								stringBuilder.append(", ");
							}
							stringBuilder.append(((Restaurant) item).getRestaurantName());
						}
					}

					if (restaurantIdsJson != null && restaurantIdsJson.length() > 0) {
						restaurantText.setText(stringBuilder);

					} else {

						restaurantText.setText(getString(R.string.select_restaurant));

					}
					//Dismiss dialog
					alertDialog.dismiss();

				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
