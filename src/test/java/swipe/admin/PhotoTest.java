/*
 * Robolectric tests of the student detail screen's photo upload. Each test opens a student, taps
 * the photo and picks Take Photo or Choose from Library through pick. It then writes a JPEG with
 * writePicture, either at the path the returned intent names or into a new file from folder, and
 * hands the intent back as the activity's result. Finally it waits for the popup and compares its
 * text, and assertStored reads only the size of the picture the service kept for school 1042.
 */
package swipe.admin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import swipe.admin.activities.StudentDetailActivity;
import swipe.admin.appmanager.FroyoAlbumDirFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics let Bitmap really encode and decode JPEG data, so the sizes and the transparent
 * corner checked below come from actual pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest extends AppTestSupport {

    @Before
    public void mountStorage() {
        // A phone's shared storage is mounted; Robolectric's is not unless told.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void takePhotoUploadsTheScaledPicture() throws Exception {
        StudentDetailActivity detail = openStudent(logInAsAdmin(), "Lee", 0);

        Intent camera = pick(detail, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File album = new FroyoAlbumDirFactory().getAlbumStorageDir(detail.getString(R.string.app_name));
        // The camera must write straight into the album folder that FroyoAlbumDirFactory gives for
        // the app's name, so the output file's parent is compared with that folder.
        assertEquals(album.getAbsolutePath(), new File(output.getPath()).getParent());
        // No camera runs here, so the test itself puts an 800 × 600 picture at the path the app
        // asked the camera to fill.
        writePicture(new File(output.getPath()), 800, 600);
        // The data intent is null, so the app can find the picture only through the file it named
        // in EXTRA_OUTPUT.
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);

        // The popup comes after the upload's reply, so the test waits for it before reading its
        // text.
        waitUntil(() -> popup() != null);
        assertEquals(detail.getString(R.string.profile_updated), popup());
        // The stored picture is 300 × 225: the longer side is brought to 300 and the other keeps
        // the ratio, 600 × 300 / 800 = 225.
        assertStored("100234", 300, 225);
        Bitmap round = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.circleImg)).getDrawable()).getBitmap();
        // The round copy is as wide as the shorter side, 225, and its corner lies outside the
        // circle, so it is transparent.
        assertEquals(225, round.getWidth());
        assertEquals(Color.TRANSPARENT, round.getPixel(0, 0));
    }

    @Test
    public void chooseFromLibraryUploadsThePickedPicture() throws Exception {
        StudentDetailActivity detail = openStudent(logInAsAdmin(), "Leeds", 0);

        Intent gallery = pick(detail, 1);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = folder.newFile("picked.jpg");
        writePicture(picked, 400, 900);
        // The picked file goes back as a file Uri in the result's data, where the camera result
        // above had no data at all.
        shadowOf(detail).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        waitUntil(() -> popup() != null);
        assertEquals(detail.getString(R.string.profile_updated), popup());
        // This picture stands upright, so the height becomes 300 and the width 400 × 300 / 900 =
        // 133.3, cut to 133.
        assertStored("100517", 133, 300);
    }

    @Test
    public void photoNotSavedByTheServiceShowsProfileNotUpdated() throws Exception {
        StudentDetailActivity detail = openStudent(logInAsAdmin(), "Lee", 0);
        // The service can't make the school's photo folder where a file stands.
        assertTrue(service.photo("1042", "100234").getParentFile().createNewFile());

        Intent camera = pick(detail, 0);
        // Any size will do here, since the picture reaches the service but cannot be stored there.
        writePicture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 320, 240);
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);

        waitUntil(() -> popup() != null);
        assertEquals(detail.getString(R.string.profile_not_update), popup());
    }

    /**
     * Taps the photo and picks an item of the Take Photo / Choose from Library / Cancel dialog.
     */
    private static Intent pick(StudentDetailActivity detail, int item) {
        detail.findViewById(R.id.takePhoto).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 is Take Photo and item 1 Choose from Library; position and id are both set to
        // that index and no row view is passed.
        dialog.getListView().performItemClick(null, item, item);
        // The started intent is returned so the test can pass the same intent to receiveResult,
        // which matches the result to the request the activity made.
        return shadowOf(detail).getNextStartedActivityForResult().intent;
    }

    private static void writePicture(File file, int width, int height) throws IOException {
        // A flat colour fill makes a valid JPEG of the asked size; the tests look only at its
        // width and height.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 80, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private void assertStored(String studentNumber, int width, int height) {
        // inJustDecodeBounds makes decodeFile read only the picture's header and fill outWidth and
        // outHeight without building a bitmap.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(service.photo("1042", studentNumber).getPath(), options);
        assertEquals(width, options.outWidth);
        assertEquals(height, options.outHeight);
    }
}
