/*
 * Shows one student held in the shared DataManager model, loads the student's current status and
 * schedule, lets the admin assign a consequence, and replaces the profile photo. Every server call
 * goes through JsonCaller, and the replies come back later in onRefreshData, keyed by request
 * code. The status reply starts the schedule request, so the two always load in that order under
 * one progress dialog. A photo goes from the pick dialog to the camera or gallery, then to
 * onActivityResult, is resized to 300x300, saved through getImageUri and uploaded by
 * updateProfile.
 */
package swipe.admin.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import swipe.admin.R;
import swipe.admin.adapetrs.ConsequenceAdapter;
import swipe.admin.adapetrs.StudentDetailListAdapter;
import swipe.admin.appmanager.AlbumStorageDirFactory;
import swipe.admin.appmanager.BaseActivity;
import swipe.admin.appmanager.DataManager;
import swipe.admin.appmanager.FroyoAlbumDirFactory;
import swipe.admin.appmanager.Refreshable;
import swipe.admin.appmanager.SharedPreference;
import swipe.admin.webmanager.JsonCaller;

public class StudentDetailActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout studentLayout;
    private LinearLayout studentDetailLay,consequence,consequenceLay;
    /**
     * Path of the resized copy returned by getImageUri; it is what updateProfile uploads, not the
     * original photo.
     */
    private String filepath;
    /**
     * The camera and gallery request codes (5000 and 5001) must differ, because onActivityResult
     * tells the two results apart only by them.
     */
    private int REQUEST_CAMERA_EMP = 5000;
    private static final String JPEG_FILE_PREFIX = "IMG_";
    private static final String JPEG_FILE_SUFFIX = ".jpg";
    private AlbumStorageDirFactory mAlbumStorageDirFactory;
    /**
     * Set before the camera starts and read when its result returns; null means no output file
     * could be made, so a camera result is then ignored.
     */
    private String mCurrentPhotoPath;
    private CircleImageView circleImg;

    private int SELECT_FILEEMP = 5001;
    private Bitmap mainBitmap;
    private Spinner spinnerConsequence;
    private Button assignConsequence;
    private ConsequenceAdapter consequenceAdapter;
    private StudentDetailListAdapter studentDetailListAdapter;
    private TextView studentAtt;
    /**
     * Taken from the launching intent (it may be null there) and handed back to MainActivity when
     * leaving.
     */
    private String searchString="";
    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_detail_frag);
        searchString =getIntent().getStringExtra("searchString");
        mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
        studentLayout=(RelativeLayout)findViewById(R.id.studentLayout);
        consequenceLay=(LinearLayout)findViewById(R.id.consequenceLay);
        studentDetailLay=(LinearLayout)findViewById(R.id.studentDetailLay);
        consequence=(LinearLayout)findViewById(R.id.consequence);
        ImageView takePhoto =(ImageView)findViewById(R.id.takePhoto);
        circleImg=(CircleImageView)findViewById(R.id.circleImg);
        studentAtt=(TextView)findViewById(R.id.studentAtt);
        TextView backTx =(TextView)findViewById(R.id.backTx);
        TextView studentName =(TextView)findViewById(R.id.studentName);
        TextView studentId =(TextView)findViewById(R.id.studentId);
        TextView studentGr =(TextView)findViewById(R.id.studentGr);
        TextView studentHr =(TextView)findViewById(R.id.studentHr);
        spinnerConsequence =(Spinner)findViewById(R.id.spinnerConsequence);
        assignConsequence=(Button)findViewById(R.id.assignConsequence);



        // The adapter wraps the list object DataManager returns; onRefreshData only calls
        // notifyDataSetChanged, so new consequences appear only if that same list is refilled.
        consequenceAdapter=new ConsequenceAdapter(this,R.layout.select_consequence_layout, DataManager.getInstance().getConsequenceModelArrayList());
        consequenceAdapter.setDropDownViewResource(R.layout.select_consequence_layout);
        spinnerConsequence.setAdapter(consequenceAdapter);
        // Kept off until the spinner reports a selection, so the position read on click refers to
        // a loaded consequence.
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
        ListView studentDetailList=(ListView)findViewById(R.id.studentDetailList);

        // Starts the chain: the status reply in onRefreshData requests the schedule, whose reply
        // hides the progress dialog shown here.
        getStudentCurrentStatus();
        // Like the consequence adapter, this one shows the shared schedule list and is refreshed
        // only by notifyDataSetChanged.
        studentDetailListAdapter=new StudentDetailListAdapter(this,DataManager.getInstance().getStudentDetailModelArrayList());
        studentDetailList.setAdapter(studentDetailListAdapter);
        String url=DataManager.getInstance().getStudentModel().getStudentImg();
        // No memory or disk cache is used, so a photo just uploaded to the same URL is fetched
        // again instead of showing the old one; profile_img is shown if loading fails.
        Glide.with(this).load(url).error(R.mipmap.profile_img).override(150, 150).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(circleImg);



        spinnerConsequence.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
             assignConsequence.setEnabled(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * The URL is the "permissions" preference followed by the student number, e.g. "12" and "A7"
     * give "12/Student?studentNumber=A7".
     */
    private void getStudentCurrentStatus() {
        DataManager.getInstance().showProgressMessage(this);
        JsonCaller.getInstance().getStudentCurrentStatus("", SharedPreference.getSharedPrefData(StudentDetailActivity.this, "permissions") + "/Student?studentNumber=" + DataManager.getInstance().getStudentModel().getStudentNumber());

    }

    /**
     * Uses the student id rather than the number, e.g. "12/Student/34/Schedule"; it shows no
     * progress dialog itself, but the schedule reply still calls hideProgressMessage.
     */
    private void setStudentListData() {
        JsonCaller.getInstance().getStudentSchedule("", SharedPreference.getSharedPrefData(StudentDetailActivity.this, "permissions") + "/Student"+"/"+ DataManager.getInstance().getStudentModel().getStudentId()+"/Schedule");
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen and then opens a new MainActivity carrying searchString, rather
        // than only returning to the previous one.
        super.onBackPressed();
        Intent intent =new Intent(StudentDetailActivity.this,MainActivity.class);
        intent.putExtra("searchString",searchString);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRefreshData(Refreshable refreshable, int requestCode) {
        // Only the schedule, consequence list and student status replies are handled. Other
        // codes are ignored.
        if (requestCode==JsonCaller.REFRESH_CODE_SCHEDULE_STUDENT_DETAIL){//schedule data
          Log.e("onRefreshData: ","studentDetail");
          studentDetailListAdapter.notifyDataSetChanged();
          DataManager.getInstance().hideProgressMessage();
        }
        else if (requestCode==JsonCaller.REFRESH_CODE_CONSEQUENCES||requestCode==JsonCaller.REFRESH_CODE_CONSEQUENCES_NULL){//consequence listing
           consequenceAdapter.notifyDataSetChanged();
           DataManager.getInstance().hideProgressMessage();
        }

        else if (requestCode==JsonCaller.REFRESH_CODE_STUDENT_CURRENT_STATUS){//student status

          // The colour follows the status text first: "No Record" is black; any other status is
          // green when the student model is active and red when it is not.
          studentAtt.setText(DataManager.getInstance().getStatusName());
          if (DataManager.getInstance().getStatusName().equals("No Record"))
          {
            studentAtt.setTextColor(getResources().getColor(R.color.black));
          }
          else if (DataManager.getInstance().getStudentModel().isActive())
          {
            studentAtt.setTextColor(getResources().getColor(R.color.green));
          }
          else {
            studentAtt.setTextColor(getResources().getColor(R.color.red));
          }
          // The schedule is requested only after the status arrives, so the progress dialog from
          // getStudentCurrentStatus stays up until the schedule reply hides it.
          setStudentListData();
        }
    }

    @Override
    public void onClick(View view) {
     switch (view.getId()){
         case R.id.assignConsequence:
         {
             DataManager.getInstance().showProgressMessage(StudentDetailActivity.this);
             Calendar c = Calendar.getInstance();
             // The serve-by offset comes from the selected consequence's serveByDays string and is
             // parsed before the try block.
             int days =Integer.parseInt(DataManager.getInstance().getConsequenceModelArrayList().get(spinnerConsequence.getSelectedItemPosition()).getServeByDays());
             try {
                 JSONObject object = new JSONObject();
                 object.put("AggregateId", DataManager.getInstance().getStudentModel().getUniqueIdentifier());
                 object.put("StudentNumber", DataManager.getInstance().getStudentModel().getStudentNumber());
                 // SchoolId reuses the "permissions" preference as a number, so that preference
                 // must hold a numeric value; a parse failure lands in the catch, which hides the
                 // progress dialog.
                 object.put("SchoolId", Double.parseDouble(SharedPreference.getSharedPrefData(this, "permissions")));
                 object.put("DateAdded", new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime()));
                 object.put("Text", DataManager.getInstance().getConsequenceModelArrayList().get(spinnerConsequence.getSelectedItemPosition()).getName());
                 object.put("Units", 1);
                 object.put("SubmitBy", SharedPreference.getSharedPrefData(StudentDetailActivity.this, "userName"));
                 object.put("Type", 0);
                 // ServeBy is today plus the offset; Calendar.add rolls over month ends, so 3 days
                 // from the 29th of a 30-day month gives the 2nd of the next month.
                 c.add(Calendar.DATE, days);
                 String date = new SimpleDateFormat("MM/dd/yyyy").format(c.getTime());
                 object.put("ServeBy", date);
                 // JSONObject.toString writes "/" as "\/", so this turns the dates back into plain
                 // MM/dd/yyyy text.
                 String json = object.toString().replace("\\/", "/");
                 Log.e("onClick: ", "json===" + json);
                 JsonCaller.getInstance().submitConsequence(json, "Station/Publish/ConsequenceAssigned");
             } catch (Exception e) {
                 DataManager.getInstance().hideProgressMessage();
                 e.printStackTrace();

             }
         }
         break;
         case R.id.backTx:
           onBackPressed();
          break;
         // Switches to the consequence tab and loads the list; the reply arrives under the
         // consequence request codes, which refresh the spinner and hide the dialog.
         case R.id.consequence:
           studentDetailLay.setBackgroundColor(getResources().getColor(R.color.darkGray));
           consequence.setBackgroundColor(getResources().getColor(R.color.bgBlue));
           consequenceLay.setVisibility(View.VISIBLE);
           studentLayout.setVisibility(View.GONE);
           DataManager.getInstance().showProgressMessage(StudentDetailActivity.this);
           JsonCaller.getInstance().getAllConsequence("", SharedPreference.getSharedPrefData(StudentDetailActivity.this, "permissions") + "/CorrectiveActions");
          break;
         // Switches back to the detail tab and reloads the schedule.
         case R.id.studentDetailLay:
           studentDetailLay.setBackgroundColor(getResources().getColor(R.color.bgBlue));
           consequence.setBackgroundColor(getResources().getColor(R.color.darkGray));
           consequenceLay.setVisibility(View.GONE);
           studentLayout.setVisibility(View.VISIBLE);
           setStudentListData();
         break;
         case R.id.takePhoto:
           selectImage();
          break;
     }

    }

    private void updateProfile(String filepath) {
      // A null path uploads nothing and shows no progress dialog.
      if (filepath!=null) {
        DataManager.getInstance().showProgressMessage(this);
        JsonCaller.getInstance().updateProfilePic(filepath, SharedPreference.getSharedPrefData(this, "permissions"), DataManager.getInstance().getStudentModel().getStudentNumber());
      }
    }

    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library","Cancel" };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pick Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Choices are matched by their label text, so the labels in items and in these
                // checks must stay identical.
                if (items[item].equals("Take Photo")) {
                    cameraIntent();
                } else if (items[item].equals("Choose from Library")) {

                    galleryIntent();
                }else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Launching camera app to capture image
     */
    private void cameraIntent() {       //TO CLICK THE PHOTO FROM CAMERA.
        // If the output file cannot be made, the camera still starts but without EXTRA_OUTPUT and
        // with a null path, so its result is dropped in handleBigCameraPhoto.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File f = setUpPhotoFile();
            mCurrentPhotoPath = f.getAbsolutePath();
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        } catch (IOException e) {
            e.printStackTrace();
            mCurrentPhotoPath = null;
        }
        startActivityForResult(takePictureIntent, REQUEST_CAMERA_EMP);
    }
    /**
     * Names the file IMG_ plus a yyyyMMdd_HHmmss stamp and an underscore; createTempFile adds its
     * own unique digits and the .jpg suffix, and with a null directory it uses the system
     * temporary directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
        File albumF = getAlbumDir();
        return File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumF);
    }

    /**
     * Method to create directory for taking pic from camera
     */
    private File getAlbumDir() {
        // Returns null when external storage is not mounted or the folder can neither be made nor
        // found.
        File storageDir = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            storageDir = mAlbumStorageDirFactory.getAlbumStorageDir(getResources().getString(R.string.app_name));
            Log.e("TAG", "storageDir " + storageDir.getAbsolutePath());

            if (storageDir != null) {
                // mkdirs also returns false when the folder already exists, so exists() separates
                // that case from a real failure.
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

    /**
     * Stores the path here as well, so the camera result can find the file.
     */
    private File setUpPhotoFile() throws IOException {
        File f = createImageFile();
        mCurrentPhotoPath = f.getAbsolutePath();
        return f;
    }
    /**
     * Opening android gallery
     */
    private void galleryIntent() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, SELECT_FILEEMP);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored; a camera result carries no image of its own
        // here, so it is read from mCurrentPhotoPath.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILEEMP) {
                onSelectFromGalleryResult(data);
            } else if (requestCode == REQUEST_CAMERA_EMP) {
                handleBigCameraPhoto();
            }
        }
    }
    /**
     * Handling for the image from the camera
     */
    private void handleBigCameraPhoto() {

        // setPic and galleryAddPic both read mCurrentPhotoPath, so it is cleared only after both
        // have run.
        if (mCurrentPhotoPath != null) {
            setPic();
            galleryAddPic();
            mCurrentPhotoPath = null;
        }

    }

    /**
     * Decoding camera file
     */
    private void setPic() {

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);

        bmOptions.inJustDecodeBounds = false;
        bmOptions.inPurgeable = true;

        // The upload and the shown image both use the 300x300 copy; getImageUri saves it and
        // returns its path for updateProfile.
        Bitmap bitmap =DataManager.getInstance().getResizedBitmap(300, 300, mCurrentPhotoPath);
        filepath = DataManager.getInstance().getImageUri(StudentDetailActivity.this, bitmap);
        updateProfile(filepath);
        File image_path = new File(filepath);
        circleImg.setImageBitmap(DataManager.getInstance().getCircularBitmap(StudentDetailActivity.this, bitmap));
        // Asks the media scanner to index the saved resized copy so other apps can see it.
        StudentDetailActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(image_path)));
    }

    /**
     * Adding Photo to gallery so that it can be accessed from other apps.
     */
    private void galleryAddPic() {
        // Scans the full-size camera file, whereas setPic scans the resized copy.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * after selecting an image from gallery
     */
    private void onSelectFromGalleryResult(Intent data) {
        if (data != null) {
            try {
                // Decodes the full-size picture from the returned content URI, used only for
                // display.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                circleImg.setImageBitmap(DataManager.getInstance().getCircularBitmap(StudentDetailActivity.this,bitmap));
                // The full-size gallery bitmap is only displayed. The upload is resized again from
                // the real file path. On any failure nothing is uploaded and profile_not_update is
                // shown.
                File finalFile = new File(DataManager.getInstance().getRealPathFromURI(StudentDetailActivity.this,data.getData()));
                filepath=finalFile.getAbsolutePath();
                bitmap=DataManager.getInstance().getResizedBitmap(300,300,filepath);
                filepath = DataManager.getInstance().getImageUri(StudentDetailActivity.this, bitmap);
                updateProfile(filepath);
            } catch (Exception e) {
                e.printStackTrace();
                DataManager.getInstance().showErrorPopUp(StudentDetailActivity.this, getResources().getString(R.string.profile_not_update));
            }
        }
    }
}
