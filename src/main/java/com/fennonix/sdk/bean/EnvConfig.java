/*
 * Pairs the risk and captcha settings of one environment; AssetsConfig builds one for dev and one
 * for prod, and either field stays null when its JSON section is missing.
 */
package com.fennonix.sdk.bean;

public class EnvConfig {
    private RiskConfig risk;
    private CaptchaConfig captcha;

    public RiskConfig getRisk() {
        return risk;
    }

    public EnvConfig setRisk(RiskConfig risk) {
        this.risk = risk;
        return this;
    }

    public CaptchaConfig getCaptcha() {
        return captcha;
    }

    public EnvConfig setCaptcha(CaptchaConfig captcha) {
        this.captcha = captcha;
        return this;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
