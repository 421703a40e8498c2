/*
 * Edits the kid profile: name, birth date, daily play time and avatar. onCreate fills the views
 * from AppUtils.getKidProfile and the avatar stored in SettingsUtils. The buttons open a date
 * picker, a time wheel dialog, the camera or the gallery. A shot or picked image goes through
 * SettingsUtils.applyExifRotation and then a square crop, whose output is scaled, rotated and
 * shown in iconView. The edit menu item starts SaveProfileTask, and saveProfile turns the button
 * texts back into a Date and a play time in seconds for KidProfileController.
 */
package com.calnorix.kidlocker.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnorix.kidlocker.AppUtils;
import com.calnorix.kidlocker.R;
import com.calnorix.kidlocker.controller.KidProfileController;
import com.calnorix.kidlocker.util.BitmapConverter;
import com.calnorix.kidlocker.util.FilePathUtils;
import com.calnorix.kidlocker.util2.SettingsUtils;
import com.flurry.android.FlurryAgent;
import com.soundcloud.android.crop.CropImageActivity;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.WheelView;

public class EditProfileSettingActivity extends Activity implements OnClickListener {


	private Calendar calendar = null;
	/**
	 * Read from the "profile_key" extra of the launching intent, defaulting to false when the
	 * extra is absent.
	 */
	boolean editMode = false;
	private EditText nameEdit;
	Button dateButton;
	private ImageView iconView;
	Button timeButton;
	/**
	 * Loaded from the same R.array.profile_time resource as timeValues. onCreate matches these
	 * labels against the time button text.
	 */
	private String[] timeLabels;
	/**
	 * Parsed as whole minutes in showTimePicker; entry 0 is never parsed there.
	 */
	String[] timeValues;
	/**
	 * Static, so the index lives on past this instance and a new instance starts from the last
	 * value. onCreate and showTimePicker set it, and the wheel is positioned from it.
	 */
	static int selectedTimeIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera app writes into cameraFile while this activity may be destroyed and
		// recreated, so the file is restored here before onActivityResult can use it for request
		// 1.
		if (savedInstanceState != null) {
			cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_edit_profile);
		timeValues=getResources().getStringArray(R.array.profile_time);
		editMode = getIntent().getBooleanExtra("profile_key", false);
			setupActionBar();
			timeLabels = getResources().getStringArray(
							R.array.profile_time);

			nameEdit = (EditText) findViewById(R.id.profile_edit_name);
			dateButton = (Button) findViewById(R.id.profile_edit_date);
			dateButton.setOnClickListener(this);

			timeButton =  (Button) findViewById(R.id.profile_edit_time);
			timeButton.setOnClickListener(this);

			cameraButton = (TextView) findViewById(R.id.profile_Camera);
			cameraButton.setOnClickListener(this);

			galleryButton = (TextView) findViewById(R.id.profile_Gallery);
			galleryButton.setOnClickListener(this);

			iconView = (ImageView) findViewById(R.id.profile_edit_iconEdit);

			// Without a saved avatar the default kid icon is used. Otherwise the stored avatar
			// goes through BitmapConverter before it is shown.
			if (SettingsUtils.getAvatar(this) == null) {
				iconView.setImageResource(R.drawable.kid_icon);
			} else {
				iconView.setImageBitmap(new BitmapConverter()
						.convert(SettingsUtils.getAvatar(this)));
			}

			nameEdit = (EditText) findViewById(R.id.profile_edit_name);
			calendar = Calendar.getInstance();

				// With a birth date the date button shows it formatted through
				// SettingsUtils.formatDate. Without one it shows a blank and the time index goes
				// back to 0.
				if (AppUtils.getKidProfile(this).getDateOfBirth() != null) {
					dateButton.setText(SettingsUtils.formatDate(AppUtils.getKidProfile(this).getDateOfBirth().toString()));
					for (int i = 0; i < timeLabels.length; i++) {
						if (timeLabels[i].equals(timeButton.getText())) {
							EditProfileSettingActivity.selectedTimeIndex = i;
							break;
						}
					}
				} else {
					dateButton.setText(" ");
					EditProfileSettingActivity.selectedTimeIndex = 0;
				}
				
				// Play time is stored in seconds and shown in minutes. For example, 1800 shows as
				// "30" plus the minute label, and saveProfile multiplies by 60 again. A value of 0
				// shows the no-time label instead.
				if (AppUtils.getKidProfile(this).getTimeToPlay() == 0) {
					timeButton.setText(getResources().getString(R.string.EditProfileSetting_Time_NoTime));
				} else {
					timeButton.setText( AppUtils.getKidProfile(this).getTimeToPlay()/ 60 + " "
							+ getResources().getString(R.string.EditProfileSetting_Minute));
				}

				if (AppUtils.getKidProfile(this).getName() != null) {
					nameEdit.setText(AppUtils.getKidProfile(this).getName());
				}
	}

	/**
	 * Only RESULT_OK and Crop.RESULT_ERROR are handled; any other result code leaves the icon as
	 * it was.
	 */
	private void handleCropResult(int resultCode, Intent result) {
		if (resultCode == Activity.RESULT_OK) {

			File file = new File(Crop.getOutput(result)
					.getPath());

			try {
				new ExifInterface(file.getAbsolutePath());

				Log.i("crop path",
						"-------------------------"
								+ Crop.getOutput(result)
										.getPath());
				Bitmap b = BitmapFactory
						.decodeFile(Crop.getOutput(result)
								.getPath());
				// The decoded crop is scaled to a 100dp square. At 320 dpi dpToPx(100) gives 200,
				// so the bitmap becomes 200x200 px.
				Bitmap background = Bitmap.createScaledBitmap(b,
						(int) dpToPx(100), (int) dpToPx(100), true);
				Matrix matrix = new Matrix();
				matrix.postRotate(CropImageActivity.a);
				this.iconBitmap = Bitmap.createBitmap(background, 0, 0, background.getWidth(), background.getHeight(), matrix, true);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// If an IOException skipped the decode, iconBitmap still holds its earlier value, so a
			// toast appears only while it is null.
			if (iconBitmap != null) {
				iconBitmap = new BitmapConverter().convert(iconBitmap);
				iconView.setImageBitmap(iconBitmap);
			} else {
				Toast.makeText(
						EditProfileSettingActivity.this,
						getResources()
								.getString(
										R.string.EditProfileSetting_Toast_DonCropImage),
								Toast.LENGTH_SHORT).show();
			}

	
		} else if (resultCode == Crop.RESULT_ERROR) {
			// crop screen reported an error
			Toast.makeText(
					EditProfileSettingActivity.this,
					Crop.getError(result).getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	private TextView cameraButton;
	private TextView galleryButton;
	private File cameraFile = null;

	/**
	 * Stores cameraFile under the same key that onCreate reads back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("cameraFile", cameraFile);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Successful results are handled, and the crop screen's error as well; a cancelled pick,
		// shot or crop leaves everything as it was.
		if (resultCode == Activity.RESULT_OK || requestCode == Crop.REQUEST_CROP) {

			// a gallery pick, a camera shot (request 1) and the cropped image
			if (requestCode == Crop.REQUEST_PICK) {
				// The picked Uri is resolved to a file path so SettingsUtils.applyExifRotation can
				// work on that file. The crop is then started on the original Uri, after that call
				// has finished.
				File file = new File(FilePathUtils.getFilePath(this, data.getData()));
				SettingsUtils.applyExifRotation(file);
				startCrop(data.getData());

			} else if (requestCode == 1) {
				// Request code 1 is the one openCamera uses, and cameraFile is the file the camera
				// was asked to write.
				Uri imageUri = Uri.fromFile(cameraFile);

				if (imageUri != null) {
					SettingsUtils.applyExifRotation(cameraFile);
					startCrop(imageUri);

				}

			} else if (requestCode == Crop.REQUEST_CROP) {
				handleCropResult(resultCode, data);

			}
		}
	}

	/**
	 * The back icon replaces the app icon and the title is blank. The home button is enabled, so a
	 * tap reaches onOptionsItemSelected as android.R.id.home, which finishes the activity.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void setupActionBar() {
		
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setIcon(R.drawable.ico_back);
		actionBar.setTitle("");
	}
	
	/**
	 * Each crop writes to the same "cropped" file in the cache directory, so a new crop overwrites
	 * the last one. asSquare fixes a 1:1 crop, and the result comes back under Crop.REQUEST_CROP.
	 */
	private void startCrop(Uri source) {
		Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
		Crop crop = new Crop(source);
		crop.output(outputUri)
				.asSquare().start(EditProfileSettingActivity.this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.editprofile, menu);
		
		return true;
	}

	/**
	 * Saving needs a name that is not blank after trimming; "  " trims to empty, shows a toast and
	 * returns false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if(item.getItemId() == R.id.menu_edit)
		{
			if ( nameEdit.getText().toString().trim().length() != 0 ) {

				new SaveProfileTask(EditProfileSettingActivity.this).execute();
			  return true;
			 }
			 else {
			  Toast.makeText(this, getResources().getString(R.string.EditProfileSetting_NameNull), Toast.LENGTH_SHORT).show();
			 }
		}
		
		else if(item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		
		return false;
	}

	/**
	 * Routes each of the four clickable views to its action; other ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.profile_edit_date:
			showDatePicker();
			break;
		case R.id.profile_edit_time:
			showTimePicker();
			break;
		case R.id.profile_Camera:
			openCamera();
			break;
		case R.id.profile_Gallery:
			pickFromGallery();
			break;
		default:
			break;
		}

	}


	/**
	 * The date text is parsed with the date format from resources. A ParseException is only
	 * printed, and date then reaches updateKidProfile as null. The time text is split on spaces
	 * and its first part is taken as minutes: "30 min" becomes 30*60 = 1800 seconds. The no-time
	 * label, compared case-insensitively, gives 0.
	 */
	final void saveProfile()  {	
		Date date = null;
		
		SimpleDateFormat date_format = new SimpleDateFormat(
			    getResources().getString(
					R.string.EditProfileSetting_DateFormat));
		
		String datetxt = dateButton.getText().toString();
		try {
			date = date_format.parse(datetxt);
		} catch (ParseException e) {
			e.printStackTrace();
		}
				
		String kidName = nameEdit.getText().toString().trim();				
		String time = timeButton.getText().toString().trim();
		int timeToPlay =0;
		String timeStrs[] = time.split(" ");
		if(!timeButton.getText().toString().trim().equalsIgnoreCase(
				getResources().getString(R.string.EditProfileSetting_Time_NoTime) ))		
			timeToPlay = Integer.parseInt(timeStrs[0])*60;
		
		KidProfileController kid_profile_controller = new KidProfileController(EditProfileSettingActivity.this);

		kid_profile_controller.updateKidProfile(AppUtils.getKidProfile(this),
				date, kidName, timeToPlay);	
	}	



	/**
	 * createTempFile puts digits between the "name" prefix and ".jpg", so each shot gets its own
	 * file in the public Pictures directory. It throws IOException when the file cannot be
	 * created.
	 */
	private File createImageFile() throws IOException {
		String imageFileName = "name";
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

		File image = File.createTempFile(imageFileName, ".jpg", storageDir);

		return image;
	}

	/**
	 * Runs only when some app handles ACTION_IMAGE_CAPTURE. EXTRA_OUTPUT asks that app to write
	 * the full image into cameraFile, and request code 1 routes the result to the camera branch of
	 * onActivityResult. A failure to create the file is only printed.
	 */
	private void openCamera() {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

			try {
				cameraFile = createImageFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (cameraFile != null) {
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(cameraFile));
				startActivityForResult(takePictureIntent, 1);
			}
		} else {
			Toast.makeText(

					EditProfileSettingActivity.this,
					getResources().getString(
							R.string.EditProfileSetting_Toast_DonHaveCamera),
							Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Crop.pickImage starts the picker with Crop.REQUEST_PICK, which onActivityResult handles.
	 */
	private void pickFromGallery() {
		Crop.pickImage(EditProfileSettingActivity.this);
	}

	/**
	 * Scales from the 160 dpi baseline: px = dp * densityDpi / 160, so 100dp at 480 dpi gives
	 * 300px.
	 */
	public float dpToPx(float dp) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	/**
	 * Set by handleCropResult; stays null until a crop result decodes.
	 */
	Bitmap iconBitmap = null;

	/**
	 * Encodes the parameter rather than the field, which it shadows. The bitmap is written as PNG,
	 * which ignores the quality value of 100, and then Base64-encoded with DEFAULT flags, which
	 * insert line breaks. Any exception from saveAvatar shows a toast instead of propagating.
	 */
	void saveIconBitmap(Bitmap iconBitmap) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		iconBitmap.compress(CompressFormat.PNG, 100, byteArrayOutputStream);
		byte[] byteArray = byteArrayOutputStream.toByteArray();
		try {
			SettingsUtils.saveAvatar(EditProfileSettingActivity.this,
					Base64.encodeToString(byteArray, Base64.DEFAULT));
		} catch (Exception e) {
			Toast.makeText(

					EditProfileSettingActivity.this,
					getResources().getString(
							R.string.EditProfileSetting_Toast_SaveIconFail),
							Toast.LENGTH_SHORT).show();
		}

	}
	  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  	public void showDatePicker() {
		  
		    BirthDateSetListener dplistener = new BirthDateSetListener(this);  
		    // date text is day/month/year
		    String txt = dateButton.getText() + " ";  
		    String str[] = txt.trim().split("/");  
		    // The button text must hold three slash-separated integers. DatePickerDialog counts
		    // months from 0, so "15/03/2012" opens on day 15, month index 2, year 2012.
		    int day = Integer.parseInt(str[0]);  
		    int month = Integer.parseInt(str[1]);  
		    int year = Integer.parseInt(str[2]);  
		    new DatePickerDialog (this , dplistener, year, month - 1, day).show();    
	  }

		/**
		 * Builds a dialog around a wheel of play times and positions it at the entry that matches
		 * the current time button text. The OK listener receives the wheel.
		 */
		private void showTimePicker() {
							
						
				
				AlertDialog.Builder builder = new AlertDialog.Builder(EditProfileSettingActivity.this);
				builder.setTitle(getResources().getString(R.string.EditProfileSetting_Dialog_Title_Choice_Time));
				LayoutInflater inflater = (LayoutInflater)EditProfileSettingActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View timeView = inflater.inflate(R.layout.choice_time, null);
				builder.setView(timeView);
				final WheelView wheel = (WheelView)timeView.findViewById(R.id.city);
				wheel.a(3);
				wheel.d(R.drawable.wheel_bg_holo);
				wheel.e(R.drawable.wheel_val_holo);
				
				// preselect the wheel entry matching the current time limit
				if(!timeButton.getText().toString().equalsIgnoreCase(
		    			getResources().getString(R.string.EditProfileSetting_Time_NoTime))){		 
					// "30 min" gives tempTime 30. The search starts at index 1 and stops at the
					// first entry equal to 30. If no entry matches, selectedTimeIndex keeps its
					// previous value.
					int tempTime = Integer.parseInt(timeButton.getText().toString().trim().split(" ")[0]);
					for(int i = 1; i < timeValues.length; i++)
					{
						if(tempTime == Integer.parseInt(timeValues[i]))
						{
							selectedTimeIndex = i;
							break;
						}
					}
				}
				else {
					// The no-time label maps to wheel index 0.
					selectedTimeIndex = 0;
				}

				wheel.a(getResources().getColor(R.color.shawdown_nomal), getResources().getColor(R.color.shawdown_focus), getResources().getColor(R.color.shawdown_nomal));
				wheel.a(new TimeWheelAdapter(EditProfileSettingActivity.this, EditProfileSettingActivity.this));
				wheel.c(selectedTimeIndex);
				
				builder.setPositiveButton(getResources().getString(R.string.EditProfileSetting_Dialog_OK_Choice_Time), new TimePickOkListener(EditProfileSettingActivity.this, wheel));



				builder.create().show();
		    		    
		}

		@Override
		protected void onPause() {
			super.onPause();
		}

		@Override
		protected void onResume() {
			super.onResume();
		}
		
		/**
		 * Each time the activity becomes visible a Flurry session starts and the event is logged.
		 * onStop ends the session, so the two calls stay paired.
		 */
		@Override
		protected void onStart() {
			super.onStart();
			FlurryAgent.onStartSession( this, "YOUR_FLURRY_API_KEY");
			FlurryAgent.logEvent( getResources().getString(R.string.EditProfileSetting_LogEvent) );
		}
		
		@Override
		protected void onStop() {
			super.onStop();
			FlurryAgent.onEndSession( this );
		}

}
