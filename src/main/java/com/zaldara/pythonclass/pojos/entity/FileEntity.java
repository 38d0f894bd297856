/*
 * Wraps a relative file path: setPath strips one leading slash, getName takes the last path
 * segment lazily, and getProjectName returns the first segment.
 */
package com.zaldara.pythonclass.pojos.entity;

import com.zaldara.pythonclass.core.base.BaseEntity;

import java.io.File;

public class FileEntity extends BaseEntity {

  private String name;

  private String path = "";

  public FileEntity(String path) {
    setPath(path);
  }

  public String getName() {
    // The name is cached after the first call, so a later setPath does not change a name already
    // computed.
    if (name == null) {
      name = new File(path).getName();
    }
    return name;
  }

  public FileEntity setName(String name) {
    this.name = name;
    return this;
  }

  public String getPath() {
    return path;
  }

  public FileEntity setPath(String path) {
    // A null path throws here, and the constructor goes through this setter.
    if (path.startsWith("/")) {
      path = path.replaceFirst("/", "");
    }
    this.path = path;
    return this;
  }

  /**
   * For "demo/src/a.py" this returns "demo"; a path with no slash is returned whole, and an empty
   * path gives a fixed label.
   */
  public String getProjectName() {
    if (getPath().equals("")) {
      return "Py文件";
    } else if (!getPath().contains("/")) {
      return path;
    } else {
      return getPath().substring(0, getPath().indexOf("/"));
    }
  }
}
