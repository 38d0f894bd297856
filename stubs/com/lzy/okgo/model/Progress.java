/*
 * Stand-in for OkGo 3's download progress.
 */
package com.lzy.okgo.model;

public class Progress {
    public long currentSize;
    public long totalSize;
}
