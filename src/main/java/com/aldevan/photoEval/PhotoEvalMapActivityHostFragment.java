/*
 * Embeds PhotoEvalActivity2 through ActivityHostFragment and registers itself with
 * ApplicationResolver each time the activity class is requested.
 */
package com.aldevan.photoEval;

import android.app.Activity;

import com.aldevan.ApplicationResolver;
import com.aldevan.map.ActivityHostFragment;

public class PhotoEvalMapActivityHostFragment extends ActivityHostFragment {

    @Override
    protected Class<? extends Activity> getActivityClass() {
        // Registered here so PhotoApiService.initPhoto can take the context for its error toast
        // from this fragment's activity.
        ApplicationResolver.setAppFragment(this);
        return PhotoEvalActivity2.class;
    }
}
