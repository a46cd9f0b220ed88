/*
 * Handles the reply to a random-photo request by filling the shared list of photos to evaluate
 * with six fixed sample photos when that list is empty, then asking PhotoApiService to update the
 * adapter with index 0. finishCallback runs first on both the complete and error paths, ahead of
 * the screen check, so it still runs when the app context is no longer PhotoEvalActivity2.
 */
package com.aldevan.api;

import com.aldevan.ApplicationResolver;
import com.aldevan.photoEval.Photo;
import com.aldevan.photoEval.PhotoApiService;
import com.aldevan.photoEval.PhotoEvalActivity2;
import com.turbomanage.httpclient.HttpResponse;

import java.util.List;

public class ApiGetRandomPhotoCallback extends ApiAsyncCallback {
	PhotoApiService photoService = new PhotoApiService();
	@Override
	public void onComplete(HttpResponse httpResponse) {
        finishCallback();
        // The list is left alone when the app context is not the photo evaluation screen.
        if(!(ApplicationResolver.getAppContext() instanceof PhotoEvalActivity2)) {
            return;
        }
        
		this.httpResponse  = httpResponse;
		List<Photo> photos = ApplicationResolver.getListOfPhotosToEval();
		// Only an empty list is filled, so photos already waiting are neither duplicated nor
		// replaced; after filling, index 0 is the first sample photo, with id "1".
		if (photos.isEmpty()) {
	        addSampleData(photos);
			photoService.updatePhotoToAdapter(0);
		}
	}

	@Override
	public void onError(Exception e) {
		finishCallback();
	}

	/**
	 * Appends in order p1 to p6, so on an empty list the photo with id "1" sits at index 0 and id
	 * "6" at index 5.
	 */
	private void addSampleData(List photos) {
		Photo p1 = new Photo("1");
		p1.setPhotoURL("http://blog-one.example/2009/09/pristav-bratislava.jpg");
		Photo p2 = new Photo("2");
		p2.setPhotoURL("http://img.cas.sk/img/4/article/293510_prezidentsky-palac-bratislava-prezident.jpg");
		Photo p3 = new Photo("3");
		p3.setPhotoURL("http://kvd.uniza.sk/fotky/exkurzia/bratislava/5.jpg");
		Photo p4 = new Photo("4");
		p4.setPhotoURL("http://www.site-two.example/ba/03-07-15_m_pristav_2.jpg");
		Photo p5 = new Photo("5");
		p5.setPhotoURL("http://www.euxus.eu/bratislava/a800/76000201-bratislava-pressburg.jpg");
		Photo p6 = new Photo("6");
		p6.setPhotoURL("http://www.bratislavaguide.net/wp-content/uploads/UFO-Restaurant-Bratislava.jpg");
		
		photos.add(p1);
		photos.add(p2);
		photos.add(p3);
		photos.add(p4);
		photos.add(p5);
		photos.add(p6);
	}

}
