/*
 * Watches layout passes of the activity's first content view and resizes it whenever the visible
 * window height changes. If more than a quarter of the root height is hidden, the keyboard is
 * taken as open and the view shrinks to the visible height; otherwise it gets the full root
 * height. In full-screen mode it also leaves immersive mode while the keyboard is open and returns
 * to it when the keyboard closes.
 */
package com.ew.commonlogsdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardLayoutFixer {


    private static final boolean DEBUG_ENABLED = false;
    /**
     * Starts at 0, so the first layout pass always applies a height.
     */
    private int lastVisibleHeight;
    private FrameLayout.LayoutParams contentLayoutParams;
    private FrameLayout contentFrame;

    private View contentView;
    private boolean fullScreenMode;

    public KeyboardLayoutFixer(Activity activity, boolean fullScreenMode) {
        this.fullScreenMode = fullScreenMode;
        contentFrame = activity.findViewById(android.R.id.content);
        contentView = contentFrame.getChildAt(0);
        // The listener is added before contentLayoutParams is read, which works because it only
        // fires on a later layout pass.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustForKeyboard(activity);
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustForKeyboard(Activity activity) {
        int visibleHeight = getVisibleHeight();
        if (visibleHeight != lastVisibleHeight) {
            int screenHeight = contentView.getRootView().getHeight();
            int keypadHeight = screenHeight - visibleHeight;

            // Example: a 2000 px root with 1200 px visible leaves 800 hidden, above 500, so the
            // view is set to 1200; with 1900 visible only 100 is hidden, so it returns to 2000.
            boolean keyboardVisible = keypadHeight > screenHeight / 4;
            if (keyboardVisible) {
                contentLayoutParams.height = screenHeight - keypadHeight;
                if (fullScreenMode){
                    clearImmersiveFlags(activity);
                }
            } else {
                contentLayoutParams.height = screenHeight;
                if (fullScreenMode){
                    setImmersiveFlags(activity);
                }
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect windowFrame = new Rect();
        contentView.getWindowVisibleDisplayFrame(windowFrame);
        return windowFrame.bottom - windowFrame.top;
    }

    private void setImmersiveFlags(Activity activity){
        StatusBarUtils.setImmersiveMode(activity.getWindow());
    }

    private void clearImmersiveFlags(Activity activity){
        StatusBarUtils.setNonImmersiveMode(activity.getWindow());
    }


}
