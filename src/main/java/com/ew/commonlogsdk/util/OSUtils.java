/*
 * Identifies the device's ROM family and OS version for event payloads. isRom resolves a ROM name
 * once, from system properties, Build.DISPLAY or the upper-cased manufacturer, and caches it with
 * its version in static fields. getRomType runs the detectors in a fixed priority order, HarmonyOS
 * through reflection first. getOsBrand maps the result to a brand string, which is cached for
 * known types.
 */
package com.ew.commonlogsdk.util;

import android.os.Build;
import android.text.TextUtils;

public class OSUtils {
    private static final String HARMONY_BRAND = "harmony";

    /**
     * MIUI属性
     */
    public static final String ROM_MIUI = "MIUI";
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    /**
     * 华为emui属性
     */
    public static final String ROM_EMUI = "EMUI";
    private static final String KEY_EMUI_VERSION = "ro.build.version.emui";
    private static final String KEY_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";

    /**
     * 华为系统属性
     */
    private static final String KEY_HW_SYSTEM_VERSION = "ro.confg.hw_systemversion";
    private static final String KEY_DISPLAY_ID = "ro.build.display.id";

    /**
     * 魅族flyme属性
     */
    private static final String FLYME = "Flyme";
    public static final String ROM_FLYME = "FLYME";
    private static final String KEY_FLYME_ICON_FLAG = "persist.sys.use.flyme.icon";
    private static final String KEY_FLYME_SETUP_FACE_FLAG = "ro.meizu.setupwizard.flyme";
    private static final String KEY_FLYME_PUBLISH_FLAG = "ro.flyme.published";
    public static final String ROM_OPPO = "OPPO";
    public static final String ROM_VIVO = "VIVO";
    public static final String ROM_SMARTISAN = "SMARTISAN";
    public static final String ROM_QIKU = "QIKU";

    private static final String MIUI_VERSION_NAME_PROP = "ro.miui.ui.version.name";
    private static final String EMUI_VERSION_PROP = "ro.build.version.emui";
    private static final String OPPO_VERSION_PROP = "ro.build.version.opporom";
    private static final String SMARTISAN_VERSION_PROP = "ro.smartisan.version";
    private static final String VIVO_VERSION_PROP = "ro.vivo.os.version";

    /**
     * Filled together with romName by the first isRom call; "unknown" when no property or display
     * string matched.
     */
    private static String romVersion = null;
    /**
     * Once set, it fixes the answer of every isRom call for the rest of the process, whatever name
     * is asked for.
     */
    private static String romName = null;

    //区分厂商的tag
    private static final String TAG = "Rom";

    private static String osBrandCache = null;
    private static String osVersionCache = null;

    public enum ROM_TYPE {
        MIUI,
        FLYME,
        EMUI,
        HarmonyOS,
        VIVO,
        OPPO,
        OS_360,
        SMARTISAN,
        OTHER
    }

    /**
     * Order matters because several detectors can be true at once: a device reporting HarmonyOS is
     * classed as HarmonyOS even if the EMUI checks would also pass.
     */
    public static ROM_TYPE getRomType() {
        ROM_TYPE romType = ROM_TYPE.OTHER;
        if (isHarmonyOs()) {
            romType = ROM_TYPE.HarmonyOS;
        } else if (isEmui()) {
            romType = ROM_TYPE.EMUI;
        } else if (isMiui()) {
            romType = ROM_TYPE.MIUI;
        } else if (isFlyme()) {
            romType = ROM_TYPE.FLYME;
        } else if (isVivo()) {
            romType = ROM_TYPE.VIVO;
        } else if (isOppo()) {
            romType = ROM_TYPE.OPPO;
        } else if (is360()) {
            romType = ROM_TYPE.OS_360;
        } else if (isSmartisan()) {
            romType = ROM_TYPE.SMARTISAN;
        }
        return romType;
    }

    /**
     * 获取手机OS类型
     */
    public static String getOsBrand() {
        if (osBrandCache != null) {
            return osBrandCache;
        }
        String res = "";
        ROM_TYPE romType = getRomType();
        // OTHER has no case, so it returns an empty string and leaves the cache null, making every
        // later call repeat the detection.
        switch (romType) {
            case HarmonyOS:
                res = "HarmonyOS";
                osBrandCache = res;
                break;
            case EMUI:
                res = "EMUI";
                osBrandCache = res;
                break;
            case MIUI:
                res = "MIUI";
                osBrandCache = res;
                break;
            case FLYME:
                res = "FLYME";
                osBrandCache = res;
                break;
            case OPPO:
                res = "OPPO";
                osBrandCache = res;
                break;
            case VIVO:
                res = "VIVO";
                osBrandCache = res;
                break;
            case OS_360:
                res = "360";
                osBrandCache = res;
                break;
            case SMARTISAN:
                res = "SMARTISAN";
                osBrandCache = res;
                break;
        }
        return res;
    }


    private static boolean isHarmonyOs() {
        boolean isHarmonyOs = false;
        try {

            Class clsBuildEx = Class.forName("com.huawei.system.BuildEx");
            // Any failure, such as the class being absent, falls into the catch and means not
            // HarmonyOS; otherwise the result must equal HARMONY_BRAND exactly.
            Object osBrand = clsBuildEx.getMethod("getOsBrand").invoke(clsBuildEx);
            isHarmonyOs = HARMONY_BRAND.equals(osBrand);
        } catch (Exception e) {
        }
        return isHarmonyOs;
    }

    private static boolean isEmui() {
        if (isRom(ROM_EMUI)) {
            return true;
        } else {
            return SystemProperties.containsKey(KEY_EMUI_VERSION)
                    || SystemProperties.containsKey(KEY_EMUI_API_LEVEL)
                    || SystemProperties.containsKey(KEY_MIUI_INTERNAL_STORAGE);
        }
    }

    private static boolean isMiui() {
        if (isRom(ROM_MIUI)) {
            return true;
        } else {
            return SystemProperties.containsKey(KEY_MIUI_VERSION_CODE)
                    || SystemProperties.containsKey(KEY_MIUI_VERSION_NAME)
                    || SystemProperties.containsKey(KEY_MIUI_VERSION_NAME);
        }
    }

    private static boolean isFlyme() {
        if (isRom(ROM_FLYME)) {
            return true;
        }

        if (SystemProperties.containsKey(KEY_FLYME_ICON_FLAG)
                || SystemProperties.containsKey(KEY_FLYME_SETUP_FACE_FLAG)
                || SystemProperties.containsKey(KEY_FLYME_PUBLISH_FLAG)) {
            return true;
        }

        if (SystemProperties.containsKey(KEY_DISPLAY_ID)) {
            // Only a display id containing FLYME in exactly that case counts here, whereas the
            // isRom fallback upper-cases Build.DISPLAY first.
            String display = SystemProperties.get(KEY_DISPLAY_ID, "");
            return !TextUtils.isEmpty(display) && display.contains(FLYME);
        }

        return false;
    }

    /**
     * 获取系统版本号
     */
    public static String getOsVersion() {
        // While reporting is disabled, an empty string is returned and nothing is cached, so
        // enabling it later still yields the real release.
        if (!EventPayloadBuilder.enabled){
            return "";
        }
        if (osVersionCache == null) {
            osVersionCache = Build.VERSION.RELEASE;
        }
        return osVersionCache;
    }

    public static boolean isVivo() {
        return isRom(ROM_VIVO);
    }

    public static boolean isOppo() {
        return isRom(ROM_OPPO);
    }

    public static boolean is360() {
        // Matches either ROM_QIKU or a cached name of "360", which can only come from the
        // manufacturer fallback.
        return isRom(ROM_QIKU) || isRom("360");
    }

    public static boolean isSmartisan() {
        return isRom(ROM_SMARTISAN);
    }

    public static String getName() {
        if (null == romName) {
            // Calling isRom with an empty name only serves to fill romName and romVersion; its
            // boolean result is ignored.
            isRom("");
        }
        return romName;
    }

    public static String getVersion() {
        if (null == romVersion) {
            isRom("");
        }
        return romVersion;
    }

    public static boolean isRom(String romName) {
        // After the first resolution, the cached name decides every answer by case-sensitive
        // comparison. Before that, each check below assigns romVersion as a side effect and
        // matches only when getSystemProperty returns non-empty text.
        if (null != OSUtils.romName) {
            return OSUtils.romName.equals(romName);
        }

        //MIUI
        if (!TextUtils.isEmpty(romVersion = getSystemProperty(MIUI_VERSION_NAME_PROP))) {
            OSUtils.romName = ROM_MIUI;
            return OSUtils.romName.equals(romName);
        }

        //EMUI
        if (!TextUtils.isEmpty(romVersion = getSystemProperty(EMUI_VERSION_PROP))) {
            OSUtils.romName = ROM_EMUI;
            return OSUtils.romName.equals(romName);
        }

        //OPPO
        if (!TextUtils.isEmpty(romVersion = getSystemProperty(OPPO_VERSION_PROP))) {
            OSUtils.romName = ROM_OPPO;
            return OSUtils.romName.equals(romName);
        }

        //VIVO
        if (!TextUtils.isEmpty(romVersion = getSystemProperty(VIVO_VERSION_PROP))) {
            OSUtils.romName = ROM_VIVO;
            return OSUtils.romName.equals(romName);
        }

        //SMARTISAN
        if (!TextUtils.isEmpty(romVersion = getSystemProperty(SMARTISAN_VERSION_PROP))) {
            OSUtils.romName = ROM_SMARTISAN;
            return OSUtils.romName.equals(romName);
        }

        //OTHER
        romVersion = Build.DISPLAY;
        // Fallback: a Build.DISPLAY containing FLYME in any case marks Flyme and keeps the display
        // string as the version. Otherwise the version becomes "unknown" and the name becomes the
        // upper-cased manufacturer, so isVivo is true when the manufacturer upper-cases to
        // ROM_VIVO.
        if (romVersion.toUpperCase().contains(ROM_FLYME)) {
            OSUtils.romName = ROM_FLYME;
        } else {
            romVersion = "unknown";
            OSUtils.romName = Build.MANUFACTURER.toUpperCase();
        }
        return OSUtils.romName.equals(romName);
    }

    // 属性读取未启用，始终返回空字符串
    public static String getSystemProperty(String propName) {
        return "";
    }
}
