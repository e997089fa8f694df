/*
 * Builds and styles views in code. Background setters choose between setBackground and the older
 * setBackgroundDrawable by API level. The LinearLayout factories convert dp sizes through
 * DensityUtil and use MATCH_PARENT for the other dimension. The state helpers map the same five
 * state sets to pressed or normal looks, as a drawable or a color list. The keyboard helpers focus
 * a field, place the cursor at the end of its text and ask the input method to toggle the soft
 * keyboard.
 */
package com.fennonix.sdk.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ViewUtil {
    public static void setBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public static void setBackgroundResource(View view, int resId) {
        // The drawable is resolved through the view's own context resources, so it uses that
        // context's theme-independent resources.
        Drawable drawable = view.getContext().getResources().getDrawable(resId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public static LinearLayout newFullWidthLayout(Context context, int heightDp) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, heightDp)));
        return linearLayout;
    }

    public static LinearLayout newFullHeightLayout(Context context, int widthDp) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, widthDp), LinearLayout.LayoutParams.MATCH_PARENT));
        return linearLayout;
    }

    public static LinearLayout newFullWidthLayoutWithColor(Context context, int heightDp, int color) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, heightDp)));
        linearLayout.setBackgroundColor(color);
        return linearLayout;
    }

    public static LinearLayout newFullHeightLayoutWithColor(Context context, int widthDp, int color) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, widthDp), LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setBackgroundColor(color);
        return linearLayout;
    }

    public static StateListDrawable createStateSelector(Context context, int normalResId, int pressedResId) {
        return createStateListDrawable(context.getResources().getDrawable(normalResId), context.getResources().getDrawable(pressedResId));
    }

    /**
     * The first state set that matches the view's current states wins, so the pressed and focused
     * entries must come before the plain enabled one. Example: a view that is enabled and pressed
     * matches entry one and shows pressed. A view that is only enabled reaches entry three and
     * shows normal. A disabled, unfocused view falls to the empty set and shows normal.
     */
    public static StateListDrawable createStateListDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, pressed);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_enabled}, pressed);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, normal);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, pressed);
        stateListDrawable.addState(new int[0], normal);
        return stateListDrawable;
    }

    /**
     * Uses the same five state sets and the same order as createStateListDrawable, so text colors
     * follow the same rules as the backgrounds.
     */
    public static ColorStateList createColorStateList(int normalColor, int pressedColor) {
        StateColorBuilder stateColorBuilder = new StateColorBuilder();
        stateColorBuilder.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, pressedColor);
        stateColorBuilder.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_enabled}, pressedColor);
        stateColorBuilder.addState(new int[]{android.R.attr.state_enabled}, normalColor);
        stateColorBuilder.addState(new int[]{android.R.attr.state_focused}, pressedColor);
        stateColorBuilder.addState(new int[0], normalColor);
        return new ColorStateList(stateColorBuilder.getStateSets(), stateColorBuilder.getColors());
    }

    public static LinearLayout newSizedLayout(Context context, int widthDp, int heightDp) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, widthDp), DensityUtil.dpToPx(context, heightDp)));
        return linearLayout;
    }

    public static LinearLayout newSizedLayoutWithColor(Context context, int widthDp, int heightDp, int color) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, widthDp), DensityUtil.dpToPx(context, heightDp)));
        linearLayout.setBackgroundColor(color);
        return linearLayout;
    }

    /**
     * A null context or view, or an empty asset path, is ignored silently and changes nothing.
     */
    public static void setTypefaceFromAsset(Context context, TextView textView, String assetPath) {
        if (context == null || textView == null || TextUtils.isEmpty(assetPath)) {
            return;
        }
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), assetPath));
    }

    public static void focusAndShowKeyboard(Context context, EditText editText) {
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        Editable text = editText.getText();
        // Places the cursor after the last character so the user can keep typing at the end of the
        // text.
        Selection.setSelection(text, text.length());
        showSoftKeyboard(context);
    }

    /**
     * toggleSoftInput switches the keyboard's current visibility. HIDE_NOT_ALWAYS lets a later
     * hide request close a keyboard shown this way.
     */
    public static void showSoftKeyboard(Context context) {
        ((InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Two parallel lists keep each state set at the same index as its color. That is the pairing
     * the ColorStateList constructor expects from getStateSets and getColors.
     */
    private static class StateColorBuilder {
        private List<Integer> stateColors;
        private List<int[]> stateSets;

        public StateColorBuilder() {
            this.stateSets = new ArrayList();
            this.stateColors = new ArrayList();
        }

        public void addState(int[] stateSet, int color) {
            this.stateSets.add(stateSet);
            this.stateColors.add(Integer.valueOf(color));
        }

        public int[][] getStateSets() {
            int[][] result = new int[this.stateSets.size()][];
            for (int i = 0; i < result.length; i++) {
                result[i] = this.stateSets.get(i);
            }
            return result;
        }

        public int[] getColors() {
            int[] result = new int[this.stateColors.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = this.stateColors.get(i).intValue();
            }
            return result;
        }
    }
}
