/*
 * Shows the captcha view inside a dialog that cannot be cancelled, and turns its events into
 * CaptchaCallback calls. showCaptcha builds the dialog on the UI thread and sets config and
 * callback before show, because onCreate runs on first show and reads both to set up the close
 * button and load the captcha. A success event stores the token and dismisses, while failure
 * events are reported and the dialog stays open. Any dismissal, by success or by the close button,
 * destroys the view and posts onSuccess with whatever token is held.
 */
package com.fennonix.sdk.func.captcha;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dx.mobile.captcha.DXCaptchaListener;
import com.dx.mobile.captcha.DXCaptchaView;
import com.fennonix.sdk.func.AppHelper;
import com.fennonix.sdk.open.CaptchaCallback;
import com.fennonix.sdk.ui.BaseDialog;
import com.fennonix.sdk.ui.UiResources;
import com.fennonix.sdk.util.DataUtils;
import com.fennonix.sdk.util.EwLog;
import com.fennonix.sdk.util.ResourceUtils;

import java.util.Map;

import org.json.JSONObject;

public class CaptchaDialog extends BaseDialog implements DialogInterface.OnDismissListener,
        View.OnClickListener, DXCaptchaListener {

    private static final String TAG = EwLog.buildTag("CaptchaDialog");
    private CaptchaConfig config;
    private DXCaptchaView captchaView;
    private ImageView closeButton;
    private CaptchaCallback callback;
    /**
     * Stays empty unless a success event arrives, so a dismissal through the close button reports
     * onSuccess with an empty string.
     */
    private String token = "";

    public CaptchaDialog(Context context) {
        super(context);
    }

    public CaptchaDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CaptchaDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static void showCaptcha(final Activity activity, Map<String, String> params, CaptchaCallback callback) {
        CaptchaConfig config = CaptchaConfig.createDefault();
        // Caller params are put over the defaults, so a key such as customLanguage supplied here
        // replaces the one createDefault set.
        if (DataUtils.isNotEmpty(params)) {
            // 用户自定义参数
            config.getExtras().putAll(params);
        }
        showCaptcha(activity, config, callback);
    }

    public static void showCaptcha(final Activity activity, CaptchaConfig config, CaptchaCallback callback) {
        AppHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CaptchaDialog dialog = new CaptchaDialog(activity, ResourceUtils.getStyleId(AppHelper.getContext(), UiResources.ThemeNames.STYLE_DIALOG));
                dialog.setCanceledOnTouchOutside(false);
                // With cancel disabled and BaseDialog ignoring back presses, neither a touch
                // outside nor the back key closes the dialog; it closes through the dismiss()
                // calls in this class.
                dialog.setCancelable(false);
                dialog.setOwnerActivity(activity);
                dialog.setConfig(config);
                dialog.setCallback(callback);
                dialog.show();
            }
        });
    }

    private void setConfig(CaptchaConfig config) {
        this.config = config;
    }

    private void setCallback(CaptchaCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be in place before initViews looks up the captcha view and the close
        // button by name.
        setContentView(getLayoutId("fennonix_dialog_captcha"));

        restoreState(savedInstanceState);
        initViews();
        applyConfig();
    }

    private void initViews() {
        captchaView = findViewByName("fennonix_captcha");
        closeButton = findViewByName("fennonix_close_btn");
        closeButton.setOnClickListener(this);

        setOnDismissListener(this);
    }

    private void applyConfig() {
        if (config.isShowClose()) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
        loadCaptcha();
    }

    private void loadCaptcha() {
        // The app id is given first, then the extras, and loading starts last with this dialog as
        // the listener for handleEvent.
        captchaView.init(config.getAppId());
        captchaView.initConfig(config.getExtras());
        captchaView.startToLoad(this);
    }

    // 验证码事件回调
    @Override
    public void handleEvent(WebView webView, String eventType, Map<String, String> eventInfo) {
        switch (eventType) {
            case "success":
                // The token is saved before dismiss() so that onDismiss can pass it to the
                // callback.
                token = eventInfo.get("token");
                dismiss();
                break;

            case "fail":
            case "loadFail":
            case "verifyFail":
            case "loadTooMuch":
                // The whole event map is sent as JSON text, for example {"msg":"x"} for a map with
                // one msg entry.
                String error = (new JSONObject(eventInfo)).toString();
                // 通知业务代码验证失败
                if (callback != null) callback.onFailed(eventType, error);
                break;

            default:
                break;
        }
    }


    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The captcha view is destroyed before the callback runs, and onSuccess is posted to the
        // UI thread rather than called here.
        captchaView.destroy();

        // 通知成功回调
        if (callback != null) {
            AppHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(token);
                }
            });
        }
    }

    private void restoreState(Bundle bundle) {
    }

}
