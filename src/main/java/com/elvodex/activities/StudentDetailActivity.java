/*
 * Shows the details of the student held in DataManager's current student model, and lets the user
 * assign a corrective action to that student or replace their profile photo. Server requests go
 * through JsonCaller and return through onRefreshData with a request code, which refreshes
 * adapters reading DataManager's shared lists. The current-status request is sent first, and its
 * callback is what starts the schedule request. The camera flow stores the target path in
 * mCurrentPhotoPath before launching the camera, and onActivityResult reads that path and then
 * clears it.
 */
package com.elvodex.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import swipe.admin.R;
import com.elvodex.adapetrs.ConsequenceAdapter;
import com.elvodex.adapetrs.StudentDetailListAdapter;
import swipe.admin.activities.MainActivity;
import swipe.admin.appmanager.AlbumStorageDirFactory;
import com.elvodex.appmanager.BaseActivity;
import swipe.admin.appmanager.DataManager;
import swipe.admin.appmanager.FroyoAlbumDirFactory;
import com.elvodex.appmanager.Refreshable;
import swipe.admin.appmanager.SharedPreference;
import com.elvodex.webmanager.JsonCaller;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class StudentDetailActivity extends BaseActivity implements View.OnClickListener {


	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
	 */
	private int REQUEST_CAMERA_EMP = 5000, SELECT_FILEEMP = 5001;
	private Spinner spinnerConsequence;
	private Button assignConsequence;
	private RelativeLayout studentLayout;
	private LinearLayout consequenceLay;
	private LinearLayout studentDetailLay, consequence;

	/**
	 * Path returned by getImageUri for the resized 300x300 image, and the value that updateProfile
	 * uploads.
	 */
	private String filepath;
	private static final String JPEG_FILE_PREFIX = "IMG_";
	private static final String JPEG_FILE_SUFFIX = ".jpg";
	/**
	 * Set before the camera launches and cleared after its result is handled; null means no output
	 * file could be created, so handleBigCameraPhoto does nothing.
	 */
	private String mCurrentPhotoPath;
	private AlbumStorageDirFactory mAlbumStorageDirFactory;
	private CircleImageView circleImg;
	/**
	 * Taken from the launching intent and passed back unchanged to MainActivity in onBackPressed.
	 */
	private String searchString = "";
	private Bitmap mainBitmap;
	private TextView studentAtt;
	private ConsequenceAdapter consequenceAdapter;
	private StudentDetailListAdapter studentDetailListAdapter;
	@SuppressLint("StaticFieldLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_detail_frag);
		searchString = getIntent().getStringExtra("searchString");
		mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
		studentLayout = (RelativeLayout) findViewById(R.id.studentLayout);
		consequenceLay = (LinearLayout) findViewById(R.id.consequenceLay);
		studentDetailLay = (LinearLayout) findViewById(R.id.studentDetailLay);
		consequence = (LinearLayout) findViewById(R.id.consequence);
		ImageView takePhoto = (ImageView) findViewById(R.id.takePhoto);
		circleImg = (CircleImageView) findViewById(R.id.circleImg);
		studentAtt = (TextView) findViewById(R.id.studentAtt);
		TextView backTx = (TextView) findViewById(R.id.backTx);
		TextView studentName = (TextView) findViewById(R.id.studentName);
		TextView studentId = (TextView) findViewById(R.id.studentId);
		TextView studentGr = (TextView) findViewById(R.id.studentGr);
		TextView studentHr = (TextView) findViewById(R.id.studentHr);
		spinnerConsequence = (Spinner) findViewById(R.id.spinnerConsequence);
		assignConsequence = (Button) findViewById(R.id.assignConsequence);
		// The adapter reads DataManager's consequence list directly, so onRefreshData only calls
		// notifyDataSetChanged and depends on that same list having been filled.
		consequenceAdapter = new ConsequenceAdapter(this, R.layout.select_consequence_layout, DataManager.getInstance().getConsequenceModelArrayList());
		consequenceAdapter.setDropDownViewResource(R.layout.select_consequence_layout);
		spinnerConsequence.setAdapter(consequenceAdapter);
		// Stays disabled until the spinner reports a selection, because assignConsequence reads
		// the selected position.
		assignConsequence.setEnabled(false);
		assignConsequence.setOnClickListener(this);
		takePhoto.setOnClickListener(this);
		consequence.setOnClickListener(this);
		studentDetailLay.setOnClickListener(this);
		backTx.setOnClickListener(this);
		studentName.setText(DataManager.getInstance().getStudentModel().getStudentName());
		studentId.setText(DataManager.getInstance().getStudentModel().getStudentNumber());
		studentGr.setText(DataManager.getInstance().getStudentModel().getStudentGrade());
		studentHr.setText(DataManager.getInstance().getStudentModel().getStudentHr());

		ListView studentDetailList = (ListView) findViewById(R.id.studentDetailList);
		// Only the status request is sent here; the schedule is requested from the status branch
		// of onRefreshData.
		getStudentCurrentStatus();
		studentDetailListAdapter = new StudentDetailListAdapter(this, DataManager.getInstance().getStudentDetailModelArrayList());
		studentDetailList.setAdapter(studentDetailListAdapter);

		String url  = DataManager.getInstance().getStudentModel().getStudentImg();
		// Both caches are skipped so a photo replaced at the same URL is fetched again; a failed
		// load falls back to the profile_img drawable.
		Glide.with(this).load(url).error(R.mipmap.profile_img).override(150, 150).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(circleImg);
		spinnerConsequence.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				assignConsequence.setEnabled(true);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	private void getStudentCurrentStatus() {
		DataManager.getInstance().showProgressMessage(this);
		// The stored "permissions" value is used as the URL prefix, and the same value is parsed
		// as the numeric SchoolId when a consequence is assigned.
		JsonCaller.getInstance().getStudentCurrentStatus("", SharedPreference.getSharedPrefData(this,"permissions") +"/Student?studentNumber="+ DataManager.getInstance().getStudentModel().getStudentNumber());
	}

	private void setStudentListData() {
		JsonCaller.getInstance().getStudentSchedule("", SharedPreference.getSharedPrefData(this, "permissions") + "/Student/" + DataManager.getInstance().getStudentModel().getStudentId() + "/Schedule");
	}

	@Override
	public void onBackPressed() {
		// Rather than only returning to an earlier screen, this opens a new MainActivity carrying
		// searchString and then finishes this activity.
		super.onBackPressed();
		Intent intent=new Intent(this,MainActivity.class);
		intent.putExtra("searchString",searchString);
		startActivity(intent);
		finish();
	}

	@Override
	public void onRefreshData(Refreshable refreshable, int requestCode) {
		// Dispatches on the request code, and each branch refreshes only the views that its
		// request filled.
		if (requestCode == JsonCaller.REFRESH_CODE_SCHEDULE_STUDENT_DETAIL) {
			Log.e( "onRefreshData: ", "studentDetail" );
			studentDetailListAdapter.notifyDataSetChanged();
			// The schedule request is the last one in the status-then-schedule chain, so the
			// progress dialog opened in getStudentCurrentStatus is hidden here.
			DataManager.getInstance().hideProgressMessage();
		}else if(requestCode == JsonCaller.REFRESH_CODE_CONSEQUENCES || requestCode == JsonCaller.REFRESH_CODE_CONSEQUENCES_NULL){
			consequenceAdapter.notifyDataSetChanged();
			DataManager.getInstance().hideProgressMessage();
		}else if(requestCode == JsonCaller.REFRESH_CODE_STUDENT_CURRENT_STATUS){
			studentAtt.setText(DataManager.getInstance().getStatusName());
			// A status of "No Record" shows in black; otherwise the colour follows the student
			// model's active flag, green when active and red when not.
			if(DataManager.getInstance().getStatusName().equals("No Record")){
				studentAtt.setTextColor(getResources().getColor( R.color.black ));
			}else if(DataManager.getInstance().getStudentModel().isActive()){
				studentAtt.setTextColor(getResources().getColor( R.color.green ));
			}else {
				studentAtt.setTextColor(getResources().getColor( R.color.red ));
			}
			// Continues the chain. The progress dialog stays open until the schedule branch above
			// hides it.
			setStudentListData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backTx:
			onBackPressed();
			break;

			case R.id.consequence:
				// Highlights the consequence tab, hides the student panel, and fetches the
				// consequence list each time the tab is opened.
				studentDetailLay.setBackgroundColor( getResources().getColor( R.color.darkGray ) );
				consequence.setBackgroundColor(getResources().getColor( R.color.bgBlue ));
				consequenceLay.setVisibility(View.VISIBLE);
				studentLayout.setVisibility(View.GONE);
				DataManager.getInstance().showProgressMessage(this);JsonCaller.getInstance().getAllConsequence("", SharedPreference.getSharedPrefData(this,"permissions") +"/CorrectiveActions");

				break;

			case R.id.studentDetailLay:
				studentDetailLay.setBackgroundColor( getResources().getColor( R.color.bgBlue ) );
				consequence.setBackgroundColor(getResources().getColor( R.color.darkGray ));
				consequenceLay.setVisibility(View.GONE);
				studentLayout.setVisibility(View.VISIBLE);
				// Fetches the schedule again each time the details tab is selected. No progress
				// dialog is opened here, but the schedule branch of onRefreshData still calls
				// hideProgressMessage.
				setStudentListData();
				break;

			case R.id.assignConsequence:

				DataManager.getInstance().showProgressMessage(this);
				Calendar c = Calendar.getInstance();
				// Number of days allowed to serve the consequence, read from the selected list
				// entry. It is added to today's date below.
				int days =  Integer.parseInt(DataManager.getInstance().getConsequenceModelArrayList().get(spinnerConsequence.getSelectedItemPosition()).getServeByDays());
				try {
					JSONObject object = new JSONObject();
					object.put("AggregateId", DataManager.getInstance().getStudentModel().getUniqueIdentifier());
					object.put("StudentNumber", DataManager.getInstance().getStudentModel().getStudentNumber());
					// The "permissions" preference is parsed as a number here; a non-numeric value
					// throws and is handled by the catch block.
					object.put("SchoolId", Double.parseDouble(SharedPreference.getSharedPrefData(this, "permissions")));
					// DateAdded comes from a fresh Calendar. c is left unchanged until the ServeBy
					// date is computed.
					object.put("DateAdded", new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime()));
					object.put("Text", DataManager.getInstance().getConsequenceModelArrayList().get(spinnerConsequence.getSelectedItemPosition()).getName());
					object.put("Units", 1);
					object.put("SubmitBy", SharedPreference.getSharedPrefData(this, "userName"));
					object.put("Type", 0);

					// Calendar.add rolls over months and years. For example, days = 3 from 01/30
					// in a non-leap year gives ServeBy 02/02.
					c.add(Calendar.DATE, days);
					String date = new SimpleDateFormat("MM/dd/yyyy").format(c.getTime());
					object.put("ServeBy", date);
					// org.json on Android escapes "/" as "\/", so this turns the MM/dd/yyyy dates
					// back into plain slashes before sending.
					String json = object.toString().replace("\\/", "/");
					Log.e("onClick: ","json==="+json );

					JsonCaller.getInstance().submitConsequence(json, "Station/Publish/ConsequenceAssigned");
				} catch (Exception e) {
					DataManager.getInstance().hideProgressMessage();
					e.printStackTrace();
				}
				break;

			case R.id.takePhoto:
				selectImage();
				break;
				default:
					break;
			}
	}

	private void updateProfile(String filepath) {
		// A null path sends no request and opens no progress dialog.
		if (filepath != null) {
			DataManager.getInstance().showProgressMessage(this);
			JsonCaller.getInstance().updateProfilePic(filepath, SharedPreference.getSharedPrefData(this,"permissions"), DataManager.getInstance().getStudentModel().getStudentNumber());
		}
	}

	private void selectImage() {
		final CharSequence[] items = { "Take Photo", "Choose from Library", "Cancel" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Pick Photo!");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// The choice is found by comparing labels, so these strings must match the entries
				// in items exactly.
				if (items[item].equals("Take Photo")) {
					cameraIntent();
				} else if (items[item].equals("Choose from Library")) {
					galleryIntent();
				} else if (items[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	private void galleryIntent() {
		Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(galleryIntent, SELECT_FILEEMP);
	}

	private void cameraIntent() {

		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			File f = setUpPhotoFile();
			mCurrentPhotoPath = f.getAbsolutePath();
			// Tells the camera app to write the full-size photo to this file. If file creation
			// failed, the camera still opens, but mCurrentPhotoPath is null and the result is
			// ignored.
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		} catch (IOException e) {
			e.printStackTrace();
			mCurrentPhotoPath = null;
		}
		startActivityForResult(takePictureIntent, REQUEST_CAMERA_EMP);
	}

	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		// The name is IMG_ plus a yyyyMMdd_HHmmss timestamp and "_", and createTempFile appends
		// its own unique characters and the .jpg suffix.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
		File albumF = getAlbumDir();
		// If getAlbumDir returns null, File.createTempFile uses the system's default temporary
		// directory.
		return File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumF);
	}

	private File getAlbumDir() {
		File storageDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			storageDir = mAlbumStorageDirFactory.getAlbumStorageDir(getResources().getString(R.string.app_name));
			Log.e("TAG", "storageDir " + storageDir.getAbsolutePath());
			if (storageDir != null) {
				// mkdirs returns false both on failure and when the directory already exists, so
				// the exists check tells the two cases apart and keeps an existing directory.
				if (!storageDir.mkdirs()) {
					if (!storageDir.exists()) {
						storageDir = null;
					}
				}
			}
		} else {
			Log.v(getString(R.string.app_name), getString(R.string.external_storage_error));
		}
		return storageDir;
	}

	private File setUpPhotoFile() throws IOException {
		File f = createImageFile();
		// Records the path as soon as the file exists; cameraIntent also sets it from the returned
		// file.
		mCurrentPhotoPath = f.getAbsolutePath();
		return f;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results are ignored, so mCurrentPhotoPath keeps its value until the
		// next camera launch replaces it.
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_FILEEMP) {
				onSelectFromGalleryResult(data);
			} else if (requestCode == REQUEST_CAMERA_EMP) {
				handleBigCameraPhoto();
			}
		}
	}

	private void handleBigCameraPhoto() {
		if (mCurrentPhotoPath != null) {
			setPic();
			galleryAddPic();
			// Clearing the path stops a later camera result from reusing a photo that was already
			// handled.
			mCurrentPhotoPath = null;
		}
	}

	private void setPic() {
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inPurgeable = true;
		// The 300x300 resize is done by DataManager from the file on disk. The resized bitmap is
		// both uploaded and shown as the circular avatar.
		Bitmap bitmap = DataManager.getInstance().getResizedBitmap(300, 300, mCurrentPhotoPath);

		// The string returned here is treated as a file path, both for the upload and for the
		// media scan below.
		filepath =DataManager.getInstance().getImageUri(this, bitmap);
		updateProfile(filepath);

		File image_path = new File(filepath);
		circleImg.setImageBitmap(DataManager.getInstance().getCircularBitmap(this,bitmap));
		// Asks the media scanner to index the resized copy; galleryAddPic then does the same for
		// the full-size capture.
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(image_path)));
	}

	private void galleryAddPic() {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		// Reads mCurrentPhotoPath, so it must run before handleBigCameraPhoto clears the path.
		File f = new File(mCurrentPhotoPath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		sendBroadcast(mediaScanIntent);
	}

	@SuppressWarnings("deprecation")
	private void onSelectFromGalleryResult(Intent data) {

		// A null result intent means there is no URI to read, so nothing changes.
		if (data != null) {
			try {
				// The full-size picture is decoded only to show as the avatar; the uploaded
				// version is resized again from disk below.
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());

				circleImg.setImageBitmap(DataManager.getInstance().getCircularBitmap(this,bitmap));
				// The gallery URI is turned into a file path so it can be resized from disk. The
				// avatar has already changed before this point, so a failure here leaves the new
				// picture shown with no upload, and profile_not_update says so.
				File finalFile = new File(DataManager.getInstance().getRealPathFromURI(this,data.getData()));
				filepath = finalFile.getAbsolutePath();
				// Same resize as the camera path: the upload is always built from a 300x300 copy,
				// whichever source the photo came from.
				bitmap = DataManager.getInstance().getResizedBitmap(300, 300, filepath);
				filepath = DataManager.getInstance().getImageUri(this,bitmap);
				updateProfile(filepath);

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure from decoding through to sending the upload ends here and shows the
				// profile_not_update message.
				DataManager.getInstance().showErrorPopUp(this, getResources().getString(R.string.profile_not_update));
			}
		}
	}
}
