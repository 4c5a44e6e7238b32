/*
 * Compresses a graphical object's mask bitmap and original bitmap into PNG byte arrays in the
 * background, then drops each bitmap reference once a byte array for it is present. The original
 * bitmap is compressed only when it is flagged as changed. If memory runs out partway through, any
 * array already set is kept and the remaining bitmaps stay in memory.
 */
package com.selrito.photomontage.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.selrito.photomontage.entity.GraphicalObjectState;

import java.io.ByteArrayOutputStream;

public class GrapicalObjectStateWorkerTask extends AsyncTask<Void, Void, Void> {

    private final GraphicalObjectState mGraphicalObjectState;

    public GrapicalObjectStateWorkerTask(GraphicalObjectState graphicalObjectState) {
        mGraphicalObjectState = graphicalObjectState;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            if(mGraphicalObjectState.getMaskBitmap() != null) {
                ByteArrayOutputStream maskByteArrayOutputStream = new ByteArrayOutputStream();
                mGraphicalObjectState.getMaskBitmap().compress(Bitmap.CompressFormat.PNG,
                        100, maskByteArrayOutputStream);
                mGraphicalObjectState.setMaskBitmapByteArray(maskByteArrayOutputStream.toByteArray());
            }

            if(mGraphicalObjectState.isOriginalBitmapChanged() && mGraphicalObjectState.getOriginalBitmap() != null) {
                ByteArrayOutputStream originalBitmapByteArraryOutputStream = new ByteArrayOutputStream();
                mGraphicalObjectState.getOriginalBitmap().compress(Bitmap.CompressFormat.PNG,
                        100, originalBitmapByteArraryOutputStream);
                mGraphicalObjectState.setOriginalBitmapByteArray(originalBitmapByteArraryOutputStream.toByteArray());
            }
        } catch(OutOfMemoryError outOfMemoryError) {
            // keep the bitmaps in memory when compression fails
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // These checks look only at the arrays, which may remain from an earlier run. A bitmap is
        // cleared whenever its array is non-null, even if this run did not compress it.
        if(mGraphicalObjectState.getMaskBitmapByteArray() != null) {
            mGraphicalObjectState.setMaskBitmap(null);
        }

        if(mGraphicalObjectState.getOriginalBitmapByteArray() != null) {
            mGraphicalObjectState.setOriginalBitmap(null);
        }
    }
}
