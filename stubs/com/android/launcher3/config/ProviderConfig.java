// Stand-in for the Launcher3 host program's ProviderConfig: the authority of the launcher's
// settings provider. Not the real Launcher3.
package com.android.launcher3.config;

public class ProviderConfig {
    public static final String AUTHORITY = "com.galdador.android.home.settings";
}
