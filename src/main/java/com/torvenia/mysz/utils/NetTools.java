/*
 * Reads and changes the device's network state through ConnectivityManager, WifiManager and
 * java.net interfaces, reached through a lazily built singleton. getNetworkState is the central
 * check: it returns -1 for a null context or a finishing activity, otherwise MOBILE, ETHERNET,
 * WIFI or NONE in that priority. hasNet and getIp build on that result. getIp then chooses how to
 * find the address: interface enumeration on mobile, the Wi-Fi connection info on Wi-Fi. The
 * remaining methods are independent single queries or toggles.
 */
package com.torvenia.mysz.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 网络管理类
 */
public class NetTools {

    /**
     * Results of getNetworkState; -1 is returned separately for an unusable context.
     */
    public static final int NONE = 0;
    public static final int ETHERNET = 1;
    public static final int WIFI = 2;
    public static final int MOBILE = 3;

    private static final class NetToolsInstance {
        private static final NetTools instance = new NetTools();
    }

    public static NetTools getInstance() {
        return NetToolsInstance.instance;
    }

    @SuppressLint("InlinedApi")
    public int getNetworkState(Context context) {
        if (context == null) {
            return -1;
        } else {
            if (context instanceof Activity)
                if (((Activity) context).isFinishing())
                    return -1;
            int netWorkStatus = NONE;
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // 没有移动网络的设备（如仅 wifi 的平板）上可能为 null
            NetworkInfo mobileNet = connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State mobile = mobileNet == null ? null : mobileNet.getState();

            // Mobile wins whenever it is CONNECTED or CONNECTING; only otherwise are Ethernet and
            // then Wi-Fi checked. Example: mobile DISCONNECTED, no Ethernet info and Wi-Fi
            // CONNECTING gives WIFI.
            if (mobile != NetworkInfo.State.CONNECTED
                    && mobile != NetworkInfo.State.CONNECTING) {
                NetworkInfo ethNet = connectivityManager.getNetworkInfo(
                        ConnectivityManager.TYPE_ETHERNET);
                // Ethernet info is null on devices without that network type, so it is skipped
                // rather than read.
                if (ethNet != null) {
                    NetworkInfo.State ethernet = ethNet.getState();
                    if (ethernet == NetworkInfo.State.CONNECTED
                            || ethernet == NetworkInfo.State.CONNECTING) {
                        return ETHERNET;
                    }
                }

                NetworkInfo.State wifi = connectivityManager.getNetworkInfo(
                        ConnectivityManager.TYPE_WIFI).getState();
                if (wifi == NetworkInfo.State.CONNECTED
                        || wifi == NetworkInfo.State.CONNECTING) {
                    netWorkStatus = WIFI;
                } else {
                    netWorkStatus = NONE;
                }
            } else {
                netWorkStatus = MOBILE;
            }
            return netWorkStatus;

        }
    }

    public boolean hasNet(Context context) {
        // Only NONE counts as no network.
        if (NONE != getNetworkState(context)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断GPRS是否开启
     *
     * @return true 表示开启
     */
    public boolean isGPRSActive(Context context) {
        boolean isOpen = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWorkState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        DetailedState state = netWorkState == null ? null : netWorkState.getDetailedState();
        // Only a fully CONNECTED mobile network counts; CONNECTING, any other state or a device
        // without mobile info gives false, which is stricter than getNetworkState.
        if (DetailedState.CONNECTED == state) {
            isOpen = true;
        }
        return isOpen;
    }

    /**
     * 判断wifi是否已连接
     *
     * @return true 表示已连接
     */
    public boolean isWifiActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWorkState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // True for both connected and connecting Wi-Fi.
        return netWorkState.isConnectedOrConnecting();
    }

    /**
     * 设置GPRS
     *
     * @return 0 表示设置成功，-1 表示失败
     */
    public int setGPRSStatus(Context context, boolean enabled) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            Class<? extends ConnectivityManager> ownerClass = mConnectivityManager
                    .getClass();
            Class[] argsClass = new Class[1];
            argsClass[0] = boolean.class;
            // The method is looked up by name with getDeclaredMethod, which searches only the
            // runtime class's own declarations; a missing method or a failed invoke lands in the
            // catch and returns -1.
            Method method = ownerClass.getDeclaredMethod("setMobileDataEnabled",
                    argsClass);

            method.invoke(mConnectivityManager, enabled);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 设置wifi
     */
    public void setWifiStatus(Context context, final boolean enabled) {
        WifiManager wifimanager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // The boolean returned by setWifiEnabled is dropped, so the caller cannot tell whether the
        // change was accepted.
        wifimanager.setWifiEnabled(enabled);
    }

    /*
     *
	 * 得到网络类型name
	 */
    public Object getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // The return type is mixed: a String for no active network, Wi-Fi or other types, but for
        // mobile the Integer subtype from getSubtype, so callers must check the type.
        if (info == null) {
            return "unkonw";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return info.getSubtype();
        } else {
            return "error";
        }
    }

    /**
     * 根据context得到mac地址
     */
    public String getMac(Context context) {
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    /**
     * 得到当前ip地址，同时支持2/3G和wifi
     */
    public String getIp(Context context) {
        // getNetworkState may run twice; Ethernet, NONE and -1 all fall through to null.
        if (NetTools.MOBILE == getNetworkState(context)) {
            return getLocalIpAddress();
        } else if (NetTools.WIFI == getNetworkState(context)) {
            return getIpInWifi(context);
        }
        return null;
    }

    public String getIpInWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            // Turns Wi-Fi on as a side effect when it is off, before reading the connection info.
            wifiManager.setWifiEnabled(true);
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return intToIp(wifiInfo.getIpAddress());
    }

    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enIpAddress = intf.getInetAddresses(); enIpAddress
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = enIpAddress.nextElement();
                    // Returns the first non-loopback address in enumeration order, which may be
                    // IPv4 or IPv6; null when none exists or enumeration throws.
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        return null;
    }
}
