/*
 * Writes a bitmap to a new temporary PNG file in the background and reports the outcome to a
 * Listener. The constructor copies the bitmap as ARGB_8888 and calls onFinalizeStarted immediately
 * on the calling thread. After that, either onFinalizeSuccess or onFinalizeFailed follows, unless
 * the listener has been collected. A null bitmap, a collected context, a failed temp-file creation
 * or a write error each end in onFinalizeFailed.
 */
package com.selrito.photomontage.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.selrito.commons.util.BitmapManager;
import com.selrito.commons.util.UtilFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class FinalizePictureTask extends AsyncTask<Void, Void, File> {

    private WeakReference<Context> mContextWeakReference;

    private WeakReference<Listener> mRequestListenerWeakReference;

    private Bitmap mBitmap;

    public FinalizePictureTask(Context context, Bitmap bitmap, Listener requestListener) {
        mContextWeakReference = new WeakReference<>(context);
        mRequestListenerWeakReference = new WeakReference<>(requestListener);
        if(bitmap == null) {
            mBitmap = null;
        } else {
            // Copying up front leaves the background write independent of later changes to, or
            // recycling of, the caller's bitmap.
            mBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        // requestListener must be non-null, because it is called here directly, before any weak
        // lookup.
        requestListener.onFinalizeStarted();
    }

    @Override
    protected File doInBackground(Void... avoid) {
        if(mBitmap == null) return null;

        Context context = mContextWeakReference.get();
        if(context == null) return null;

        File file = UtilFile.createTempImageFile(context, ".png");

        if(file == null) return null;

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(BitmapManager.getCompressedByteArray(mBitmap,
                    Bitmap.CompressFormat.PNG, 100));
        } catch(Exception ex) {
            ex.printStackTrace();
            file.delete();
            file = null;
        } finally {
            // A failure to close is only logged, so a file whose write succeeded is still
            // returned.
            if(fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return file;
    }

    @Override
    protected void onPostExecute(File temporaryFile) {
        FinalizePictureTask.Listener requestListener = mRequestListenerWeakReference.get();

        if(requestListener == null) return;

        if(temporaryFile == null) {
            requestListener.onFinalizeFailed();
        } else {
            requestListener.onFinalizeSuccess(temporaryFile);
        }
    }

    @Override
    protected void onCancelled() {
        FinalizePictureTask.Listener requestListener = mRequestListenerWeakReference.get();

        if(requestListener == null) return;
        
        requestListener.onFinalizeFailed();
    }

    /**
     * AsyncTask runs onPostExecute and onCancelled on the main thread, so success and failure
     * arrive there; onFinalizeStarted runs on whichever thread constructed the task.
     */
    public interface Listener {
        
        void onFinalizeStarted();
        
        void onFinalizeSuccess(File temporaryFile);

        void onFinalizeFailed();
    }
}
