package com.aldevan.photoEval;

/**
 * A photo another player took, waiting for evaluation: its server id and where its image lies.
 */
public class Photo {
    private final String uuid;
    /**
     * Null until setPhotoURL is called; the uuid is fixed at construction.
     */
    private String photoURL;

    public Photo(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }
}
