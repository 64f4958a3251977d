/*
 * Static readers of telephony identifiers. Each method catches every exception, including the
 * SecurityException thrown when a permission is missing, and returns null instead, so callers must
 * handle null for each value.
 */
package com.ralreza.prototype.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

/** Phone identifiers; each is null when the system withholds it. */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class DeviceInfo {
    private static TelephonyManager phone(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getImei(Context context) {
        try {
            return phone(context).getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    /** CDMA phones publish their MEID as a system property. */
    public static String getMeid() {
        try {
            // The class is hidden from the SDK, so its static get method is found and called by
            // reflection; any lookup failure gives null.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class).invoke(null, "ril.cdma.meid");
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMcc(Context context) {
        try {
            // The SIM operator string begins with the three-digit country code, so a five-digit
            // value yields its first three digits; null or anything shorter gives null.
            String operator = phone(context).getSimOperator();
            return operator != null && operator.length() >= 3 ? operator.substring(0, 3) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSubscriberId(Context context) {
        try {
            return phone(context).getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSimSerialNumber(Context context) {
        try {
            return phone(context).getSimSerialNumber();
        } catch (Exception e) {
            return null;
        }
    }
}
