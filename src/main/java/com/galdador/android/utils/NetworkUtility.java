package com.galdador.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.galdador.android.home.R;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Wraps the system ConnectivityManager. Callers normally share one instance through getInstance.
 */
public class NetworkUtility {
    private static NetworkUtility sNetworkUtility;
    private Context mContext;
    private ConnectivityManager mManager;

    /**
     * Only the context from the first call is kept. Contexts passed on later calls are ignored.
     */
    public static synchronized NetworkUtility getInstance(Context ctx) {
        if (sNetworkUtility == null) {
            sNetworkUtility = new NetworkUtility(ctx);
        }

        return sNetworkUtility;
    }

    public NetworkUtility(Context ctx) {
        mContext = ctx;
        mManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Check network status then show toast if network is disconnection.
     */
    public boolean checkNetworkStatusAndToast() {
        boolean networkConnected = isNetworkConnected();
        if (!networkConnected) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.weather_message_no_network), Toast.LENGTH_SHORT)
                    .show();
        }

        return networkConnected;
    }

    /**
     * Returns true if any known network is connected.
     */
    public boolean isNetworkConnected() {

        boolean isRoamingSwitchOn = false;
        int dataRoaming2Int = 0;
        try {
            // If the DATA_ROAMING setting is missing, the value stays 0 and roaming is treated as
            // switched off.
            dataRoaming2Int = Settings.Global.getInt(
                    mContext.getContentResolver(), Settings.Global.DATA_ROAMING);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        isRoamingSwitchOn = (dataRoaming2Int == 1) ? true
                : false;

        // Returns on the first connected network found. A network whose info comes back null, for
        // example one that went away between the two calls, is skipped.
        for (Network mNetwork : mManager.getAllNetworks()) {
            NetworkInfo netInfo = mManager.getNetworkInfo(mNetwork);
            if (null != netInfo) {
                if (isRoamingSwitchOn && netInfo.isRoaming()) {
                    if (netInfo.isConnected()) {
                        return true;
                    }
                } else {
                    if (netInfo.isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;

    }

    public boolean isRoaming() {
        // Only the legacy TYPE_MOBILE info is checked. No mobile info counts as not roaming.
        NetworkInfo gprs = mManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (null != gprs) {
            if (gprs.isRoaming())
                return true;
        }
        return false;
    }

    public boolean is3GConnected() {
        NetworkInfo netInfo = mManager.getActiveNetworkInfo();
        // Only the UMTS subtype counts. Other mobile subtypes, and any network that is not the
        // active one, return false.
        if (netInfo != null
                && netInfo.getType() == ConnectivityManager.TYPE_MOBILE
                && netInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS) {
            return netInfo.isConnected();
        }
        return false;
    }

    public boolean isWifiConnected() {
        // Only the active network is checked, so Wi-Fi that is connected but not active returns
        // false.
        NetworkInfo ni = mManager.getActiveNetworkInfo();
        if (ni != null
                && ni.getType() == ConnectivityManager.TYPE_WIFI
                && ni.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * A method to tell if the host device can connect to OR not
     *
     * @param hostIP The desired destination host address
     * @return TRUE if it has connectivity OR FALSE if it has no connectivity
     */
    public boolean isConnectionToHostAvailable(String hostIP) {
        NetworkInfo mInfo = mManager.getActiveNetworkInfo();
        // A route is requested only when the active network is connected. An unresolvable host is
        // passed as -1.
        if (mInfo != null) {
            if (mInfo.isConnected()) {
                return mManager.requestRouteToHost(mInfo.getType(),
                        transferIPtoInt(hostIP)); // Route to destination host
            }
        }
        return false;
    }

    /**
     * A device without android.hardware.telephony is a 'Wi-Fi only' device.
     */
    public boolean isWifiOnly() {
        boolean hasTelephony = false;
        PackageManager pm = mContext.getPackageManager();
        hasTelephony = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        return !hasTelephony;
    }

    /**
     * Helper method to transfer a network host string to a int value
     *
     * @param hostAddress the host name or address
     * @return the address as an int, or -1 if the host is unknown
     */
    private int transferIPtoInt(String hostAddress) {
        int ip = -1;
        InetAddress inetAddress;
        try {
            // getByName may do a DNS lookup, so this call can block the calling thread.
            inetAddress = InetAddress.getByName(hostAddress);
        } catch (UnknownHostException e) {
            return ip;
        }
        byte[] addrBytes;
        addrBytes = inetAddress.getAddress();
        ip = (addrBytes[3] & 0xFF) << 24 |
                (addrBytes[2] & 0xFF) << 16 |
                (addrBytes[1] & 0xFF) << 8 |
                addrBytes[0] & 0xFF;
        return ip;
    }
}
