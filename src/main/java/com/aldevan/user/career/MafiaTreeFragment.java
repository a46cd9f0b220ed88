/*
 * Hosts MafiaTreeActivity inside a fragment through ActivityHostFragment and registers itself with
 * ApplicationResolver whenever the host asks for the activity class.
 */
package com.aldevan.user.career;

import android.app.Activity;

import com.aldevan.ApplicationResolver;
import com.aldevan.map.ActivityHostFragment;

public class MafiaTreeFragment extends ActivityHostFragment {

    @Override
    protected Class<? extends Activity> getActivityClass() {
        ApplicationResolver.setAppFragment(this);
        return MafiaTreeActivity.class;
    }

}
