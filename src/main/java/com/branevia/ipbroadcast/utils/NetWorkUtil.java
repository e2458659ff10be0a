package com.branevia.ipbroadcast.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.widget.NetWorkChangedReceiver;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

/**
 * 网络状态及本机地址工具类
 */
public class NetWorkUtil {

    /**
     * IPv4 address, optionally followed by ":port".
     */
    private static final Pattern IP_AND_PORT = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(:\\d{1,5})?$");

    /**
     * Network receivers registered through registerReceiverNetwork, one per context. Weak keys,
     * so a context that never unregisters is not kept alive by this map.
     */
    private static final Map<Context, NetWorkChangedReceiver> receiverMap = new WeakHashMap<>();

    /**
     * 判断是否无网络，无网络时提示
     * <p>
     * True when no network is connected; a "no network" toast is shown then, so callers only need
     * to return. A null context cannot be checked and gives false.
     */
    public static boolean isNoNetwork(Context context) {
        if (context == null) {
            return false;
        }
        if (isConnectedByState(context)) {
            return false;
        }
        ToastUtil.show(context, R.string.no_network);
        return true;
    }

    /**
     * 判断网络是否连接
     * <p>
     * True when the active network (Wi-Fi, mobile or other) is connected. Shows nothing.
     */
    public static boolean isConnectedByState(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * 获取本机IP地址
     * <p>
     * The Wi-Fi address when Wi-Fi has one, else the first IPv4 address of any other active
     * interface (mobile data, Ethernet), e.g. "192.168.1.23". Empty when there is none.
     */
    public static String getLocalIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ip = wifiInfo != null ? wifiInfo.getIpAddress() : 0;
            if (ip != 0) {
                // The int holds the first octet in its lowest byte.
                return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
            }
        }
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取本机MAC地址
     * <p>
     * The Wi-Fi interface's hardware address as upper-case "AA:BB:CC:DD:EE:FF". Falls back to
     * what WifiInfo reports (a fixed 02:00:00:00:00:00 on newer Android), and to "" when neither
     * is available.
     */
    public static String getLocalMacAddress(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan != null ? wlan.getHardwareAddress() : null;
            if (mac != null && mac.length > 0) {
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    builder.append(String.format("%02X", b & 0xff));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
                return wifiInfo.getMacAddress().toUpperCase();
            }
        }
        return "";
    }

    /**
     * IP地址转4个字节
     * <p>
     * "192.168.1.23" gives {192, 168, 1, 23} (as signed bytes). A ":port" suffix is ignored.
     * Anything that is not a dotted IPv4 address gives four zero bytes.
     */
    public static byte[] getLocalIpByte(String ip) {
        byte[] ipByte = new byte[4];
        if (StringUtil.isEmpty(ip)) {
            return ipByte;
        }
        String address = ip.trim();
        int colon = address.indexOf(':');
        if (colon >= 0) {
            address = address.substring(0, colon);
        }
        String[] parts = address.split("\\.");
        if (parts.length != 4) {
            return ipByte;
        }
        try {
            byte[] result = new byte[4];
            for (int i = 0; i < 4; i++) {
                int value = Integer.parseInt(parts[i]);
                if (value < 0 || value > 255) {
                    return ipByte;
                }
                result[i] = (byte) value;
            }
            return result;
        } catch (NumberFormatException e) {
            return ipByte;
        }
    }

    /**
     * 校验IP（可带端口）格式
     * <p>
     * True for a dotted IPv4 address such as "192.168.1.10", optionally with a port from 1 to
     * 65535 as in "192.168.1.10:51330". Host names are not accepted.
     */
    public static boolean ipAndPortCheck(String ipAndPort) {
        if (StringUtil.isEmpty(ipAndPort) || !IP_AND_PORT.matcher(ipAndPort).matches()) {
            return false;
        }
        int colon = ipAndPort.indexOf(':');
        if (colon >= 0) {
            int port = Integer.parseInt(ipAndPort.substring(colon + 1));
            return port >= 1 && port <= 65535;
        }
        return true;
    }

    /**
     * 注册网络状态监听
     * <p>
     * Registers a NetWorkChangedReceiver for connectivity changes on this context, which posts
     * NetWorkStateEvent. One receiver per context: a second call with the same context (a
     * fragment passing its activity, which BaseActivity already registered) does nothing.
     */
    public static void registerReceiverNetwork(Context context) {
        if (context == null) {
            return;
        }
        synchronized (receiverMap) {
            if (receiverMap.containsKey(context)) {
                return;
            }
            NetWorkChangedReceiver receiver = new NetWorkChangedReceiver();
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(receiver, filter);
            receiverMap.put(context, receiver);
        }
    }

    /**
     * 注销网络状态监听
     * <p>
     * Unregisters the receiver registered for this context. Safe to call when none is
     * registered, or twice.
     */
    public static void unregisterReceiverNetwork(Context context) {
        if (context == null) {
            return;
        }
        synchronized (receiverMap) {
            NetWorkChangedReceiver receiver = receiverMap.remove(context);
            if (receiver != null) {
                try {
                    context.unregisterReceiver(receiver);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
