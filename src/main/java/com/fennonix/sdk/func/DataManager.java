/*
 * Keeps the single GlobalData object that is persisted under the "core_data" storage key. It is
 * read from storage on first access, or created empty when nothing is stored, and then held in
 * memory. Callers change the object they get from getGlobalData and call save to write it back.
 * reset empties both the stored entry and the in-memory copy, so the next access loads again.
 */
package com.fennonix.sdk.func;

import android.content.Context;

import com.fennonix.sdk.bean.GlobalData;
import com.fennonix.sdk.util.EwLog;
import com.fennonix.sdk.util.StorageUtils;

public class DataManager {

    private static final String TAG = EwLog.buildTag("DataManager");
    private static DataManager instance;
    /**
     * Zero-length array used only as a monitor for loading, saving and clearing globalData.
     */
    private static final byte[] lock = new byte[0];

    private GlobalData globalData;

    private DataManager() {
    }

    public static DataManager getInstance() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    public void reset() {
        clear();
    }

    public GlobalData getGlobalData() {
        Context context = AppHelper.getContext();
        return getGlobalDataFor(context);
    }

    public synchronized GlobalData getGlobalDataFor(Context context) {
        // Loads on first use and then returns the same in-memory object.
        return loadGlobalData();
    }

    private GlobalData loadGlobalData() {
        ensureLoaded();
        return globalData;
    }

    public void ensureLoaded() {
        if (globalData == null) {
            synchronized (lock) {
                if (globalData == null) {
                    // When storage holds no readable object, readObject's null is replaced with a
                    // new empty GlobalData, so the loaded value is an object rather than null.
                    globalData = StorageUtils.readObject(SdkSettingsHolder.StorageKeys.STORAGE_KEY, GlobalData.class);
                    if (globalData == null) {
                        globalData = new GlobalData();
                    }
                }
            }
        }
    }

    public synchronized void save() {
        synchronized (lock) {
            // Writes the in-memory object, including any changes callers made through
            // getGlobalData.
            StorageUtils.saveObject(SdkSettingsHolder.StorageKeys.STORAGE_KEY, globalData);
        }
    }

    private synchronized void clear() {
        synchronized (lock) {
            // Storing "" replaces the saved object, and nulling the field makes the next access go
            // through ensureLoaded again.
            StorageUtils.putString(SdkSettingsHolder.StorageKeys.STORAGE_KEY, "");
            globalData = null;
        }
    }

}
