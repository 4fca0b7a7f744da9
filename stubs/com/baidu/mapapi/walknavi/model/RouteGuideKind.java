package com.baidu.mapapi.walknavi.model;

/** Stand-in for the walking-navigation map engine (it can't be had here): the kinds of turn that a route guide shows. */
public enum RouteGuideKind {
    Front, Left, Right, Back
}
