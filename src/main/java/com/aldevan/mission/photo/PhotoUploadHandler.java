/*
 * Uploads every stored photo not yet marked uploaded, off the main thread. uploadPictures starts a
 * fresh background task. Its doInBackground reads all rows through the photo content provider,
 * rebuilds a Photo from each unuploaded row, and passes the file and the Photo to
 * ApiApacheAdapter.uploadImage.
 */
package com.aldevan.mission.photo;

import android.database.Cursor;
import android.os.AsyncTask;

import com.aldevan.ApplicationResolver;
import com.aldevan.api.ApiApacheAdapter;

import java.io.File;

/**
 * Asynchronous class which attempts to upload all unsynchronized photos
 */
public class PhotoUploadHandler {


    /**
     * Generates a new Asynchronous task that uploads all photos
     */
    public void uploadPictures() {
        // An AsyncTask can run only once, so each call needs a new instance.
        AsyncTask backgroundUploader = new PhotoBackgroundUploader();
        backgroundUploader.execute();
    }

    /**
     * Class that does the actual uploading in the background.
     */
    private class PhotoBackgroundUploader extends AsyncTask {

        @Override
        protected Object doInBackground(Object... params) {
            Cursor pictureDataCursor = ApplicationResolver.getAppContext().getContentResolver().query(PhotoContentProvider.CONTENT_URI,
                    PhotoContentProvider.getAvailableProjection(), null, null, null);

            int id;
            String filePath;
            boolean isUploaded;
            int taskId;
            double latitude;
            double longitude;
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // does not run.
            pictureDataCursor.moveToFirst();
            while (pictureDataCursor.isAfterLast() == false) {
                id = pictureDataCursor.getInt(pictureDataCursor.getColumnIndex("_id"));
                filePath = pictureDataCursor.getString(pictureDataCursor.getColumnIndex("filename"));
                // The boolean column is read as an integer, and any nonzero value counts as
                // uploaded.
                isUploaded = pictureDataCursor.getInt(pictureDataCursor.getColumnIndex("is_uploaded")) != 0;
                taskId = pictureDataCursor.getInt(pictureDataCursor.getColumnIndex("task_id"));
                latitude = pictureDataCursor.getDouble(pictureDataCursor.getColumnIndex("latitude"));
                longitude = pictureDataCursor.getDouble(pictureDataCursor.getColumnIndex("longitude"));

                if (!isUploaded) {
                    Photo photo = new Photo(id, taskId, filePath, isUploaded, latitude, longitude);
                    ApiApacheAdapter.uploadImage(new File(filePath), photo);
                }

                pictureDataCursor.moveToNext();
            }
            // Closing releases the cursor once every row has been visited.
            pictureDataCursor.close();
            return null;
        }
    }
}
