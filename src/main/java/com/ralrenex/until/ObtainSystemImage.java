/*
 * Lists file paths of the images in external media storage, newest first, and drops paths whose
 * file is no longer on disk.
 */
package com.ralrenex.until;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ObtainSystemImage {
    String columns[] = new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.TITLE,MediaStore.Images.Media.DISPLAY_NAME };
    Cursor cursor;

    List<String> Pahts = new ArrayList<String>();

    public List<String> getimage(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // Sorted by date_added descending; a null cursor skips the loop, and only the filter runs.
        cursor = resolver.query(Media.EXTERNAL_CONTENT_URI, columns, null, null, "date_added desc");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String Path = cursor.getString(cursor.getColumnIndex(Media.DATA));
                Pahts.add(Path);
            }
            cursor.close();
        }
        Pahts = isFileExists(Pahts);
        return Pahts;
    }

    /**
     * Collects the paths whose file is missing, removes them from the given list in place, and
     * returns that same list.
     */
    public List<String> isFileExists(List<String> Pahts) {
        List<String> list = new ArrayList<String>();
        for (String Path : Pahts) {
            File file = new File(Path);
            if (!file.exists()) {
                list.add(Path);
            }
        }
        Pahts.removeAll(list);
        return Pahts;
    }
}
