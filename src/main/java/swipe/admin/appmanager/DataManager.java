package swipe.admin.appmanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import swipe.admin.models.ConsequenceModel;
import swipe.admin.models.StudentDetailModel;
import swipe.admin.models.StudentModel;

/**
 * Process-wide state: the current activity, the lists that the replies fill, the chosen student
 * and its day status, the progress message and popups, and the picture helpers.
 */
public class DataManager {

    private static final DataManager ourInstance = new DataManager();

    private Activity activity;
    private ProgressDialog progressDialog;
    private StudentModel studentModel;
    private String statusName;
    private ArrayList<StudentModel> studentModelArrayList = new ArrayList<>();
    private ArrayList<StudentDetailModel> studentDetailModelArrayList = new ArrayList<>();
    private ArrayList<ConsequenceModel> consequenceModelArrayList = new ArrayList<>();

    public static DataManager getInstance() {
        return ourInstance;
    }

    private DataManager() {
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public StudentModel getStudentModel() {
        return studentModel;
    }

    public void setStudentModel(StudentModel studentModel) {
        this.studentModel = studentModel;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public ArrayList<StudentModel> getStudentModelArrayList() {
        return studentModelArrayList;
    }

    public void addStudentModelArrayList(StudentModel studentModel) {
        studentModelArrayList.add(studentModel);
    }

    public void clearStudentModelArrayList() {
        studentModelArrayList.clear();
    }

    public ArrayList<StudentDetailModel> getStudentDetailModelArrayList() {
        return studentDetailModelArrayList;
    }

    public void addStudentDetailModelArrayList(StudentDetailModel studentDetailModel) {
        studentDetailModelArrayList.add(studentDetailModel);
    }

    public void clearStudentDetailModelArrayList() {
        studentDetailModelArrayList.clear();
    }

    public ArrayList<ConsequenceModel> getConsequenceModelArrayList() {
        return consequenceModelArrayList;
    }

    public void addConsequenceModelArrayList(ConsequenceModel consequenceModel) {
        consequenceModelArrayList.add(consequenceModel);
    }

    public void clearConsequenceModelArrayList() {
        consequenceModelArrayList.clear();
    }

    /**
     * Shows one progress message at a time; a new one replaces the one showing.
     */
    public void showProgressMessage(Context context) {
        hideProgressMessage();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideProgressMessage() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Each popup first takes down the progress message, since some replies only show a popup.
     */
    public void showErrorPopUp(Activity activity, String message) {
        showPopUp(activity, "Error", message);
    }

    public void showSuccessPopUp(Activity activity, String message) {
        showPopUp(activity, "Success", message);
    }

    public void showServerErrorPopUp(Activity activity) {
        showPopUp(activity, "Error", "Could not reach the server. Please try again later.");
    }

    private void showPopUp(Activity activity, String title, String message) {
        hideProgressMessage();
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Formats epoch milliseconds with the given SimpleDateFormat pattern, in this device's zone.
     */
    public String getDate(long milliSeconds, String dateFormat) {
        return new SimpleDateFormat(dateFormat).format(new Date(milliSeconds));
    }

    /**
     * Decodes the picture at path scaled down to fit targetW x targetH, keeping its proportions.
     */
    public Bitmap getResizedBitmap(int targetW, int targetH, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / targetW, options.outHeight / targetH));
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        float scale = Math.min((float) targetW / bitmap.getWidth(), (float) targetH / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * Saves the bitmap as a JPEG file in the app's cache and returns that file's path, or null
     * when it could not be written.
     */
    public String getImageUri(Context context, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), "profile_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Returns the largest centred circle of the bitmap, transparent outside it.
     */
    public Bitmap getCircularBitmap(Context context, Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
        return output;
    }

    /**
     * The file path behind a picked image: the media store's DATA column for a content URI, or
     * the URI's own path where no provider answers (a file URI).
     */
    public String getRealPathFromURI(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : uri.getPath();
        } finally {
            cursor.close();
        }
    }
}
