/*
 * Subclasses map an album name to the directory File for it.
 */
package com.elvodex.appmanager;

import java.io.File;

public abstract class AlbumStorageDirFactory {
    public abstract File getAlbumStorageDir(String albumName);
}
