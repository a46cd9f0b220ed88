package com.aldevan.api;

import com.aldevan.mission.photo.Photo;

import java.io.File;

/**
 * Class used to handle all Apache Api requests to server
 *
 */
public class ApiApacheAdapter {

	protected static final String IMAGE_UPLOAD = "/mobile/galleries/uploadPhoto";

	/**
	 * Upload single image to server
	 */
	public static void uploadImage(File image, Photo photo) {
		// The upload runs on an AsyncTask. The photo is only marked uploaded if the server accepts
		// it.
		ApiApacheClient httpClient = new ApiApacheClient(IMAGE_UPLOAD);
		httpClient.setFileToUpload(image);
		httpClient.setPhoto(photo);
		httpClient.execute();
	}

}
