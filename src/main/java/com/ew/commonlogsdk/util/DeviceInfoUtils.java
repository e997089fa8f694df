/*
 * Gathers device facts from Android system services, Build fields, secure settings and network
 * interfaces, returning an empty string, false or null when the source gives nothing. The OAID is
 * never read live: requestOaid asks CommonUtils and writes the answer to PrefsStore, and getOAID
 * only reads that stored value back, so it stays empty until a lookup has succeeded.
 * scheduleRefresh repeats requestOaid on a background thread so the stored value is renewed.
 * setEnvinfoParams only swaps the map reference held in envinfoParams.
 */
package com.ew.commonlogsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ew.utils.oaid.open.CommonUtils;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Device facts for the envinfo block, and the OAID lookup whose answer is kept in PrefsStore.
 */
public class DeviceInfoUtils {

    /**
     * Told when a lookup has stored its answer; requestOaid calls finish only from its success
     * path, so a lookup that never succeeds never calls it.
     */
    public interface OaidCallback {
        void finish();
    }

    /**
     * Replaced whole by setEnvinfoParams, never merged; the caller's map itself is kept, so later
     * changes the caller makes to it show here.
     */
    private static Map<String, Object> envinfoParams = new HashMap<>();
    /**
     * The single scheduled refresh; once set by the first scheduleRefresh call it makes every
     * later call return early, and it is only touched under the class lock that scheduleRefresh
     * holds.
     */
    private static ScheduledFuture<?> refreshTask;

    public static void setEnvinfoParams(Map<String, Object> params) {
        envinfoParams = params;
    }

    /**
     * "" is passed as the default, so callers get an empty string rather than null before any
     * lookup has stored an OAID.
     */
    public static String getOAID() {
        return PrefsStore.getString("OAID", "");
    }

    /**
     * Looks the OAID up and stores it, with the newer id and its type under NEW_OAID and
     * NEW_OAID_TYPE; then calls back once.
     */
    public static void requestOaid(Context context, final OaidCallback callback) {
        CommonUtils.getOAID(context, new CommonUtils.OAIDCallback() {
            @Override
            public void onSuccess(CommonUtils.OaidObj oaid) {
                // All three keys are written in the same success call, so OAID, NEW_OAID and
                // NEW_OAID_TYPE always come from one lookup.
                PrefsStore.putString("OAID", oaid.getOaid());
                PrefsStore.putString("NEW_OAID", oaid.getNewOaid());
                PrefsStore.putString("NEW_OAID_TYPE", oaid.getType());
                // A null callback is allowed; the scheduled refresh passes null.
                if (callback != null) {
                    callback.finish();
                }
            }
        });
    }

    /**
     * Looks the OAID up again every periodMs.
     */
    public static synchronized void scheduleRefresh(final Context context, long periodMs) {
        // Later calls are ignored whatever periodMs they pass, and nothing here cancels the task,
        // so the first period stays in force.
        if (refreshTask != null) {
            return;
        }
        // Fixed delay with an initial delay of periodMs: for periodMs 60000 the lookups start at
        // about 1 min, 2 min and so on, so a caller that needs a value at once calls requestOaid
        // itself.
        refreshTask = Executors.newSingleThreadScheduledExecutor().scheduleWithFixedDelay(new Runnable() {
            public void run() {
                requestOaid(context, null);
            }
        }, periodMs, periodMs, TimeUnit.MILLISECONDS);
    }

    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service and a null operator name both end as an empty string.
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static boolean isJailbroken() {
        // Returns true as soon as any one of these su paths exists; only file presence is checked.
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getLanguage(Context context) {
        // Configuration.locale is the primary locale; if it is null the result is an empty string.
        Locale locale = context.getResources().getConfiguration().locale;
        return locale == null ? "" : locale.getLanguage();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isMobileNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, no active network, and Wi-Fi or any other type all give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    /** Apps may not read the IMEI on current Android versions, so none is reported. */
    public static String getIMEI(Context context) {
        return "";
    }

    public static String getAndroidID(Context context) {
        // A null from settings becomes "", which DeviceIdUtils treats as missing and falls through
        // to a random UUID.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The advertising id needs Google Play services, which this SDK does not use. */
    public static String getGaid(Context context) {
        return "";
    }

    /** The first non-loopback IPv4 address of the device, or null. */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces and addresses are walked in the order the system lists them; loopback and
            // IPv6 addresses are skipped, so the first match wins.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when no interface has a fitting address or the listing throws, since the catch
        // above swallows every exception.
        return null;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getFactory() {
        return Build.MANUFACTURER;
    }
}
