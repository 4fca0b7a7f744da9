package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import java.io.File;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the APICloud engine's call context (the engine can't be had here): the call's JSON
 * options, read with JSONObject's opt* methods, and the way back to the page, which is the host.
 */
public class UZModuleContext extends JSONObject {
    private final Context mContext;
    private final Consumer<JSONObject> mHost;

    public UZModuleContext(String options, Context context, Consumer<JSONObject> host) throws JSONException {
        super(options);
        mContext = context;
        mHost = host;
    }

    public Context getContext() {
        return mContext;
    }

    /** "fs://a/b.jpg" is a/b.jpg in the app's files folder; any other path stays as given. */
    public String makeRealPath(String path) {
        return path.startsWith("fs://") ? new File(mContext.getFilesDir(), path.substring(5)).getAbsolutePath() : path;
    }

    /** Hands the answer to the page; clean (whether the page's callback is dropped after it) has no meaning here. */
    public void success(JSONObject json, boolean clean) {
        mHost.accept(json);
    }

    /** The call ends without an answer, which the page never waits for here. */
    public void interrupt() {
    }
}
