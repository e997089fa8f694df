/*
 * Receives the outcome of SuperPlatform.logout through one of two callbacks.
 */
package cn.mibetia.supersdk.open;

public interface SuperLogoutListener {

    /**
     * 渠道没有退出框, 由游戏弹出自己的退出框
     */
    void onGamePopExitDialog();

    /**
     * 渠道的退出框已确认退出
     */
    void onGameExit();
}
