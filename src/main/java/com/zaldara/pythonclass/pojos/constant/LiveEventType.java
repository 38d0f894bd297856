/*
 * Groups string keys and integer event codes for live events; user and main events each have their
 * own key string, with codes that start at 1.
 */
package com.zaldara.pythonclass.pojos.constant;

public class LiveEventType {

  public static String KEY_SHARE_CODE = "KEY_SHARE_CODE";

  public static String KEY_SHARE_RECORD = "KEY_SHARE_RECORD";

  public static String KEY_SHARE_STORE = "KEY_SHARE_STORE";

  public static class User {

    public static String KEY = "User";

    public static int LIVE_LOGINOUT = 1;

    public static int LIVE_LOGIN_WX = 2;

  }

  public static class Main {

    public static String KEY = "Main";

    public static int LIVE_OpenProject = 1;

  }

}
