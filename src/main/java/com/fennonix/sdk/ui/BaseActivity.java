/*
 * Base for the SDK's activities. On create it sets up the window, going fullscreen if a subclass
 * asks, and has DataManager make sure global data is loaded. At start, at resume and when focus
 * returns, it puts the window into immersive mode through StatusBarUtils. Subclasses steer this
 * through three hooks: isFullscreen, shouldPreloadGlobalData and shouldApplyWindowStyle. The other
 * methods look up resources and views by name through ResourceUtils with this activity as context,
 * plus small helpers for toasts, text and finishing.
 */
package com.fennonix.sdk.ui;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.fennonix.sdk.func.DataManager;
import com.fennonix.sdk.util.ResourceUtils;
import com.fennonix.sdk.util.ScreenUtils;
import com.fennonix.sdk.util.ToastUtils;
import com.ew.commonlogsdk.util.StatusBarUtils;

/**
 * Activity基类，请继承此类实现界面
 *
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate and before any subclass calls setContentView, which the
        // requestWindowFeature call in setupWindow has to precede.
        setupWindow();

        preloadGlobalData();
    }

    private void preloadGlobalData() {
        // Subclasses return false from shouldPreloadGlobalData to skip loading at create time.
        if (!shouldPreloadGlobalData()) return;
        // ensureLoaded is called on every create of a subclass that keeps the default hook, so
        // whether data is actually reloaded is up to DataManager.
        DataManager.getInstance().ensureLoaded();
    }

    /**
     * 初始化Window属性
     */
    protected void setupWindow() {
        if (isFullscreen()) {
            // requestWindowFeature throws once content has been set, so any override of
            // setupWindow must also run before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Immersive mode is applied again at start, at resume and whenever the window regains
        // focus, so it is restored after the activity returns to the front or another window has
        // taken focus.
        applyWindowStyle();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyWindowStyle();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) applyWindowStyle();
    }

    /**
     * 显示一个Toast
     *
     * @param msg
     */
    protected void showToast(String msg) {
        ToastUtils.showToast(this, msg, false);
    }

    protected void showToast(String msg, boolean isError) {
        ToastUtils.showToast(this, msg, isError);
    }

    /**
     * 根据名称查找View
     *
     * @param name
     * @return
     */
    protected <T extends View> T findViewByName(String name) {
        return ResourceUtils.findView(this, name);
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
        return ResourceUtils.inflateLayout(this, name, root);
    }

    /**
     * 根据名称查找布局
     *
     * @param name
     * @return
     */
    protected int getLayoutId(String name) {
        return ResourceUtils.getLayoutId(this, name);
    }

    /**
     * 根据名称查找Drawable
     *
     * @param name
     * @return
     */
    protected Drawable getDrawable(String name) {
        return ResourceUtils.getDrawable(this, name);
    }

    /**
     * 根据名称查找资源Id
     *
     * @param name
     * @return
     */
    protected int getDrawableId(String name) {
        return ResourceUtils.getDrawableId(this, name);
    }

    /**
     * 根据名称查找字符串
     *
     * @param name
     * @return
     */
    protected String getString(String name) {
        return ResourceUtils.getString(this, name);
    }

    protected String formatString(String name, Object... args) {
        return ResourceUtils.formatString(this, name, args);
    }

    /**
     * 根据名称查找字符串资源
     *
     * @param name
     * @return
     */
    protected int getStringId(String name) {
        return ResourceUtils.getStringId(this, name);
    }

    protected int getDimenId(String name) {
        return ResourceUtils.getDimenId(this, name);
    }

    protected int getAnimId(String name) {
        return ResourceUtils.getAnimId(this, name);
    }

    protected ColorStateList getColorStateList(String name) {
        return ResourceUtils.getColorStateList(this, name);
    }

    protected int getStyleId(String name) {
        return ResourceUtils.getStyleId(this, name);
    }

    protected int getResId(String name) {
        return ResourceUtils.getResId(this, name);
    }

    /**
     * Looks up the identifier with resource type "id", so the name must be that of an id resource.
     */
    protected int getViewId(String name) {
        return ResourceUtils.getIdentifier(this, name, "id");
    }

    protected void applyDefaultStyle(View rootView) {
        ResourceUtils.applyDefaultStyle(rootView);
    }

    protected void applyStyle(View rootView, boolean fitWindow) {
        ResourceUtils.applyStyle(rootView, fitWindow);
    }

    protected String getTextSafe(EditText et) {
        // A null field gives an empty string instead of a NullPointerException.
        return (et == null) ? "" : et.getText().toString();
    }

    protected boolean isPortrait() {
        return ScreenUtils.isPortrait(this);
    }

    protected void finishSafely() {
        // Returns early when finishing has already begun; otherwise finish goes through
        // runOnUiThread, which runs it at once on the UI thread and posts it from any other
        // thread.
        if (isFinishing()) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * 应用窗口样式
     */
    protected void applyWindowStyle() {
        // Subclasses that return false from shouldApplyWindowStyle keep whatever window flags they
        // set themselves.
        if (!shouldApplyWindowStyle()) return;
        StatusBarUtils.setImmersiveMode(getWindow());
    }

    /**
     * subclass may override this to control whether the global data is loaded on create.
     * @return
     */
    protected boolean shouldPreloadGlobalData() {
        return true;
    }

    protected boolean isFullscreen() {
        // Returning true makes setupWindow drop the title bar and set the fullscreen flag; the
        // default leaves the window as the theme defines it.
        return false;
    }

    protected boolean shouldApplyWindowStyle() {
        return true;
    }

    protected Activity getActivity() {
        // Returns this activity, for use inside anonymous classes where this refers to the inner
        // object.
        return this;
    }
}
