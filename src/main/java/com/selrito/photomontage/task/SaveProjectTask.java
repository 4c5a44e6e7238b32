/*
 * Renders the preview View into a bitmap, scales it to a fixed preview height, stores it on the
 * PhotomontageProject and saves the project through DatabaseService, all in doInBackground. The
 * constructor calls onSaveProjectStart. onSaveProjectComplete later receives the saved project. It
 * receives null instead when any reference was collected, the project has no layers, rendering or
 * saving failed, or the task was cancelled. All four inputs are held weakly, so the task keeps
 * none of them alive.
 */
package com.selrito.photomontage.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.View;

import com.selrito.commons.util.BitmapManager;
import com.selrito.photomontage.R;
import com.selrito.photomontage.entity.PhotomontageProject;
import com.selrito.photomontage.service.DatabaseService;

import java.lang.ref.WeakReference;

public class SaveProjectTask extends AsyncTask<Void, Void, PhotomontageProject>
{
	private final WeakReference<PhotomontageProject> photomontageProjectWeakReference;
	private final WeakReference<View> previewViewWeakReference;
	private final WeakReference<Context> mContextWeakReference;
	private final WeakReference<Listener> mListenerWeakReference;

	public SaveProjectTask(Context pContext, View pPreviewView, PhotomontageProject pPhotomontageProject, Listener pListener)
	{
		mContextWeakReference = new WeakReference<Context>(pContext);
		mListenerWeakReference = new WeakReference<Listener>(pListener);
		previewViewWeakReference = new WeakReference<View>(pPreviewView);
		photomontageProjectWeakReference = new WeakReference<PhotomontageProject>(pPhotomontageProject);
		pListener.onSaveProjectStart();
	}

	@Override
	protected PhotomontageProject doInBackground(Void... pVoids)
	{
		Context context = mContextWeakReference.get();
		if (context == null)
			return null;
		PhotomontageProject photomontageProject = photomontageProjectWeakReference.get();
		View previewImage = previewViewWeakReference.get();
		// The links are checked left to right, so getProject and getLayerList are never called on
		// a null; a null or empty layer list saves nothing.
		if (previewImage == null || photomontageProject == null || photomontageProject.getProject() == null || photomontageProject.getProject().getLayerList() == null || photomontageProject.getProject().getLayerList().isEmpty())
			return null;

		Bitmap bitmap = BitmapManager.loadBitmapFromView(previewImage, true, new Rect());
		if (bitmap == null)
			return null;
		float height = context.getResources().getDimension(R.dimen.previewHeight);
		// The width keeps the bitmap's aspect ratio at the target height and is rounded up. For
		// example, a 1000x750 bitmap with a 150.5 px dimension gives 1000/750*150.5 = 200.67, so
		// the preview is 201 wide and 151 high.
		int width = (int) Math.ceil((float) bitmap.getWidth() / bitmap.getHeight() * height);
		photomontageProject.setPreview(Bitmap.createScaledBitmap(bitmap, width, (int) Math.ceil(height), true));
		// The preview is already set on the project before saving, so it stays there even when the
		// database save fails and null is returned.
		if (!DatabaseService.getInstance().savePhotomontageProject(context, photomontageProject))
			return null;
		return photomontageProject;
	}

	@Override
	protected void onPostExecute(PhotomontageProject pPhotomontageProject)
	{
		Listener listener = mListenerWeakReference.get();
		if (listener == null)
			return;
		listener.onSaveProjectComplete(pPhotomontageProject);
	}

	@Override
	protected void onCancelled()
	{
		Listener listener = mListenerWeakReference.get();
		if (listener == null)
			return;
		listener.onSaveProjectComplete(null);
	}

	public interface Listener
	{
		void onSaveProjectStart();

		void onSaveProjectComplete(PhotomontageProject pPhotomontageProject);
	}
}
