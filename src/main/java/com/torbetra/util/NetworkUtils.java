/*
 * Static Android networking helpers: connection checks, active network type and mobile generation
 * label, carrier lookup from the SIM operator code, Wi-Fi DHCP addresses, and conversions between
 * IPv4 strings, byte arrays and ints. intToBytes and bytesToInt use little-endian order, so an
 * int's lowest byte is the first octet of the address. isNetworkConnected and getApnName share a
 * lazily cached static ConnectivityManager. Port and host reachability checks block for up to 10
 * seconds.
 */
package com.torbetra.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

public class NetworkUtils {
    /**
     * TYPE_MOBILE and TYPE_WIFI have the same values as ConnectivityManager.TYPE_MOBILE and
     * TYPE_WIFI, which lets getApnName switch on NetworkInfo.getType directly.
     */
    public static final int INVALID_TYPE = -1;
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WIFI = 1;

    /**
     * Labels returned by getNetworkType.
     */
    public static final String NET_2G = "2G";
    public static final String NET_3G = "3G";
    public static final String NET_4G = "4G";
    public static final String NET_WIFI = "WIFI";

    // ISP: Internet service provider
    public static final int ISP_UNICOM = 0; // unicom
    public static final int ISP_CMCC = 1; // CMCC
    public static final int ISP_TELECOM = 2; // telecom
    public static final int ISP_WIFI = 3;
    /**
     * 0xFF (255) is returned by getIspType when the network is not Wi-Fi and the operator code
     * matches none of the known codes.
     */
    public static final int ISP_UNKNOWN = 0xFF;

    /**
     * Set from the first Context that reaches isNetworkConnected or getApnName and then reused by
     * every later call.
     */
    private static ConnectivityManager connectivityManager;
    private Context context;

    /**
     * Maps a signed byte to 0..255, for example -1 to 255 and -128 to 128.
     */
    public static int toUnsigned(byte value) {
        return (value >= 0) ? value : 256 + value;
    }

    /**
     * Returns the first non-loopback address in interface enumeration order, which may be an IPv6
     * address; returns null when there is none or when listing the interfaces fails.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            L.e(ex);
        }
        return null;
    }

    public static String bytesToIpString(byte addr[]) {
        String address = "";
        for (int i = 0; i < addr.length; i++) {
            address += Integer.toString(toUnsigned(addr[i]));
            if (i < addr.length - 1) {
                address += ".";
            }
        }
        return address;
    }

    /**
     * True if any network, not only the active one, reports CONNECTED.
     */
    public static boolean isNetworkConnected(Context context) {
        if (null == connectivityManager) {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (null == connectivityManager) {
            return false;
        }
        NetworkInfo[] netinfo = connectivityManager
                .getAllNetworkInfo();
        if (netinfo != null) {
            for (NetworkInfo info : netinfo) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

	/**
	 * Connects with a 10,000 ms timeout; any failure, including an unresolvable host or a refused
	 * connection, yields false.
	 */
	public static boolean isPortReachable(String ip,int port) {
		InetSocketAddress sockaddr = new InetSocketAddress(ip,port);
		Socket sock = new Socket();
		boolean isReachable = false;
		try {
			sock.connect(sockaddr,10000);
			sock.close();
			isReachable = true;
		}catch(Exception e) {
		}
		return isReachable;
	}

    /**
     * Little-endian: 0x0201A8C0 gives {0xC0, 0xA8, 0x01, 0x02}, that is {-64, -88, 1, 2}.
     */
    public static byte[] intToBytes(int int32) {
        byte[] byte32 = new byte[4];
        byte32[0] = (byte) (int32 & 0x000000FF);
        byte32[1] = (byte) ((int32 & 0x0000FF00) >> 8);
        byte32[2] = (byte) ((int32 & 0x00FF0000) >> 16);
        byte32[3] = (byte) ((int32 & 0xFF000000) >> 24);
        return byte32;
    }

    public static byte[] ipStringToBytes(String ip) {
        byte result[] = new byte[4];
        String[] str = ip.split("[.]");
        int i = 0;
        for (String element : str) {
            result[i++] = (byte) Integer.parseInt(element);
        }
        return result;
    }

    /**
     * get active network type.
     * 
     * @param context
     * @return NetworkUtils.TYPE_WIFI or NetworkUtils.TYPE_MOBILE or NetworkUtils.INVALID_TYPE
     */
    public static int getActiveNetworkType(Context context) {
        // Returns the raw ConnectivityManager type, so types other than Wi-Fi and mobile pass
        // through unchanged; INVALID_TYPE is returned when there is no active network or it is
        // unavailable.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if ((networkInfo != null) && networkInfo.isAvailable()) {
            return networkInfo.getType();
        }
        return INVALID_TYPE;
    }

    /**
     * Reverses intToBytes. The masks are needed because a byte is sign-extended before shifting:
     * without them, -64 in bytes[0] would set every high bit of the result.
     */
    public static int bytesToInt(byte[] bytes) {
        int addr = bytes[0] & 0xFF;
        addr |= ((bytes[1] << 8) & 0xFF00);
        addr |= ((bytes[2] << 16) & 0xFF0000);
        addr |= ((bytes[3] << 24) & 0xFF000000);
        return addr;
    }

    public static String intToIpAddress(int ip) {
        return bytesToIpString(intToBytes(ip));
    }

	/**
	 * The name lookup can throw UnknownHostException (an IOException) before the 10-second
	 * reachability probe runs.
	 */
	public static boolean isHostReachable(String host)throws IOException {
		return InetAddress.getByName(host).isReachable(10000);
	}

	/**
	 * Returns the saved configuration whose networkId matches the current connection, or null when
	 * the list is unavailable or nothing matches.
	 */
	public static WifiConfiguration getWifiConfiguration(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
	   	WifiInfo wifiinfo= wifiManager.getConnectionInfo(); 
	   	List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
	   	if (networks == null) {
	   		return null;
	   	}
	    for (WifiConfiguration network:networks) {  		    
	    	if (network.networkId==wifiinfo.getNetworkId()){  		      
	    		return network;
	    	}
	    }
	    return null;
	}

	/**
	 * Turns an empty default proxy host into null.
	 */
	public static String getProxyHost() {
		String host = Proxy.getDefaultHost();
		if(TextUtils.isEmpty(host)) {
			return null;
		}
		return host;
	}

	/**
	 * Prints ip[3] first and ip[0] last, so the dotted order is the reverse of the array
	 * ByteConverter.toBytes returns; returns null unless that array has exactly four bytes.
	 */
	public static String intToIpString(int ipaddr) {  
		byte[] ip = ByteConverter.toBytes(ipaddr);
		if (ip == null || ip.length != 4)
			return null;
		StringBuffer buffer = new StringBuffer();
		buffer.append((ip[3] & 0xff) + ".").append((ip[2] & 0xff) + ".")
			.append((ip[1] & 0xff) + ".").append((ip[0] & 0xff));
		return buffer.toString();
	} 	

	public static WifiInfo getWifiInfo(Context context) {
	    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	    WifiInfo wifiinfo= wifiManager.getConnectionInfo(); 
	    return wifiinfo;
	}

	/**
	 * This getter and the gateway and netmask getters each read the current DhcpInfo and return
	 * null when it is unavailable.
	 */
	public static String getWifiIpAddress(Context context) {
		String ip=null;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo pDhcpInfo =wifiManager.getDhcpInfo();
		if(pDhcpInfo!=null)
			ip=intToIpString(pDhcpInfo.ipAddress);
		return ip;
	}

	public static String getWifiGateway(Context context) {
		String gateway=null;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
		DhcpInfo pDhcpInfo =wifiManager.getDhcpInfo();
		if(pDhcpInfo!=null){
			gateway=intToIpString(pDhcpInfo.gateway);
		}
		return gateway;
	}

	public static String getWifiNetmask(Context context) {
		String netmask=null;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
		DhcpInfo pDhcpInfo =wifiManager.getDhcpInfo();
		if(pDhcpInfo!=null)
			netmask=intToIpString(pDhcpInfo.netmask);
		return netmask;
	}

	/**
	 * Returns "" when not connected or when the active network is neither Wi-Fi nor mobile. Mobile
	 * subtypes not listed below, LTE included, reach the default branch and yield either "3G" or
	 * their own subtype name.
	 */
	public static String getNetworkType(Context context) {
		String type = "";
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connMgr.getActiveNetworkInfo();
		if (networkinfo != null && networkinfo.isConnected()) {
			if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
				type = NET_WIFI;
			} else if (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				String subTypeName = networkinfo.getSubtypeName();
				switch (networkinfo.getSubtype()) {
				// 2G
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					type = NET_2G;
					break;
				// 3G
				case TelephonyManager.NETWORK_TYPE_UMTS:		    
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					type = NET_3G;
					break;			
				// other subtypes: known 3G names count as 3G, the rest report their own subtype name
				default:
					// The comparison ignores case, so "wcdma" also maps to NET_3G.
					if(subTypeName.equalsIgnoreCase("TD-SCDMA") || subTypeName.equalsIgnoreCase("WCDMA") 
						|| subTypeName.equalsIgnoreCase("CDMA2000") ||  subTypeName.equalsIgnoreCase("HSPA+")){
						type = NET_3G;
					}else{
						type = subTypeName;
					}
					break;
				}
			}
		}
		return type;
	}

	/**
	 * Mobile gives the lowercased extra info of the active network, and Wi-Fi gives its lowercased
	 * type name. Any other type, or no active network, gives null. The context field is consulted
	 * only while no manager is cached.
	 */
	public String getApnName(){
		if (null == connectivityManager && null != context) {
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		if (null == connectivityManager) {
			return null;
		}else{
			String net_name = null;
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info == null) {
				return null;
			}
			int nType = info.getType();
			switch(nType){
				case TYPE_MOBILE:
					net_name = info.getExtraInfo().toLowerCase();
					break;
				case TYPE_WIFI:
					net_name = info.getTypeName().toLowerCase();
					break;					
			}
			return net_name;
		}
	}

	/**
	 * Wi-Fi takes precedence. Otherwise the SIM operator code is compared with fixed values: three
	 * codes map to ISP_CMCC and one each to ISP_UNICOM and ISP_TELECOM.
	 */
	public static int getIspType(Context context){
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connMgr.getActiveNetworkInfo();
		if (networkinfo != null && networkinfo.isConnected()) {
			if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return ISP_WIFI;
			}
		}
		
		TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		String IMSI = telephonyManager.getSimOperator();
		if (IMSI != null) {
			if (IMSI.equals("46000") || IMSI.equals("46002") || IMSI.equals("46007")) {
				return ISP_CMCC;
			} else if (IMSI.equals("46001")) {
				return ISP_UNICOM;
			} else if (IMSI.equals("46003")) {
				return ISP_TELECOM;
			}
		}
		return ISP_UNKNOWN;
	}
}
