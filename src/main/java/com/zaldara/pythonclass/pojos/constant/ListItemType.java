/*
 * Holds integer view-type codes for project list rows: title, apps, add and temp, numbered 0 to 3.
 */
package com.zaldara.pythonclass.pojos.constant;

public class ListItemType {

  public static class Project {
    public static int ITEM_TYPE_TITLE = 0;
    public static int ITEM_TYPE_APPS = 1;
    public static int ITEM_TYPE_ADD = 2;
    public static int ITEM_TYPE_TEMP = 3;
  }
}
