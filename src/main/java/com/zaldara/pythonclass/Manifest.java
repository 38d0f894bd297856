/*
 * Holds one custom permission name as a string constant under a nested permission class.
 */
package com.zaldara.pythonclass;

/**
 * 这里主要定义了一些在AndroidManifest.xml 中静态注册的安全权限属性
 *注意变动
 */
public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.zaldara.pythonclass.permission.JPUSH_MESSAGE";
    }
}
