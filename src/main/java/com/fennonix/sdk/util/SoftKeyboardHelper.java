/*
 * Keeps the activity's content visible above the soft keyboard. It resizes the first child of the
 * android.R.id.content frame whenever the window's visible display frame changes. attach builds a
 * helper that registers a global layout listener. The listener holds the helper, so the helper
 * lives as long as the view tree observer keeps the listener, even though attach discards the
 * reference. On each layout pass, adjustForKeyboard compares the visible height with the last one
 * it saw. It sets the child's height to the visible area or to the full root height, and it can
 * switch the window out of immersive mode while the keyboard is up.
 */
package com.fennonix.sdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.ew.commonlogsdk.util.StatusBarUtils;

public class SoftKeyboardHelper {
    private static final boolean ENABLED = false;
    private View contentChild;
    private FrameLayout contentLayout;
    private FrameLayout.LayoutParams contentParams;
    private int lastVisibleHeight;
    private boolean resizeWindow;

    /**
     * init must run first because the listener is registered on contentChild, which init sets.
     */
    private SoftKeyboardHelper(final Activity activity, boolean resizeWindow) {
        init(activity, resizeWindow);
        this.contentChild.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                SoftKeyboardHelper.this.adjustForKeyboard(activity);
            }
        });
    }

    public static void attachToActivity(Activity activity) {
        attach(activity, true);
    }

    public static void attach(Activity activity, boolean resizeWindow) {
        new SoftKeyboardHelper(activity, resizeWindow);
    }

    /**
     * The content frame must already have a child, so this has to be called after the activity's
     * content view is set. Otherwise contentChild is null and the calls that follow fail.
     */
    private void init(Activity activity, boolean resizeWindow) {
        this.resizeWindow = resizeWindow;
        FrameLayout frameLayout = activity.findViewById(android.R.id.content);
        this.contentLayout = frameLayout;
        this.contentChild = frameLayout.getChildAt(0);
        this.contentParams = (FrameLayout.LayoutParams) this.contentChild.getLayoutParams();
    }

    /**
     * lastVisibleHeight starts at 0, so the first layout pass always applies a height. After that,
     * only a change in visible height triggers work. Example: root height 2000 and visible 1200
     * give a keyboard height of 800, which is more than 500, so the child becomes 1200 tall. A
     * visible height of 1950 leaves only 50, so the child gets the full 2000.
     */
    private void adjustForKeyboard(Activity activity) {
        int visibleFrameHeight = getVisibleFrameHeight();
        if (visibleFrameHeight != this.lastVisibleHeight) {
            View rootView = this.contentChild.getRootView();
            int height = rootView.getHeight();
            int keyboardHeight = height - visibleFrameHeight;
            // The keyboard is considered visible once it covers more than a quarter of the screen
            boolean keyboardShown = keyboardHeight > height / 4;
            if (keyboardShown) {
                this.contentParams.height = height - keyboardHeight;
                if (this.resizeWindow) {
                    applyKeyboardWindowFlags(activity);
                }
            } else {
                this.contentParams.height = height;
                if (this.resizeWindow) {
                    restoreWindowFlags(activity);
                }
            }
            // requestLayout causes another layout pass. That pass returns early because
            // lastVisibleHeight now matches the visible height.
            this.contentChild.requestLayout();
            this.lastVisibleHeight = visibleFrameHeight;
        }
    }

    private int getVisibleFrameHeight() {
        Rect rect = new Rect();
        this.contentChild.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

    private void restoreWindowFlags(Activity activity) {
        StatusBarUtils.setImmersiveMode(activity.getWindow());
    }

    private void applyKeyboardWindowFlags(Activity activity) {
        StatusBarUtils.setNonImmersiveMode(activity.getWindow());
    }
}
