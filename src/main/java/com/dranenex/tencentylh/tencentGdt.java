package com.dranenex.tencentylh;

import android.widget.AbsoluteLayout;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The engine's module: the page's calls to openGdtNativeUnifiedRecycle, adjustPosition and closeAds go to
 * one GdtNativeUnifiedRecycle that serves all positions.
 */
public class tencentGdt extends UZModule {
    private final GdtNativeUnifiedRecycle gdtNativeUnifiedRecycle;
    private UZModuleContext moduleContext;

    public tencentGdt(AbsoluteLayout window) {
        super(window);
        gdtNativeUnifiedRecycle = new GdtNativeUnifiedRecycle(this);
    }

    public void jsmethod_openGdtNativeUnifiedRecycle(UZModuleContext uzModuleContext) {
        moduleContext = uzModuleContext;
        gdtNativeUnifiedRecycle.openGdtNativeUnifiedRecycle(uzModuleContext);
    }

    public void jsmethod_adjustPosition(UZModuleContext uzModuleContext) {
        moduleContext = uzModuleContext;
        gdtNativeUnifiedRecycle.adjustPosition(uzModuleContext);
    }

    public void jsmethod_closeAds(UZModuleContext uzModuleContext) {
        moduleContext = uzModuleContext;
        gdtNativeUnifiedRecycle.closeAds(uzModuleContext);
    }

    /** Sends the calling context an error callback with status false, the code and the message. */
    void errorNotice(String code, String msg) {
        JSONObject err = new JSONObject();
        try {
            err.put("status", false);
            err.put("code", code);
            err.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.error(null, err, false);
    }
}
