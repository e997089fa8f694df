/*
 * Binds one application ID to a shared SDK core and sends most risk calls for that ID to native
 * functions keyed by the core's handle. All message and key text comes from one encoded table
 * through StringDecoder. beginScene saves the scene name in KeyValueStore so that endScene can
 * later send that name with a suffix. Situation updates are queued on the core through submitEvent
 * with a delay, and the token getters refuse to run on the main thread.
 */
package com.dx.mobile.risk.util;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.TextUtils;

import com.dx.mobile.risk.DXRiskErrorException;
import com.dx.mobile.risk.RiskApp;
import com.dx.mobile.risk.RiskSdk;
import com.dx.mobile.risk.RiskSituation;
import com.dx.mobile.risk.RiskSituationEventHandler;
import com.dx.mobile.risk.util.strings.codec.StringDecoder;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装了一个完整生命周期的SDK使用的封装类
 */
public final class RiskAppSession implements RiskApp, RiskSituation {

    /**
     * Every decode call pairs this table with a fixed number, so the table's contents and those
     * numbers must be changed together.
     */
    private static final String encodedTexts = "~dXBkYXRlUmlza0xpc3Q=~cmlza0FwcExpc3Q=~dGhpcmQgcGFydCBzZGsgZGF0YSBpcyBudWxs~aGFuZGxlciA9PSBudWxs~dXBkYXRlUmlza0xpc3QgbXVzdCBoYXZlIGFyZ3M=~UGFyYW1ldGVycyBzaWQgY2FuIG5vdCBiZSBudWxsLg==~c2NlbmU=~YXJncw==~ZGVmYXVsdA==~cmlza0FwcFJlc3VsdFZlcg==~dG9rZW4gY2FuIG5vdCBiZSBudWxs~Z2V0VG9rZW4gbXVzdCBiZSBjYWxsZWQgaW4gbm8tVUkgdGhyZWFkIQ==~TmF0aXZlIEV4Y2VwdGlvbg==~YWN0aW9u~LWVuZA==~";

    /**
     * SDK对应的应用ID
     */
    public final String appId;

    /**
     * 所属的SDK实例
     */
    public final RiskSdkImpl sdkCore;

    /**
     * 事件处理器
     */
    public RiskSituationEventHandler eventHandler;

    /**
     * Nothing is checked here, so an empty appId is caught only by requireNonEmpty in the methods
     * that call it.
     */
    public RiskAppSession(String appId, RiskSdkImpl sdkCore) {
        this.appId = appId;
        this.sdkCore = sdkCore;
    }

    /**
     * 处理下发的JSON数据；令牌发生变化且匹配结果非空时，延迟10秒更新态势
     */
    public void onDataReceived(JSONObject jsonObject) throws JSONException {
        // A null payload is ignored without error.
        if (jsonObject == null) {
            return;
        }
        String key = StringDecoder.decode(encodedTexts, 350).toString();
        String defaultAction = StringDecoder.decode(encodedTexts, 0).toString();
        // If the action key is missing, the decoded default is used, and the payload is processed
        // only when the action equals the expected decoded value.
        String action = jsonObject.optString(key, defaultAction);
        JSONArray data = jsonObject.optJSONArray(StringDecoder.decode(encodedTexts, 192).toString());

        String expectedAction = StringDecoder.decode(encodedTexts, 1).toString();
        if (expectedAction.equals(action)) {
            if (data == null) {
                // A matching action with no data array is an error, not a silent return.
                throw new DXRiskErrorException(StringDecoder.decode(encodedTexts, 97).toString());
            }
            // Index 0 holds the token and index 1 the privacy list; getString throws JSONException
            // if the array is shorter.
            String token = data.getString(0);
            String privacyList = data.getString(1);

            // The old token is read before the two writes below, so the comparison sees the
            // previous value; reading it after the write would always make the tokens look equal.
            String previousToken = NativeBridge2.ef13fa9(this.sdkCore.sdkHandle, StringDecoder.decode(encodedTexts, 214).toString());
            NativeBridge2.eda9fef(this.sdkCore.sdkHandle, StringDecoder.decode(encodedTexts, 22).toString(), privacyList);
            NativeBridge2.eda9fef(this.sdkCore.sdkHandle, StringDecoder.decode(encodedTexts, 214).toString(), token);
            // Example: the stored token is A, the incoming token is B, and the list matches at
            // least one item, so an update is queued after 10000 ms. The same token, or no match,
            // queues nothing, but both values are still stored.
            if (!token.equals(previousToken) && (!this.sdkCore.getMatchingItems(privacyList).isEmpty())) {
                this.sdkCore.submitEvent(this.appId, null, 10000L);
            }
        }
    }

    @Override
    public void beginScene(String scene) throws DXRiskErrorException {
        // A null or empty scene becomes the decoded default name instead of failing.
        if (TextUtils.isEmpty(scene)) {
            scene = StringDecoder.decode(encodedTexts, 201).toString();
        }
        RiskSdkImpl.requireNonEmpty(appId);
        try {
            NativeBridge2.efa82dd(this.sdkCore.sdkHandle, appId, scene);
            // The scene is saved only after the native call returns, so a failed call leaves the
            // earlier saved scene for endScene.
            KeyValueStore.putPref(StringDecoder.decode(encodedTexts, 183).toString(), scene);
        } catch (Throwable e) {
            // Any Throwable, native errors included, is wrapped with a fixed message and keeps the
            // cause.
            throw new DXRiskErrorException(StringDecoder.decode(encodedTexts, 325).toString(), e);
        }
    }

    @Override
    public void endScene() throws DXRiskErrorException {
        RiskSdkImpl.requireNonEmpty(appId);
        try {
            String cachedScene = KeyValueStore.getPref(StringDecoder.decode(encodedTexts, 183).toString());

            // With nothing cached, the default name is sent unchanged; a cached "pay" is sent as
            // "pay" plus the decoded suffix.
            String new_scene = StringDecoder.decode(encodedTexts, 201).toString();

            // 存在已缓存的场景时在其后追加后缀
            if (!TextUtils.isEmpty(cachedScene)) {
                new_scene = cachedScene + StringDecoder.decode(encodedTexts, 359).toString();
            }

            NativeBridge2.efa82dd(this.sdkCore.sdkHandle, appId, new_scene);
        } catch (Throwable e) {
            throw new DXRiskErrorException(StringDecoder.decode(encodedTexts, 325).toString(), e);
        }
    }

    @Override
    public String generateBusinessSign(String scene, Map<String, String> argMap) throws DXRiskErrorException {
        if (TextUtils.isEmpty(scene)) {
            // Unlike beginScene, an empty scene here is rejected with an unchecked exception
            // rather than replaced by the default.
            throw new IllegalStateException(StringDecoder.decode(encodedTexts, 138).toString());
        }
        RiskSdkImpl.validateDelayParam(argMap);
        // The map is validated first and then flattened before it crosses to native code.
        return NativeBridge2.e1fe8b6(this.sdkCore.sdkHandle, appId, RiskSdkImpl.flattenMap(argMap), scene);
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getDegradeToken(Map<String, String> argMap) throws DXRiskErrorException {
        // 不允许在主线程调用
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new DXRiskErrorException(StringDecoder.decode(encodedTexts, 268).toString());
        }
        // This point is reached only off the main thread, and unlike getToken the map is not
        // validated first.
        return NativeBridge2.ee29318(this.sdkCore.sdkHandle, appId, RiskSdkImpl.flattenMap(argMap));
    }

    @Override
    public RiskApp getRiskApp() {
        return this;
    }

    @Override
    public RiskSdk getRiskSdk() {
        return sdkCore;
    }

    @Override
    public RiskSituation getRiskSituation() throws DXRiskErrorException {
        return this;
    }

    @Override
    public String getToken() throws DXRiskErrorException {
        // Passes a null map, so its handling is left to validateDelayParam and flattenMap.
        return this.getToken(null);
    }

    @Override
    public String getToken(Map<String, String> argMap) throws DXRiskErrorException {
        // 不允许在主线程调用
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new DXRiskErrorException(StringDecoder.decode(encodedTexts, 268).toString());
        }
        // The main-thread check comes first, so a call from the UI thread fails before any
        // validation or native work.
        RiskSdkImpl.validateDelayParam(argMap);
        return NativeBridge2.e19e709(this.sdkCore.sdkHandle, appId, RiskSdkImpl.flattenMap(argMap));
    }

    @Override
    public void init(Map<String, String> argMap) {
        RiskSdkImpl.validateDelayParam(argMap);
        // Unlike the token getters, init has no thread check.
        NativeBridge2.e14f7fc(this.sdkCore.sdkHandle, appId, RiskSdkImpl.flattenMap(argMap));
    }

    @Override
    public boolean isDegradeToken(String token) {
        // A null or empty token answers false without checking appId or calling native code.
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        if (TextUtils.isEmpty(token)) {
            throw new DXRiskErrorException(StringDecoder.decode(encodedTexts, 239).toString());
        }
        RiskSdkImpl.requireNonEmpty(appId);
        return NativeBridge2.e922a9b(this.sdkCore.sdkHandle, appId, token);
    }

    @Override
    public void scheduleUpdateSituation() {
        // A zero delay queues the update at once, with no extra data.
        this.sdkCore.submitEvent(this.appId, null, 0L);
    }

    @Override
    public void scheduleUpdateSituation(long interval) {
        // The interval has the same unit as the 10000L delay used in onDataReceived.
        this.sdkCore.submitEvent(this.appId, null, interval);
    }

    @Override
    public void scheduleUpdateSituation(long interval, Map<String, String> data) {
        this.sdkCore.submitEvent(this.appId, data, interval);
    }

    @Override
    public void scheduleUpdateSituation(Map<String, String> data) {
        this.sdkCore.submitEvent(this.appId, data, 0L);
    }

    @Override
    public void setAllowPrivacyList(long flags) throws DXRiskErrorException {
        try {
            // This call takes no handle or appId. A LinkageError is ignored and the method returns
            // normally, but other errors propagate.
            NativeBridge2.e63ee40(flags);
        } catch (LinkageError e) {
        }
    }

    @Override
    public void setSituationEventHandler(RiskSituationEventHandler eventHandler) {
        if (eventHandler == null) {
            // A null handler is rejected before the assignment, so the earlier handler stays in
            // place.
            throw new DXRiskErrorException(StringDecoder.decode(encodedTexts, 76).toString());
        }
        this.eventHandler = eventHandler;
        // Native registration happens only after the field is set.
        NativeBridge2.e9cb1c6(this.sdkCore.sdkHandle);
    }

    @Override
    public void updateAppList(Collection<PackageInfo> packages) throws DXRiskErrorException {
        // The list goes to the core without this session's appId.
        this.sdkCore.updateAppList(packages);
    }

    @Override
    public void updateThirdPartSDKData(String data) throws DXRiskErrorException {
        if (TextUtils.isEmpty(data)) {
            // Empty data is rejected before any native call.
            throw new DXRiskErrorException(StringDecoder.decode(encodedTexts, 39).toString());
        }
        //调用native方法
        try {
            // This call passes fixed numbers instead of the SDK handle, and any failure is wrapped
            // with a literal message.
            NativeBridge2.e513ceb(1000, 7, data);
        } catch (Throwable e) {
            throw new DXRiskErrorException("updateThirdPartSDKData failed", e);
        }
    }
}
