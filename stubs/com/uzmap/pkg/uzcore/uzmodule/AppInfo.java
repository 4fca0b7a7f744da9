package com.uzmap.pkg.uzcore.uzmodule;

/**
 * Stand-in for the APICloud engine's app description (the engine can't be had here). The module
 * reads none of it, so it carries nothing.
 */
public class AppInfo {
}
