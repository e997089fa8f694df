package com.dx.mobile.captcha;

import android.webkit.WebView;

import java.util.Map;

/**
 * Callback for events the captcha page reports through the JS bridge.
 */
public interface DXCaptchaListener {

    /**
     * 捕获事件类型
     *
     * @param view     captcha view
     * @param rawEvent 未经处理的事件类型
     * @param data     事件参数
     */
    @SuppressWarnings("deprecation")
    default void handleEvent(WebView view, String rawEvent, Map<String, String> data) {
        // Unknown event names stop here, so the deprecated overload only sees known events.
        // Overriding this method bypasses that overload entirely.
        DXCaptchaEvent event = DXCaptchaEvent.fromString(rawEvent);
        if (event != null) {
            handleEvent(view, event, data);
        }
    }

    /**
     * 捕获事件类型，已废弃，请实现 handleEvent(WebView view, String rawEvent, Map<String, String> data)方法
     *
     * @param view  captcha view
     * @param event 事件类型
     * @param data  事件参数
     */
    @Deprecated
    default void handleEvent(WebView view, DXCaptchaEvent event, Map<String, String> data) {
    }
}
