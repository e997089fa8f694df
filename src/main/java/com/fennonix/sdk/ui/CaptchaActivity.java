/*
 * Hosts the captcha in an otherwise empty activity that fills the screen. start packs the params
 * and a registered callback id into the intent, and onCreate reads them back from saved state or
 * the intent and shows CaptchaDialog over a blank container. The dialog's results are passed on to
 * the caller's callback: a success finishes the activity, while a failure leaves it open.
 */
package com.fennonix.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fennonix.sdk.func.AppHelper;
import com.fennonix.sdk.func.CallbackRegistry;
import com.fennonix.sdk.func.captcha.CaptchaDialog;
import com.fennonix.sdk.open.CaptchaCallback;

import java.util.HashMap;

/**
 * 人机验证Activity
 *
 */
public class CaptchaActivity extends BaseActivity {
    private static final String PARAMS_KEY = "Params";
    private static final String CALLBACK_ID_KEY = "CallbackId";
    private HashMap<String, String> params;
    private String callbackId;

    public static void start(Context context, HashMap<String, String> params, CaptchaCallback callback) {
        Intent intent = new Intent(context, CaptchaActivity.class);
        intent.putExtra(PARAMS_KEY, params);
        // The callback object cannot travel in an intent, so it is registered with
        // CallbackRegistry under the "captcha" key and only the returned id is sent.
        intent.putExtra(CALLBACK_ID_KEY, CallbackRegistry.getInstance().register("captcha", callback));
        AppHelper.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(createContainer());
        restoreState(savedInstanceState);
        prepareContent();

        showCaptchaDialog();
    }

    private ViewGroup createContainer() {
        FrameLayout container = new FrameLayout(this);
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return container;
    }

    private void prepareContent() {

    }

    private void restoreState(Bundle savedInstanceState) {
        // Saved state is preferred so a recreated activity keeps its id and params, and a missing
        // params map becomes an empty one.
        if (savedInstanceState != null) {
            callbackId = savedInstanceState.getString(CALLBACK_ID_KEY);
            params = (HashMap<String, String>)savedInstanceState.getSerializable(PARAMS_KEY);
        } else {
            callbackId = getIntent().getStringExtra(CALLBACK_ID_KEY);
            params = (HashMap<String, String>)getIntent().getSerializableExtra(PARAMS_KEY);
        }

        if (params == null) params = new HashMap<>();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(CALLBACK_ID_KEY, callbackId);
        outState.putSerializable(PARAMS_KEY, params);
        super.onSaveInstanceState(outState);
    }

    private void showCaptchaDialog() {
        // The callback is fetched by the restored id; it may be null, so both handlers check it
        // before use.
        final CaptchaCallback registeredCallback = CallbackRegistry.getInstance().take(callbackId);

        CaptchaDialog.showCaptcha(this, params, new CaptchaCallback() {
            @Override
            public void onSuccess(final String token) {
                if (registeredCallback != null) {
                    // On success the caller is notified on the UI thread before the activity
                    // finishes; without a callback the activity just finishes.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            registeredCallback.onSuccess(token);
                            finish();
                        }
                    });
                } else {
                    finish();
                }
            }

            @Override
            public void onFailed(String errCode, String errMsg) {
                // Failures are passed on without finishing, since the dialog stays open after a
                // failure event.
                if (registeredCallback != null) {
                    registeredCallback.onFailed(errCode, errMsg);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // keep empty
    }
}
