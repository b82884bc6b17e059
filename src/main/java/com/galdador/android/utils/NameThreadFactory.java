package com.galdador.android.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each new thread after the prefix and a running number, e.g. "WorkRunnablePool-3".
 */
public class NameThreadFactory implements ThreadFactory {
    private final String mNamePrefix;
    private final AtomicInteger mThreadNumber = new AtomicInteger(1);

    public NameThreadFactory(String namePrefix) {
        mNamePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, mNamePrefix + "-" + mThreadNumber.getAndIncrement());
    }
}
