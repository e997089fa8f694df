/*
 * Sends HTTP or HTTPS requests and returns the response body as one string. GET folds the query
 * into the URL first, and the map form of POST url-encodes its values into a form body. Both hand
 * the finished config to request, which picks the connection type from the URL scheme, sets
 * headers, writes any body and reads the reply. getContentLength separately reports the advertised
 * body size of a URL.
 */
package cn.mibetia.supersdk.channel;

import android.content.Context;
import android.text.TextUtils;

import cn.mibetia.supersdk.channel.open.LogUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * 此类用于处置http请求(GET、POST)<br>
 *
 */
public class RequestUtil {

    /**
     * TAG
     */
    private static final String TAG = LogUtil.makeLogTag("RequestUtil");

    /**
     * 请求参数+请求地址
     *
     * @param config 请求配置
     * @return 响应数据
     * @throws IOException
     */
    public static String GET(RequestConfig config) throws IOException {
        // A null config or empty URL yields null rather than an exception, before any connection
        // is opened.
        if (config == null || TextUtils.isEmpty(config.getUrl())) {
            return null;
        }
        // URL地址+参数
        String url = config.getUrl();
        if (!url.contains("?")) {
            if (!TextUtils.isEmpty(config.getParam())) {
                url = url + ("?" + config.getParam());
            }
        } else {
            if (url.substring(url.length() - 1).equals("?")) {
                if (!TextUtils.isEmpty(config.getParam())) {
                    url = url + config.getParam();
                }
            }
        }
        // Writes the built URL back into the caller's config, so the same object now holds the
        // query string.
        config.setUrl(url);
        return request(config, METHOD_TYPE.GET, getProtocolType(config.getUrl()));
    }

    /**
     * 获取POST的URL请求方式的返回值
     *
     * @param context 上下文
     * @param url     后台地址
     * @param params  参数
     * @return 返回后台响应数据
     */
    public static String POST(Context context, String url, Map<String, String> params) {
        // Returns null for null params and, through the catch, for any failure; callers cannot
        // tell these apart from a null body.
        if (params == null) {
            return null;
        }
        try {
            return POST(new RequestConfig(url, encode(params)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将map型转换成请求参数型, 如 {"name":"foo","sex":"male"} to
     * name=foo&sex=male
     *
     * @param data 待处理数据
     * @return 请求参数形式字符串
     * @throws UnsupportedEncodingException
     */
    private static String encode(Map<String, String> data) throws UnsupportedEncodingException {
        // Keys are appended raw and only non-empty values are UTF-8 url-encoded, so
        // {"name":"foo","sex":""} becomes "name=foo&sex=". Pair order follows the map's iteration
        // order.
        if (data == null || data.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            sb.append(entry.getKey());
            sb.append("=");
            if (!TextUtils.isEmpty(entry.getValue())) {
                sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            sb.append("&");
        }
        // Every entry adds a trailing '&', and the map is non-empty here, so this always drops
        // exactly the last one.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * POST请求
     *
     * @param config 请求配置
     * @return 响应数据
     * @throws IOException
     */
    public static String POST(RequestConfig config) throws IOException {
        if (config == null || TextUtils.isEmpty(config.getUrl())) {
            return null;
        }
        return request(config, METHOD_TYPE.POST, getProtocolType(config.getUrl()));
    }

    /**
     * 根据URL地址获取协议类型
     *
     * @param url URL地址
     * @return 协议类型
     */
    private static int getProtocolType(String url) {
        // Case-insensitive prefix test; any URL not starting with "https" is treated as HTTP.
        return (url.toLowerCase().startsWith("https")) ? PROTOCOL_TYPE.HTTPS : PROTOCOL_TYPE.HTTP;
    }

    /**
     * 请求数据
     *
     * @param config         请求配置
     * @param methodType     请求方式
     * @param protocolType   协议类型
     * @return 返回的数据
     * @throws IOException
     */
    private static String request(RequestConfig config, int methodType, int protocolType) throws IOException {
        StringBuilder sb = new StringBuilder();
        HttpURLConnection conn = null;
        try {
            URL url = new URL(config.getUrl());
            // protocolType comes only from getProtocolType, so one of the two cases always assigns
            // conn.
            switch (protocolType) {
                case PROTOCOL_TYPE.HTTP:
                    conn = (HttpURLConnection) url.openConnection();
                    break;
                case PROTOCOL_TYPE.HTTPS:
                    conn = (HttpsURLConnection) getHttpsURLConnection(url.openConnection());
                    break;
            }
            conn.setDoInput(true);
            // Output is enabled only for POST, which needs a request body stream.
            conn.setDoOutput(methodType == METHOD_TYPE.POST);
            conn.setUseCaches(false);
            conn.setConnectTimeout(config.getConnectionTimeOut());
            conn.setReadTimeout(config.getReadTimeOut());
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", config.getEncoding());
            // config.getParam() must be non-null here, because its byte length in the configured
            // encoding is measured for both GET and POST.
            conn.setRequestProperty("Content-Length", String.valueOf(config.getParam().getBytes(config.getEncoding()).length));
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("User-Agent", System.getProperties().getProperty("http.agent") +" CWAndroidSDK");

            // Headers are set before getOutputStream, which opens the connection; after that they
            // can no longer be changed.
            switch (methodType) {
                case METHOD_TYPE.GET:
                    conn.setRequestMethod("GET");
                    break;
                case METHOD_TYPE.POST:
                    conn.setRequestMethod("POST");
                    OutputStream ds = new BufferedOutputStream(conn.getOutputStream());
                    ds.write(config.getParam().getBytes(config.getEncoding()));
                    ds.flush();
                    ds.close();
                    break;
            }
            // For POST the connection is already open after writing the body, and connect then
            // does nothing more.
            conn.connect();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());
            BufferedReader br = new BufferedReader(in);
            String line;
            // readLine strips line terminators, so a multi-line reply is joined into one line with
            // no separators.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            in.close();
        } finally {
            // Runs on success and on any IOException, such as the one getInputStream throws for an
            // error status, which still reaches the caller.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return sb.toString();
    }

    /**
     * 协议类型
     */
    private static final class PROTOCOL_TYPE {
        /**
         * Internal int codes matched by the protocol switch in request.
         */
        private static final int HTTP = 0;
        private static final int HTTPS = 1;
    }

    /**
     * 构建HttpsURLConnection, 使用系统默认的证书校验
     *
     * @param conn
     * @return
     */
    private static URLConnection getHttpsURLConnection(URLConnection conn) {
        // Returns the connection unchanged, so HTTPS uses the platform's default certificate
        // checking.
        return conn;
    }

    /**
     * 请求方式
     */
    private static final class METHOD_TYPE {
        /**
         * Internal int codes matched by the method switch in request.
         */
        private static final int GET = 0;
        private static final int POST = 1;
    }

    /**
     * 获取响应数据长度
     *
     * @param urlString 后台地址
     * @return -1获取失败；数据长度
     */
    public static long getContentLength(String urlString) {
        long length = -1;
        HttpURLConnection http = null;
        try {
            URL url = new URL(urlString);
            http = (HttpURLConnection) url.openConnection();
            // Ten-second connect and read limits; no request method is set, so the default GET is
            // sent.
            http.setConnectTimeout(10000);
            http.setReadTimeout(10000);
            int code = http.getResponseCode();
            // The length is taken only for a 200 reply; any other status, or any exception, leaves
            // -1.
            if (code == HttpURLConnection.HTTP_OK) {
                // HttpURLConnection itself returns -1 when the server sends no usable
                // Content-Length header.
                length = http.getContentLength();
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "getContentLength", e);
        } finally {
            if (http != null) {
                http.disconnect();
            }
        }
        return length;
    }
}
