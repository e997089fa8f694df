/*
 * The same captcha view with UI version 5 and a 362 by 335 base size. The version selects the
 * version-5 default script and is sent to the page, and the base size drives the zoom in
 * applyMeasure.
 */
package com.dx.mobile.captcha;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.RequiresApi;

public class DXCaptchaViewV5 extends DXCaptchaView {

    public DXCaptchaViewV5(Context context) {
        super(context);
    }

    /**
     * Called from the parent constructors, so every constructor here gets these values.
     */
    @Override
    protected void initDefaults() {
        sdkUiVersion = 5;
        setBaseSize(362, 335);
    }

    public DXCaptchaViewV5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DXCaptchaViewV5(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public DXCaptchaViewV5(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
