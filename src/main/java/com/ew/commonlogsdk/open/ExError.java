/*
 * Describes a failure with an integer code, a message, and optional client and server transaction
 * ids. toString prints all four fields and quotes the strings, so the error can be logged as it
 * is.
 */
package com.ew.commonlogsdk.open;

public class ExError {
    private int code;
    private String msg;
    private String clientTid;// 客户端交易id
    private String serverTid;// 服务端交易id

    /**
     * Used when no transaction ids are known. getClientTid and getServerTid then return null until
     * their setters are called.
     */
    public ExError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public ExError(int code, String msg, String clientTid, String serverTid) {
        this.code = code;
        this.msg = msg;
        this.clientTid = clientTid;
        this.serverTid = serverTid;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getClientTid() {
        return clientTid;
    }

    public void setClientTid(String clientTid) {
        this.clientTid = clientTid;
    }

    public String getServerTid() {
        return serverTid;
    }

    public void setServerTid(String serverTid) {
        this.serverTid = serverTid;
    }

    @Override
    public String toString() {
        return "ExError{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", clientTid='" + clientTid + '\'' +
                ", serverTid='" + serverTid + '\'' +
                '}';
    }
}
