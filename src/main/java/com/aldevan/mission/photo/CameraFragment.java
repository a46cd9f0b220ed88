/*
 * Supplies TakePhotoActivity as the activity this host fragment opens, and registers the fragment
 * globally first.
 */
package com.aldevan.mission.photo;

import android.app.Activity;

import com.aldevan.ApplicationResolver;
import com.aldevan.map.ActivityHostFragment;

/**
 * Generic photo camera fragment. Opens a new TakePhotoActivity.
 */
public class CameraFragment extends ActivityHostFragment {

    public CameraFragment() {
        super();
    }

    @Override
    protected Class<? extends Activity> getActivityClass() {

        // PhotoHandler later reaches this fragment's activity through getAppFragment() to reset
        // the fragments.
        ApplicationResolver.setAppFragment(this);
        return TakePhotoActivity.class;
    }

}
