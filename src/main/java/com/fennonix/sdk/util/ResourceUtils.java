/*
 * Resolves resource names to ids at run time with Resources.getIdentifier against the context's
 * own package name, then loads strings, drawables, colors, layouts and views by those ids. The
 * typed helpers all call getIdentifier with a fixed type, and the loaders hand its result straight
 * to the platform call.
 */
package com.fennonix.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Looks resources up by name in the host app's package, so the SDK needs no R class of its own.
 */
public class ResourceUtils {

    public static int getIdentifier(Context context, String name, String type) {
        // Returns 0 when nothing of that name and type exists in the package, and the loaders
        // below pass that 0 on unchanged.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * name may carry its type, e.g. "drawable/fennonix_close".
     */
    public static int getResId(Context context, String name) {
        // With a null type a bare name without its type resolves to 0.
        return context.getResources().getIdentifier(name, null, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getDimenId(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static String getString(Context context, String name) {
        // Resolved against the context's current configuration, so the text follows its locale.
        return context.getString(getStringId(context, name));
    }

    public static String formatString(Context context, String name, Object... args) {
        // args fill the string's format placeholders, as String.format would.
        return context.getString(getStringId(context, name), args);
    }

    public static Drawable getDrawable(Context context, String name) {
        // Context.getDrawable needs API level 21 or above.
        return context.getDrawable(getDrawableId(context, name));
    }

    public static ColorStateList getColorStateList(Context context, String name) {
        return context.getColorStateList(getIdentifier(context, name, "color"));
    }

    public static View inflateLayout(Context context, String name, ViewGroup root) {
        // With a non-null root the new view is attached to it and the root is returned; with a
        // null root the inflated view itself is returned.
        return LayoutInflater.from(context).inflate(getLayoutId(context, name), root);
    }

    public static <T extends View> T findView(Activity activity, String name) {
        // The generic return lets callers assign to their own view type without a cast; a wrong
        // type fails with ClassCastException at that assignment.
        return activity.findViewById(getIdentifier(activity, name, "id"));
    }

    public static <T extends View> T findViewByName(View view, String name) {
        return view.findViewById(getIdentifier(view.getContext(), name, "id"));
    }

    public static void applyDefaultStyle(View rootView) {
        // The default does not fit system windows, so the root's content may lie under the system
        // bars.
        applyStyle(rootView, false);
    }

    /**
     * fitWindow lets the root view leave room for the system bars.
     */
    public static void applyStyle(View rootView, boolean fitWindow) {
        rootView.setFitsSystemWindows(fitWindow);
    }
}
