/*
 * Provides two animation helpers: one loads an animation resource looked up by name through
 * ResourceUtils, and one builds a horizontal shake in code that needs no resources.
 */
package com.fennonix.sdk.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {
    public static Animation loadAnimation(Context context, String name) {
        return AnimationUtils.loadAnimation(context, resolveAnimationId(context, name));
    }

    private static int resolveAnimationId(Context context, String name) {
        return ResourceUtils.getAnimId(context, name);
    }

    /**
     * CycleInterpolator scales the 0 to 10 px x-translation by a sine wave, so the view swings
     * between -10 and +10 px. All cycles fit in the fixed 500 ms. For example, cycles = 4 gives
     * four swings of about 125 ms each.
     */
    public static Animation createShakeAnimation(int cycles) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 10.0f, 0.0f, 0.0f);
        translateAnimation.setInterpolator(new CycleInterpolator(cycles));
        translateAnimation.setDuration(500L);
        return translateAnimation;
    }
}
