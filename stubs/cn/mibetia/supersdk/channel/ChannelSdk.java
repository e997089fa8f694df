/*
 * STAND-IN: the channel's account, billing, share, nearby and user-centre services, which are not rebuilt here.
 * Sign-in answers a local account; billing answers unpaid unless a test's own call to setNextPayResult says
 * otherwise; share and shake answer success; nearby closes at once; the user centre shows the signed-in account
 * in a toast; there is no exit dialog of its own.
 */
package cn.mibetia.supersdk.channel;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import java.util.UUID;

import cn.mibetia.supersdk.open.SuperLogoutListener;
import cn.mibetia.supersdk.open.SuperNearbyUserListener;
import cn.mibetia.supersdk.open.SuperPayListener;
import cn.mibetia.supersdk.open.SuperShareListener;

public class ChannelSdk {

    public static final int PAY_UNPAID = 0;
    public static final int PAY_COMPLETE = 1;
    public static final int PAY_CANCEL = 2;

    /** The channel's answers about an account. */
    public interface AccountListener {
        void onLogin(String userId, String token, boolean switched);

        void onCancel();

        void onFail(String msg);

        /** The channel asks the game to show its own login again. */
        void onRelogin();
    }

    private static int nextPayResult = PAY_UNPAID;

    private String appId;
    private String userId;

    /** Only a test's own call sets the answer of the next payment; it falls back to unpaid after one use. */
    public static void setNextPayResult(int result) {
        nextPayResult = result;
    }

    public void init(Activity activity, String appId) {
        this.appId = appId;
    }

    public boolean hasPlatform() {
        return true;
    }

    public boolean hasSwitchAccount() {
        return true;
    }

    public void login(Activity activity, AccountListener listener, boolean switched) {
        if (appId == null) {
            listener.onFail("channel not initialised");
            return;
        }
        userId = "local_" + UUID.randomUUID().toString().substring(0, 8);
        listener.onLogin(userId, UUID.randomUUID().toString(), switched);
    }

    public void pay(Activity activity, String order, int price, SuperPayListener listener) {
        int result = nextPayResult;
        nextPayResult = PAY_UNPAID;
        if (result == PAY_COMPLETE) {
            listener.onComplete();
        } else if (result == PAY_CANCEL) {
            listener.onCancel();
        } else {
            listener.onFail("order " + order + " unpaid");
        }
    }

    public void userCenter(Activity activity) {
        Toast.makeText(activity, "用户中心: " + userId, Toast.LENGTH_SHORT).show();
    }

    public void share(Activity activity, int type, String content, SuperShareListener listener) {
        listener.onSuccess();
    }

    /** A shake shares at once here: the listener answers as a share does. Null unregisters. */
    public void setShake(Activity activity, int type, String content, SuperShareListener listener) {
        Log.d("ChannelSdk", "shake share " + (listener != null ? "registered" : "unregistered"));
        if (listener != null) {
            share(activity, type, content, listener);
        }
    }

    public void nearby(Activity activity, SuperNearbyUserListener listener) {
        listener.onCloseView();
    }

    public void exit(Activity activity, SuperLogoutListener listener) {
        listener.onGamePopExitDialog();
    }

    public void onLifecycle(Activity activity, String event) {
        Log.d("ChannelSdk", event + " " + activity.getLocalClassName());
    }
}
