/*
 * Serves one fixed image file through a content Uri. Every open, whatever the Uri or mode, returns
 * a read-write descriptor on the same file in the app's files directory, so each capture
 * overwrites the last. The query and change methods answer with null or 0.
 */
package ir.dordezo.IRFDA.utility;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Gives the camera app a file to write its photo into. contentUri is passed as the capture output,
 * and openFile opens newImage.jpg in the app's files directory, where the photo is read back.
 */
public class MyFileContentProvider extends ContentProvider {

    /**
     * The authority in this Uri has to match the one the provider is registered under, or the
     * system will not route opens to this class.
     */
    public static final Uri contentUri = Uri.parse("content://ir.dordezo.IRFDA.utility.MyFileContentProvider/newImage.jpg");

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Opens newImage.jpg for reading and writing, creating it when missing.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Neither uri nor mode is read; the file is always opened read-write, and MODE_CREATE
        // creates it on first use.
        File file = new File(getContext().getFilesDir(), "newImage.jpg");
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
