/*
 * Finds the network interface named wlan0 and formats its hardware address as colon-separated hex
 * pairs.
 */
package com.rentarel.Utils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Reads the Wi-Fi interface's hardware address.
 */
public class FindMACAddress {

    public static String getMacAddr() {
        try {
            // Any exception here, including from a null interface enumeration, is caught below and
            // yields the fallback value.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (!networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = networkInterface.getHardwareAddress();
                // If wlan0 exists but reports no address, the empty string is returned, not the
                // fallback.
                if (macBytes == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon, negative bytes
                    // included. For example, bytes 0x0A and 0xFF give "0A:FF:", and the last colon
                    // is then removed to leave "0A:FF".
                    builder.append(String.format("%02X:", b));
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned when no interface is named wlan0 or the lookup threw.
        return "02:00:00:00:00:00";
    }
}
