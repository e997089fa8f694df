/*
 * Groups the SDK's constants into nested holder classes: general settings, directory names, the
 * storage key used by DataManager and version info. The directory getters cache their File in
 * static fields on the first call, and they need AppHelper's context to be set beforehand or they
 * throw NullPointerException. Paths are built under the app's external files and cache
 * directories, using SDK_NAME as the subfolder.
 */
package com.fennonix.sdk.func;

import java.io.File;

public final class SdkSettingsHolder {

    public static final class SdkSettings {
        public SdkSettings() {
        }

        public static final boolean ENABLED = true;
        public static final boolean ENABLE_DEBUG = false;
        public static final String APP_NAME = "FennoNixSDK";
        public static final String SECRET_KEY = "YOUR_SECRET_KEY_";
        public static final String CHARSET = "UTF-8";
    }

    //所有的目录常量都放到这里
    public static final class DirectoryPaths {
        public DirectoryPaths() {
        }

        public static final String APP_NAME = SdkSettings.APP_NAME;
        public static final String SDK_NAME = "FennoNixSDK";

        public static final String DOWNLOADS_DIR_NAME = "downloads";

        /**
         * Relative paths under SDK_NAME, e.g. "FennoNixSDK/sdk_config"; callers decide the root they
         * are joined to.
         */
        public static final String CONFIG_DIR = SdkSettingsHolder.DirectoryPaths.SDK_NAME + "/sdk_config";
        public static final String DOMAIN_DIR = SdkSettingsHolder.DirectoryPaths.SDK_NAME + "/sdk_domain";
        public static final String DEV_DOMAIN_DIR = SdkSettingsHolder.DirectoryPaths.SDK_NAME + "/sdk_domain_dev";

        private static File sdkFilesDir;
        private static File sdkCacheDir;
        private static File downloadDir;

        /**
         * getExternalFilesDir can return null when external storage is unavailable; the field then
         * stays null and the next call tries again.
         */
        public static File getFilesDir() {
            if (sdkFilesDir == null) {
                File baseDir = AppHelper.getContext().getExternalFilesDir(SdkSettingsHolder.DirectoryPaths.SDK_NAME);
                sdkFilesDir = baseDir;
                if (baseDir != null && !baseDir.exists()) {
                    baseDir.mkdirs();
                }
            }
            return sdkFilesDir;
        }

        public static File getCacheDir() {
            if (sdkCacheDir == null) {
                // A null external cache dir makes this File a relative path named SDK_NAME, and
                // that value is cached.
                File cacheDir = new File(AppHelper.getContext().getExternalCacheDir(), SdkSettingsHolder.DirectoryPaths.SDK_NAME);
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                sdkCacheDir = cacheDir;
            }
            return sdkCacheDir;
        }

        /**
         * The downloads folder sits under getCacheDir() and is not created here, so callers must
         * create it before writing.
         */
        public static File getDownloadDir() {
            if (downloadDir == null) {
                downloadDir = new File(getCacheDir(), SdkSettingsHolder.DirectoryPaths.DOWNLOADS_DIR_NAME);
            }
            return downloadDir;
        }
    }

    public static final class StorageKeys {
        public StorageKeys() {
        }

        /**
         * DataManager uses this key to read, save and clear GlobalData.
         */
        public static final String STORAGE_KEY = "core_data";
    }

    public static final class EmptyHolder {
        public EmptyHolder() {
        }
    }

    public static final class SdkVersionInfo {
        public SdkVersionInfo() {
        }

        /**
         * AppHelper.onAppOpen logs these version and build-time values.
         */
        public static final String SDK_VERSION = "1.0.0";
        public static final String BUILD_TIME = "202404011018";
        public static final int MAX_LIMIT = 100;
    }
}
