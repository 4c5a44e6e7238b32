/*
 * Serializable project record whose identity is its numeric id: equals and hashCode compare only
 * the id. The Project and preview bitmap are transient and travel instead as JSON strings. Each
 * string is either set ahead of time or produced on demand with the application's Gson, so a
 * stored string always takes precedence over the live object.
 */
package com.selrito.photomontage.entity;

import android.graphics.Bitmap;

import com.selrito.photomontage.application.XApplication;

import java.io.Serializable;

public class PhotomontageProject implements Serializable {

    /**
     * The default of -1 is what isNull tests, so a new record counts as null until setId gives it
     * another value.
     */
    private long id = -1;

    private transient Bitmap preview;

    private transient Project project = new Project();

    private transient String mProjectSerialization;

    private transient String mPreviewSerialization;

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        // Records of any other type, or null, are never equal; two records with the same id are
        // equal even if their projects differ.
        if (!(o instanceof PhotomontageProject)) {
            return false;
        }

        PhotomontageProject photomontageProject = (PhotomontageProject) o;
        return (getId() == photomontageProject.getId());
    }

    @Override
    public int hashCode() {

        // Folds the 64-bit id into an int as Long.hashCode does. For example, -1 gives 0, because
        // the upper and lower 32-bit halves are both all ones and cancel out.
        return (int) (getId() ^ (getId() >>> 32));
    }

    public Bitmap getPreview() {
        return preview;
    }

    public long getId() {
        return id;
    }

    public boolean isNull() {
        return id == -1;
    }




    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {

        this.project = project;

    }

    public void setPreviewSerialization(String previewSerialization) {
        mPreviewSerialization = previewSerialization;
    }

    /**
     * With no stored string and no preview, this returns an empty string rather than null.
     */
    public String getPreviewSerialization() {
        if (mPreviewSerialization != null) {
            return mPreviewSerialization;
        } else if (preview != null) {
            return XApplication.getGson().toJson(preview, Bitmap.class);
        } else {
            return "";
        }
    }

    public void setProjectSerialization(String projectSerialization) {
        mProjectSerialization = projectSerialization;
    }

    /**
     * A null project or a null or empty layer list yields an empty string, so only a project with
     * at least one layer is converted to JSON.
     */
    public String getProjectSerialization() {
        if (mProjectSerialization != null) {
            return mProjectSerialization;
        } else if (project == null || project.getLayerList() == null || project.getLayerList().isEmpty()) {
            return "";
        } else {
            return XApplication.getGson().toJson(project, Project.class);
        }
    }

    public void setId(long id) {
        this.id = id;
    }


    public void setPreview(Bitmap preview) {
        this.preview = preview;
    }

}
