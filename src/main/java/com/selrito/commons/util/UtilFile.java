/*
 * Creates empty, uniquely named image files on disk and returns null instead of throwing when
 * creation fails with an IOException. One method puts the file in the app's cache, preferring the
 * first external cache directory. The other puts it in a named subfolder of the shared public
 * Pictures directory, with a timestamp prefix.
 */
package com.selrito.commons.util;

import android.content.Context;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UtilFile {

    public static File createTempImageFile(Context context, String tempFileSuffix){
        File image = null;

        File storageDir = null;
        File[] dirs = ContextCompat.getExternalCacheDirs(context);
        // Falls back to the internal cache only when the whole array is null; otherwise the first
        // entry is used.
        if (dirs == null) {
            //return file in internal cache
            storageDir = context.getCacheDir();
        } else {
            //return first file in external cache dirs
            storageDir = dirs[0];
        }
        try {
            // createTempFile inserts random digits between the "tmp" prefix and the suffix, so
            // repeated calls get distinct files; a null suffix becomes ".tmp".
            image = File.createTempFile(
                    "tmp",
                    tempFileSuffix,
                    storageDir
            );
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    public static File createImageFile(String dirname, String suffix) {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The prefix is the local time as yyyyMMdd_HHmmss plus an underscore, so files in the
        // folder sort by creation time.
        String imageFileName = timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), dirname);
        File image = null;
        try {
            // The result of mkdirs is ignored; if the folder cannot be made, createTempFile throws
            // and the method returns null.
            storageDir.mkdirs();
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    suffix,         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

}
