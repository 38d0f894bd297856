/*
 * Key names for entries in the "user" preference store, several of which SpHelper reads. Keys are
 * case-sensitive strings.
 */
package com.zaldara.pythonclass.tools.localdata;

public class UserSharedperKeys {
    public final static String Uid = "uid";
    public final static String Avatar = "Avatar";
    public final static String NickName = "NickName";
    public final static String SandBoxUrl = "SandBoxUrl";
    /**
     * Same string as the literal key SpHelper reads from the app store.
     */
    public final static String NetWorkLastFile = "NetWorkLastFile";
    public final static String IsFirstUpLoadLocal = "IsFirstUpLoadLocal";
    public final static String Jwt = "Jwt";
    public static final String DownloadIds = "DownloadIds";

}
