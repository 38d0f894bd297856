/*
 * Static getters over two preference stores. Login state and the last local and network file paths
 * come from AppSharedper under literal keys. Profile, token and download-id values come from
 * UserSharedper under UserSharedperKeys constants. Each getter falls back to false or an empty
 * string when its key was never written.
 */
package com.zaldara.pythonclass.tools.localdata;

public class SpHelper {
    public static boolean isLogin() {
        return AppSharedper.getInstance().getBoolean("isLogin", false);
    }

    public static String getNickName() {
        return UserSharedper.getInstance().getString(UserSharedperKeys.NickName, "");
    }

    public static String getAvatar() {
        return UserSharedper.getInstance().getString(UserSharedperKeys.Avatar, "");
    }

    public static String getLastLocalFilePath() {
        return AppSharedper.getInstance().getString("localDataDefaultPath", "");
    }

    public static String getLastNetWorkFilePath() {
        // Reads the literal key NetWorkLastFile from the app store, even though UserSharedperKeys
        // defines the same string for the user store.
        return AppSharedper.getInstance().getString("NetWorkLastFile", "");
    }

    public static boolean isLocalSpaceCreate() {
        return AppSharedper.getInstance().getBoolean("LocalSpaceCreate", false);
    }

    public static boolean isLocalUpload() {
        return UserSharedper.getInstance().getBoolean(UserSharedperKeys.IsFirstUpLoadLocal, false);
    }

    public static String getJwt() {
        return UserSharedper.getInstance().getString(UserSharedperKeys.Jwt, "");
    }

    public static String getSourceIds() {
        return UserSharedper.getInstance().getString(UserSharedperKeys.DownloadIds, "");
    }
}
