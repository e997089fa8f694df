/*
 * Hosts the captcha as a JavaScript page inside a WebView and relays events between that page and
 * a listener. The caller runs init and the optional config calls, then startToLoad, which can
 * start a background token fetch and loads a bundled HTML asset. The page talks back through JS
 * prompt dialogs that carry JSBridge URLs. On "initCaptchaData" a worker thread builds the JSON
 * config sent to the page's startToLoad(); on "onCaptchaJsLoaded" it waits on the token and passes
 * it to showCaptcha(). Calls into the page go through evaluateJs on the main thread, and the base
 * size scales the page to the measured view size.
 */
package com.dx.mobile.captcha;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.dx.mobile.risk.DXRisk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class DXCaptchaView extends WebView {
    public static final String TAG = "DXCaptcha";

    /**
     * Set to 2 by initDefaults. It selects the default script and is sent to the page as
     * _SDKUIVersion.
     */
    protected int sdkUiVersion;
    /**
     * Design size of the page in page units. applyMeasure divides the measured pixel size by these
     * values to get the zoom.
     */
    protected double baseWidth, baseHeight;

    /**
     * MeasureSpec modes from the previous applyMeasure pass. Once both were AT_MOST, later passes
     * keep treating both as AT_MOST.
     */
    protected int widthMeasureMode = 0;
    protected int heightMeasureMode = 0;
    /**
     * Width in page units from the last measure pass, sent to the page as "width" by initJsConfig.
     */
    protected double pageWidth;


    private String appId = null;

    /**
     * Options from initConfig. initJsConfig copies them into the page config after stripping some
     * keys.
     */
    private HashMap<String, Object> customConfig = new HashMap<>();
    /**
     * Extra options for DXRisk.getToken. generateToken adds its defaults to a copy, so this map
     * itself is not changed there.
     */
    private HashMap<String, String> tokenConfig = new HashMap<>();

    private DXCaptchaListener listener; // 业务层监听
    /**
     * Extra event names added to the subscribed set; null until startToLoad sets it.
     */
    private List<String> eventNames; // 需要监听的事件列表

    /**
     * Started by configureWebView. workHandler runs config building and the blocking token wait
     * off the main thread.
     */
    private HandlerThread handlerThread = new HandlerThread("DXCaptchaThread");
    private Handler workHandler;
    public Handler mUIHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by destroy and cleared by startToLoad. While it is set, evaluateJs drops every call into
     * the page.
     */
    private boolean destroyed;

    /**
     * Set only when startRiskSetup runs. If it stays null, deliverToken sends a null token.
     */
    @Nullable
    private Future<String> tokenFuture;

    public DXCaptchaView(Context context) {
        this(context, null);
        initDefaults();
    }

    public DXCaptchaView(Context context, AttributeSet attrs) {
        // The context is wrapped before it reaches WebView; see wrapContext.
        super(wrapContext(context), attrs);
        initDefaults();
        configureWebView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DXCaptchaView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(wrapContext(context), attrs, defStyleAttr, defStyleRes);
        initDefaults();
        configureWebView();
    }

    public DXCaptchaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(wrapContext(context), attrs, defStyleAttr);
        initDefaults();
        configureWebView();
    }

    /**
     * Runs inside the DXCaptchaView constructor, so an override can rely only on fields of this
     * class, not on fields declared in a subclass.
     */
    protected void initDefaults() {
        sdkUiVersion = 2;
        setBaseSize(300, 200);
    }

    protected final void setBaseSize(double baseWidth, double baseHeight) {
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
    }

    /**
     * destroy view
     */
    @Override
    public void destroy() {
        // Repeat calls are ignored. The flag also stops JS calls at once, while the real teardown
        // waits.
        if (destroyed) {
            return;
        }
        // Teardown is posted to the main looper 100 ms later, because cleanupResources only does
        // its work when it runs on the main thread.
        destroyed = true;
        // 延迟100ms销毁
        new Handler(Looper.getMainLooper()).postDelayed(this::destroyView, 100);
    }

    private void destroyView() {
        cleanupResources();
        super.destroy();
    }

    public int getSDKUIVersion() {
        return sdkUiVersion;
    }

    /**
     * init data
     *
     */
    public void init(String appId) {
        // appId must be non-null. initJsConfig and generateToken read it later, and initJsConfig
        // throws if it is still null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            throw new DXCaptchaErrorException("SDK version mustn't smaller the 14");
        }
        if (appId == null) {
            throw new DXCaptchaErrorException("Please write the correct appId");
        }
        this.appId = appId;
    }

    public void initConfig(HashMap<String, Object> customConfig) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            throw new DXCaptchaErrorException("SDK version mustn't smaller the 14");
        }
        if (customConfig == null) {
            throw new RuntimeException("DXCaptcha Exception: CustomConfigMap is null");
        }
        // Stored as a copy, so later changes to the caller's map have no effect. A null map is
        // rejected rather than kept.
        this.customConfig = new HashMap<>(customConfig);
    }

    public void initTokenConfig(HashMap<String, String> tokenConfig) {
        // A null map is ignored, and the previous token options stay in place.
        if (tokenConfig != null) {
            this.tokenConfig = new HashMap<>(tokenConfig);
        }
    }

    public static void setAllowPrivacyList(long code) {
        DXRisk.setAllowPrivacyList(code);
    }

    public void startToLoad(DXCaptchaListener listener) {
        // Same as passing no extra event names.
        startToLoad(listener, new String[0]);
    }

    public void startToLoad(DXCaptchaListener listener, String... eventNames) {
        // Re-enables evaluateJs after an earlier destroy().
        destroyed = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            throw new DXCaptchaErrorException("SDK version mustn't smaller the 14");
        }
        // The risk step runs unless DXKeyRiskEnable is present and is the Boolean false. A missing
        // or non-Boolean value counts as enabled.
        if ((customConfig == null || !customConfig.containsKey("DXKeyRiskEnable") || !(customConfig.get("DXKeyRiskEnable") instanceof Boolean) ||
            (boolean) customConfig.get("DXKeyRiskEnable"))) {
            // Starts the token fetch now so that it overlaps page loading; deliverToken waits on
            // it later.
            startRiskSetup();
        } else {
            Log.w(TAG, "DXKeyRiskEnable is false");
        }

        // 开启localstorage
        if ((customConfig == null || !(customConfig.get("cacheStorage") instanceof Boolean) || (boolean) customConfig.get("cacheStorage")) &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            // DOM storage is enabled unless cacheStorage is the Boolean false.
            @SuppressLint("SetJavaScriptEnabled") WebSettings settings = getSettings();
            settings.setDomStorageEnabled(true);
        }

        // 开启硬件加速
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Switches from the software layer set in configureWebView to a hardware layer once
            // loading begins.
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        // Replaces any WebViewClient set earlier. Its SSL error callback only passes the error to
        // the default handling.
        setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });
        // WebView timers are global to the process, so this undoes any earlier pauseTimers call.
        resumeTimers();
        this.listener = listener;
        // A null varargs array keeps the earlier event list. The overload without a list passes an
        // empty array instead.
        if (eventNames != null) {
            this.eventNames = Arrays.asList(eventNames);
        }


        // The base URL is corsBaseURL if set. Otherwise it is built as http, plus the host of
        // captchaJS, apiServer or the default script (first non-empty wins), plus /mock.html.
        String baseUrl = null;
        if (customConfig == null || customConfig.get("corsBaseURL") == null) {
            // Any exception here, including a malformed URL or a non-String config value, is
            // swallowed and leaves baseUrl null.
            try {
                URL apiServer = null;
                String js = (String) customConfig.get("captchaJS");
                if (js != null && js.length() != 0) {
                    apiServer = new URL(js);
                } else {
                    js = (String) customConfig.get("apiServer");
                    if (js != null && js.length() != 0) {
                        apiServer = new URL(js);
                    } else {
                        apiServer = new URL(getDefJs());
                    }
                }
                baseUrl = "http://" + apiServer.getHost() + "/mock.html";
            } catch (Exception ignored) {
            }
        } else {
            baseUrl = (String) customConfig.get("corsBaseURL");
        }
        // The HTML comes from app assets, not the network. The page's bridge messages then drive
        // config and token delivery.
        loadDataWithBaseURL(baseUrl, readCaptchaHtml(this.getContext()), "text/html", "UTF-8", null);
    }


    /**
     * Called once per constructor chain. It starts the worker thread, and a HandlerThread can only
     * be started once.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        handlerThread.start();
        // getLooper blocks until the thread has its looper, so workHandler is ready when the
        // constructor returns.
        workHandler = new Handler(handlerThread.getLooper());
        // 初始化时使用软件渲染
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Stays on a software layer until startToLoad switches to hardware.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // 交互能力设置
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(false);

        // 界面设置
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }

        // webview 危险能力收敛
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            // The page is loaded from a string, so file access is not needed and is turned off.
            settings.setAllowFileAccess(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        // Bridge
        setWebChromeClient(new WebChromeClient() {
            // The page sends bridge messages through prompt(). Each prompt is answered with null
            // and reported as handled, so no dialog appears.
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                result.confirm(null);

                // Runs on the main thread; the heavier steps are posted to workHandler from
                // inside.
                handleBridgeMessage((DXCaptchaView) view, message);
                return true;
            }
        });
    }

    /**
     * Called from destroyView. resumeTimers runs on any thread, but the rest is skipped unless
     * this runs on the main looper.
     */
    private void cleanupResources() {
        resumeTimers();
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        listener = null;
        mUIHandler.removeCallbacksAndMessages(null);
        workHandler.removeCallbacksAndMessages(null);
        if (handlerThread.getLooper() != null) {
            // Quits the worker looper, so work posted to workHandler after this point is not run.
            handlerThread.getLooper().quit();
        }
        if (getHandler() != null) {
            getHandler().removeCallbacksAndMessages(null);
        }
        removeAllViews();
        // Detaches the view from its parent so the destroyed WebView does not stay in the layout.
        ViewGroup vg = (ViewGroup) this.getParent();
        if (vg != null) {
            vg.removeView(this);
        }
        getSettings().setJavaScriptEnabled(false);
        setWebChromeClient(null);
        setWebViewClient(null);
        setTag(null);
        clearHistory();
        // Only drops the reference to the pending token result.
        tokenFuture = null;
    }

    /**
     * Picks one of two base64-encoded default script URLs: the first for UI version 5, the second
     * for every other version.
     */
    private String getDefJs() {
        String v5 = decodeBase64("aHR0cHM6Ly9jZG4uZGluZ3hpYW5nLWluYy5jb20vY3R1LWdyb3VwL2NhcHRjaGEtdWkvdjUvaW5kZXguanM=");
        String defJS = decodeBase64("aHR0cHM6Ly9jZG4uZGluZ3hpYW5nLWluYy5jb20vY3R1LWdyb3VwL2NhcHRjaGEtdWkvaW5kZXguanM=");
        return sdkUiVersion == 5 ? v5 : defJS;
    }

    /**
     * UTF-8 is always available, so the catch only wraps a checked exception.
     */
    private static String decodeBase64(String input) {
        try {
            byte[] decode = Base64.decode(input, Base64.DEFAULT);
            return new String(decode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private void sendStartToLoad(String config) {
        // The config is a String, so buildJsCall passes it to the page as a quoted, escaped string
        // literal.
        evaluateJs("startToLoad", config);
    }

    private void reportFailed() {
        // Tells the page that building the config failed.
        evaluateJs("failed");
    }

    /**
     * DXRisk.setup runs on the calling thread and its time is logged. The token itself is fetched
     * on a one-thread executor.
     */
    private void startRiskSetup() {
        long st = System.currentTimeMillis();
        DXRisk.setup(this.getContext());
        Log.i(TAG, "Risk.setup() takes " + (System.currentTimeMillis() - st) + "ms");

        ExecutorService executor = Executors.newFixedThreadPool(1);
        tokenFuture = executor.submit(DXCaptchaView.this::fetchToken);
        // shutdown lets the submitted task finish and then ends the thread.
        executor.shutdown();
    }

    private String fetchToken() {
        long st = System.currentTimeMillis();
        try {
            return generateToken();
        } finally {
            Log.i(TAG, "Risk.getToken() takes " + (System.currentTimeMillis() - st) + "ms");
        }
    }

    /**
     * Runs on workHandler and blocks there until the token task ends. A failed or interrupted
     * fetch, or no fetch at all, sends a null token. The JS call is posted to the main thread
     * because WebView calls belong there.
     */
    void deliverToken() {
        String token = null;

        if (tokenFuture != null) {
            try {
                token = tokenFuture.get();
            } catch (ExecutionException | InterruptedException e) {
                Log.w(TAG, "fail to get token", e);
            }
        }

        String tokenFinal = token;
        mUIHandler.post(() -> sendShowCaptcha(tokenFinal));
    }

    private void sendShowCaptcha(String token) {
        evaluateJs("showCaptcha", token);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // WebView measures first, then applyMeasure replaces the result with the scaled size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        applyMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Scales the fixed base layout to the given size and records the page-unit width in pageWidth.
     */
    protected void applyMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // 上次两个方向都是AT_MOST时保持该模式
        if (heightMeasureMode == MeasureSpec.AT_MOST) {
            if (widthMeasureMode == MeasureSpec.AT_MOST) {
                heightMode = heightMeasureMode;
                widthMode = widthMeasureMode;
            }
        }

        // 如果模式都是AT_MOST,也就是高宽为[wrap_content or warp_content]
        int heightSpec = heightMeasureSpec;
        int widthSpec = widthMeasureSpec;
        // With base 300x200 and widthSize 600: factor 2.0, height spec 400, initial scale 200%,
        // and pageWidth 300. In this branch pageWidth always equals baseWidth. An unspecified
        // height (size 0, e.g. in a scrolling parent) is taken from the width the same way.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST
                || heightMode == MeasureSpec.UNSPECIFIED) {
            double scale = widthSize / this.baseWidth;
            widthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
            heightSpec = MeasureSpec.makeMeasureSpec((int) (this.baseHeight * scale), MeasureSpec.AT_MOST);
            this.pageWidth = widthSize / scale;

            // The initial scale is a percentage and the fraction is truncated, so a factor of
            // 1.333 becomes 133.
            super.setInitialScale((int) (scale * 100));

        } else {
            // if height mode is exactly or both model is exactly
            double factor = heightSize / this.baseHeight;
            // Height drives the factor here. heightSize 400 on base 200 gives 2.0 and an initial
            // scale of 200%; widthSize 500 then gives pageWidth 250.
            this.pageWidth = widthSize / factor;
            // Width does not affect the zoom here, so a wider view shows more page units rather
            // than larger content.
            super.setInitialScale((int) (factor * 100));
        }
        // Saved for the AT_MOST check at the start of the next pass.
        widthMeasureMode = widthMode;
        heightMeasureMode = heightMode;
        setMeasuredDimension(widthSpec, heightSpec);
    }

    /**
     * Always reports no over-scroll. Together with scrollTo, this keeps the page from scrolling.
     */
    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int
            scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                boolean isTouchEvent) {
        return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Any requested offset is replaced by 0,0.
        super.scrollTo(0, 0);
    }

    /**
     * Does nothing after destroy(). Otherwise it runs the call by loading a javascript: URL, which
     * has to happen on the main thread like other WebView calls.
     */
    private void evaluateJs(String callName, Object... args) {
        if (destroyed) return;
        String url = "javascript:" + buildJsCall(callName, args);
        loadUrl(url);
    }

    /**
     * Builds callName(arg1,arg2,...) with null as null, strings quoted after JsEscaper.escape, a
     * JSONObject as its JSON text and an Integer as a number. Any other type throws. For example,
     * ("showCaptcha", null) gives showCaptcha(null).
     */
    private static String buildJsCall(String callName, Object... args) {
        StringBuilder sb = new StringBuilder();
        sb.append(callName).append("(");
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                sb.append("null");
            } else if (arg instanceof String) {
                sb.append("\"").append(JsEscaper.escape((String) arg)).append("\"");
            } else if (arg instanceof JSONObject) {
                sb.append(arg.toString());
            } else if (arg instanceof Integer) {
                sb.append(((Integer) arg).intValue());
            } else {
                // not supported
                throw new RuntimeException("not support arg " + arg);
            }
            // Adds a comma after every argument except the last.
            if (i < args.length - 1) {
                sb.append(",");
            }
        }
        sb.append(")");
        return sb.toString();
    }

    private static JSONObject parseBridgeUrl(String url) throws JSONException {
        JSONObject r = null;
        if (!TextUtils.isEmpty(url) && url.startsWith("JSBridge")) {
            int pos = url.indexOf('?');
            // A message without '?' returns null.
            if (pos > 0) {
                Uri uri = Uri.parse(url.substring(0, pos));
                String path = uri.getPath().replace("/", "");
                if ("bridge".equals(uri.getHost()) && "handleEvent".equals(path)) {
                    String content = url.substring(pos + 1);
                    if (content.isEmpty()) {
                        r = new JSONObject();
                    } else {
                        r = new JSONObject(content);
                    }
                }
            }
        }
        return r;
    }

    /**
     * Runs on the main thread from onJsPrompt. initCaptchaData is handled internally and never
     * reaches the listener. onCaptchaJsLoaded schedules token delivery and is then passed on like
     * any other event.
     */
    private static void handleBridgeMessage(DXCaptchaView view, String message) {
        if (view == null) {
            return;
        }

        try {
            JSONObject obj = parseBridgeUrl(message);
            if (obj == null) {
                return;
            }


            String event = obj.optString("event");

            switch (event) {
                case "initCaptchaData":
                    view.workHandler.post(view::initJsConfig);
                    return;
                case "onCaptchaJsLoaded":
                    // break rather than return, so the listener still receives this event.
                    view.workHandler.post(view::deliverToken);
                    break;
            }

            Map<String, String> args = parseArgs(obj.optJSONObject("args"));
            DXCaptchaListener listener = view.listener;
            if (listener != null) {
                try {
                    // 新接口
                    listener.handleEvent(view, event, args);
                } catch (NoSuchMethodError e) {
                    // If the string overload cannot be found at runtime, the typed overload is
                    // used instead. On that path, event names with no enum constant are dropped.
                    DXCaptchaEvent dxCaptchaEvent = DXCaptchaEvent.fromString(event);
                    if (dxCaptchaEvent == null) {
                        return;
                    }
                    // 旧接口回退
                    listener.handleEvent(view, dxCaptchaEvent, args);
                }
            }
        } catch (Exception e) {
            // Parse errors and listener exceptions are printed and swallowed, so one bad message
            // does not stop later ones.
            e.printStackTrace();
        }
    }

    /**
     * Flattens one level of the args object into strings, using getString for each value. A null
     * object gives an empty map. A JSONException becomes a RuntimeException, which
     * handleBridgeMessage catches.
     */
    private static Map<String, String> parseArgs(JSONObject data) {
        Map<String, String> result = new HashMap<>();
        if (data != null) {
            try {
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = data.getString(key);
                    if (value != null) {
                        result.put(key, value);
                    }
                }
            } catch (JSONException e) {
                throw new RuntimeException("DXCaptcha Exception: js data parsing failed \r\n" + e.getMessage());
            }
        }

        return result;
    }

    /**
     * Runs on workHandler when the page asks for its data. It builds the config from a copy of
     * customConfig plus SDK fields and posts it to the page's startToLoad on the main thread, or
     * posts failed() if building throws. A missing appId throws out of the worker task before
     * either post.
     */
    private void initJsConfig() {
        if (appId == null) {
            throw new RuntimeException("DXCaptcha Exception: Please write the correct appId");
        }
        Map<String, Object> config = new HashMap<>(customConfig);

        // 可调试包标记为开发模式
        try {
            Context context = getContext();
            ApplicationInfo info = context.getApplicationInfo();
            // Debuggable builds are flagged so the page runs in development mode.
            if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                config.put("appDevelopMode", true);
            }
        } catch (Exception ignored) {
        }

        try {
            String apiServer = (String) customConfig.get("apiServer");
            config.put("nativeParams", new JSONObject());
            config.put("appId", appId);
            config.put("inSDK", true);
            // Truncated page-unit width from the last measure pass; 0 if the view has not been
            // measured yet.
            config.put("width", (int) pageWidth);

            config.put("style", "embed");
            config.put("_SDKUIVersion", sdkUiVersion);

            String fp = Build.FINGERPRINT;
            // needFlash is true only when the build fingerprint contains both given substrings.
            config.put("needFlash", fp.contains("samsung") && fp.contains("5.0.1"));

            // Each of the 15 base events is subscribed together with its before_ and after_
            // variants, 45 names in all, plus any extra names from startToLoad. The TreeSet sorts
            // them and removes duplicates.
            List<String> events = Arrays.asList("render", "loadFail", "dragStart", "dragEnd", "verify",
                "verifyDone", "verifyFail", "passByServer", "loadTooMuch", "loadData", "ready",
                "renderLoading", "twoStepEnd", "twoStepStart", "verifySuccess");
            Set<String> allEvents = new TreeSet<>();
            for (String e : events) {
                allEvents.add(e);
                allEvents.add("before_" + e);
                allEvents.add("after_" + e);
            }
            if (eventNames != null) {
                allEvents.addAll(eventNames);
            }

            config.put("_SDKEvents", allEvents);

            String captchaJS = (String) customConfig.get("captchaJS");
            // The script is captchaJS if it is non-empty, otherwise apiServer plus a fixed path,
            // otherwise the default for the UI version.
            if (captchaJS == null
                || captchaJS.length() == 0) {
                if (apiServer != null && apiServer.length() != 0) {
                    captchaJS = apiServer + "/dx-captcha/index.js";
                } else {
                    captchaJS = getDefJs();
                }
            }

            // ua_js is derived only when apiServer is non-null and the caller did not supply a
            // ua_js.
            if (apiServer != null && customConfig.get("ua_js") == null) {
                config.put("ua_js", apiServer + "/dx-captcha/libs/greenseer.js");
            }

            // 特殊处理 config
            config.put("apiProject", "dx-captcha");
            config.put("captchaJS", captchaJS);

            config.put("_platform", "android");
            // Keys read on the native side, such as keyURL, keyBackup and cacheStorage, are
            // stripped before the config goes to the page.
            config.remove("success");
            config.remove("fail");
            config.remove("keyURL");
            config.remove("keyBackup");
            config.remove("cacheStorage");
            config.remove("constID_js");
            config.remove("constIDServer");
            config.remove("constID_options");
            // Turns the map into JSON text, with the event set becoming a JSON array.
            final String configStr = new JSONObject(config).toString();
            mUIHandler.post(() -> DXCaptchaView.this.sendStartToLoad(configStr));
        } catch (Exception e) {
            mUIHandler.post(DXCaptchaView.this::reportFailed);
            e.printStackTrace();
        }
    }


    /**
     * Runs on the executor thread. It starts from a copy of tokenConfig and adds KEY_URL (keyURL,
     * else apiServer plus /udid/m1) unless tokenConfig already has one. It also adds KEY_BACKUP
     * when keyBackup is true, and a KEY_DELAY_MS_TIME default of 2000 ms.
     */
    String generateToken() {
        HashMap<String, String> config = new HashMap<>(tokenConfig);
        String apiServerURL = (String) customConfig.get("apiServer");
        String keyURL = customConfig.get("keyURL") != null ? (String) customConfig.get("keyURL") :
            apiServerURL != null ? apiServerURL + "/udid/m1" : null;
        if (keyURL != null && tokenConfig.get("KEY_URL") == null) {
            config.put("KEY_URL", keyURL);
        }
        Object backup = customConfig.get("keyBackup");
        // If keyBackup is present it must be a Boolean; any other type throws ClassCastException.
        if (backup != null && (boolean) backup) {
            config.put("KEY_BACKUP", "VALUE_ENABLE_BACKUP");
        }
        if (!config.containsKey("KEY_DELAY_MS_TIME")) {
            // default config 2000ms
            config.put("KEY_DELAY_MS_TIME", "2000");
        }
        String token = DXRisk.getToken(appId, config);

        // Only tokens longer than 40 characters are URL-encoded; shorter tokens and null pass
        // through unchanged.
        if (token != null && token.length() > 40) {
            try {
                token = URLEncoder.encode(token, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return token;
    }


    /**
     * Tries the gzip asset first and falls back to the plain HTML asset if opening the gzip asset
     * fails. The whole content is decoded as UTF-8, and an I/O error on the fallback becomes a
     * RuntimeException.
     */
    private String readCaptchaHtml(Context context) {
        InputStream in = null;
        try {
            try {
                in = new GZIPInputStream(context.getAssets().open("captcha.enc"));
            } catch (Exception ex) {
                in = context.getAssets().open("captcha.html");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            copyStream(in, out);

            return out.toString("utf-8");
        } catch (IOException e) {
            throw new RuntimeException("fail to found captcha.enc", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 512-byte chunks until the end of the stream.
        byte[] buffer = new byte[512];
        int count;
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
    }

    /**
     * On API 21 and 22 only, WebView gets a context made from an empty Configuration instead of
     * the caller's. Other versions use the context as given.
     */
    private static Context wrapContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }
}
