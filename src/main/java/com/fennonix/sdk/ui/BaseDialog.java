/*
 * Base for the SDK's dialogs. show() can attach the window without focus, apply immersive mode and
 * then give focus back, and the back key is ignored. Name-based resource lookups resolve against
 * the context from AppHelper rather than the dialog's own context. Toasts and posted actions also
 * go through AppHelper.
 */
package com.fennonix.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.fennonix.sdk.func.AppHelper;
import com.fennonix.sdk.util.ResourceUtils;
import com.fennonix.sdk.util.ToastUtils;
import com.ew.commonlogsdk.util.StatusBarUtils;

/**
 * Dialog基类
 *
 */
public abstract class BaseDialog extends Dialog {
    /**
     * When true, show() wraps the display in the focus and immersive steps; set it to false before
     * show() to get a plain Dialog.show().
     */
    protected boolean windowStyleEnabled = true;

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setWindowStyleEnabled(boolean windowStyleEnabled) {
        this.windowStyleEnabled = windowStyleEnabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        if (windowStyleEnabled) {
            Window window = getWindow();
            // 显示期间暂时设为不可获取焦点(FLAG_NOT_FOCUSABLE)，显示后再清除
            if (window != null) {
                // The flag is added before super.show() so the window is attached without taking
                // focus. StatusBarUtils then applies immersive mode, and only after that is the
                // flag cleared so the dialog can take key input.
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            super.show();
            // 应用窗口样式
            StatusBarUtils.setImmersiveMode(getWindow());
            // A null window skips both flag steps, but the dialog is still shown and styled.
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } else {
            super.show();
        }
    }

    protected Activity getHostActivity() {
        // Dialog wraps its context when built with a theme id, as CaptchaDialog is, so that case
        // falls back to the owner activity; the result is null when neither applies.
        return (getContext() instanceof Activity)? (Activity)getContext() : getOwnerActivity();
    }

    //关闭当前类对应的对话框实例
    protected void dismissDialog( ) {
        dismiss();
    }

    protected void runOnUiThread(Runnable action) {
        // A null action is ignored instead of being passed to AppHelper.
        if (action != null) AppHelper.runOnUiThread(action);
    }

    /**
     * 显示一个Toast
     *
     * @param msg
     */
    protected void showToast(String msg) {
        ToastUtils.showToast(AppHelper.getContext(), msg, false);
    }

    protected void showToast(String msg, boolean isError) {
        ToastUtils.showToast(AppHelper.getContext(), msg, isError);
    }

    /**
     * 根据名称查找View
     *
     * @param name
     * @return
     */
    protected <T extends View> T findViewByName(String name) {
        // The id is resolved from the name under type "id" using the AppHelper context, then
        // searched for in this dialog's window, so only views from the content set on this dialog
        // can be found.
        int id = ResourceUtils.getIdentifier(AppHelper.getContext(), name, "id");
        return findViewById(id);
    }

    /**
     * 根据名称查找View
     *
     * @param view
     * @param name
     * @param <T>
     * @return
     */
    protected <T extends View> T findChildByName(View view, String name) {
        return ResourceUtils.findViewByName(view, name);
    }

    /**
     * 根据name构造一个布局view对象
     *
     * @param name
     * @return
     */
    protected View inflateLayout(String name, ViewGroup root) {
        return ResourceUtils.inflateLayout(AppHelper.getContext(), name, root);
    }

    /**
     * 根据名称查找布局
     *
     * @param name
     * @return
     */
    protected int getLayoutId(String name) {
        // Subclasses pass the result to setContentView in onCreate, as CaptchaDialog does with its
        // layout name.
        return ResourceUtils.getLayoutId(AppHelper.getContext(), name);
    }

    /**
     * 根据名称查找Drawable
     *
     * @param name
     * @return
     */
    protected Drawable getDrawable(String name) {
        return ResourceUtils.getDrawable(AppHelper.getContext(), name);
    }

    /**
     * 根据名称查找资源Id
     *
     * @param name
     * @return
     */
    protected int getDrawableId(String name) {
        return ResourceUtils.getDrawableId(AppHelper.getContext(), name);
    }

    /**
     * 根据名称查找字符串
     *
     * @param name
     * @return
     */
    protected String getString(String name) {
        return ResourceUtils.getString(AppHelper.getContext(), name);
    }

    protected String formatString(String name, Object... args) {
        return ResourceUtils.formatString(AppHelper.getContext(), name, args);
    }

    /**
     * 根据名称查找字符串资源
     *
     * @param name
     * @return
     */
    protected int getStringId(String name) {
        return ResourceUtils.getStringId(AppHelper.getContext(), name);
    }

    protected int getDimenId(String name) {
        return ResourceUtils.getDimenId(AppHelper.getContext(), name);
    }

    protected int getAnimId(String name) {
        return ResourceUtils.getAnimId(AppHelper.getContext(), name);
    }

    protected ColorStateList getColorStateList(String name) {
        return ResourceUtils.getColorStateList(AppHelper.getContext(), name);
    }

    protected int getStyleId(String name) {
        return ResourceUtils.getStyleId(AppHelper.getContext(), name);
    }

    protected int getResId(String name) {
        return ResourceUtils.getResId(AppHelper.getContext(), name);
    }

    protected int getViewId(String name) {
        return ResourceUtils.getIdentifier(AppHelper.getContext(), name, "id");
    }

    protected void applyDefaultStyle(View rootView) {
        ResourceUtils.applyDefaultStyle(rootView);
    }

    protected void applyStyle(View rootView, boolean fitWindow) {
        ResourceUtils.applyStyle(rootView, fitWindow);
    }

    protected String getTextSafe(EditText et) {
        return (et == null) ? "" : et.getText().toString();
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }
}
