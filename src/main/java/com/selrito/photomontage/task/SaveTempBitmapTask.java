/*
 * Writes one Bitmap as a PNG to a temporary image file, placed using the Context, off the main
 * thread. The File is passed to OnSaveBitmapTaskListener.onSaveBitmapComplete. Null is passed
 * instead when the context is gone, no file could be made, writing threw or the task was
 * cancelled. onSaveBitmapStart fires in the constructor, before execute. Context and listener are
 * held weakly, so a collected listener receives nothing.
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

public class SaveTempBitmapTask extends AsyncTask<Bitmap, Void, File>
{
	private WeakReference<Context> mContextWeakReference;
	private WeakReference<OnSaveBitmapTaskListener> mOnSaveBitmapTaskListenerWeakReference;

	public SaveTempBitmapTask(Context pContext, OnSaveBitmapTaskListener pOnSaveBitmapTaskListener)
	{
		mContextWeakReference = new WeakReference<Context>(pContext);
		mOnSaveBitmapTaskListenerWeakReference = new WeakReference<OnSaveBitmapTaskListener>(pOnSaveBitmapTaskListener);
		pOnSaveBitmapTaskListener.onSaveBitmapStart();
	}

	@Override
	protected File doInBackground(Bitmap... pBitmaps)
	{
		Context context = mContextWeakReference.get();
		if (context == null)
			return null;
		Bitmap bitmap = pBitmaps[0];
		// The context is needed here to place the temp file; a null file ends the task with no
		// output.
		File file = UtilFile.createTempImageFile(context, ".png");
		if (file == null)
			return null;
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(file);
			out.write(BitmapManager.getCompressedByteArray(bitmap, Bitmap.CompressFormat.PNG, 100));
		}
		catch (Exception pE)
		{
			// A partly written file is removed and null returned, so the previous file is kept
			file.delete();
			return null;
		}
		finally
		{
			// The stream is closed on success and on the catch path alike; a close error is only
			// printed and does not stop the file being returned.
			try
			{
				if (out != null)
					out.close();
			}
			catch (IOException pE)
			{
				pE.printStackTrace();
			}
		}
		return file;
	}

	@Override
	protected void onPostExecute(File pFile)
	{
		OnSaveBitmapTaskListener listener = mOnSaveBitmapTaskListenerWeakReference.get();
		if (listener == null)
			return;
		listener.onSaveBitmapComplete(pFile);
	}

	@Override
	protected void onCancelled()
	{
		OnSaveBitmapTaskListener listener = mOnSaveBitmapTaskListenerWeakReference.get();
		if (listener == null)
			return;
		listener.onSaveBitmapComplete(null);
	}

	public interface OnSaveBitmapTaskListener
	{
		void onSaveBitmapStart();

		void onSaveBitmapComplete(File pFile);
	}
}
