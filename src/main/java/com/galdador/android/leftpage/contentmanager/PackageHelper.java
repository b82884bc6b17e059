/*
 * Finds every service that answers the provider action and builds one ProviderInfo per service,
 * marking it as content or non-content and as enabled or not from its manifest meta-data. The
 * enabled state is kept in default shared preferences, keyed by the service's class name. The
 * first lookup seeds that entry from the default-enable meta-data, and later lookups return the
 * stored value. A ForceEnable meta-data flag overrides the stored value for the returned list
 * without writing it back.
 */
package com.galdador.android.leftpage.contentmanager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galdador.android.leftpage.Definition;
import com.galdador.android.leftpage.common.ComponentConvention;
import com.galdador.android.utils.L;

import java.util.ArrayList;
import java.util.List;

public class PackageHelper {
    private static final String TAG = "PackageHelper";

    public static List<ProviderInfo> queryAvailableServices(final Context context) {
        Log.d(TAG,"Start query Services");
        List<ProviderInfo> providerInfos = new ArrayList<>();

        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent("com.galdador.android.leftpage.action.PROVIDER_SERVICE");
        // GET_META_DATA makes serviceInfo.metaData available for the content, default-enable and
        // ForceEnable checks; without it metaData is null.
        int flags = PackageManager.GET_META_DATA;
        List<ResolveInfo> resolveInfos = pm.queryIntentServices(intent, flags);

        for (ResolveInfo resolveInfo : resolveInfos) {
            ServiceInfo serviceInfo = resolveInfo.serviceInfo;
            ComponentName componentName = new ComponentName(
                    serviceInfo.packageName, serviceInfo.name);
            // Every status flag starts false and both counts start at 0; only data type and
            // enabled are filled in here.
            ProviderInfo providerInfo = new ProviderInfo(
                    componentName, false, false, false, false, 0, 0);
            boolean isContent = false;

            if(ComponentConvention.whetherProviderTypeIsContent(serviceInfo.metaData)){
                providerInfo.setDataType(ComponentConvention.ManifestMetaData.PROVIDER_TYPE_IS_CONTENT);
                isContent = true;
            }else{
                providerInfo.setDataType(ComponentConvention.ManifestMetaData.PROVIDER_TYPE_IS_NOT_CONTENT);
            }

            boolean defaultEnable = ComponentConvention.whetherDefaultEnableIsTrue(serviceInfo.metaData);


            // The preference key is the class name alone, without the package name.
            Definition.SharedPreferencesDef.Config config = getProviderActive(
                    context, componentName.getClassName(), defaultEnable);

            boolean isForceEnable = false;
            // ForceEnable wins over the stored preference but is not persisted, so the stored
            // value stays as it was. For example, a stored DISABLE with ForceEnable true yields an
            // enabled provider while DISABLE remains in preferences.
            if(serviceInfo.metaData != null && serviceInfo.metaData.getBoolean("ForceEnable",false)){
                config = Definition.SharedPreferencesDef.Config.ENABLE;
                isForceEnable = true;
            }

            if (config == Definition.SharedPreferencesDef.Config.ENABLE)
                providerInfo.setIsEnable(true);
            else
                providerInfo.setIsEnable(false);
            L.d(TAG, "Service [Content: %5b][Enabled: %5b][Forced: %5b] %s", isContent, providerInfo.getIsEnable(),isForceEnable, providerInfo.getComponentName().getClassName());
            providerInfos.add(providerInfo);
        }
        return providerInfos;
    }

    /**
     * Returns the stored Config when one exists. Otherwise it derives ENABLE or DISABLE from
     * defaultEnable and stores it. Once an entry exists, a later change to the manifest default
     * has no effect: with DISABLE stored, defaultEnable true still returns DISABLE.
     */
    public static Definition.SharedPreferencesDef.Config getProviderActive(
            Context context, String providerClassName, boolean defaultEnable) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String queryResult = sharedPreferences.getString(providerClassName, null);
        Definition.SharedPreferencesDef.Config config;
        if (queryResult != null) {
            // Enum.valueOf needs a string naming a constant and throws IllegalArgumentException
            // otherwise; entries are written by setProviderActive from config.toString().
            config = Definition.SharedPreferencesDef.Config.valueOf(queryResult);
        } else {
            if (defaultEnable)
                config = Definition.SharedPreferencesDef.Config.ENABLE;
            else
                config = Definition.SharedPreferencesDef.Config.DISABLE;
            setProviderActive(context, providerClassName, config);
        }
        return config;
    }

    public static void setProviderActive(
            Context context, String providerClassName, Definition.SharedPreferencesDef.Config config) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(providerClassName, config.toString());
        // apply persists asynchronously, but the in-memory value is visible at once to later
        // getString calls in this process.
        editor.apply();
    }

}
