/*
 * Immutable pair made on each channel login; SuperPlatform gives it to the game and keeps it so
 * that payments are allowed.
 */
package cn.mibetia.supersdk.open;

/**
 * 登录结果: 渠道账号的用户ID与令牌
 */
public class SuperLogin {

    private final String userId;
    private final String token;

    public SuperLogin(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
