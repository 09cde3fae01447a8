package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the engine's call context: the JSON params of one JavaScript call, read as a JSONObject, and
 * the page's callback, which gets every success and error.
 */
public class UZModuleContext extends JSONObject {
    /** The page's callback function: ret on success, err on error. */
    public interface Callback {
        void call(JSONObject ret, JSONObject err, boolean delete);
    }

    private final Context context;
    private final Callback callback;

    public UZModuleContext(String params, Context context, Callback callback) throws JSONException {
        super(params);
        this.context = context;
        this.callback = callback;
    }

    public Context getContext() {
        return context;
    }

    public void success(JSONObject ret, boolean delete) {
        callback.call(ret, null, delete);
    }

    public void error(JSONObject ret, JSONObject err, boolean delete) {
        callback.call(ret, err, delete);
    }
}
