/*
 * Loads a stored project by id on a background thread and reports the outcome to a Listener. The
 * constructor fires onLoadStarted at once. doInBackground wraps the id in a new
 * PhotomontageProject and asks DatabaseService to fill in its Project. onPostExecute or
 * onCancelled then turns the result into onLoadSuccess or onLoadFailed. If the listener has been
 * collected, no callback is made at all.
 */
package com.selrito.photomontage.task;

import android.content.Context;
import android.os.AsyncTask;

import com.selrito.photomontage.entity.PhotomontageProject;
import com.selrito.photomontage.entity.Project;
import com.selrito.photomontage.service.DatabaseService;

import java.lang.ref.WeakReference;

public class LoadProjectTask extends AsyncTask<Long, Void, PhotomontageProject>
{
	private WeakReference<Context> mContextWeakReference;
	private WeakReference<Listener> mListenerWeakReference;

	public LoadProjectTask(Context pContext, Listener pListener)
	{
		mContextWeakReference = new WeakReference<Context>(pContext);
		mListenerWeakReference = new WeakReference<Listener>(pListener);
		pListener.onLoadStarted();
	}

	@Override
	protected PhotomontageProject doInBackground(Long... pLongs)
	{
		Context context = mContextWeakReference.get();
		if (context == null)
			return null;
		// Only the first argument is read, so execute must get at least one id; an id of -1 fails
		// without any database call.
		long idProject = pLongs[0];
		if (idProject == -1)
			return null;
		PhotomontageProject photomontageProject = new PhotomontageProject();
		photomontageProject.setId(idProject);
		Project project = DatabaseService.getInstance().loadProjectById(context, photomontageProject);
		if (project == null)
			return null;
		photomontageProject.setProject(project);
		return photomontageProject;
	}

	@Override
	protected void onPostExecute(PhotomontageProject pPhotomontageProject)
	{
		Listener listener = mListenerWeakReference.get();
		if (listener == null)
			return;
		if (pPhotomontageProject == null)
			listener.onLoadFailed();
		else
			listener.onLoadSuccess(pPhotomontageProject);
	}

	@Override
	protected void onCancelled()
	{
		Listener listener = mListenerWeakReference.get();
		if (listener == null)
			return;
		listener.onLoadFailed();
	}

	public interface Listener
	{
		void onLoadStarted();

		void onLoadSuccess(PhotomontageProject pPhotomontageProject);

		void onLoadFailed();
	}
}
