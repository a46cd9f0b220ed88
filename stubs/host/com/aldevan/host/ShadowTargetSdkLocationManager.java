// Part of the host stand-in (Robolectric): Android refuses GpsStatus listeners only to apps that
// target SDK 31 or more, while the host refuses them on every app from SDK 31 on. The game
// targets SDK 19, so here, as on Android, LocationController may register and remove one; the
// host sends it no GPS status events. Registered in robolectric.properties (shadows=).
package com.aldevan.host;

import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

@Implements(LocationManager.class)
public class ShadowTargetSdkLocationManager extends ShadowLocationManager {
    private final Set<GpsStatus.Listener> gpsStatusListeners = new LinkedHashSet<GpsStatus.Listener>();

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        gpsStatusListeners.add(listener);
        // Always accepts, with no permission check; Android requires the fine location permission
        // here.
        return true;
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        gpsStatusListeners.remove(listener);
    }

    @Override
    public List<GpsStatus.Listener> getGpsStatusListeners() {
        return new ArrayList<GpsStatus.Listener>(gpsStatusListeners);
    }
}
