/*
 * Stand-in for the badge view library (not served): a small TextView laid over the top right
 * corner of its target, in the target's parent. a(color) sets its background, a() shows it, b()
 * hides it.
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

    /**
     * Joins the target's parent directly, where viewbadger wraps the target in a new FrameLayout.
     */
    public BadgeView(Context context, View target) {
        super(context);
        setVisibility(GONE);
        ((ViewGroup) target.getParent()).addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void a(int color) {
        setBackgroundColor(color);
    }

    public void a() {
        setVisibility(VISIBLE);
    }

    public void b() {
        setVisibility(GONE);
    }
}
