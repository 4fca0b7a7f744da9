package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the APICloud engine's application hooks (the engine can't be had here): the host
 * calls these as the app and its activities start, pause, resume and finish.
 */
public abstract class ApplicationDelegate {

    public abstract void onApplicationCreate(Context context, AppInfo appInfo);

    public abstract void onActivityFinish(Activity activity, AppInfo appInfo);

    public abstract void onActivityPause(Activity activity, AppInfo appInfo);

    public abstract void onActivityResume(Activity activity, AppInfo appInfo);

    public abstract boolean supportMulti();
}
