/*
 * Decodes a JSON-serialized preview Bitmap off the main thread for one
 * ProjectChooserAdapterViewModel. onPreExecute marks the view model as loading, and doInBackground
 * builds a Gson with the Bitmap adapters and parses the first string. onPostExecute clears
 * loading, drops the project's stored preview serialization and installs the decoded bitmap. On
 * cancellation only the loading flag is cleared. The view model is held weakly, so once it is
 * collected every step does nothing.
 */
package com.selrito.photomontage.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selrito.photomontage.util.serialization.BitmapDeserializer;
import com.selrito.photomontage.util.serialization.BitmapSerializer;
import com.selrito.photomontage.view_model.ProjectChooserAdapterViewModel;

import java.lang.ref.WeakReference;

public class ProjectLoaderWorkerTask extends AsyncTask<String, Void, Bitmap>
{
	private WeakReference<ProjectChooserAdapterViewModel> mProjectChooserAdapterViewModelWeakReference;

	public ProjectLoaderWorkerTask(ProjectChooserAdapterViewModel pProjectChooserAdapterViewModel)
	{
		mProjectChooserAdapterViewModelWeakReference = new WeakReference<ProjectChooserAdapterViewModel>(pProjectChooserAdapterViewModel);
	}

	@Override
	protected void onPreExecute()
	{
		ProjectChooserAdapterViewModel projectChooserAdapterViewModel = mProjectChooserAdapterViewModelWeakReference.get();
		if (projectChooserAdapterViewModel == null)
			return;
		projectChooserAdapterViewModel.setLoading(true);
	}

	@Override
	protected Bitmap doInBackground(String... pJsonBitmap)
	{
		String jsonBitmap = pJsonBitmap[0];
		GsonBuilder gsonBuilderPhoto = new GsonBuilder();
		gsonBuilderPhoto.registerTypeAdapter(Bitmap.class, new BitmapSerializer());
		gsonBuilderPhoto.registerTypeAdapter(Bitmap.class, new BitmapDeserializer());
		Gson gsonForPhoto = gsonBuilderPhoto.create();
		// The check comes after Gson is built and before parsing, so an early cancel skips the
		// decode; the null result then reaches onCancelled(Bitmap) instead of onPostExecute.
		if (isCancelled())
			return null;
		System.gc();
		return gsonForPhoto.fromJson(jsonBitmap, Bitmap.class);
	}

	@Override
	protected void onPostExecute(Bitmap pBitmap)
	{
		ProjectChooserAdapterViewModel projectChooserAdapterViewModel = mProjectChooserAdapterViewModelWeakReference.get();
		if (projectChooserAdapterViewModel == null)
			return;
		projectChooserAdapterViewModel.setLoading(false);
		// The serialized string is released once decoding finishes, even if the parse gave null,
		// which setPreview still receives.
		projectChooserAdapterViewModel.getPhotomontageProject().setPreviewSerialization(null);
		projectChooserAdapterViewModel.setPreview(pBitmap);
	}

	@Override
	protected void onCancelled(Bitmap pBitmap)
	{
		ProjectChooserAdapterViewModel projectChooserAdapterViewModel = mProjectChooserAdapterViewModelWeakReference.get();
		if (projectChooserAdapterViewModel == null)
			return;
		projectChooserAdapterViewModel.setLoading(false);
	}
}
