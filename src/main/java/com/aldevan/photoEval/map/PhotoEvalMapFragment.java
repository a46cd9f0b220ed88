/*
 * Embeds PhotoGoogleMapActivity through ActivityHostFragment and registers itself with
 * ApplicationResolver each time the activity class is requested.
 */
package com.aldevan.photoEval.map;

import android.app.Activity;

import com.aldevan.ApplicationResolver;
import com.aldevan.map.ActivityHostFragment;

public class PhotoEvalMapFragment extends ActivityHostFragment {

    @Override
    protected Class<? extends Activity> getActivityClass() {
        ApplicationResolver.setAppFragment(this);
        return PhotoGoogleMapActivity.class;
    }
}
