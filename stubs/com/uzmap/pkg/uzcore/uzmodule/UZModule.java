package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

/**
 * Stand-in for the hybrid-app engine's module base class (the engine is not served by any registry). A
 * module is built on the engine's window, an AbsoluteLayout as the engine's web view is, that the host sets
 * as an activity's content. View work runs on the main thread, posted there when called from another.
 */
public class UZModule {
    private final AbsoluteLayout window;

    public UZModule(AbsoluteLayout window) {
        this.window = window;
    }

    public Activity activity() {
        return (Activity) window.getContext();
    }

    public Context context() {
        return window.getContext();
    }

    /** Adds the view at the margins of its params, as x and y. The frame name and fixed flags are web-only. */
    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String frameName,
                                      boolean fixed, boolean fixedOn) {
        activity().runOnUiThread(() -> window.addView(view, new AbsoluteLayout.LayoutParams(
                params.width, params.height, params.leftMargin, params.topMargin)));
    }

    public void removeViewFromCurWindow(View view) {
        activity().runOnUiThread(() -> window.removeView(view));
    }
}
