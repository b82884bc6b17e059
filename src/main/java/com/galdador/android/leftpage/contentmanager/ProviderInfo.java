/*
 * Holds one provider service's component, enabled flag, status flags, retry count, data-update
 * count and data type. PackageHelper fills in the enabled flag and the type, a ProviderLoader
 * callback sets the update count, and deliverResult sums the counts by type. The constructor
 * leaves the data type null until setDataType is called.
 */
package com.galdador.android.leftpage.contentmanager;

import android.content.ComponentName;

import com.galdador.android.leftpage.common.ComponentConvention;

public class ProviderInfo {

    private ComponentName componentName;
    private boolean isEnable;
    private boolean isComplete;
    private boolean isSuccess;
    private boolean isTimeout;
    private int retryTimes;
    /**
     * Stays at its constructor value, 0 from PackageHelper, unless the provider's callback reports
     * a count.
     */
    private int dataUpdateCount;
    /**
     * Null until setDataType. A null type matches neither type branch in
     * ProviderLoader.deliverResult, so such a provider's count is left out of both totals.
     */
    private ComponentConvention.ManifestMetaData manifestMetaData;

    public ProviderInfo(ComponentName componentName, boolean isEnable,
                        boolean isComplete, boolean isSuccess, boolean isTimeout, int retryTimes, int dataUpdateCount) {
        this.componentName = componentName;
        this.isEnable = isEnable;
        this.isComplete = isComplete;
        this.isSuccess = isSuccess;
        this.isTimeout = isTimeout;
        this.retryTimes = retryTimes;
        this.dataUpdateCount = dataUpdateCount;
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    public void setComponentName(ComponentName componentName) {
        this.componentName = componentName;
    }

    public boolean getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    public boolean getIsComplete() {
        return isComplete;
    }

    public void setIsComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public boolean getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean getIsTimeout() {
        return isTimeout;
    }

    public void setIsTimeout(boolean isTimeout) {
        this.isTimeout = isTimeout;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public int getDataUpdateCount() {
        return dataUpdateCount;
    }

    public void setDataUpdateCount(int dataUpdateCount) {
        this.dataUpdateCount = dataUpdateCount;
    }

    public ComponentConvention.ManifestMetaData getDataType() {
        return manifestMetaData;
    }

    public void setDataType(ComponentConvention.ManifestMetaData dataType) {
        this.manifestMetaData = dataType;
    }

}
