package com.aldevan.mission.photo;

import com.aldevan.mission.Mission;

import java.util.LinkedList;
import java.util.List;

public class PhotoList {
    
    /**
     * This list is static, so it is shared process-wide and is not kept in step with the database.
     */
    private static List<Photo> photos = new LinkedList<Photo>();
    
    public static void addPhoto(Photo p) {
        photos.add(p);
    }
    
    public static List<Photo> getPhotoList() {
        return photos;
    }
    /**
     * Finds the photo by the id. 
     * @param id The id of the photo
     * @return The photo in the list or null if not available.
     */
    public static Photo findById(int id) {
    	// This is a linear scan that returns the first photo with a matching id.
    	for(Photo photo : photos) {
    		if(photo.getId() == id) {
    			return photo;
    		}
    	}
    	return null;
    }
    /**
     * The photos taken for any of the mission's tasks.
     */
    public static List<Photo> findByQuest(Mission quest) {
        List<Photo> needles = new LinkedList<Photo>();

        for (Photo photo : photos) {
            if (quest.getTasks().containsKey(photo.getTaskId())) {
                needles.add(photo);
            }
        }
        return needles;
    }
}
