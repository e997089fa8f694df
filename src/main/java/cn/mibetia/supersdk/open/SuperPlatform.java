/*
 * Single object the game calls for init, login, payment, role reports, exit and activity
 * lifecycle, forwarding each call to a ChannelSdk and reporting init, login and role data to an
 * event SDK. init has to succeed first: it sets the debug flag and starts the channel, event and
 * risk SDKs. login stores the game's listener for all later account callbacks, and a successful
 * login keeps the SuperLogin that pay requires.
 */
package cn.mibetia.supersdk.open;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ew.commonlogsdk.open.EEventExtend;
import com.ew.commonlogsdk.open.EEventInitConfig;
import com.ew.commonlogsdk.open.EEventInstanceConfig;
import com.ew.commonlogsdk.open.EEventLoginConfig;
import com.ew.commonlogsdk.open.EEventSDK;
import com.ew.commonlogsdk.open.EventName;
import com.ew.commonlogsdk.util.MetaDataUtils;

import com.fennonix.sdk.open.FennoNixSdk;
import com.fennonix.sdk.open.RiskInitConfig;

import cn.mibetia.supersdk.channel.ChannelSdk;
import cn.mibetia.supersdk.channel.open.LogUtil;

/**
 * SDK对游戏的全部接口: 游戏只与此类交互, 由它驱动渠道
 */
public class SuperPlatform {

    private static final String TAG = LogUtil.makeLogTag("SuperPlatform");

    /**
     * Created eagerly when the class loads; every caller shares this object's channel and login
     * state.
     */
    private static final SuperPlatform INSTANCE = new SuperPlatform();

    private final ChannelSdk channel = new ChannelSdk();

    /**
     * Becomes true only after every init step has run; an init that fails validation or throws
     * leaves it as it was.
     */
    private boolean initialized;
    /**
     * Set by login and reused by switchAccount and by every later channel account callback.
     */
    private SuperLoginListener loginListener;
    /**
     * Null until the channel reports a login, and null again after a relogin request; pay refuses
     * while it is null.
     */
    private SuperLogin login;
    /**
     * Null before init, which is why the lifecycle hooks test it.
     */
    private EEventSDK eventSdk;

    public static SuperPlatform getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化: appId、signKey、packetId任一为空则失败
     */
    public void init(Activity activity, InitInfo initInfo, SuperInitListener listener) {
        if (initInfo == null || TextUtils.isEmpty(initInfo.getAppId())
                || TextUtils.isEmpty(initInfo.getSignKey()) || TextUtils.isEmpty(initInfo.getPacketId())) {
            listener.onFail("appId, signKey and packetId must not be empty");
            return;
        }
        // Set first so the debug line after setup is written when debugMode is 1; any other value,
        // 0 included, turns logging off.
        LogUtil.setDebug(initInfo.getDebugMode() == 1);
        channel.init(activity, initInfo.getAppId());
        // 事件上报: appId为appkey, signKey为appsec, 采集服务器地址取自manifest的EEvent_HOST
        EEventInstanceConfig eventConfig = new EEventInstanceConfig();
        eventConfig.setAppkey(initInfo.getAppId());
        eventConfig.setAppsec(initInfo.getSignKey());
        eventConfig.setHost((String) MetaDataUtils.getMetaData(activity, "EEvent_HOST"));
        eventSdk = EEventSDK.getInstance(activity, eventConfig);
        EEventInitConfig eventInit = new EEventInitConfig();
        eventInit.setMainChannel(initInfo.getPacketId());
        eventSdk.init(eventInit);
        eventSdk.onAppLaunch();
        // 风控SDK
        FennoNixSdk.init(activity, new RiskInitConfig(), null);
        // Set only here, after all three SDKs have started; an exception from any of them skips
        // both this line and the success callback.
        initialized = true;
        LogUtil.d(TAG, "init appId=" + initInfo.getAppId() + " packetId=" + initInfo.getPacketId());
        listener.onSuccess();
    }

    public boolean isHasPlatform() {
        return channel.hasPlatform();
    }

    public boolean isHasSwitchAccount() {
        return channel.hasSwitchAccount();
    }

    public void login(Activity activity, SuperLoginListener listener) {
        // Stored before the request because accountRequest and the channel callbacks report
        // through it.
        loginListener = listener;
        accountRequest(activity, false);
    }

    public void switchAccount(Activity activity) {
        // Before any login call there is no listener to report to, so the request is dropped.
        if (loginListener != null) {
            accountRequest(activity, true);
        }
    }

    private void accountRequest(Activity activity, boolean switched) {
        if (!initialized) {
            // Fails through the listener rather than calling the channel while init has not
            // succeeded.
            loginListener.onLoginFail("not initialised");
            return;
        }
        channel.login(activity, new ChannelSdk.AccountListener() {
            @Override
            public void onLogin(String userId, String token, boolean switched) {
                // Replacing login here also lets pay go ahead from now on.
                login = new SuperLogin(userId, token);
                LogUtil.d(TAG, "login userId=" + userId);
                EEventLoginConfig loginConfig = new EEventLoginConfig();
                loginConfig.setUserId(userId);
                // Each successful login or switch is reported to the event SDK under the channel
                // user id.
                eventSdk.loginEvent(loginConfig);
                if (switched) {
                    loginListener.onSwitchAccountSuccess(login);
                } else {
                    loginListener.onLoginSuccess(login);
                }
            }

            @Override
            public void onCancel() {
                loginListener.onLoginCancel();
            }

            @Override
            public void onFail(String msg) {
                loginListener.onLoginFail(msg);
            }

            @Override
            public void onRelogin() {
                // Cleared before the game is told, so pay is refused until the game logs in again.
                login = null;
                loginListener.onNoticeGameToSwitchAccount();
            }
        }, switched);
    }

    /**
     * 支付: 登录前拒绝
     */
    public void pay(Activity activity, PayInfo payInfo, SuperPayListener listener) {
        if (login == null) {
            listener.onFail("not logged in");
            return;
        }
        // Only the order id and price of payInfo are passed; the channel reports through the
        // game's listener.
        channel.pay(activity, payInfo.getOrder(), payInfo.getPrice(), listener);
    }

    /**
     * 角色上报
     */
    public void collectData(Activity activity, CollectInfo collectInfo) {
        LogUtil.d(TAG, "collectData " + collectInfo);
        EEventExtend role = new EEventExtend();
        role.addParam("server_id", collectInfo.getServerId());
        role.addParam("server_name", collectInfo.getServerName());
        role.addParam("role_id", collectInfo.getRoleId());
        role.addParam("role_name", collectInfo.getRoleName());
        role.addParam("role_level", collectInfo.getRoleLevel());
        role.addParam("extra", collectInfo.getExtra());
        // Type 1 gives create_role, 2 gives role_entry, and any other number, e.g. 0, gives
        // role_data.
        String eventName = collectInfo.getType() == CollectInfo.TYPE_CREATE_ROLE ? "create_role"
                : collectInfo.getType() == CollectInfo.TYPE_ROLE_ENTRY ? "role_entry" : "role_data";
        eventSdk.customEvent(eventName, role, EventName.UPLOAD_LEVEL_NOW);
    }

    public void enterPlatform(Activity activity) {
        channel.userCenter(activity);
    }

    public void enterShareBoardView(Activity activity, int type, String content, SuperShareListener listener) {
        channel.share(activity, type, content, listener);
    }

    public void registerShareShake(Activity activity, int type, String content, SuperShareListener listener) {
        channel.setShake(activity, type, content, listener);
    }

    public void unregisterShareShake(Activity activity) {
        channel.setShake(activity, 0, null, null);
    }

    public void entryThirdNearbyUser(Activity activity, SuperNearbyUserListener listener) {
        channel.nearby(activity, listener);
    }

    /**
     * 退出: 渠道没有退出框时回调onGamePopExitDialog, 否则渠道确认后回调onGameExit
     */
    public void logout(Activity activity, SuperLogoutListener listener) {
        channel.exit(activity, listener);
    }

    public void onCreate(Activity activity) {
        channel.onLifecycle(activity, "onCreate");
    }

    public void onStart(Activity activity) {
        channel.onLifecycle(activity, "onStart");
    }

    public void onRestart(Activity activity) {
        channel.onLifecycle(activity, "onRestart");
    }

    public void onResume(Activity activity) {
        channel.onLifecycle(activity, "onResume");
        // Guarded because Activity callbacks can arrive before init has created the event SDK.
        if (eventSdk != null) {
            eventSdk.onResume();
        }
    }

    public void onPause(Activity activity) {
        channel.onLifecycle(activity, "onPause");
    }

    public void onStop(Activity activity) {
        channel.onLifecycle(activity, "onStop");
    }

    public void onDestroy(Activity activity) {
        channel.onLifecycle(activity, "onDestroy");
        if (eventSdk != null) {
            eventSdk.onDestroy();
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        // The intent is appended through its toString, so only its text reaches the channel.
        channel.onLifecycle(activity, "onNewIntent " + intent);
    }
}
