package com.galdador.android.cps.promotion.gcm;

/**
 * Receives the promotion pushes. A push sets GCM_PROMOTION_REFRESH_ON; the left page counts it as new content on the next
 * data update and clears it.
 */
public class LPageGcmListenerService {
    public static boolean GCM_PROMOTION_REFRESH_ON = false;
}
