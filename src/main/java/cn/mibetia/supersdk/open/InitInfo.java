/*
 * Init settings that the game fills in and SuperPlatform.init reads once: appId and signKey also
 * act as the event SDK's key and secret, and packetId becomes its main channel.
 */
package cn.mibetia.supersdk.open;

/**
 * 初始化参数: 后设置的参数覆盖先设置的参数
 */
public class InitInfo {

    private String appId;
    private String signKey;
    private String packetId;
    /**
     * Defaults to 0, which keeps logging off.
     */
    private int debugMode;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    /**
     * @return 1为调试模式(输出日志)
     */
    public int getDebugMode() {
        return debugMode;
    }

    public void setDebugMode(int debugMode) {
        this.debugMode = debugMode;
    }
}
