/*
 * Collects analytics events for one app key, keeps them in a local record store, and uploads them
 * to a host in signed batches. getInstance caches one instance per app key, and the constructor
 * derives a record key from the app secret and opens the store. init copies channel and
 * environment settings into the config and waits for an OAID when none is cached. startSdk then
 * fetches client IPs, registers a connectivity receiver, and sends an init request and a
 * remote-config request. Only a successful init reply marks the instance initialized and starts
 * the two repeating upload tasks, one for level-normal records and one for level-now records.
 * customEvent and loginEvent queue records in memory and flush them to the store, and a successful
 * upload deletes the sent records by id.
 */
package com.ew.commonlogsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.ew.commonlogsdk.bean.EventRecord;
import com.ew.commonlogsdk.bean.LogConfig;
import com.ew.commonlogsdk.bean.NetworkChangeBroadcastReceiver;
import com.ew.commonlogsdk.bean.ResponseData;
import com.ew.commonlogsdk.open.Callback;
import com.ew.commonlogsdk.open.DBCallback;
import com.ew.commonlogsdk.open.DidCallback;
import com.ew.commonlogsdk.open.EEventExtend;
import com.ew.commonlogsdk.open.EEventInitConfig;
import com.ew.commonlogsdk.open.EEventInstanceConfig;
import com.ew.commonlogsdk.open.EEventLoginConfig;
import com.ew.commonlogsdk.open.EEventSDK;
import com.ew.commonlogsdk.open.EventName;
import com.ew.commonlogsdk.open.ExError;
import com.ew.commonlogsdk.open.ICommonLogSDK;
import com.ew.commonlogsdk.open.SimpleCallback;
import com.ew.commonlogsdk.util.AdjustLogger;
import com.ew.commonlogsdk.util.AppUtils;
import com.ew.commonlogsdk.util.Base64Util;
import com.ew.commonlogsdk.util.DeviceIdUtils;
import com.ew.commonlogsdk.util.DeviceInfoUtils;
import com.ew.commonlogsdk.util.EventPayloadBuilder;
import com.ew.commonlogsdk.util.GzipUtils;
import com.ew.commonlogsdk.util.ListUtil;
import com.ew.commonlogsdk.util.Md5Utils;
import com.ew.commonlogsdk.util.PrefsStore;
import com.ew.commonlogsdk.util.config.ConfigHolder;
import com.ew.commonlogsdk.util.net.NetConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EEventCoreSdk implements ICommonLogSDK {
    private static final String TAG = AdjustLogger.buildTag("Core");
    /**
     * One instance per app key, created lazily by getInstance. customEvent, loginEvent and the
     * remote-config reply look the instance up again here through the config's app key.
     */
    private static Map<String, EEventCoreSdk> instances;
    /**
     * When true, lifecycle and upload steps show a toast on the UI thread. The casts at those
     * points need context to be an Activity.
     */
    private boolean debugMode = false;
    private Context context;
    /**
     * Opened in preInitSdk. The launch record is saved on the caller's thread; every other load,
     * save and delete is submitted to TaskManager.
     */
    private DbManager recordStore;
    /**
     * Holds records from customEvent and loginEvent until flushPendingRecords drains them into one
     * batch for the store. reportPending clears it when isReportBlocked returns true.
     */
    private final ConcurrentLinkedQueue<EventRecord> pendingRecords = new ConcurrentLinkedQueue<>();
    private ScheduledFuture<?> periodicReportTask;
    private ScheduledFuture<?> quickReportTask;
    /**
     * Runs reportPending after a successful init reply, and clearOutdatedRecords after the OAID
     * callback.
     */
    private final ExecutorService reportExecutor = Executors.newCachedThreadPool();
    /**
     * Holds the keys, host, channels, upload interval, batch size and client IPs that every
     * request and payload in this class reads.
     */
    private LogConfig sdkConfig = new LogConfig();
    private boolean preInitDone = false;
    /**
     * Set by reportRecords before a level-normal upload, and cleared by the delete callback or by
     * onError. While it is set, later periodic runs skip their batch.
     */
    private volatile boolean reporting = false;
    /**
     * The same guard as reporting, but for reportJitRecords. Keeping a separate flag lets a quick
     * upload run while a periodic upload is in flight.
     */
    private volatile boolean jitReporting = false;
    /**
     * Action names that the remote-config reply lists for this app key. Matching events are raised
     * to the upload-now level.
     */
    private ArrayList<String> extraActions = new ArrayList<>();
    /**
     * Set only in startSdk and cleared by either outcome of the init request. init returns early
     * while this or initialized is true.
     */
    private volatile boolean initializing;
    /**
     * Set only by a successful init reply. onResume, onDestroy and the connectivity receiver do
     * nothing until then.
     */
    private volatile boolean initialized;
    private NetworkChangeBroadcastReceiver networkChangeBroadcastReceiver;

    private EEventCoreSdk(Context ctx, EEventInstanceConfig cfg) {
        this.context = ctx;
        sdkConfig.setAppkey(cfg.getAppkey());
        sdkConfig.setAppsec(cfg.getAppsec());
        sdkConfig.setHost(cfg.getHost());

        // Pads the secret on the right with zero digits up to 16 characters. For example, a
        // 10-character secret uses the format %06d and gains "000000". A secret of 16 or more
        // characters is kept whole.
        String seed = cfg.getAppsec();
        if (seed.length() < 16) {
            seed = seed + String.format("%0" + (16 - seed.length()) + "d", 0);
        }
        char[] encoded = Base64Util.encode(seed.getBytes());
        String encodedSeed = String.valueOf(encoded);
        // The record key is the first 16 characters of the Base64 text. A 16-byte seed encodes to
        // 24 characters, so the cut keeps 16 of them. Shorter output falls back to the padded seed
        // itself.
        if (encodedSeed.length() >= 16) {
            sdkConfig.setRecordKey(encodedSeed.substring(0, 16));
        } else {
            sdkConfig.setRecordKey(seed);
        }
        // preInitDone is false on a new instance, so each construction opens the store once
        // through preInitSdk.
        initializing = false;
        initialized = false;
        if (!preInitDone) {
            preInitSdk();
        }
    }
    //根据extraActions缓存判断，优先上报
    public ArrayList<String> getExtraActions() {
        return extraActions;
    }

    /**
     * Replaces the list reference. Later calls to addExtraAction add to the list passed in here.
     */
    public void setExtraActions(ArrayList<String> extraActions) {
        this.extraActions = extraActions;
    }

    /**
     * Duplicates are allowed, because callers only test whether the list contains an action.
     */
    public void addExtraAction(String extraAction) {
        extraActions.add(extraAction);
    }

    //按 appkey 缓存实例，支持多项目
    public static EEventCoreSdk getInstance(Context ctx, EEventInstanceConfig cfg) {
        // The map is built on the first call. A later call with the same app key returns the
        // cached instance and ignores the new context and config.
        String appkey = cfg.getAppkey();
        if (instances == null) {
            instances = new HashMap<>();
        }
        EEventCoreSdk instance = instances.get(appkey);
        if (instance == null) {
           // Only the creation and the insertion run under the lock. The map creation and the
           // lookup above run outside it.
           synchronized(EEventSDK.class){
               instance = new EEventCoreSdk(ctx, cfg);
               instances.put(appkey, instance);
           }
        }
        // Returns the map's entry rather than the local variable, so the caller gets whatever the
        // map holds for the key after the put.
        return instances.get(appkey);
    }

    @Override
    public void setHost(String url) {
        // Requests built later read the host from sdkConfig, so only they use the new value.
        sdkConfig.setHost(url);
    }

    @Override
    public void getDid(DidCallback callback) {
        String oaid= DeviceInfoUtils.getOAID();
        // With no cached OAID, the device id is read only after the OAID request finishes.
        // Otherwise the callback is answered at once.
        if (oaid.equals("")) {
            DeviceInfoUtils.requestOaid(this.context, new DeviceInfoUtils.OaidCallback() {
                public void finish() {
                    callback.success(DeviceIdUtils.getDeviceId(SdkContext.getContext()));
                }
            });
        }else{
            callback.success(DeviceIdUtils.getDeviceId(SdkContext.getContext()));
        }
    }

    @Override
    public String getDid() {
        // Reads the device id at once, without waiting for an OAID request.
        return DeviceIdUtils.getDeviceId(SdkContext.getContext());
    }

    @Override
    public void onAppLaunch() {reportAppLaunch();}

    private void preInitSdk() {
        if (!preInitDone) {
            preInitDone = true;
            Log.d(TAG, "preInitSDK");
            // SdkContext is set up here, before any code calls SdkContext.getContext. getDid, the
            // event builders and the receiver registration all call it.
            SdkContext.initSdk(this.context);
            AdjustLogger.init(this.context);
            recordStore = DbManager.getInstance(this.context, sdkConfig);
            recordStore.openDatabase();
        }
    }

    private void reportAppLaunch() {
        // Writes a startup record straight to the store on the caller's thread, bypassing
        // pendingRecords. It is saved at the normal level, so the periodic task uploads it. uid is
        // left empty.
        Log.d(TAG, "onAppLaunch");
        List<EventRecord> records = new ArrayList<>();
        Map<String, Object> data = new HashMap<>();
        data.put("what", "startup");
        long startTimeStamp = System.currentTimeMillis();
        data.put("time", startTimeStamp);
        data.put("uid", "");
        data.put("version_code", AppUtils.getVersionCode(SdkContext.getContext()));
        data.put("version_name", AppUtils.getVersionName(SdkContext.getContext()));
        records.add(new EventRecord(null, startTimeStamp, data, EventName.UPLOAD_LEVEL_NORMAL));
        recordStore.saveRecords(records, sdkConfig.getRecordKey());
    }

    @Override
    public void init(EEventInitConfig _initConfig) {
        // initializing is set only in startSdk. After onError clears it, a new init call runs
        // again. Once the init reply succeeds, every later call returns here.
        if (this.initializing || this.initialized) {
            return;
        }
        sdkConfig.setMainChannel(_initConfig.getMainChannel());
        sdkConfig.setSecondChannel(_initConfig.getSecondChannel());
        sdkConfig.setGlobalDataParam(_initConfig.getGlobalDataParam());
        sdkConfig.setExtendChannel(_initConfig.getExtendChannel());
        // Entries from the "more" param go into the common params. Entries from the env-info param
        // go to DeviceInfoUtils and also into the extra params.
        if (_initConfig.getEnvinfoMoreParam() != null) {
            sdkConfig.addCommonParams(_initConfig.getEnvinfoMoreParam().getExtentMap());
        }
        if (_initConfig.getEnvinfoParam() != null) {
            DeviceInfoUtils.setEnvinfoParams(_initConfig.getEnvinfoParam().getExtentMap());
            sdkConfig.addExtraParams(_initConfig.getEnvinfoParam().getExtentMap());
        }
        sdkConfig.setVersion(_initConfig.getVersion());
        // getTraceId fills the config's trace id lazily, so this stores the same generated trace id
        // again.
        sdkConfig.setTraceId(getTraceId());
        ConfigHolder.getInstance().setConfig(sdkConfig);
        // If a setter throws, devicecode falls back to an empty string. A failing appid or biz is
        // only logged and stays unset.
        if (_initConfig.getDevicecode() != null) {
            try {
                sdkConfig.setDevicecode(_initConfig.getDevicecode());
            } catch (Exception e) {
                sdkConfig.setDevicecode("");
            }
        }
        if (_initConfig.getAppid() != null) {
            try {
                sdkConfig.setAppid(_initConfig.getAppid());
            } catch (Exception e) {
                Log.d(TAG, "no appid");
            }
        }
        if (_initConfig.getBiz() != null) {
            try {
                sdkConfig.setBiz(_initConfig.getBiz());
            } catch (Exception e) {
                Log.d(TAG, "no biz");
            }
        }
        // Stores the isAgreePir flag as true each time init gets past the guard.
        PrefsStore.putBoolean("isAgreePir", true);
        String oaid = DeviceInfoUtils.getOAID();
        // With no cached OAID, the start waits for the OAID callback. That callback also schedules
        // clearOutdatedRecords and adds NEW_OAID to the common params, under the key stored as
        // NEW_OAID_TYPE. With a cached OAID, only startSdk runs.
        if (oaid.equals("")) {
            DeviceInfoUtils.requestOaid(this.context, new DeviceInfoUtils.OaidCallback() {
                public void finish() {
                    reportExecutor.submit(new Runnable() {
                        public void run() {
                            clearOutdatedRecords();
                        }
                    });
                    String newOaid = PrefsStore.getString("NEW_OAID");
                    // An empty NEW_OAID adds nothing, so the common params keep their earlier
                    // entries.
                    if (!newOaid.isEmpty()) {
                        Map<String, Object> oaidParam = new HashMap<>();
                        oaidParam.put(PrefsStore.getString("NEW_OAID_TYPE"), newOaid);
                        Log.d(TAG,"save new oaid" + newOaid);
                        sdkConfig.addCommonParams(oaidParam);
                    } else {
                        Log.d(TAG, " new oaid is null");
                    }
                     startSdk();
                    }
            });
        } else {
            startSdk();
        }
    }
    /**
     * Generated once and kept in sdkConfig's trace id. Later calls return the same value.
     */
    @Override
    public String getTraceId() {
        if (sdkConfig.getTraceId() == null) {
            sdkConfig.setTraceId(AppUtils.getTraceId());
        }
        return sdkConfig.getTraceId();
    }

    private void startSdk() {
        fetchClientIps();
        // From here until the init reply arrives, init calls return early.
        this.initializing = true;
        // A static switch on EventPayloadBuilder, so starting any instance turns it on for all
        // instances.
        EventPayloadBuilder.enabled = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Reconnecting triggers a periodic-level upload, but only after init has succeeded. In
        // debug mode the context must be an Activity, because of the cast. The receiver is
        // registered once per instance, so a start after a failed init does not add another.
        if (networkChangeBroadcastReceiver == null) {
            networkChangeBroadcastReceiver = new NetworkChangeBroadcastReceiver(new NetworkChangeBroadcastReceiver.NetworkListener() {
                public void onConnected() {
                    if (EEventCoreSdk.this.initialized){
                        if (EEventCoreSdk.this.debugMode) {
                            ((Activity) EEventCoreSdk.this.context).runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(EEventCoreSdk.this.context, "网络可用，检查数据", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        reportPeriodicRecords();
                    }
                }

                public void onDisconnected() {
                }
            });
            // Registers on the context held by SdkContext, not on this.context.
            SdkContext.getContext().registerReceiver(networkChangeBroadcastReceiver, intentFilter);
        }
        requestInitReport();
        requestRemoteConfig();
        DeviceInfoUtils.scheduleRefresh(this.context, 300000L);
    }

    private void requestInitReport() {
        // Sends init=1. A success stores the server time offset, marks the instance initialized,
        // saves the reply's method value under LastMethod, and starts the report tasks through
        // reportPending. An error only clears initializing, so a later init call can retry.
        TimeSyncRequest httpRequest = new TimeSyncRequest();
        httpRequest.addParam("init", "1");
        httpRequest.configureRequest(NetConfig.getDefault());
        httpRequest.prepareUrl(NetConfig.getDefault());
        httpRequest.setCallback(new Callback() {
            public void onSuccess(Object response) {
                handleResult((ResponseData) response);
            }

            public void handleResult(ResponseData response) {
                EventDeviceInfo.getInstance().setTimeOffset(response.getTimeOffset());
                EEventCoreSdk.this.initialized = true;
                EEventCoreSdk.this.initializing = false;
                PrefsStore.putInt("LastMethod", response.getMethod());
                reportExecutor.submit(new Runnable() {
                    public void run() {
                        EEventCoreSdk.this.reportPending();
                    }
                });
            }

            public void onError(ExError error) {
                EEventCoreSdk.this.initializing = false;
            }
        });
        // The request is fully assembled before setHostUrl is called with the host. Every request
        // in this class follows that order.
        httpRequest.setHostUrl(sdkConfig.getHost());
    }

    private void requestRemoteConfig() {
        // Posts {"platform":"app"} and reads a gzip-compressed JSON reply. For example,
        // {"hpActionConf":{"reportIntervalMs":5000,"queueSize":20,"list":[{"who":<this
        // appkey>,"actions":["pay","login"]}]}} sets the interval to 5000 ms and the batch size to
        // 20. It also adds "pay" and "login" to extraActions, so those custom events and
        // loginEvent upload at the now level.
        ConfigRequest httpRequest = new ConfigRequest();
        httpRequest.addParam("confVersion", "1");
        httpRequest.configureRequest(NetConfig.getDefault());
        httpRequest.prepareUrl(NetConfig.getDefault());
        JSONObject body = new JSONObject();
        try {
            body.put("platform", "app");
            httpRequest.setBody("" + body);
            httpRequest.setCallback(new Callback() {
                public void onSuccess(Object response) {
                    handleResult((ResponseData) response);
                }

                public void handleResult(ResponseData response) {
                    try {
                        String data = GzipUtils.decompressString(response.getData());
                        JSONObject actionConf = new JSONObject(data);
                        actionConf = actionConf.getJSONObject("hpActionConf");
                        // A reply without these keys keeps the current interval and batch size.
                        int reportIntervalMs = actionConf.optInt("reportIntervalMs", sdkConfig.getUploadInterval());
                        // The quick task reads the interval only when it is scheduled. A new value
                        // therefore applies only to a quick task started after this reply.
                        sdkConfig.setUploadInterval(reportIntervalMs);
                        int queueSize = actionConf.optInt("queueSize", sdkConfig.getBatchSize());
                        sdkConfig.setBatchSize(queueSize);
                        JSONArray jsonArray = actionConf.optJSONArray("list");
                        if (jsonArray == null || jsonArray.length() == 0) {
                            return;
                        }
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject entry = jsonArray.getJSONObject(i);
                                String who = entry.optString("who");
                                // Only entries whose who equals this app key add actions. A
                                // matching entry with no actions returns from the handler, so
                                // later entries are not read.
                                if (who.equals(sdkConfig.getAppkey())) {
                                    JSONArray actions = entry.optJSONArray("actions");
                                    if (actions == null || actions.length() == 0) {
                                        return;
                                    }
                                    for (int j = 0; j < actions.length(); j++) {
                                        String action = actions.get(j).toString();
                                        instances.get(sdkConfig.getAppkey()).addExtraAction(action);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                public void onError(ExError error) {
                }
            });
            httpRequest.setHostUrl(sdkConfig.getHost());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private void checkSdkVersion() {
        // Reads the EEvent_SDK_VERSION meta-data of the app. If the package lookup throws
        // NameNotFoundException, the v and os params are not added. A reply with isNew equal to 1
        // is only logged at debug level. Any other reply logs a warning banner with the current
        // and latest versions.
        VersionRequest httpRequest = new VersionRequest();
        String version = "";
        try {
            version = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA)
                    .metaData.getString("EEvent_SDK_VERSION");
            httpRequest.addParam("v", version);
            httpRequest.addParam("os", "android");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        httpRequest.configureRequest(NetConfig.getDefault());
        httpRequest.prepareUrl(NetConfig.getDefault());
        // A copy of version for the anonymous callback, which can only capture effectively final
        // locals.
        String finalVersion = version;
        httpRequest.setCallback(new Callback() {
            public void onSuccess(Object response) {
                handleResult((ResponseData) response);
            }

            public void handleResult(ResponseData response) {
                if (response.getIsNew() == 1) {
                    AdjustLogger.debug(TAG, "eevent sdk is new");
                }else {
                    Log.w("eevent SDK", " \n" +
                            "|=============================================================================|\n" +
                            " |-----------------------------------------------------------------------------|\n" +
                            " |                              !!!!!!注意!!!!!!                                |\n" +
                            " |                              !!!!!!注意!!!!!!                                |\n" +
                            " |                              !!!!!!注意!!!!!!                                |\n" +
                            " |                              !!!!!!注意!!!!!!                                |\n" +
                            " |                              !!!!!!注意!!!!!!                                |\n" +
                            " |                              !!!!!!注意!!!!!!                                |\n" +
                            " |                              !!!!!!注意!!!!!!                                |\n" +
                            " |                             eevent sdk 需要更新                               |\n" +
                            "|                             eevent sdk 需要更新                               |\n" +
                            "|                             eevent sdk 需要更新                               |\n" +
                            "|                             eevent sdk 需要更新                               |\n" +
                            "|                             当前sdk版本： "+finalVersion+
                            "\n|                             最新sdk版本： "+response.getLast()+"\n"+
                            ("|                              !!!!!!注意!!!!!!                                |\n" +
                                    " |                              !!!!!!注意!!!!!!                                |\n" +
                                    " |                              !!!!!!注意!!!!!!                                |\n" +
                                    " |                              !!!!!!注意!!!!!!                                |\n" +
                                    " |                              !!!!!!注意!!!!!!                                |\n" +
                                    " |                              !!!!!!注意!!!!!!                                |\n" +
                                    " |------------------------------------------------------------------------------|\n" +
                                    "|==============================================================================|\n"));
                }
            }

            @Override
            public void onError(ExError error) {
                AdjustLogger.debug(TAG,"获取更新失败"+error);
            }
        });
        // Unlike the other requests, this one targets the host with "/up" appended.
        httpRequest.setHostUrl(sdkConfig.getHost()+"/up");
    }

    /**
     * Two independent requests. The IPv4 reply is stored as the config's IPv4 address, and the IPv6
     * reply as its IPv6 address. Either one can fail without affecting the other.
     */
    private void fetchClientIps() {
        AddressRequest ipV4Request = new AddressRequest();
        ipV4Request.addParam("v4ClientVersion", "1");
        ipV4Request.configureRequest(NetConfig.getDefault());
        ipV4Request.prepareUrl(NetConfig.getDefault());
        ipV4Request.setCallback(new Callback() {
            public void onSuccess(Object response) {
                handleResult((ResponseData) response);
            }

            public void handleResult(ResponseData response) {
                sdkConfig.setIpV4(response.getData());
            }

            public void onError(ExError error) {
                Log.d(TAG,"获取的ipv4地址error： "+error);
            }
        });
        // Each address request targets its own URL from the config, not the report host.
        ipV4Request.setHostUrl(sdkConfig.getIpUrlV4());
        AddressRequest ipV6Request = new AddressRequest();
        ipV6Request.addParam("v6ClientVersion", "1");
        ipV6Request.configureRequest(NetConfig.getDefault());
        ipV6Request.prepareUrl(NetConfig.getDefault());
        ipV6Request.setCallback(new Callback() {
            public void onSuccess(Object response) {
                handleResult((ResponseData) response);
            }

            public void handleResult(ResponseData response) {
                sdkConfig.setIpV6(response.getData());
            }

            public void onError(ExError error) {
                Log.d(TAG,"获取的ipv6地址error： "+error);
            }
        });
        ipV6Request.setHostUrl(sdkConfig.getIpUrlV6());
    }

    private void reportPending() {
        // isReportBlocked returns false, so this path starts both report tasks. The blocked branch
        // would discard queued events that have not been flushed.
        if (isReportBlocked()) {
            pendingRecords.clear();
        } else {
            startPeriodicReportTask();
            startQuickReportTask();
        }
    }
    /**
     * Keeps startPeriodicReportTask from scheduling a second executor when the report tasks are
     * started more than once.
     */
    boolean periodicTaskScheduled = false;
    private void startPeriodicReportTask() {
        // The flag is never cleared for this task in this class, so only the first call schedules
        // it.
        if (periodicTaskScheduled) {
            return;
        }
        periodicTaskScheduled = true;
        if (periodicReportTask == null || periodicReportTask.isDone()) {
            // This runs right away and then every 10 seconds after each run
            // ends. Each start creates its own single-thread scheduler.
            periodicReportTask = Executors.newSingleThreadScheduledExecutor().scheduleWithFixedDelay(new Runnable() {
                public void run() {
                    try {
                        if (debugMode) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(context, "执行2分钟上报", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        // Exceptions are swallowed because scheduleWithFixedDelay stops repeating
                        // once a run throws. Without the catch, one failed run would end all later
                        // uploads.
                        EEventCoreSdk.this.reportPeriodicRecords();
                    } catch (Exception e) {
                    }
                }
            }, 0,10, TimeUnit.SECONDS);
        }
    }

    private void stopQuickReportTask() {
        if (quickReportTask != null) {
            // cancel(true) also interrupts a run in progress. Clearing the flag lets
            // startQuickReportTask schedule a new task.
            quickReportTask.cancel(true);
        }
        quickTaskScheduled=false;
    }
    boolean quickTaskScheduled = false;
    private void startQuickReportTask() {
        if (quickTaskScheduled) {
            return;
        }
        quickTaskScheduled = true;
        if (quickReportTask == null || quickReportTask.isDone()) {
            // Runs at once, then waits the upload interval in milliseconds after each run ends.
            // For example, an interval of 5000 runs every 5 s after the previous run finishes. A
            // non-positive interval makes scheduleWithFixedDelay throw IllegalArgumentException.
            quickReportTask = Executors.newSingleThreadScheduledExecutor().scheduleWithFixedDelay(new Runnable() {
                public void run() {
                    try {
                        if (debugMode) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(context, "执行快速上报", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        EEventCoreSdk.this.reportQuickRecords();
                    } catch (Exception e) {
                    }
                }
            }, 0, sdkConfig.getUploadInterval(), TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void customEvent(String action, EEventExtend extend) {
        // Uses the normal level, unless the action is listed in extraActions.
        customEvent(action, extend, EventName.UPLOAD_LEVEL_NORMAL);
    }

    @Override
    public void customEvent(String action, EEventExtend extend, int uploadLevel) {
        Map<String, Object> data = new HashMap<>();
        // ev_extend is added only for a non-null, non-empty map.
        if (extend != null && extend.getExtentMap().size() > 0) {
            data.put("ev_extend", extend.getExtentMap());
        }
        data.put("what", "event");
        data.put("action", action);
        long timestamp = System.currentTimeMillis();
        data.put("time", timestamp);
        data.put("version_code", AppUtils.getVersionCode(SdkContext.getContext()));
        data.put("version_name", AppUtils.getVersionName(SdkContext.getContext()));
        // Overrides the uploadLevel argument. For example, customEvent("pay", null,
        // UPLOAD_LEVEL_NORMAL) with "pay" in extraActions is queued at UPLOAD_LEVEL_NOW, so the
        // quick task picks it up.
        if (instances.get(sdkConfig.getAppkey()).getExtraActions().contains(action)) {
            uploadLevel = EventName.UPLOAD_LEVEL_NOW;
        }
        // The record has no id yet. The store assigns one on save, and later deletes need that id.
        pendingRecords.offer(new EventRecord(null, timestamp, data, uploadLevel));
        flushPendingRecords();
    }

    @Override
    public void loginEvent(EEventLoginConfig _loginConfig) {
        Map<String, Object> data = new HashMap<>();
        data.put("uid", _loginConfig.getUserId());
        data.put("lg_is_new", _loginConfig.getRegister());
        data.put("lg_register_time", _loginConfig.getRegisterTime());
        data.put("what", "login");
        data.put("version_code", AppUtils.getVersionCode(SdkContext.getContext()));
        data.put("version_name", AppUtils.getVersionName(SdkContext.getContext()));
        long timestamp = System.currentTimeMillis();
        data.put("time", timestamp);
        int uploadLevel =EventName.UPLOAD_LEVEL_NORMAL;
        // Login is raised to the now level when "login" is one of the remote actions.
        if (instances.get(sdkConfig.getAppkey()).getExtraActions().contains("login")) {
            uploadLevel = EventName.UPLOAD_LEVEL_NOW;
        }
        pendingRecords.offer(new EventRecord(null, timestamp, data, uploadLevel));
        flushPendingRecords();
    }

    @Override
    public void onResume() {
        // Before a successful init nothing is uploaded. Afterwards, returning to the app uploads
        // the stored level-normal records.
        if (!this.initialized) {
            return;
        }
        if (debugMode) {
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(context, "后台切换到应用，上报数据", Toast.LENGTH_LONG).show();
                }
            });
        }
        reportPeriodicRecords();
    }

    @Override
    public void onDestroy() {
        // The same upload as onResume, run when the app is being left.
        if (!this.initialized) {
            return;
        }
        if (debugMode) {
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(context, "退出应用，上报数据", Toast.LENGTH_LONG).show();
                }
            });
        }
        reportPeriodicRecords();
    }

    /**
     * Loads every level 1 record for this record key on the TaskManager thread, then hands them to
     * reportRecords.
     */
    private synchronized void reportPeriodicRecords() {
        TaskManager.getInstance().submit(new EventTask<>("checkNotReportRecords", new Callable<List<EventRecord>>() {
            public List<EventRecord> call() throws Exception {
                return queryRecords();
            }

            public List<EventRecord> queryRecords() throws Exception {
                return recordStore.loadRecords(sdkConfig.getRecordKey(),EventName.UPLOAD_LEVEL_NORMAL);
            }
        }, new SimpleCallback<List<EventRecord>>() {
            public void callback(List<EventRecord> result) {
                handleRecords(result);
            }

            public void handleRecords(List<EventRecord> records) {
                reportRecords(records);
            }
        }));
    }

    private synchronized void reportQuickRecords() {
        TaskManager.getInstance().submit(new EventTask<>("checkNotReportRecords", new Callable<List<EventRecord>>() {
            public List<EventRecord> call() throws Exception {
                return queryRecords();
            }

            public List<EventRecord> queryRecords() throws Exception {
                // Loads at most the configured batch size of level-now records. Any records left
                // over wait for the next quick run.
                return recordStore.loadRecordsWithLimit(sdkConfig.getRecordKey(),EventName.UPLOAD_LEVEL_NOW,sdkConfig.getBatchSize());
            }
        }, new SimpleCallback<List<EventRecord>>() {
            public void callback(List<EventRecord> result) {
                handleRecords(result);
            }

            public void handleRecords(List<EventRecord> records) {
                reportJitRecords(records);
            }
        }));
    }

    /**
     * Skips empty lists, and skips a batch while another periodic upload is in flight. On success,
     * reporting stays set until the sent records are deleted. A run every 10 s during a 15 s
     * upload therefore finds the flag set and cannot resend records whose delete is still pending.
     */
    private synchronized void reportRecords(List<EventRecord> records) {
        try {
            if (ListUtil.isEmpty(records)) {
                if (debugMode) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(context, "无数据上报", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                return;
            }

            if (this.reporting) {
                return;
            }
            this.reporting = true;
            sendRecords(records, new Callback() {
                public void onSuccess(Object response) {
                    handleResult((ResponseData) response);
                }

                public void handleResult(ResponseData response) {
                    EventDeviceInfo.getInstance().setTimeOffset(response.getTimeOffset());
                    clearReportedRecords(records, new DBCallback() {
                        public void finish(int count) {
                            reporting = false;
                        }
                    });
                }

                public void onError(ExError error) {
                    reporting = false;
                }
            });
        } catch (Exception e) {
            Log.d("eeventSDK", "report: " + e);
        }
    }

    /**
     * Mirrors reportRecords for level-now batches, with jitReporting as its own guard.
     */
    private synchronized void reportJitRecords(List<EventRecord> records) {
        try {
            if (ListUtil.isEmpty(records)) {
                return;
            }

            if (this.jitReporting) {
                return;
            }
            this.jitReporting = true;
            sendRecords(records, new Callback() {
                public void onSuccess(Object response) {
                    handleResult((ResponseData) response);
                }

                public void handleResult(ResponseData response) {
                    EventDeviceInfo.getInstance().setTimeOffset(response.getTimeOffset());
                    clearReportedRecords(records, new DBCallback() {
                        public void finish(int count) {
                            jitReporting = false;
                        }
                    });
                }

                public void onError(ExError error) {
                    jitReporting = false;
                }
            });
        } catch (Exception e) {
            Log.d("eeventSDK", "JIT report: " + e);
        }
    }

    private void sendRecords(List<EventRecord> list, Callback<ResponseData> callback) {
        // A null payload, from an empty list or an empty envinfo, reports onError(null), which
        // clears the caller's in-flight flag.
        JSONArray payloads = buildRecordArray(list);
        if (payloads == null) {
            callback.onError(null);
            return;
        }
        AppRequest httpRequest = new AppRequest();
        httpRequest.addParam("c", 1);
        // The sign is computed over the exact body string sent on the next line. Both come from
        // the same payloads.toString() text.
        httpRequest.addParam("sign", signPayload(payloads.toString()));
        httpRequest.setBody(payloads.toString());
        httpRequest.prepareUrl(NetConfig.getDefault());
        httpRequest.setCallback(callback);
        httpRequest.setHostUrl(sdkConfig.getHost());
    }

    /**
     * Builds one JSON object per record, and fills a missing who with the app key. If any record
     * has an empty context.envinfo, the whole batch returns null. A record whose context or
     * envinfo cannot be read is skipped. Skipped records remain in the list that the caller later
     * passes to clearReportedRecords, so a successful upload deletes them too.
     */
    private JSONArray buildRecordArray(List<EventRecord> list) {
        if (ListUtil.isEmpty(list)) {
            return null;
        }
        JSONArray payloads = new JSONArray();
        for (EventRecord record : list) {
            JSONObject eventPayload = EventPayloadBuilder.buildEventJson(SdkContext.getContext(),this.sdkConfig, record.getContent());
            try {
                eventPayload.getString("who");
            } catch (JSONException e) {
                try {
                    eventPayload.put("who", sdkConfig.getAppkey());
                } catch (JSONException e2) {
                    Log.d(TAG, "-----未找到who----");
                }
            }
            try {
                if(eventPayload.getJSONObject("context").getJSONObject("envinfo").length()<1) {
                    Log.d(TAG, "error---- ");
                    return null;
                }
            } catch (Exception e) {
                Log.d(TAG, "error "+e);
                continue;
            }
            payloads.put(eventPayload);
        }
        return payloads;
    }

    private String signPayload(String str) {
        // Hashes twice: first the body, then that hex digest with the app secret appended. This is
        // md5(md5(body) + appsec).
        return Md5Utils.md5(Md5Utils.md5(str) + sdkConfig.getAppsec());
    }

    /**
     * Records with a null id or an id of zero or less are dropped, and the rest are split by
     * level. For example, normal-level ids 5 and 7 with now-level id 9 give two deletes. An empty
     * list, or one with no usable ids, returns without submitting a delete.
     */
    private synchronized void clearReportedRecords(List<EventRecord> records, DBCallback callback) {
        if (ListUtil.isEmpty(records)) {
            return;
        }
        List<Long> normalIds = new ArrayList<>();
        List<Long> nowIds = new ArrayList<>();
        for (EventRecord record : records) {
            if (record == null || record.getId() == null || record.getId() <= 0) {
                continue;
            }
            if (record.getUploadLevel() == EventName.UPLOAD_LEVEL_NOW) {
                nowIds.add(record.getId());
            } else {
                normalIds.add(record.getId());
            }
        }
        deleteRecordIds(normalIds,nowIds,callback);
    }

    private synchronized void deleteRecordIds(List<Long> normalIds, List<Long> nowIds,DBCallback callback) {
        // Returns without submitting a task when both id lists are empty.
        if (ListUtil.isEmpty(normalIds) && ListUtil.isEmpty(nowIds)) {
            return;
        }
        TaskManager.getInstance().submit(new EventTask<>("clearReportedRecords",new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return clearRecords();
            }
            public Integer clearRecords() throws Exception {
                if (!ListUtil.isEmpty(normalIds)) {
                    List<Long> validIds = new ArrayList<>();
                    for (Long recordId : normalIds) {
                        if (recordId != null && recordId > 0) {
                            validIds.add(recordId);
                        }
                    }
                    // Level-normal ids are deleted from the getAppkeyV5 table, and level-now ids
                    // from the getAppkeyJnV5 table.
                    recordStore.deleteByIds(sdkConfig.getAppkeyV5(), validIds);
                }
                if (!ListUtil.isEmpty(nowIds)) {
                    List<Long> validIds = new ArrayList<>();
                    for (Long recordId : nowIds) {
                        if (recordId != null && recordId > 0) {
                            validIds.add(recordId);
                        }
                    }
                    recordStore.deleteByIds(sdkConfig.getAppkeyJnV5(), validIds);
                }
                return 1;
            }
        }, new SimpleCallback<Integer>() {
            @Override
            public void callback(Integer result) {
                onCleared(result);
            }
            public void onCleared(Integer result) {
                // Always passes 1 rather than a count of deleted rows. Callers only use the call
                // to clear their in-flight flag.
                callback.finish(1);
            }
        }));
    }

    /**
     * Removes getAppkeyV5 records for this record key that are older than RECORD_EXPIRE_MS, measured
     * from now.
     */
    private void clearOutdatedRecords() {
        // The cutoff is fixed when this method is called, not when the task later runs. The
        // returned delete count is ignored.
        long threshold = System.currentTimeMillis() -  SdkConstants.Db.RECORD_EXPIRE_MS;
        TaskManager.getInstance().submit(new EventTask<>("clearOutdated", new Callable<Integer>() {
            public Integer call() throws Exception {
                return clearRecords();
            }

            public Integer clearRecords() throws Exception {
                return recordStore.deleteBefore(sdkConfig.getAppkeyV5(),threshold,sdkConfig.getRecordKey());
            }
        }, new SimpleCallback<Integer>() {
            public void callback(Integer result) {
                onCleared(result);
            }

            public void onCleared(Integer deletedCount) {
            }
        }));
    }

    /**
     * Drains the whole queue into one batch and saves it on the TaskManager thread. Synchronizing
     * keeps two callers from draining at the same time. Events offered while the drain runs may
     * land in this batch. The returned ids are not used, and the scheduled tasks pick the records
     * up from the store.
     */
    private synchronized void flushPendingRecords() {
        try {
            if (!this.pendingRecords.isEmpty()) {
                final List<EventRecord> batch = new ArrayList<>();

                while (!this.pendingRecords.isEmpty()) {
                    EventRecord record = this.pendingRecords.poll();
                    if (record != null) {
                        batch.add(record);
                    }
                }
                TaskManager.getInstance().submit(new EventTask<>("saveRecords",new Callable<List<Long>>() {
                    @Override
                    public List<Long> call() throws Exception {
                        return saveBatch();
                    }
                    public List<Long> saveBatch() throws Exception {
                        return recordStore.saveRecords(batch, sdkConfig.getRecordKey());
                    }
                }, new SimpleCallback<List<Long>>() {
                    @Override
                    public void callback(List<Long> result) {
                        handleRecords(result);
                    }
                    public void handleRecords(List<Long> ids) {
                    }
                }));
            }
        } catch (Exception e) {
            Log.d("eeventSDK", "save: " + e.getMessage());
        }
    }

    private boolean isReportBlocked() {
        // Always false, so reportPending never clears the queue.
        return false;
    }
}
