/*
 * Process-wide singleton holding the current PhotomontageProject. Setting a non-null project
 * stores it, then runs init with the Context and then postInit on every layer's graphical object,
 * in list order. Setting null destroys every layer's object in the held project and clears the
 * reference.
 */
package com.selrito.photomontage.entity;

import android.content.Context;

public class Session {

    private PhotomontageProject photomontageProject;

    /**
     * Created eagerly when the class loads, so getInstance always returns this same instance.
     */
    private static Session ourInstance = new Session();

    public static Session getInstance() {
        return ourInstance;
    }

    private Session() {
    }

    public PhotomontageProject getPhotomontageProject() {
        return photomontageProject;
    }

    public void setPhotomontageProject(Context context, PhotomontageProject photomontageProject) {

        if (photomontageProject == null) {

            clearPhotomontageProject();

        } else {

            // Requests a garbage collection before the new project's layers are initialized.
            System.gc();

            this.photomontageProject = photomontageProject;

            for (Layer layer : photomontageProject.getProject().getLayerList()) {

                // init must run before postInit for each object, one layer at a time.
                layer.getGenericGraphicalObject().init(context);

                layer.getGenericGraphicalObject().postInit();

            }
        }
    }

    private void clearPhotomontageProject()
    {
        // Clearing when no project is held does nothing.
        if (photomontageProject == null) {
            return;
        }

        for (Layer layer : photomontageProject.getProject().getLayerList()) {

            layer.getGenericGraphicalObject().destroy();

        }

        photomontageProject = null;
    }



}
