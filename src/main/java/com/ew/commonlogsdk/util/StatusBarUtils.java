/*
 * Sets system UI visibility flags on a window's decor view. One call hides both the status and
 * navigation bars in sticky immersive mode, the other hides only the status bar. A null window is
 * ignored, and the flags chosen depend on the API level.
 */
package com.ew.commonlogsdk.util;

import android.os.Build;
import android.view.View;
import android.view.Window;

public final class StatusBarUtils {

    private StatusBarUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }


    public static void setImmersiveMode(Window window) {
        if (window == null) {
            return;
        }

        // Below Jelly Bean only the navigation bar is hidden, plus LOW_PROFILE below KitKat.
        int newUiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // LAYOUT_STABLE and the LAYOUT_ flags lay content out behind the bars, so showing or
            // hiding them does not resize it.
            newUiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Sticky immersive lets a swipe reveal the bars briefly, after which they hide again.
            newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            newUiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }

        window.getDecorView().setSystemUiVisibility(newUiOptions);
    }

    /**
     * keeps the status bar hidden while letting the navigation bar show
     */
    public static void setNonImmersiveMode(Window window) {
        if (null == window) {
            return;
        }
        // Below Jelly Bean nothing changes; leaving out the navigation flags is what lets the
        // navigation bar show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }

            window.getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

}
