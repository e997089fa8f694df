/*
 * Builds one analytics event as JSON. buildEventJson fills a data object with channel ids,
 * selected event fields under shorter keys, the event's ev_extend map, the app version, biz, appid
 * and the config's global data. wrapEnvelope then nests that object under context.data, next to
 * context.envinfo from buildEnvInfo, and adds when, who, platform and what at the top level. Each
 * stage catches its own exceptions, so a failure leaves that object partly filled instead of
 * dropping the event.
 */
package com.ew.commonlogsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ew.commonlogsdk.bean.LogConfig;
import com.ew.commonlogsdk.core.EventDeviceInfo;

import java.util.Map;

import org.json.JSONObject;

public class EventPayloadBuilder {
    /**
     * Read by OSUtils.getOsVersion, which returns an empty osver while this is false.
     */
    public static boolean enabled = true;

    public static JSONObject buildEventJson(Context context, LogConfig config, Map<String, Object> event) {
        JSONObject props = new JSONObject();

        try {
            // Null channels become empty strings, so mc, sc and extc appear even when unset.
            props.put("mc", config.getMainChannel() == null ? "" : config.getMainChannel());
            props.put("sc", config.getSecondChannel() == null ? "" : config.getSecondChannel());
            props.put("extc", config.getExtendChannel() == null ? "" : config.getExtendChannel());
            if (event != null) {
                if (event.get("time") != null) {
                    // The event time is parsed from its string form and shifted by the device time
                    // offset: "1000" with offset 250 becomes 1250. A non-numeric value throws
                    // NumberFormatException, which skips every later field, including appv and the
                    // global data.
                    props.put("time", Long.parseLong(event.get("time").toString()) + EventDeviceInfo.getInstance().getTimeOffset());
                }
                if (event.get("uid") != null) {
                    props.put("uid", event.get("uid"));
                }
                if (event.get("lg_is_new") != null) {
                    // Renamed on the way out: lg_is_new is sent as new, and lg_register_time as
                    // artime.
                    props.put("new", event.get("lg_is_new"));
                }
                if (event.get("lg_register_time") != null) {
                    props.put("artime", event.get("lg_register_time"));
                }
                if (event.get("action") != null) {
                    props.put("action", event.get("action"));
                }

                // 扩展字段并入数据
                Map<String, Object> pro = null;
                if (event.get("ev_extend") != null) {
                    // A non-Map value throws ClassCastException, caught below, which stops filling
                    // props at this point.
                    pro = (Map<String, Object>) event.get("ev_extend");
                    if (pro.size() > 0) {
                        for (Map.Entry<String, Object> entry : pro.entrySet()) {
                            // Keys blank after trimming are skipped. Extension entries are written
                            // after the fixed fields, so a key such as uid here overwrites the
                            // value set above.
                            if (!entry.getKey().trim().equals("")) {
                                props.put(entry.getKey(), entry.getValue());
                            }
                        }

                    }
                }
            }

            //====app_version
            props.put("appv", config.getVersion() == null ? "" : config.getVersion());
            if (config.getBiz() != null) {
                props.put("biz", config.getBiz());
            }
            if (config.getAppid() != null) {
                props.put("appid", config.getAppid());
            }
            //全局参数=============================================
            if (config.getGlobalData() != null) {
                // Global data is merged last, so its entries override any earlier key, including
                // appv, biz, appid and the event's own fields.
                for (Map.Entry<String, Object> entry : config.getGlobalData().entrySet()) {
                    if (!entry.getKey().trim().equals("")) {
                        props.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            //全局参数=============================================

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Wrapping runs even after an exception, so a partly built props object is still wrapped
        // and returned.
        return wrapEnvelope(context, config, props, event);
    }

    private static JSONObject wrapEnvelope(Context context, LogConfig config, JSONObject props, Map<String, Object> event) {
        JSONObject envelope = new JSONObject();
        try {
            JSONObject contextObject = new JSONObject();
            // Uses the current clock plus the same time offset, independent of the event's own
            // time field.
            envelope.put("when", System.currentTimeMillis() + EventDeviceInfo.getInstance().getTimeOffset());
            envelope.put("who", config.getAppkey());
            envelope.put("platform", "app");
            // A null event throws here, leaving an envelope with only when, who and platform.
            envelope.put("what", event.get("what"));

            // buildEnvInfo returns null on any failure; org.json's put with a null value removes
            // the key, so envinfo is then absent.
            contextObject.put("envinfo", EventPayloadBuilder.buildEnvInfo(context, config, event));

            contextObject.put("data", props);

            envelope.put("context", contextObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return envelope;
    }

    public static JSONObject buildEnvInfo(Context context, LogConfig config, Map<String, Object> event) {
        JSONObject envInfoObject = new JSONObject();
        try {
            envInfoObject.put("ipv4", config.getIpV4());
            envInfoObject.put("ipv6", config.getIpV6());
            envInfoObject.put("carrier", DeviceInfoUtils.getCarrier(context));
            envInfoObject.put("jbk", DeviceInfoUtils.isJailbroken() ? 1 : 0);
            envInfoObject.put("did", DeviceIdUtils.getDeviceId(context));
            envInfoObject.put("tz", DeviceInfoUtils.getTimeZone());
            envInfoObject.put("lang", DeviceInfoUtils.getLanguage(context));
            envInfoObject.put("width", DeviceInfoUtils.getScreenWidth(context));
            envInfoObject.put("height", DeviceInfoUtils.getScreenHeight(context));
            // 0 means no network, 2 a mobile connection and 1 any other available connection.
            int network = 0;
            if (NetworkUtils.isNetworkAvailable(context)) {
                network = (DeviceInfoUtils.isMobileNetwork(context)) ? 2 : 1;
            }
            envInfoObject.put("net", network);

            envInfoObject.put("model", DeviceInfoUtils.getModel());
            envInfoObject.put("os", "android");
            envInfoObject.put("osver", OSUtils.getOsVersion());
            envInfoObject.put("osbrand", OSUtils.getOsBrand());
            // Version code and name from the event take precedence; otherwise the cached values
            // from AppUtils are used.
            envInfoObject.put("vercode", event.get("version_code") == null ? AppUtils.getVersionCode(context) : event.get("version_code"));
            envInfoObject.put("vername", event.get("version_name") == null ? AppUtils.getVersionName(context) : event.get("version_name"));
            envInfoObject.put("apil", DeviceInfoUtils.getApiLevel());

            envInfoObject.put("imei", DeviceInfoUtils.getIMEI(context));
            envInfoObject.put("idfa", DeviceInfoUtils.getOAID());
            envInfoObject.put("idfv", DeviceInfoUtils.getAndroidID(context));
            envInfoObject.put("gaid", DeviceInfoUtils.getGaid(context));
            String ip = DeviceInfoUtils.getIpAddress(context);
            envInfoObject.put("ip", ip == null ? "" : ip);
            envInfoObject.put("wifi", NetworkUtils.getNetworkType(context));
            envInfoObject.put("device_code", config.getDevicecode());

            envInfoObject.put("hostname", "");

            envInfoObject.put("pkg", AppUtils.getPackageName(context));
            try {
                ApplicationInfo appinfo = context.getPackageManager().
                        getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // A missing meta-data bundle throws NullPointerException, which this inner catch
                // does not handle, so the outer catch returns null for the whole envinfo.
                envInfoObject.put("sdkv", appinfo.metaData.getString("EEvent_SDK_VERSION"));
            } catch (PackageManager.NameNotFoundException e) {
                envInfoObject.put("sdkv", "");
                Log.d("EEventSDK", e.getMessage());
            }

            envInfoObject.put("brand", DeviceInfoUtils.getBrand());
            envInfoObject.put("factory", DeviceInfoUtils.getFactory());

            // Common params are serialized into one JSON string under mores, while extra params
            // below are flattened into envinfo as separate keys.
            if (config.getCommonParams() != null && !config.getCommonParams().isEmpty()) {
                envInfoObject.put("mores", JsonUtils.toJsonObject(config.getCommonParams()).toString());
            } else {
                envInfoObject.put("mores", "");
            }

            if (config.getExtraParams() != null && !config.getExtraParams().isEmpty()) {
                if (config.getExtraParams().size() > 0) {
                    // Extra params are written last, so they can overwrite any standard key such
                    // as did or ip; blank keys are skipped.
                    for (Map.Entry<String, Object> entry : config.getExtraParams().entrySet()) {
                        if (!entry.getKey().trim().equals("")) {
                            envInfoObject.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("envinfoObject", e.toString());
            // Any exception discards everything gathered so far and yields null instead of a
            // partial envinfo.
            return null;
        }
        return envInfoObject;
    }
}
