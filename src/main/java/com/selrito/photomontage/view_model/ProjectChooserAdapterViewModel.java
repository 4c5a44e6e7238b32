/*
 * Observable state for one entry in a project chooser: the project, whether it is to be cloned,
 * loading and cloning flags, and a preview alpha. The loading and cloning flags are transient and
 * read false after deserialization, while the project, the clone choice and the alpha are
 * serialized.
 */
package com.selrito.photomontage.view_model;

import android.graphics.Bitmap;

import androidx.databinding.BaseObservable;

import com.selrito.photomontage.BR;
import com.selrito.photomontage.entity.PhotomontageProject;

import java.io.Serializable;

public class ProjectChooserAdapterViewModel extends BaseObservable
        implements Serializable {

    private PhotomontageProject mPhotomontageProject;
    private transient boolean mIsLoading;
    private transient boolean mIsCloning;
    private boolean mIsToClone;
    private float mPreviewAlpha;

    /**
     * Both flags start false and the preview alpha starts at 1, fully opaque.
     */
    public ProjectChooserAdapterViewModel(PhotomontageProject project, boolean isToClone) {
        mPhotomontageProject = project;
        mIsLoading = false;
        mIsCloning = false;
        mIsToClone = isToClone;
        mPreviewAlpha = 1;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public void setLoading(boolean isLoading) {
        mIsLoading = isLoading;
        notifyPropertyChanged(BR.loading);
    }

    public PhotomontageProject getPhotomontageProject() {
        return mPhotomontageProject;
    }

    public void setPreview(Bitmap bitmap) {
        // Changes the wrapped project itself, then notifies photomontageProject so bindings
        // re-read the project and its new preview.
        mPhotomontageProject.setPreview(bitmap);
        notifyPropertyChanged(BR.photomontageProject);
    }

    public boolean isToClone() {
        return mIsToClone;
    }

    public void setToClone(boolean toClone) {
        // No notification is fired, so bindings on toClone don't refresh from this call.
        mIsToClone = toClone;
    }

    public boolean isCloning() {
        return mIsCloning;
    }

    public void setCloning(boolean mIsCloning) {
        this.mIsCloning = mIsCloning;
        notifyPropertyChanged(BR.cloning);
    }

    public float getPreviewAlpha() {
        return mPreviewAlpha;
    }

    public void setPreviewAlpha(float mPreviewAlpha) {
        this.mPreviewAlpha = mPreviewAlpha;
        notifyPropertyChanged(BR.previewAlpha);
    }

}
