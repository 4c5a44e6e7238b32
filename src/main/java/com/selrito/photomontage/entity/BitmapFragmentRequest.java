/*
 * Serializable request that carries one PhotomontageProject, set only in the constructor and read
 * back through its single getter.
 */
package com.selrito.photomontage.entity;

import java.io.Serializable;

public class BitmapFragmentRequest implements Serializable {

    private PhotomontageProject mPhotomontageProject;

    public BitmapFragmentRequest(PhotomontageProject mPhotomontageProject) {
        this.mPhotomontageProject = mPhotomontageProject;
    }

    public PhotomontageProject getPhotomontageProject() {
        return mPhotomontageProject;
    }



}
