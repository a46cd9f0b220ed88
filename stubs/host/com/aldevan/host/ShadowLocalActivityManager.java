// Stand-in for a part the host (Robolectric) lacks: it cannot run
// LocalActivityManager.startActivity, which goes through ActivityThread.startActivityNow. This
// shadow builds the hosted activity once per id with Robolectric's activity controller and hands
// back its window, as the real manager does. Registered in robolectric.properties (shadows=).
package com.aldevan.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;

@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
    private final Map<String, ActivityController<? extends Activity>> activities =
            new HashMap<String, ActivityController<? extends Activity>>();

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        ActivityController<? extends Activity> controller = activities.get(id);
        if (controller == null) {
            controller = build(intent);
            activities.put(id, controller);
        }
        return controller.get().getWindow();
    }

    private static ActivityController<? extends Activity> build(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).create().start().resume();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> controller = activities.get(id);
        return controller == null ? null : controller.get();
    }
}
