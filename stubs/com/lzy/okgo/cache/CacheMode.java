/*
 * Stand-in for OkGo 3's cache modes: this app only asks for no cache.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
