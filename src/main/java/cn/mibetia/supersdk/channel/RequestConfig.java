/*
 * Holds the target URL and parameter string of one request, with UTF-8 encoding and 10000 ms
 * connect and read timeouts that cannot be changed; after construction only the URL can be
 * replaced.
 */
package cn.mibetia.supersdk.channel;

/**
 * RequestUtil的请求配置: 地址、参数、编码与超时
 */
public class RequestConfig {

    /**
     * 默认编码
     */
    private static final String DEFAULT_ENCODING = "UTF-8";

    /**
     * 默认超时(毫秒), 与getContentLength一致
     */
    private static final int DEFAULT_TIME_OUT = 10000;

    private String url;
    /**
     * Final, so the parameters stay as built while setUrl can still point the request elsewhere.
     */
    private final String param;

    /**
     * @param url   后台地址
     * @param param 请求参数, 如 name=foo&sex=male; null当作空串, 因为请求总要计算其长度
     */
    public RequestConfig(String url, String param) {
        this.url = url;
        this.param = param == null ? "" : param;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParam() {
        return param;
    }

    public String getEncoding() {
        return DEFAULT_ENCODING;
    }

    public int getConnectionTimeOut() {
        return DEFAULT_TIME_OUT;
    }

    public int getReadTimeOut() {
        return DEFAULT_TIME_OUT;
    }
}
