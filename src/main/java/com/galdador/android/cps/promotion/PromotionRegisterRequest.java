/*
 * Registers the device with the promotion server by POSTing a form built from device identifiers
 * and a phone or tablet type. Volley's StringRequest encodes the map returned by getParams as the
 * request body and hands the reply text to the listener unchanged.
 */
package com.galdador.android.cps.promotion;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.galdador.android.home.R;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class PromotionRegisterRequest  extends StringRequest {
    private final static String TAG = "PromotionRegisterRequest";
    private Context mContext;

    private static final String GZIP_ENCODING_TYPE = "gzip";
    public PromotionRegisterRequest(String url, Response.Listener<String> listener,
                                    Response.ErrorListener errorListener, Context context) {
        super(Method.POST, url, listener, errorListener);
        mContext = context;

        // 5000 ms initial timeout and one retry, the same policy the refresh request uses.
        setRetryPolicy(new DefaultRetryPolicy(5000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        // This goes into the form body as a field, not into the HTTP headers.
        params.put("Accept-Encoding", GZIP_ENCODING_TYPE);

        String softId = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Tablet when the resource flag says so or the settings report a zoomable tablet; every
        // other device reports itself as a phone.
        String type = mContext.getResources().getBoolean(R.bool.is_tablet)
                || com.galdador.android.leftpage.Settings.isZoomableTablet() ?
                "AndroidTablet" : "AndroidPhone";
        params.put("soft_id", softId);
        params.put("serial", Build.SERIAL);
        params.put("type", type);
        params.put("brand", Build.MANUFACTURER);
        params.put("model", Build.MODEL);
        // Every value sent is also written to the debug log.
        Log.d(TAG, "Device getParams soft_id:" + softId + " serial:" + Build.SERIAL + " type:" + type
                + " brand:" + Build.MANUFACTURER + " model" + Build.MODEL);

        return params;
    }
}
