package swipe.admin.appmanager;

import java.io.File;

/**
 * Abstract hook that maps an album name to a storage directory File.
 */
public abstract class AlbumStorageDirFactory {
    public abstract File getAlbumStorageDir(String albumName);
}
