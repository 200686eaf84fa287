package swipe.admin.appmanager;

import android.os.Environment;

import java.io.File;

/**
 * Keeps each album in its own folder under the shared Pictures directory.
 */
public class FroyoAlbumDirFactory extends AlbumStorageDirFactory {

    @Override
    public File getAlbumStorageDir(String albumName) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
    }
}
