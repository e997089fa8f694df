/*
 * Carries initialization options for the SDK; the environment mode is read through getEnvMode and
 * starts at 1, and the setter returns this for chaining.
 */
package com.fennonix.sdk.open;

/**
 * 初始化配置选项
 *
 */
public class RiskInitConfig {
    private int envMode = 1;

    public int getEnvMode() {
        return envMode;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * 设置环境模式；当前实现忽略该参数
     *
     * @param envMode envMode
     * @return RiskInitConfig
     */
    public RiskInitConfig setEnvMode(int envMode) {
        return this;
    }
}
