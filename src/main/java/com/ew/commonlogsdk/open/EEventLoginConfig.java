/*
 * Carries a login's user id, register flag and register time as plain fields.
 */
package com.ew.commonlogsdk.open;

public class EEventLoginConfig {
    private String userId;
    private int register;
    private long registerTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        // A null user id is stored as an empty string. getUserId still returns null if this setter
        // was never called.
        this.userId = userId == null ? "" : userId;
    }

    public int getRegister() {
        return register;
    }

    public void setRegister(int register) {
        this.register = register;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }
}
