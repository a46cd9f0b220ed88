// Part of the host stand-in (Robolectric): Android creates every content provider of the manifest
// before Application.onCreate, and the game's start reads its tables through them; the host does
// not, so this application creates them first. Registered in robolectric.properties
// (application=). It also readies the rest of the host first (Host.prepare).
package com.aldevan.host;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.aldevan.ApplicationResolver;

import org.robolectric.Robolectric;

public class HostApplication extends ApplicationResolver {

    @Override
    public void onCreate() {
        try {
            ProviderInfo[] providers = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers) {
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        try {
            Host.prepare();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
