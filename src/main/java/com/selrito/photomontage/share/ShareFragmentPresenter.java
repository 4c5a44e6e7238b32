/*
 * Drives the share screen on top of ShareFragmentViewModel. It saves the current image to a
 * temporary file in the background and records that file's absolute path in the view model. That
 * path is later handed to a share intent as a FileProvider content URI, while addPictureToGallery
 * sends the media scanner whatever path it is given. The temp-save listener deletes the previously
 * recorded file before storing the new path, so the view model tracks one temp file at a time.
 * shareImage reads the path that a temp save wrote, so a saveTempBitmap must have completed first.
 */
package com.selrito.photomontage.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.selrito.googletools.entity.TaskContainer;
import com.selrito.photomontage.task.SaveBitmapTask;
import com.selrito.photomontage.task.SaveTempBitmapTask;

import java.io.File;

public class ShareFragmentPresenter {

    private final Context mContext;

    private ShareFragmentViewModel mShareViewModel;

    public ShareFragmentPresenter(Context context, ShareFragmentViewModel shareViewModel) {
        mContext     = context;
        mShareViewModel = shareViewModel;
    }

    /**
     * Restores the original image, then saves it again as the temp file so the share path matches
     * what is shown, and reports one completed task to the shared TaskContainer.
     */
    public void reset() {
        mShareViewModel.reset();
        saveTempBitmap();
        TaskContainer.getInstance().incrementTaskCompleted(true);
    }

    /**
     * Asks the media scanner to index the file at path so it appears in the gallery; a null path
     * is ignored.
     */
    public void addPictureToGallery(String path) {
        if(path == null) return;

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(path);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        mContext.sendBroadcast(mediaScanIntent);
    }

    /**
     * Fills the given builder with a PNG stream pointing at the latest temp file, and the
     * read-grant flag lets the receiving app open the content URI. The path must be non-null here,
     * because new File(null) throws a NullPointerException.
     */
    public void shareImage(ShareCompat.IntentBuilder intentBuilder) {
        String path = mShareViewModel.getUriString();

        intentBuilder.setType("image/png");
        File file = new File(path);
        Uri uri = FileProvider.getUriForFile(mContext,"com.selrito.photomontage.fileprovider", file);
        intentBuilder.setStream(uri);
        intentBuilder.getIntent().addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    public void saveBitmap(SaveBitmapTask.OnSaveBitmapTaskListener listener) {
        SaveBitmapTask saveBitmapTask = new SaveBitmapTask(mContext, listener);
        saveBitmapTask.execute(mShareViewModel.getCurrentImage());
    }

    public void saveTempBitmap() {
        SaveTempBitmapTask saveBitmapTask = new SaveTempBitmapTask(mContext, mOnSaveTempBitmapTaskListener);
        saveBitmapTask.execute(mShareViewModel.getCurrentImage());
    }

    /**
     * Keeps savingTempFile true for the length of each save so bound views can show it. On success
     * the old temp file is deleted and replaced by the new path, while a null file leaves the
     * previous path as it was.
     */
    SaveTempBitmapTask.OnSaveBitmapTaskListener mOnSaveTempBitmapTaskListener =
            new SaveTempBitmapTask.OnSaveBitmapTaskListener() {
                @Override
                public void onSaveBitmapStart() {
                    mShareViewModel.setSavingTempFile(true);
                }

                @Override
                public void onSaveBitmapComplete(File file) {
                    if (file != null) {
                        if (mShareViewModel.getUriString() != null)
                            new File(mShareViewModel.getUriString()).delete();
                        mShareViewModel.setUriString(file.getAbsolutePath());
                    }

                    mShareViewModel.setSavingTempFile(false);
                }
            };

}
