package com.aldevan.mission.photo;

import android.content.ContentValues;

import com.aldevan.ApplicationResolver;

/**
 * Wrapper for photos taken during a mission.
 */
public class Photo {
    private int id;
    private int taskId;
    private String filePath;
    private double latitude;
    private double longitude;
    private boolean isUploaded = false;
    
    /**
     * Generates a photo representing the file photo. 
     * @param filePath The filepath to the local file.
     */
    public Photo(final int id, final int taskId, final String filePath, final boolean isUploaded, final double latitude, final double longitude) {
        this.id = id;
    	this.filePath = filePath;
    	this.isUploaded = isUploaded;
    	this.taskId = taskId;
    	this.latitude = latitude;
    	this.longitude = longitude;	
    }
    
    /**
     * Saves the photo to the content provider. If the id is 0, a new photo will be made.
     */
    public void persist() {
    	// An id of 0 marks a photo with no row yet, so it is inserted; any other id updates the
    	// row whose _id matches.
    	if(id == 0) {
    		ApplicationResolver.getAppContext().getContentResolver().insert(PhotoContentProvider.CONTENT_URI, getContentValues());
    	} else {
    		ApplicationResolver.getAppContext().getContentResolver().update(PhotoContentProvider.CONTENT_URI, getContentValues(), "_id=?", new String[] { String.valueOf(id)});
    	}
    }
    /**
     * The content values of this photo.
     */
    private ContentValues getContentValues() {
    	ContentValues values = new ContentValues();
    	// The id is left out for new photos so the autoincrement column assigns one. Sending 0
    	// would make the row's _id 0.
    	if(id != 0) {
    		values.put(PhotoTable.COLUMN_ID, id);
    	}
    	values.put(PhotoTable.COLUMN_FILEPATH, filePath);
    	// The boolean goes into the table's boolean column; when read back it comes out as an int,
    	// where nonzero means uploaded.
    	values.put(PhotoTable.COLUMN_IS_UPLOADED, isUploaded);
    	values.put(PhotoTable.COLUMN_TASK_FID, taskId);
    	return values;
    }
    
    public int getId() {
    	return id;
    }
    
    public String getFilePath() {
		return filePath;
	}
    
    public boolean isUploaded() {
        return isUploaded;
    }
    
    public void setUploaded() {
    	isUploaded = true;
    }
    
    public int getTaskId() {
    	return taskId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
