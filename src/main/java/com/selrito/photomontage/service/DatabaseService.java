/*
 * Persists photomontage projects by pairing a row in the "project" table with two private files
 * named after the row id: "project<id>" holds the serialized project and "preview<id>" holds its
 * preview. Save and clone first insert or replace the row to get the id, then write the preview
 * file, then the project file, so both file names follow the id the database returned. Listing
 * reads ids newest first and takes each preview from the row, or from the preview file when the
 * column is blank; loading reads the project file and rebuilds it with Gson adapters for Bitmap
 * and Matrix. init must run before any method that touches the table, since the helper is only set
 * there.
 */
package com.selrito.photomontage.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.JsonReader;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selrito.photomontage.entity.PhotomontageProject;
import com.selrito.photomontage.entity.Project;
import com.selrito.photomontage.helper.DbHelper;
import com.selrito.photomontage.util.serialization.BitmapDeserializer;
import com.selrito.photomontage.util.serialization.BitmapSerializer;
import com.selrito.photomontage.util.serialization.MatrixDeserializer;
import com.selrito.photomontage.util.serialization.MatrixSerializer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class DatabaseService {
    /**
     * Created eagerly; it has no database until init supplies the helper.
     */
    private static DatabaseService ourInstance = new DatabaseService();
    /**
     * Set only by init; readAllPhotomontageProject, deletePhotomontageProject,
     * clonePhotomontageProject and savePhotomontageProject dereference it, so calling them before
     * init throws a NullPointerException.
     */
    private DbHelper mDbHelper;

    public static DatabaseService getInstance() {
        return ourInstance;
    }

    private DatabaseService() {
    }

    public void init(Context context) {
        mDbHelper = DbHelper.getInstance(context);
    }

    /**
     * Builds one entry per row, newest id first because of the descending sort, each holding only
     * its id and preview text. A row whose preview is blank both in the column and in its
     * "preview<id>" file is left out. If a column read throws IllegalStateException, it is
     * reported and the entries gathered so far are returned.
     */
    public ArrayList<PhotomontageProject> readAllPhotomontageProject(Context context) {
        ArrayList<PhotomontageProject> photomontageProjects = new ArrayList<>();
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String[] projectProjection = {"_id", "project_preview"};

        String sortOrder = "_id" + " DESC";
        Cursor c = db.query(
                "project",
                projectProjection,
                null,
                null,
                null,
                null,
                sortOrder
        );

        try {
            if (c.moveToFirst()) {
                do {
                    long projectId = c.getInt(c.getColumnIndexOrThrow("_id"));
                    String projectPreviewSerialization = c.getString(c.getColumnIndexOrThrow("project_preview"));

                    // Saves leave the column empty and store the preview in a file, so the file is
                    // the usual source; a non-empty column is used as is.
                    if (projectPreviewSerialization == null || projectPreviewSerialization.isEmpty()) {
                        projectPreviewSerialization = getFileContent(context, "preview" + String.valueOf(projectId));

                        if (projectPreviewSerialization == null || projectPreviewSerialization.isEmpty()) {
                            // A project with no readable preview is dropped from the list
                            // entirely.
                            continue;
                        }
                    }

                    PhotomontageProject photomontageProject = new PhotomontageProject();
                    photomontageProject.setId(projectId);
                    photomontageProject.setPreviewSerialization(projectPreviewSerialization);

                    photomontageProjects.add(photomontageProject);
                } while (c.moveToNext());
            }
        } catch (IllegalStateException e) {
            // Reports the failure; the entries added before the failing row are still returned.
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            // Closed in finally so the cursor is released even when a column lookup throws.
            c.close();
        }

        return photomontageProjects;
    }

    /**
     * Returns null for a project marked null or for a missing or empty "project<id>" file;
     * otherwise parses the file text into a Project. Synchronized with save and clone on this
     * single instance, so a load cannot interleave with those writers.
     */
    public synchronized Project loadProjectById(final Context context, final PhotomontageProject photomontageProject) {
        if (photomontageProject.isNull()) {
            return null;
        }

        // getFileContent also yields null when the file is absent or too large to hold in memory.
        String projectSerialization = getFileContent(context, "project" + String.valueOf(photomontageProject.getId()));

        if (projectSerialization == null || projectSerialization.isEmpty()) {
            return null;
        }

        JsonReader jsonReader = null;

        // Each of Bitmap and Matrix gets both a serializer and a deserializer, so their fields in
        // the stored JSON are turned back into objects.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Bitmap.class, new BitmapSerializer());
        gsonBuilder.registerTypeAdapter(Bitmap.class, new BitmapDeserializer());
        gsonBuilder.registerTypeAdapter(Matrix.class, new MatrixSerializer());
        gsonBuilder.registerTypeAdapter(Matrix.class, new MatrixDeserializer());
        Gson gson = gsonBuilder.create();

        Project project = null;
        try {
            // The text is re-encoded with the default charset and decoded again by
            // InputStreamReader, which also uses the default charset, so it round-trips unchanged.
            ByteArrayInputStream in = new ByteArrayInputStream(projectSerialization.getBytes(Charset.defaultCharset()));
            BufferedReader r = new BufferedReader(new InputStreamReader(in));
            jsonReader = new JsonReader(r);

            // Requests a garbage collection just before the parse allocates the decoded project.
            System.gc();

            // Gson reads straight from the buffered reader; a JSON error propagates to the caller,
            // since only a finally block follows.
            project = gson.fromJson(r, Project.class);
        } finally {
            if (jsonReader != null) {
                try {
                    jsonReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return project;
    }

    /**
     * Removes the row and both files for the project's id, and does nothing when context is null.
     * deleteFile on a missing file just returns false, so a project without a preview file is
     * still handled.
     */
    public void deletePhotomontageProject(Context context, PhotomontageProject photomontageProject) {
        if (context == null)
            return;

        // Define 'where' part of query.
        String selection = "_id" + "=" + photomontageProject.getId();

        // Issue SQL statement.
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        // The selection embeds the numeric id directly, so only that one row matches.
        db.delete("project", selection, null);

        context.deleteFile("project" + String.valueOf(photomontageProject.getId()));
        context.deleteFile("preview" + String.valueOf(photomontageProject.getId()));
    }

    /**
     * Copies a project by loading the original's content into the passed object, inserting a row
     * with no _id so the database assigns a new one, and writing both files under that new id. The
     * passed object itself now carries the copy's id. If the original's project file is missing,
     * setProject receives null.
     */
    public synchronized boolean clonePhotomontageProject(final Context context, final PhotomontageProject photomontageProject) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        photomontageProject.setProject(loadProjectById(context, photomontageProject)); // Clonando el contenido del proyecto original

        ContentValues values = new ContentValues();
        values.put("project_preview", "");

        // With no _id supplied, this insert creates a new row; insertWithOnConflict returns the
        // new row id, or -1 if the insert fails.
        long newId = db.insertWithOnConflict("project", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        photomontageProject.setId(newId);

        saveProjectPreviewSerialization(context, photomontageProject);

        return saveProjectSerialization(context, photomontageProject);
    }

    /**
     * An id of -1 marks an unsaved project, whose row is inserted without _id and gets a fresh
     * one. Any other id goes into the values, so CONFLICT_REPLACE overwrites the row with that key
     * and keeps the id. Only the project file's write result is returned; a failed preview write
     * is reported but does not change it.
     */
    public synchronized boolean savePhotomontageProject(final Context context, final PhotomontageProject photomontageProject) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();

        if (photomontageProject.getId() != -1) { // Update
            values.put("_id", photomontageProject.getId());
        }

        // The column stays empty while the preview goes to the "preview<id>" file, which
        // readAllPhotomontageProject falls back to.
        values.put("project_preview", ""); // Por ahora salvo en archivo

        long newId = db.insertWithOnConflict("project", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // Set before either file is written so both file names use the id the row actually has.
        photomontageProject.setId(newId);

        saveProjectPreviewSerialization(context, photomontageProject);

        return saveProjectSerialization(context, photomontageProject);
    }

    /**
     * Replaces any earlier "project<id>" file, using the platform default charset. Returns false
     * when the write fails; the failure is reported.
     */
    public boolean saveProjectSerialization(final Context context, final PhotomontageProject photomontageProject) {
        // Example: id 42 gives the file name "project42".
        String filename = "project" + String.valueOf(photomontageProject.getId());
        OutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(context.openFileOutput(filename, Context.MODE_PRIVATE));
            // Pairs with getFileContent, whose ByteArrayOutputStream.toString decodes with the
            // same platform default.
            outputStream.write(photomontageProject.getProjectSerialization().getBytes());
            outputStream.close();
            return true;
        } catch (final Exception e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Exception catch during saveProjectSerialization: " + e.getMessage()));
            e.printStackTrace();
            return false;
        } catch (java.lang.OutOfMemoryError e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("OutOfMemoryError catch during saveProjectSerialization"));
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes "preview<id>" the same way as the project file but returns nothing: exceptions and
     * out-of-memory errors are reported and swallowed, so callers cannot tell whether the preview
     * was stored.
     */
    public void saveProjectPreviewSerialization(final Context context, final PhotomontageProject photomontageProject) {
        String filename = "preview" + String.valueOf(photomontageProject.getId());
        OutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(context.openFileOutput(filename, Context.MODE_PRIVATE));
            outputStream.write(photomontageProject.getPreviewSerialization().getBytes());
            outputStream.close();
        } catch (final Exception e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Exception catched durinjg saveProjectPreviewSerialization " + e.getMessage()));
            e.printStackTrace();
        } catch (java.lang.OutOfMemoryError e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("OutOfMemoryError catched durinjg saveProjectPreviewSerialization"));
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads a private file whole into a String decoded with the default charset, copying it in
     * 4096-byte chunks. Returns null when the file is missing or unreadable or memory runs out, so
     * callers treat null and empty alike.
     */
    private String getFileContent(Context context, String filename) {
        BufferedInputStream buf = null;
        try {
            buf = new BufferedInputStream(
                    context.openFileInput(filename));
            byte[] b = null;

            try {
                // The file length only presizes the buffer; the loop reads to end of stream, so
                // the full content is returned even if the length is off.
                int size = (int) context.getFileStreamPath(filename).length();

                ByteArrayOutputStream bytes = new ByteArrayOutputStream(size);
                b = new byte[4096];

                int read = 0;
                while ((read = buf.read(b)) != -1) {
                    bytes.write(b, 0, read);
                }
                return bytes.toString();
            } catch (java.lang.OutOfMemoryError e) {
                return null;
            } catch (final Exception e) {
                e.printStackTrace();
            }
        } catch (java.lang.OutOfMemoryError e) {
            return null;
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (buf != null) {
                try {
                    buf.close();
                } catch (final IOException e) {
                }
            }
        }
        // Reached only after an exception other than OutOfMemoryError has been printed.
        return null;
    }
}
