/*
 * Builds and queues Volley string requests, reports connectivity, and reads this device's network
 * addresses. Every getRequest, and the two postRequest overloads that take a parameter map, append
 * getRequestSuffix to the url, which adds the user token, location, device and version fields to
 * the query. The overload that takes a request string sends the url unchanged. Connectivity and
 * address lookups catch every exception, log it, and fall back to false or an empty string.
 */
package com.telrenix.Tool.Function;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.toolbox.StringObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixApplication;
import com.telrenix.Tool.TelreNix.TelreNixVolleyRequest;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

public class NetworkFunction {

    /**
     * Returns the cached entry stored under url as its key, or null when url is empty or the cache
     * reports itself locked.
     */
    public static Cache.Entry GetNetworkCache(String url) {
        if (CommonFunction.notEmpty(url)) {
            Cache cache = TelreNixVolleyRequest.getRequestQueue().getCache();
            if (!cache.isLocked()) {
                return cache.get(url);
            }
        }
        return null;
    }

    /**
     * Starts with "&", so the url must already hold a query part after "?". Values are
     * percent-encoded, except place, which Location already keeps in query form ("%20" between
     * province and city). t is Unix time in seconds, and the IP is looked up again on every call.
     */
    public static String getRequestSuffix() {
        return "&token=" + encodeValue(TelreNixUser.getUser().getToken()) +
                "&lat=" + encodeValue(Variable.latitude) +
                "&lon=" + encodeValue(Variable.longitude) +
                "&radius=" + encodeValue(Variable.locationRadius) +
                "&deviceId=" + encodeValue(Variable.deviceId) +
                "&os=" + encodeValue("Android" + Build.VERSION.RELEASE) +
                "&ver=" + encodeValue(Variable.versionName) +
                "&ip=" + encodeValue(getIPAddress()) +
                "&t=" + System.currentTimeMillis() / 1000 +
                "&s=" + encodeValue(Variable.channelSource) +
                "&place=" + Variable.locationAddress +
                "&deviceType=" + encodeValue(Variable.deviceType);
    }

    private static String encodeValue(Object value) {
        // String.valueOf turns a null into the text "null", and Uri.encode then percent-encodes
        // every character except letters, digits and "_-!.~'()*". For example, "a b&c" becomes
        // "a%20b%26c".
        return Uri.encode(String.valueOf(value));
    }

    public static void getRequest(String url) {
        // The suffix is rebuilt for each request, so token, location and timestamp are read at the
        // moment of the call.
        String requestUrl = url + getRequestSuffix();
        StringRequest request = new StringRequest(requestUrl);
        TelreNixVolleyRequest.getRequestQueue().add(request);
    }

    public static void getRequest(String url, Response.ResponseListener<String> responseListener) {
        String requestUrl = url + getRequestSuffix();
        StringRequest request = new StringRequest(requestUrl, responseListener);
        TelreNixVolleyRequest.getRequestQueue().add(request);
    }

    public static void getRequest(String url, Response.ResponseListener<String> responseListener, final Response.ErrorListener errorListener) {
        String requestUrl = url + getRequestSuffix();
        StringRequest request = new StringRequest(requestUrl, responseListener, errorListener);
        TelreNixVolleyRequest.getRequestQueue().add(request);
    }

    public static void postRequest(String url, Map<String, String> postParams) {
        String requestUrl = url + getRequestSuffix();
        StringObjectRequest request = new StringObjectRequest(requestUrl, "");
        // The form parameters are set on the request before it is queued.
        request.setParams(postParams);
        TelreNixVolleyRequest.getRequestQueue().add(request);
    }

    public static void postRequest(String url, Map<String, String> postParams, Response.ResponseListener<String> responseListener, final Response.ErrorListener errorListener) {
        String requestUrl = url + getRequestSuffix();
        StringObjectRequest request = new StringObjectRequest(requestUrl, "", responseListener, errorListener);
        request.setParams(postParams);
        TelreNixVolleyRequest.getRequestQueue().add(request);
    }

    public static void postRequest(String url, String requestString, Response.ResponseListener<String> responseListener, final Response.ErrorListener errorListener) {
        // Unlike the other overloads, no suffix is appended, so the url goes out exactly as given,
        // with requestString passed to the request.
        StringRequest request = new StringRequest(url, requestString, responseListener, errorListener);
        TelreNixVolleyRequest.getRequestQueue().add(request);
    }

    public static boolean isNetworkConnected() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) TelreNixApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // Looks only at the currently active network; no manager, no active network or any
                // exception gives false.
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    return networkInfo.isConnected();
                }
            }
        } catch (Exception e) {
            LogFunction.error("获取网络连接状态异常", e);
        }
        return false;
    }

    public static boolean isWifiConnected() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) TelreNixApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // Asks about the Wi-Fi network specifically, so this can be false while
                // isNetworkConnected is true over another network.
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo != null) {
                    return networkInfo.isConnected();
                }
            }
        } catch (Exception e) {
            LogFunction.error("获取wifi状态异常", e);
        }
        return false;
    }

    public static String getWifiAddress() {
        String address = "";
        try {
            WifiManager wifiManager = (WifiManager) TelreNixApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            address = String.format(Locale.CHINA, "%d.%d.%d.%d",
                    (ipAddress & 0xff), (ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
        } catch (Exception e) {
            LogFunction.error("获取Wifi地址异常", e);
        }
        return address;
    }

    public static String getIPAddress() {     //只传IPv4字段
        try {
            Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaceEnumeration.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
                Enumeration<InetAddress> inetAddressEnumeration = networkInterface.getInetAddresses();
                while (inetAddressEnumeration.hasMoreElements()) {
                    InetAddress inetAddress = inetAddressEnumeration.nextElement();
                    // Returns the first non-loopback IPv4 address in the order the interfaces and
                    // addresses are enumerated; IPv6 addresses are passed over, and finding none
                    // gives an empty string.
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception e) {
            LogFunction.error("获取IP地址异常", e);
        }
        return "";
    }

    public static String getMacAddress() {
        String macAddress;
        WifiManager wm;
        WifiInfo info;
        try {
            wm = (WifiManager) TelreNixApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
            info = wm.getConnectionInfo();
            // Any exception while reading the Wi-Fi info is logged and gives an empty string.
            macAddress = info.getMacAddress();
        } catch (Exception e) {
            LogFunction.error("获取Mac地址异常", e);
            macAddress = "";
        }
        return macAddress;
    }
}
