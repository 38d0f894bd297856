package com.zaldara.pythonclass.pojos.result;

import com.zaldara.pythonclass.core.base.BaseResult;

/**
 * The fields the sandbox file API gives for every entry, a folder or a file. path is relative to
 * the sandbox root, "" for the root itself.
 */
public class MainFileTreeResult extends BaseResult {

  private String name;

  private String path = "";

  private boolean is_dir;

  private String last_modified;

  private int size;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public boolean isIs_dir() {
    return is_dir;
  }

  public void setIs_dir(boolean is_dir) {
    this.is_dir = is_dir;
  }
}
