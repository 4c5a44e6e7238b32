/*
 * Clones a photomontage project through DatabaseService in the background while its chooser item
 * shows a busy state. The constructor clears the to-clone flag, marks the item as cloning and dims
 * its preview to 0.2. On completion the cloning flag is cleared and alpha fades back to 1 over 2
 * seconds, while cancellation restores it at once. A collected context returns null without
 * touching the database.
 */
package com.selrito.photomontage.task;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.AsyncTask;

import com.selrito.photomontage.entity.PhotomontageProject;
import com.selrito.photomontage.service.DatabaseService;
import com.selrito.photomontage.view_model.ProjectChooserAdapterViewModel;

import java.lang.ref.WeakReference;

public class CloneTask extends AsyncTask<PhotomontageProject, Void, PhotomontageProject> {

    private WeakReference<Context> mContextWeakReference;

    private WeakReference<ProjectChooserAdapterViewModel> mProjectChooserAdapterViewModelWeakReference;

    public CloneTask(Context context, ProjectChooserAdapterViewModel photomontageProjectViewModel) {
        mContextWeakReference       = new WeakReference<>(context);
        mProjectChooserAdapterViewModelWeakReference   = new WeakReference<>(photomontageProjectViewModel);

        // These updates happen at construction on the caller's thread, so the item shows as
        // cloning even before, or without, execute being called.
        photomontageProjectViewModel.setToClone(false);
        photomontageProjectViewModel.setCloning(true);
        photomontageProjectViewModel.setPreviewAlpha(0.2f);
    }

    @Override
    protected PhotomontageProject doInBackground(PhotomontageProject... photomontageProjects) {
        PhotomontageProject photomontageProject = photomontageProjects[0];

        Context context = mContextWeakReference.get();
        if(context == null) return null;

        DatabaseService.getInstance().clonePhotomontageProject(context, photomontageProject);

        // The project passed in is returned as given; onPostExecute ignores it and only resets the
        // item's view state.
        return photomontageProject;
    }

    @Override
    protected void onPostExecute(PhotomontageProject photomontageProject) {
        ProjectChooserAdapterViewModel photomontageProjectViewModel = mProjectChooserAdapterViewModelWeakReference.get();
        if(photomontageProjectViewModel == null) return;

        photomontageProjectViewModel.setCloning(false);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(photomontageProjectViewModel, "previewAlpha", 1.0f);
        alphaAnimator.setDuration(2000);
        alphaAnimator.start();
    }

    @Override
    protected void onCancelled() {
        ProjectChooserAdapterViewModel photomontageProjectViewModel = mProjectChooserAdapterViewModelWeakReference.get();
        if(photomontageProjectViewModel == null) return;

        photomontageProjectViewModel.setCloning(false);
        photomontageProjectViewModel.setPreviewAlpha(1.0f);
    }
}
