package com.galdador.android.acernidus;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the system's part for the data-collection app: installs package com.galdador.android.acernidus with
 * its open-data provider stand-in, as the host would. Call it before the launcher starts, since
 * Features.initialize decides Features.Nidus from whether the package is installed.
 */
public final class AcerNidus {
    public static final String PACKAGE = "com.galdador.android.acernidus";
    public static final String PERMISSION = "acer.android.permission.UEIP_DATA";
    /** New enough for every column the callers send (they add the version columns above 185). */
    public static final int VERSION_CODE = 190;

    private AcerNidus() {
    }

    public static OpenDataProvider install() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionCode = VERSION_CODE;
        info.versionName = "stand-in";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        // This app's manifest asks for the permission the data-collection app defines.
        shadowOf(app).grantPermissions(PERMISSION);

        ProviderInfo provider = new ProviderInfo();
        provider.authority = OpenDataProvider.AUTHORITY;
        provider.packageName = PACKAGE;
        provider.name = OpenDataProvider.class.getName();
        return Robolectric.buildContentProvider(OpenDataProvider.class).create(provider).get();
    }
}
