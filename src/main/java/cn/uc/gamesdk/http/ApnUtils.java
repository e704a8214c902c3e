/*
 * Classifies the device's active connection into one carrier access-point kind and converts that
 * kind between three numeric schemes: the FLAG_ values returned by getNetType, the byte APN_TYPE_
 * codes, and the power-of-two values produced by getNetTypeFlag and toNetTypeFlag. getNetType is
 * the single classifier, and getNetTypeFlag, getApnName, getApnType, isProxyNetwork and
 * getProxyHost call it and then map its result. Classification reads ConnectivityManager's active
 * network and matches its type name, then its lowercased extra info by prefix. For one prefix it
 * also reads the preferred APN row through the telephony carriers content provider. Every member
 * is static and nothing is kept between calls.
 */
package cn.uc.gamesdk.http;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.util.Log;

import org.apache.http.HttpHost;

public class ApnUtils {

    /**
     * Byte codes returned by getApnType and accepted by toNetTypeFlag; with APN_TYPE_UNKNOWN,
     * APN_TYPE_CMNET and APN_TYPE_CMWAP below they cover 0 to 9.
     */
    public static final byte APN_TYPE_WIFI = 3;
    public static final byte APN_TYPE_UNINET = 4;
    public static final byte APN_TYPE_UNIWAP = 5;
    public static final byte APN_TYPE_NET = 6;
    public static final byte APN_TYPE_WAP = 7;
    public static final byte APN_TYPE_CTNET = 8;
    public static final byte APN_TYPE_CTWAP = 9;

    /**
     * Each BIT_ constant has the same value as the FLAG_ constant with the same suffix, and
     * FLAG_CMWAP and FLAG_WIFI equal FLAG_CMWAP2 and FLAG_WIFI2, so any of these can be compared
     * against getNetType's result.
     */
    public static final int FLAG_EMPTY = 0x0000;
    public static final int FLAG_CMWAP = 0x0001;
    public static final int FLAG_WIFI = 0x0002;
    public static final int BIT_CMNET = 0x0004;
    public static final int BIT_UNINET = 0x0008;
    public static final int BIT_UNIWAP = 0x0010;
    public static final int BIT_NET = 0x0020;
    public static final int BIT_WAP = 0x0040;
    public static final int BIT_NONE = 0x0080;
    public static final int BIT_CTWAP = 0x0200;

    public static final int BIT_CTNET = 0x0100;
    private static final String LOG_TAG = "APNUtil";
    public static final int FLAG_CMWAP2 = 0x00000001;
    public static final int FLAG_WIFI2 = 0x00000002;
    public static final int FLAG_CMNET = 0x00000004;
    public static final int FLAG_UNINET = 0x00000008;
    public static final int FLAG_UNIWAP = 0x00000010;
    public static final int FLAG_NET = 0x00000020;
    public static final int FLAG_WAP = 0x00000040;
    public static final int FLAG_NONE = 0x00000080;
    public static final int FLAG_CTNET = 0x00000100;
    public static final int FLAG_CTWAP = 0x00000200;
    public static final String WIFI_NAME = "wifi";
    public static final String CMWAP_NAME = "cmwap";
    public static final String CMNET_NAME = "cmnet";
    public static final String UNIWAP_NAME = "uniwap";
    public static final String UNINET_NAME = "uninet";
    public static final String WAP_NAME = "wap";
    public static final String NET_NAME = "net";
    /**
     * getApnName returns these two strings for the #777 kinds, where the other kinds get a short
     * APN name.
     */
    public static final String CT_WAP_SERVER_LIST = "中国电信ctwap服务器列表";
    public static final String CT_NET_SERVER_LIST = "中国电信ctnet服务器列表";
    public static final String NONE_NAME = "none";
    // APN取值常量
    public static final String APN_COLUMN = "apn";// 接入点名称
    public static final String PROXY_COLUMN = "proxy";// 代理服务器IP
    public static final String PORT_COLUMN = "port";// 端口号
    public static final byte APN_TYPE_UNKNOWN = 0;
    public static final byte APN_TYPE_CMNET = 1;
    public static final byte APN_TYPE_CMWAP = 2;
    /**
     * Content URI of the preferred-APN row; every query method below reads only the first row it
     * returns.
     */
    private static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    // maps the current net type to the jce apn type value
    public static int getNetTypeFlag(Context context) {
        // Each recognised FLAG_ value maps to a distinct power of two, e.g. FLAG_CMWAP (1) gives 4
        // and FLAG_WIFI (2) gives 8; FLAG_NONE, which getNetType returns when nothing matches,
        // falls to the last branch and gives 1.
        int type = getNetType(context);

        if (type == FLAG_WIFI) {
            return 8;
        } else if (type == FLAG_CMWAP) {
            return 4;
        } else if (type == FLAG_CMNET) {
            return 2;
        } else if (type == FLAG_UNIWAP) {
            return 32;
        } else if (type == FLAG_UNINET) {
            return 16;
        } else if (type == FLAG_WAP) {
            return 128;
        } else if (type == FLAG_NET) {
            return 64;
        } else if (type == FLAG_CTWAP) {
            return 512;
        } else if (type == FLAG_CTNET) {
            return 256;
        } else {
            return 1;
        }
    }

    // maps a jce apn type value to the apn type
    public static byte toApnType(int type) {
        // Examples: 8 gives APN_TYPE_WIFI (3) and 512 gives APN_TYPE_CTWAP (9); 0 and any value
        // not listed give APN_TYPE_UNKNOWN.
        if (type == 0) {
            return APN_TYPE_UNKNOWN;
        } else if (type == 1) {
            return APN_TYPE_UNINET;
        } else if (type == 2) {
            return APN_TYPE_CMNET;
        } else if (type == 4) {
            return APN_TYPE_CMWAP;
        } else if (type == 8) {
            return APN_TYPE_WIFI;
        } else if (type == 16) {
            return APN_TYPE_UNINET;
        } else if (type == 32) {
            return APN_TYPE_UNIWAP;
        } else if (type == 64) {
            return APN_TYPE_NET;
        } else if (type == 128) {
            return APN_TYPE_WAP;
        } else if (type == 512) {
            return APN_TYPE_CTWAP;
        } else if (type == 256) {
            return APN_TYPE_CTNET;
        }
        return APN_TYPE_UNKNOWN;
    }

    // maps the apn type to a jce apn type value
    public static int toNetTypeFlag(byte type) {
        // Examples: APN_TYPE_CMWAP (2) gives 4 and APN_TYPE_CTNET (8) gives 256; APN_TYPE_UNKNOWN
        // and any byte not listed give 0.
        if (type == APN_TYPE_UNKNOWN) {
            return 0;
        } else if (type == APN_TYPE_UNINET) {
            return 1;
        } else if (type == APN_TYPE_CMNET) {
            return 2;
        } else if (type == APN_TYPE_CMWAP) {
            return 4;
        } else if (type == APN_TYPE_WIFI) {
            return 8;
        } else if (type == APN_TYPE_UNIWAP) {
            return 32;
        } else if (type == APN_TYPE_NET) {
            return 64;
        } else if (type == APN_TYPE_WAP) {
            return 128;
        } else if (type == APN_TYPE_CTWAP) {
            return 512;
        } else if (type == APN_TYPE_CTNET) {
            return 256;
        }
        return 0;
    }

    public static String getApnName(Context context) {
        // Known kinds return fixed name constants, so the content provider is queried only in the
        // final branch.
        int type = getNetType(context);
        if (type == FLAG_WIFI) {
            return WIFI_NAME;
        } else if (type == FLAG_CMWAP) {
            return CMWAP_NAME;
        } else if (type == FLAG_CMNET) {
            return CMNET_NAME;
        } else if (type == FLAG_UNIWAP) {
            return UNIWAP_NAME;
        } else if (type == FLAG_UNINET) {
            return UNINET_NAME;
        } else if (type == FLAG_WAP) {
            return WAP_NAME;
        } else if (type == FLAG_NET) {
            return NET_NAME;
        } else if (type == FLAG_CTWAP) {
            return CT_WAP_SERVER_LIST;
        } else if (type == FLAG_CTNET) {
            return CT_NET_SERVER_LIST;
        } else {
            // Reached for FLAG_NONE, so with no active network or an unrecognised APN the name
            // comes from the preferred-APN row, and "none" is used when that row is missing or its
            // apn value is empty.
            String name = queryApnName(context);
            return name == null || name.length() == 0 ? NONE_NAME : name;
        }
    }

    public static byte getApnType(Context context) {
        int type = getNetType(context);

        if (type == FLAG_WIFI) {
            return APN_TYPE_WIFI;
        } else if (type == FLAG_CMWAP) {
            return APN_TYPE_CMWAP;
        } else if (type == FLAG_CMNET) {
            return APN_TYPE_CMNET;
        } else if (type == FLAG_UNIWAP) {
            return APN_TYPE_UNIWAP;
        } else if (type == FLAG_UNINET) {
            return APN_TYPE_UNINET;
        } else if (type == FLAG_WAP) {
            return APN_TYPE_WAP;
        } else if (type == FLAG_NET) {
            return APN_TYPE_NET;
        } else if (type == FLAG_CTWAP) {
            return APN_TYPE_CTWAP;
        } else if (type == FLAG_CTNET) {
            return APN_TYPE_CTNET;
        } else {
            // Covers FLAG_NONE, which getNetType returns both for no active network and for an
            // unrecognised or failed classification.
            return APN_TYPE_UNKNOWN;
        }
    }

    /**
     * Returns the apn column of the first preferred-APN row, or null when the provider returns no
     * rows.
     */
    public static String queryApnName(Context context) {
        // A null cursor from the resolver throws NullPointerException here. The same holds for
        // the three query methods below, and each closes its cursor.
        Cursor cursor = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
        try {
            // On an empty cursor moveToFirst leaves the position after the last row, and the
            // isAfterLast test turns that into null instead of reading a missing row.
            cursor.moveToFirst();
            return cursor.isAfterLast() ? null : cursor.getString(cursor.getColumnIndex(APN_COLUMN));
        } finally {
            cursor.close();
        }
    }

    /**
     * Same query as queryApnName but reads the proxy column; getNetType treats a non-empty result
     * as the sign of FLAG_CTWAP.
     */
    public static String queryProxy(Context context) {
        Cursor cursor = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
        try {
            cursor.moveToFirst();
            return cursor.isAfterLast() ? null : cursor.getString(cursor.getColumnIndex(PROXY_COLUMN));
        } finally {
            cursor.close();
        }
    }

    /**
     * Port as stored text, or null when no row exists.
     */
    public static String queryPort(Context context) {
        Cursor cursor = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
        try {
            cursor.moveToFirst();
            return cursor.isAfterLast() ? null : cursor.getString(cursor.getColumnIndex(PORT_COLUMN));
        } finally {
            cursor.close();
        }
    }

    /**
     * Port read as an int, with -1 when no preferred-APN row exists, so a missing row is told
     * apart from a stored port.
     */
    public static int queryPortNumber(Context context) {
        Cursor cursor = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
        try {
            cursor.moveToFirst();
            return cursor.isAfterLast() ? -1 : cursor.getInt(cursor.getColumnIndex(PORT_COLUMN));
        } finally {
            cursor.close();
        }
    }

    /**
     * True only for the four wap-style kinds, FLAG_CMWAP, FLAG_UNIWAP, FLAG_WAP and FLAG_CTWAP;
     * getProxyHost builds a proxy only when this holds.
     */
    public static boolean isProxyNetwork(Context context) {
        int type = getNetType(context);
        return type == FLAG_CMWAP || type == FLAG_UNIWAP
            || type == FLAG_WAP || type == FLAG_CTWAP;
    }

    public static int getNetType(Context context) {
        try {
            // Any exception in this block is logged and ends in FLAG_NONE. This includes one from
            // the cursor query made for the #777 prefix.
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo netWorkInfo = connMgr.getActiveNetworkInfo();
            // No active network gives FLAG_NONE before any name is read.
            if (netWorkInfo == null) {
                return FLAG_NONE;
            }
            String name = netWorkInfo.getTypeName();
            // The type name is compared case-insensitively, and Wi-Fi is decided here without
            // looking at the extra info.
            if (name.toUpperCase().equals("WIFI")) {
                return FLAG_WIFI;
            }
            // For mobile networks the extra info carries the APN name; a null value throws here
            // and the catch turns it into FLAG_NONE. Matching is by lowercase prefix, e.g.
            // "CMNET2" becomes "cmnet2" and yields FLAG_CMNET.
            name = netWorkInfo.getExtraInfo().toLowerCase();
            if (name.startsWith(CMWAP_NAME)) {
                return FLAG_CMWAP;
            }
            if (name.startsWith(CMNET_NAME) || name.startsWith("epc.tmobile.com")) {
                return FLAG_CMNET;
            }
            if (name.startsWith(UNIWAP_NAME)) {
                return FLAG_UNIWAP;
            }
            if (name.startsWith(UNINET_NAME)) {
                return FLAG_UNINET;
            }
            if (name.startsWith(WAP_NAME)) {
                return FLAG_WAP;
            }
            if (name.startsWith(NET_NAME)) {
                return FLAG_NET;
            }
            // For the #777 prefix the kind depends on the preferred-APN row: a non-empty proxy
            // column means FLAG_CTWAP, an empty or missing one FLAG_CTNET.
            if (name.startsWith("#777")) {
                String proxy = queryProxy(context);
                if (proxy != null && proxy.length() > 0) {
                    return FLAG_CTWAP;
                } else {
                    return FLAG_CTNET;
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "", e);
        }
        // Reached for an unrecognised APN prefix as well as after a caught exception.
        return FLAG_NONE;
    }

    public static String getNetTypeName(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWorkInfo = connMgr.getActiveNetworkInfo();
        // Returns the platform's type name without getNetType's classification, and "MOBILE" when
        // no network is active.
        return netWorkInfo != null ? netWorkInfo.getTypeName() : "MOBILE";
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWorkInfo = connMgr.getActiveNetworkInfo();
        // Requires the CONNECTED state, so a network that is still connecting counts as not
        // connected.
        return netWorkInfo != null
                && netWorkInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // Uses isAvailable rather than the connection state, so this can be true for a network
        // that is not yet connected.
        return activeNetworkInfo != null ? activeNetworkInfo.isAvailable()
                : false;

    }

    /**
     * 根据当前网络类型,自动生成代理的HttpHost,如果当前网络类型非wap,则返回null
     *
     * @param context
     * @return
     */
    public static HttpHost getProxyHost(Context context) {
        // Stays null unless the kind is wap-style and the system reports a default proxy host; the
        // default port is used as returned.
        HttpHost host = null;
        if (isProxyNetwork(context)) {
            String proxyIp = Proxy.getDefaultHost();
            int port = Proxy.getDefaultPort();
            if (proxyIp != null) {
                host = new HttpHost(proxyIp, port);
            }
        }
        return host;
    }
}
