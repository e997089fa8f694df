/*
 * Inflates a layout by resource name and keeps itself as the root view's tag, so a recycled view
 * can give back the same holder. Child views are looked up by id name and stored in a map, so each
 * name needs a resource lookup only once per holder.
 */
package com.fennonix.sdk.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class ViewHolder {
    private static final String TAG = EwLog.buildTag("ViewHolder");
    private View rootView;
    private final Map<String, View> views = new HashMap<>();

    private ViewHolder(Context context, ViewGroup viewGroup, String layoutName) {
        View view = ResourceUtils.inflateLayout(context, layoutName, viewGroup);
        this.rootView = view;
        view.setTag(this);
    }

    /**
     * A null view inflates a new holder. Any other view must have been created through obtain, or
     * the tag cast fails or returns null.
     */
    public static ViewHolder obtain(Context context, View view, ViewGroup viewGroup, String layoutName) {
        return view == null ? new ViewHolder(context, viewGroup, layoutName) : (ViewHolder) view.getTag();
    }

    /**
     * The return type comes from the caller through an unchecked cast, so asking for the wrong
     * view type fails only where the result is used.
     */
    public <T extends View> T findView(String idName) {
        View view = this.views.get(idName);
        if (view == null) {
            view = ResourceUtils.findViewByName(this.rootView, idName);
            this.views.put(idName, view);
        }
        return (T) view;
    }

    public View getRootView() {
        return this.rootView;
    }
}
