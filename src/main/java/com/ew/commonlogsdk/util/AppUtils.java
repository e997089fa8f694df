/*
 * Static helpers for the host app's identity. They cover a random trace id shared across the
 * process, a version code and name read once from the package manager and then cached, and a
 * main-thread check. A lookup also builds an AppInfo from the current package's label, icon,
 * version and flags. getVersionCode and getVersionName share one cached PackageInfo, so whichever
 * runs first does the lookup for both.
 */
package com.ew.commonlogsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;

import java.util.UUID;

public class AppUtils {
    /**
     * Created on the first getTraceId call and then returned unchanged while the class stays
     * loaded, so every caller in the process sees the same id.
     */
    private static String traceId = null;
    /**
     * Zero doubles as "not loaded yet": if the lookup fails or the real version code is 0, each
     * call repeats the lookup and returns 0.
     */
    private static long versionCodeCache = 0;
    /**
     * Null means not loaded; a failed lookup leaves it null, and getVersionName then returns null.
     */
    private static String versionNameCache = null;
    /**
     * Shared by getVersionCode and getVersionName; once set it is never refreshed.
     */
    private static PackageInfo packageInfoCache = null;

    private AppUtils() {
        // Throwing here stops even reflective construction, keeping the class static-only.
        throw new UnsupportedOperationException("u can't close me...");
    }

    public static String getTraceId() {
        if (traceId == null) {
            traceId = UUID.randomUUID().toString();
        }
        return traceId;
    }

    public static String getPackageName(Context context) {
        // Goes through the full getAppInfo build, which also loads the label and icon, just to
        // read the package name.
        AppInfo appInfoModel = getAppInfo(context);
        return appInfoModel.getPackageName();
    }

    public static long getVersionCode(Context c) {
        if (versionCodeCache != 0) {
            return versionCodeCache;
        }
        try {
            if (packageInfoCache == null) {
                packageInfoCache = c.getApplicationContext().getPackageManager().getPackageInfo(
                        c.getPackageName(), 0);
            }

            // From API 28 the long code also carries versionCodeMajor in its upper 32 bits; older
            // releases only have the int versionCode field.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                versionCodeCache = packageInfoCache.getLongVersionCode();
            } else {
                versionCodeCache = packageInfoCache.versionCode;
            }
            return versionCodeCache;
        } catch (Exception e) {
        }

        // Reached only after an exception, so this returns the unset value 0.
        return versionCodeCache;
    }

    public static String getVersionName(Context c) {
        if (versionNameCache != null) {
            return versionNameCache;
        }
        try {
            // The package info is shared with getVersionCode, so whichever method runs first
            // fetches it once for both.
            if (packageInfoCache == null) {
                packageInfoCache = c.getApplicationContext().getPackageManager()
                        .getPackageInfo(c.getPackageName(), 0);

            }
            // versionName may itself be null; the next call then repeats this step but reuses the
            // cached PackageInfo.
            versionNameCache = packageInfoCache.versionName;
            return versionNameCache;
        } catch (Exception e) {
        }
        // Reached only after an exception, so this returns null.
        return versionNameCache;
    }

    public static boolean isMainThread() {
        // True only when the calling thread is the very thread behind the main Looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }


    /**
     * app信息
     */
    public static class AppInfo {
        //paramters
        private String name;
        private Drawable icon;
        private String packageName;
        private String versionName;
        private int versionCode;
        private boolean onSdCard;
        private boolean userApp;

        /**
         * Routes every argument through its setter, so any logic added to a setter also applies at
         * construction.
         */
        public AppInfo(String name, Drawable icon, String packageName, String versionName,
                       int versionCode, boolean onSdCard, boolean userApp) {
            setName(name);
            setIcon(icon);
            setPackageName(packageName);
            setVersionName(versionName);
            setVersionCode(versionCode);
            setOnSdCard(onSdCard);
            setUserApp(userApp);
        }

        public Drawable getIcon() {
            return icon;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public boolean isOnSdCard() {
            return onSdCard;
        }

        public void setOnSdCard(boolean onSD) {
            this.onSdCard = onSD;
        }

        public boolean isUserApp() {
            return userApp;
        }

        public void setUserApp(boolean isUser) {
            this.userApp = isUser;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        @Override
        public String toString() {
            return "AppInfo{" +
                    "name='" + name + '\'' +
                    ", icon=" + icon +
                    ", packageName='" + packageName + '\'' +
                    ", versionName='" + versionName + '\'' +
                    ", versionCode=" + versionCode +
                    ", isSD=" + onSdCard +
                    ", isUser=" + userApp +
                    '}';
        }
    }

    /**
     * Plain holder with public, mutable fields and no behaviour; values are stored exactly as
     * passed.
     */
    public static class AppSnapshot {
        public String appName;
        public String packageName;
        public String versionName;
        public int versionCode;
        public String sourcePath;
        public Drawable icon;

        public AppSnapshot(String appName, String packageName, String versionName, int versionCode, String sourcePath, Drawable icon) {
            this.appName = appName;
            this.packageName = packageName;
            this.versionName = versionName;
            this.versionCode = versionCode;
            this.sourcePath = sourcePath;
            this.icon = icon;
        }
    }


    /**
     * Looks up the application context's package with no extra flags. On NameNotFoundException it
     * prints the trace and returns null, and a failure inside buildAppInfo also yields null.
     */
    public static AppInfo getAppInfo(Context context) {
        AppInfo info = null;
        PackageInfo packInfo = null;
        PackageManager pm = context.getPackageManager();
        try {
            // 获取当前应用的包信息
            packInfo = pm.getPackageInfo(context.getApplicationContext().getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packInfo != null) {
            info = buildAppInfo(pm, packInfo);
        }
        return info;
    }

    /**
     * Any exception while reading the label, icon or flags is caught and becomes a null result
     * rather than a partial AppInfo.
     */
    private static AppInfo buildAppInfo(PackageManager pm, PackageInfo packInfo) {
        AppInfo info;
        try {
            boolean onSd;
            boolean isUser;

            // 获取应用程序信息
            ApplicationInfo appinfo = packInfo.applicationInfo;
            //应用名称
            String name = appinfo.loadLabel(pm).toString();
            //应用小图标
            Drawable icon = appinfo.loadIcon(pm);
            //包名的唯一标志
            String packageName = packInfo.packageName;
            //版本名字
            String versionName = packInfo.versionName;
            //版本号
            int versioncode = packInfo.versionCode;

            // onSd comes from the external-storage flag, isUser from the non-system flag.
            onSd = (appinfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
            // Comparing the masked bits with FLAG_SYSTEM itself equals a nonzero test, since that
            // flag is a single bit.
            isUser = (appinfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM;
            info = new AppInfo(name, icon, packageName, versionName, versioncode, onSd, isUser);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }

}
