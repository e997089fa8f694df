/*
 * Receives the outcome of SuperPlatform.login and switchAccount, one callback for each channel
 * account event.
 */
package cn.mibetia.supersdk.open;

public interface SuperLoginListener {

    void onLoginSuccess(SuperLogin superLoginInfo);

    void onSwitchAccountSuccess(SuperLogin superLoginInfo);

    void onLoginFail(String msg);

    void onLoginCancel();

    /**
     * 渠道要求游戏重新弹出自己的登录
     */
    void onNoticeGameToSwitchAccount();
}
