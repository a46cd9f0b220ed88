// Stand-in for a part the host (Robolectric) lacks: it cannot run
// LocalActivityManager.startActivity, which goes through ActivityThread.startActivityNow. This
// shadow builds the hosted activity once per id with Robolectric's activity controller and hands
// back its window, as the real manager does, and moves it with the manager's own state: started
// while the owner is created, resumed and paused with it, stopped and destroyed with it.
// Registered in robolectric.properties (shadows=).
package com.aldevan.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
    private final Map<String, ActivityController<? extends Activity>> activities =
            new LinkedHashMap<String, ActivityController<? extends Activity>>();
    private boolean resumed;

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        // A repeated id gives back the first activity and ignores the new intent; Android's
        // manager restarts it when the intent differs.
        ActivityController<? extends Activity> controller = activities.get(id);
        if (controller == null) {
            controller = build(intent).create().start().postCreate(null);
            if (resumed) {
                controller.resume();
            }
            activities.put(id, controller);
        }
        return controller.get().getWindow();
    }

    private static ActivityController<? extends Activity> build(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> controller = activities.get(id);
        return controller == null ? null : controller.get();
    }

    @Implementation
    protected void dispatchResume() {
        if (!resumed) {
            resumed = true;
            for (ActivityController<? extends Activity> controller : activities.values()) {
                controller.resume();
            }
        }
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        if (resumed) {
            resumed = false;
            for (ActivityController<? extends Activity> controller : activities.values()) {
                controller.pause();
            }
        }
    }

    @Implementation
    protected void dispatchStop() {
        for (ActivityController<? extends Activity> controller : activities.values()) {
            controller.stop();
        }
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        for (ActivityController<? extends Activity> controller : activities.values()) {
            controller.destroy();
        }
        activities.clear();
    }
}
