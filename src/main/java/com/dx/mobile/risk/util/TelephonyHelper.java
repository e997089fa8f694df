/*
 * Collects per-slot telephony and network details by calling TelephonyManager and other service
 * objects through reflection, with method, class and permission names read from an encoded string
 * table. Most getters first check a permission through FeatureCheck, then ask isSimSlotActive
 * whether the slot is usable, then map the slot to an id with getSlotIndex before the reflective
 * call. Unless a path is skipped, the default is the entry decoded at offset 0. Because the invoke
 * helpers turn every failure into null, a getter can return null rather than that default.
 */
package com.dx.mobile.risk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

import com.dx.mobile.risk.util.strings._sre_.StringDecoder;

public class TelephonyHelper {
    /**
     * Target of most reflective calls here; while it is null, invokeNoArg and invokeWithIndex
     * return null without calling anything.
     */
    public static TelephonyManager telephonyManager;
    public static Object secondaryService;
    /**
     * Used instead of telephonyManager by getSimSerialValue and getImeiValue.
     */
    public static Object simService;
    /**
     * Every decode call in this class pairs this table with a numeric offset, so changing the
     * table content changes what each of those calls returns.
     */
    private static final String ENCODED_STRINGS;

    static {
        ENCODED_STRINGS = "~NDYwMDY=~55S15L+h~56e75Yqo~QUNDRVNTX05FVFdPUktfU1RBVEUgZGVueQ==~NDYwMDc=~NDYwMDU=~Z2V0RGF0YU5ldHdvcmtUeXBl~dW5hdmFpbGFibGU=~NDYwMDI=~Z2V0U2ltU3RhdGU=~NDYwMDM=~Z2V0RGV2aWNlSWRHZW1pbmk=~dW5rbm93bg==~NEc=~Y29ubmVjdGl2aXR5~YW5kcm9pZC50ZWxlcGhvbnkuU3Vic2NyaXB0aW9uTWFuYWdlcg==~Mkc=~6IGU6YCa~Z2V0U3Vic2NyaWJlcklkR2VtaW5p~YW5kcm9pZC5wZXJtaXNzaW9uLkFDQ0VTU19ORVRXT1JLX1NUQVRF~NDYwMDA=~NDYwMDE=~cGVybWlzc2lvbjo=~NDYwMjA=~Z2V0U2ltU2VyaWFsTnVtYmVy~V2ktRmk=~Z2V0U3Vic2NyaWJlcklk~Z2V0RGVmYXVsdA==~6ZOB6YCa~Z2V0U3ViSWQ=~Z2V0RGV2aWNlSWQ=~M0c=~YW5kcm9pZC5wZXJtaXNzaW9uLlJFQURfUEhPTkVfU1RBVEU=~Z2V0SW1laQ==~";
    }

    /**
     * Resolves target's runtime class by its own name and looks up a public no-argument method,
     * inherited ones included. Any lookup or invocation exception returns null, so callers cannot
     * tell a failed call from a method that returned null.
     */
    public static Object invokeNoArg(Object target, String name) {
        if (target == null) {
            return null;
        }
        try {
            Class<?> clz = Class.forName(target.getClass().getName());
            Method method = clz.getMethod(name);
            return method.invoke(target);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same lookup as invokeNoArg, but for a public method with one primitive int parameter, so a
     * method declared with an Integer parameter does not match. Failures return null.
     */
    public static Object invokeWithIndex(Object target, String name, int index) {
        if (target == null) {
            return null;
        }
        try {
            Class<?> clz = Class.forName(target.getClass().getName());
            Method method = clz.getMethod(name, int.class);
            return method.invoke(target, index);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reports the current connection as one of six decoded labels. The first switch folds the raw
     * value into a category and the second picks the label: Wi-Fi gives -101, no connected network
     * gives -1, and mobile data on an active slot reads the radio type and groups it into 1, 2 or
     * 3. For example, NETWORK_TYPE_HSPA lands in category 2 and returns the entry at 524.
     * Unmatched types and exceptions end in category 0 and the entry at 185.
     */
    public static String getNetworkTypeName(int slotIndex) {
        // Without the permission decoded at 316, the method logs and returns the entry at 0 before
        // it touches the context.
        String[] permissions = {StringDecoder.decode(ENCODED_STRINGS, 316).toString()};
        if (!FeatureCheck.hasAnyPermission(permissions)) {
            Log.d(StringDecoder.decode(ENCODED_STRINGS, 387).toString(),
                    StringDecoder.decode(ENCODED_STRINGS, 28).toString());
            return StringDecoder.decode(ENCODED_STRINGS, 0).toString();
        }
        String typeName = StringDecoder.decode(ENCODED_STRINGS, 185).toString();
        // RiskSdkImpl.instance must already be set, because this line sits outside the try below.
        Context context = RiskSdkImpl.instance.context;
        // -101 marks Wi-Fi, -1 marks no usable connection
        int networkTypeValue;
        try {
            if (FeatureCheck.hasAnyPermission(StringDecoder.decode(ENCODED_STRINGS, 316).toString())) {
                ConnectivityManager connectivityManager = (ConnectivityManager)
                        context.getApplicationContext().getSystemService(
                                StringDecoder.decode(ENCODED_STRINGS, 203).toString());
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                // A network that exists but is not both available and connected counts as no
                // connection (-1).
                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected()) {
                    int networkType = activeNetworkInfo.getType();
                    if (networkType == ConnectivityManager.TYPE_WIFI) {
                        networkTypeValue = -101;
                    } else if (networkType == ConnectivityManager.TYPE_MOBILE
                            && TelephonyHelper.isSimSlotActive(slotIndex)) {
                        // From Lollipop on, the type is read per subscription with the id from
                        // getSlotIndex. A null reflective result fails the Integer unboxing and
                        // the catch turns it into 0.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            networkTypeValue = (Integer) TelephonyHelper.invokeWithIndex(
                                    TelephonyHelper.telephonyManager,
                                    StringDecoder.decode(ENCODED_STRINGS, 83).toString(),
                                    TelephonyHelper.getSlotIndex(slotIndex));
                        } else {
                            networkTypeValue = TelephonyHelper.telephonyManager.getNetworkType();
                        }
                    } else {
                        // A connected type other than Wi-Fi or mobile, or mobile data on an
                        // inactive slot, falls into category 0.
                        networkTypeValue = 0;
                    }
                } else {
                    networkTypeValue = -1;
                }
            } else {
                networkTypeValue = -1;
            }
        } catch (Exception e) {
            // Any exception here, including an unboxing failure inside isSimSlotActive, maps to 0.
            networkTypeValue = 0;
        }
        int category;
        switch (networkTypeValue) {
            case -101:
                category = -101;
                break;
            case -1:
                category = -1;
                break;
            // NETWORK_TYPE_UNKNOWN is also 0, so an unknown radio type gets the same label as
            // unmapped types.
            case 0:
                category = 0;
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                category = 1;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                category = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                category = 3;
                break;
            default:
                category = 0;
                break;
        }
        // The first switch produces only -101, -1, 0, 1, 2 or 3, so every value matches one case
        // here.
        switch (category) {
            case -101:
                typeName = StringDecoder.decode(ENCODED_STRINGS, 438).toString();
                break;
            case -1:
                typeName = StringDecoder.decode(ENCODED_STRINGS, 108).toString();
                break;
            case 0:
                typeName = StringDecoder.decode(ENCODED_STRINGS, 185).toString();
                break;
            case 1:
                typeName = StringDecoder.decode(ENCODED_STRINGS, 273).toString();
                break;
            case 2:
                typeName = StringDecoder.decode(ENCODED_STRINGS, 524).toString();
                break;
            case 3:
                typeName = StringDecoder.decode(ENCODED_STRINGS, 198).toString();
                break;
        }
        return typeName;
    }

    /**
     * Without the permission at 529, or without an active slot, the entry at 0 comes back.
     * Otherwise the method at 468 is called with the subscription id, and a failed call yields
     * null.
     */
    public static String getSimOperatorName(int slot) {
        if (!FeatureCheck.hasAnyPermission(StringDecoder.decode(ENCODED_STRINGS, 529).toString())) {
            return StringDecoder.decode(ENCODED_STRINGS, 0).toString();
        }
        String value = StringDecoder.decode(ENCODED_STRINGS, 0).toString();
        if (TelephonyHelper.isSimSlotActive(slot)) {
            value = (String) TelephonyHelper.invokeWithIndex(
                    TelephonyHelper.telephonyManager, StringDecoder.decode(ENCODED_STRINGS, 468).toString(),
                    TelephonyHelper.getSlotIndex(slot));
        }
        return value;
    }

    /**
     * Which reflective call is used depends on the API level, and each branch is also gated by a
     * NativeBridge2 flag: 128 below O, 1 on O and later. Before Lollipop only slot 0 can be answered.
     * On Lollipop and later the raw slot index is passed, not the id from getSlotIndex.
     */
    public static String getDeviceIdValue(int slotIndex) {
        if (!FeatureCheck.hasAnyPermission(StringDecoder.decode(ENCODED_STRINGS, 529).toString())) {
            return StringDecoder.decode(ENCODED_STRINGS, 0).toString();
        }
        // Unlike the slot-based getters, this one makes no isSimSlotActive check, so it requests a
        // value even for a slot without an active SIM.
        String value = StringDecoder.decode(ENCODED_STRINGS, 0).toString();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (!NativeBridge2.isFlagEnabled(128L)) {
                return value;
            }
            if (slotIndex != 0) {
                value = StringDecoder.decode(ENCODED_STRINGS, 0).toString();
                return value;
            }
            value = (String) invokeNoArg(telephonyManager, StringDecoder.decode(ENCODED_STRINGS, 507).toString());
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (!NativeBridge2.isFlagEnabled(128L)) {
                return value;
            }
            value = (String) invokeWithIndex(telephonyManager,
                    StringDecoder.decode(ENCODED_STRINGS, 507).toString(), slotIndex);
        } else {
            if (!NativeBridge2.isFlagEnabled(1L)) {
                return value;
            }
            // From O on, the method at 578 replaces the one at 507 used on earlier levels.
            value = (String) invokeWithIndex(telephonyManager,
                    StringDecoder.decode(ENCODED_STRINGS, 578).toString(), slotIndex);
        }
        return value;
    }

    /**
     * Follows the same permission, active-slot and subscription-id steps as getSimOperatorName,
     * calling the method at 160 on telephonyManager.
     */
    public static String getSubscriberIdValue(int slot) {
        if (!FeatureCheck.hasAnyPermission(StringDecoder.decode(ENCODED_STRINGS, 529).toString())) {
            return StringDecoder.decode(ENCODED_STRINGS, 0).toString();
        }
        String value = StringDecoder.decode(ENCODED_STRINGS, 0).toString();
        if (TelephonyHelper.isSimSlotActive(slot)) {
            value = (String) TelephonyHelper.invokeWithIndex(
                    TelephonyHelper.telephonyManager, StringDecoder.decode(ENCODED_STRINGS, 160).toString(),
                    TelephonyHelper.getSlotIndex(slot));
        }
        return value;
    }

    /**
     * Follows the same steps as getSimOperatorName, but calls the method at 507 on simService.
     * While simService is null the result is null.
     */
    public static String getSimSerialValue(int slot) {
        if (!FeatureCheck.hasAnyPermission(StringDecoder.decode(ENCODED_STRINGS, 529).toString())) {
            return StringDecoder.decode(ENCODED_STRINGS, 0).toString();
        }
        String value = StringDecoder.decode(ENCODED_STRINGS, 0).toString();
        if (TelephonyHelper.isSimSlotActive(slot)) {
            value = (String) TelephonyHelper.invokeWithIndex(
                    TelephonyHelper.simService, StringDecoder.decode(ENCODED_STRINGS, 507).toString(),
                    TelephonyHelper.getSlotIndex(slot));
        }
        return value;
    }

    /**
     * Follows the same steps as getSimSerialValue, with the method at 447 on simService.
     */
    public static String getImeiValue(int slot) {
        if (!FeatureCheck.hasAnyPermission(StringDecoder.decode(ENCODED_STRINGS, 529).toString())) {
            return StringDecoder.decode(ENCODED_STRINGS, 0).toString();
        }
        String value = StringDecoder.decode(ENCODED_STRINGS, 0).toString();
        if (TelephonyHelper.isSimSlotActive(slot)) {
            value = (String) TelephonyHelper.invokeWithIndex(
                    TelephonyHelper.simService, StringDecoder.decode(ENCODED_STRINGS, 447).toString(),
                    TelephonyHelper.getSlotIndex(slot));
        }
        return value;
    }

    /**
     * Classifies the text from getSimStateValue by prefix, and the permission check happens inside
     * that call. Checks run in order and the first match wins: three prefixes map to the entry at
     * 19, two to 278, two to 10 and one to 485. No match leaves the entry at 0.
     */
    public static String getNetworkOperatorValue(int slot) {
        String simState = getSimStateValue(slot);
        // isEmpty treats null as empty, so a null from a failed reflective call returns the
        // default instead of failing on startsWith.
        if (StringUtils.isEmpty(simState)) {
            return StringDecoder.decode(ENCODED_STRINGS, 0).toString();
        }
        String operator = StringDecoder.decode(ENCODED_STRINGS, 0).toString();
        if (!StringUtils.isEmpty(simState)) {
            if (simState.startsWith(StringDecoder.decode(ENCODED_STRINGS, 369).toString())
                    || simState.startsWith(StringDecoder.decode(ENCODED_STRINGS, 125).toString())
                    || simState.startsWith(StringDecoder.decode(ENCODED_STRINGS, 65).toString())) {
                operator = StringDecoder.decode(ENCODED_STRINGS, 19).toString();
            } else if (simState.startsWith(StringDecoder.decode(ENCODED_STRINGS, 378).toString())
                    || simState.startsWith(StringDecoder.decode(ENCODED_STRINGS, 1).toString())) {
                operator = StringDecoder.decode(ENCODED_STRINGS, 278).toString();
            } else if (simState.startsWith(StringDecoder.decode(ENCODED_STRINGS, 151).toString())
                    || simState.startsWith(StringDecoder.decode(ENCODED_STRINGS, 74).toString())) {
                operator = StringDecoder.decode(ENCODED_STRINGS, 10).toString();
            } else if (simState.startsWith(StringDecoder.decode(ENCODED_STRINGS, 404).toString())) {
                operator = StringDecoder.decode(ENCODED_STRINGS, 485).toString();
            }
        }
        return operator;
    }

    /**
     * Below Lollipop, only slot 0 is answered, through the no-argument form of the method at 413.
     * From Lollipop on, the one-int form receives the id from getSlotIndex.
     */
    public static String getPhoneNumberValue(int slot) {
        if (!FeatureCheck.hasAnyPermission(StringDecoder.decode(ENCODED_STRINGS, 529).toString())) {
            return StringDecoder.decode(ENCODED_STRINGS, 0).toString();
        }
        String value = StringDecoder.decode(ENCODED_STRINGS, 0).toString();
        if (TelephonyHelper.isSimSlotActive(slot)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (slot != 0) {
                    value = StringDecoder.decode(ENCODED_STRINGS, 0).toString();
                    return value;
                }
                value = (String) invokeNoArg(telephonyManager, StringDecoder.decode(ENCODED_STRINGS, 413).toString());
            } else {
                value = (String) invokeWithIndex(telephonyManager,
                        StringDecoder.decode(ENCODED_STRINGS, 413).toString(), getSlotIndex(slot));
            }
        }
        return value;
    }

    /**
     * Maps a slot to the id that the per-subscription calls expect. It builds the class named at
     * 220 through its public Context constructor, calls the method at 494 with the slot and
     * returns the first element of the int array it gives back, so {3} yields 3. A null result, an
     * empty array, a non-int[] result or any exception yields -1, and callers pass that -1 on
     * unchanged.
     */
    public static int getSlotIndex(int slot) {
        try {
            String method = StringDecoder.decode(ENCODED_STRINGS, 494).toString();
            Context context = RiskSdkImpl.instance.context;
            Object slotIndices = null;
            try {
                Class<?> managerClass = Class.forName(StringDecoder.decode(ENCODED_STRINGS, 220).toString());
                // Creates a new instance on every call, so nothing is reused between getters.
                Object manager = managerClass.getConstructor(Context.class).newInstance(context);
                slotIndices = invokeWithIndex(manager, method, slot);
            } catch (Exception ex) {
            }
            if (slotIndices != null) {
                return ((int[]) slotIndices)[0];
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Follows the same steps as getSimOperatorName, with the method at 287 on telephonyManager.
     */
    public static String getCarrierNameValue(int slot) {
        if (!FeatureCheck.hasAnyPermission(StringDecoder.decode(ENCODED_STRINGS, 529).toString())) {
            return StringDecoder.decode(ENCODED_STRINGS, 0).toString();
        }
        String value = StringDecoder.decode(ENCODED_STRINGS, 0).toString();
        if (TelephonyHelper.isSimSlotActive(slot)) {
            value = (String) TelephonyHelper.invokeWithIndex(
                    TelephonyHelper.telephonyManager, StringDecoder.decode(ENCODED_STRINGS, 287).toString(),
                    TelephonyHelper.getSlotIndex(slot));
        }
        return value;
    }

    /**
     * Below Lollipop, only slot 0 is queried, through the no-argument form of the method at 447.
     * From Lollipop on, the one-int form receives the id from getSlotIndex. A missing permission
     * or an inactive slot gives the entry at 0.
     */
    public static String getSimStateValue(int slot) {
        if (!FeatureCheck.hasAnyPermission(StringDecoder.decode(ENCODED_STRINGS, 529).toString())) {
            return StringDecoder.decode(ENCODED_STRINGS, 0).toString();
        }
        String value = StringDecoder.decode(ENCODED_STRINGS, 0).toString();
        if (TelephonyHelper.isSimSlotActive(slot)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (slot != 0) {
                    value = StringDecoder.decode(ENCODED_STRINGS, 0).toString();
                    return value;
                }
                value = (String) invokeNoArg(telephonyManager, StringDecoder.decode(ENCODED_STRINGS, 447).toString());
            } else {
                value = (String) invokeWithIndex(telephonyManager,
                        StringDecoder.decode(ENCODED_STRINGS, 447).toString(), getSlotIndex(slot));
            }
        }
        return value;
    }

    /**
     * Treats any state other than 0 or 1 as active, so 5 gives true and 1 gives false. Below
     * Lollipop, every slot except 0 is reported inactive without a call. Up to O, the raw slot is
     * passed, not a getSlotIndex id. From O on, the slot is ignored and the no-argument form
     * answers for every slot. The Integer casts unbox the reflective result, so a null result
     * throws NullPointerException to the caller.
     */
    public static boolean isSimSlotActive(int slot) {
        int state = -1;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (slot != 0) {
                state = 0;
            } else {
                state = (Integer) invokeNoArg(telephonyManager, StringDecoder.decode(ENCODED_STRINGS, 134).toString());
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                state = (Integer) invokeWithIndex(telephonyManager,
                        StringDecoder.decode(ENCODED_STRINGS, 134).toString(), slot);
            } else {
                state = (Integer) invokeNoArg(telephonyManager, StringDecoder.decode(ENCODED_STRINGS, 134).toString());
            }
        }
        return state != 1 && state != 0;
    }
}
