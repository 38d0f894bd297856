/*
 * Models one row of a multi-type project list. The item type given at construction selects the
 * row's layout through getItemType. The row also carries a root path, a current browsing path, a
 * file path and a read flag.
 */
package com.zaldara.pythonclass.pojos.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zaldara.pythonclass.core.base.BaseEntity;

public class ProjectEntity extends BaseEntity implements MultiItemEntity {

  private int id = 0;

  private int itemType;

  private String name;

  private String icon = "";

  private String path = "";

  private String currentPath = "";

  private String filePath = "";

  /**
   * Rows count as read unless setRead(false) is called.
   */
  private boolean isRead = true;

  public ProjectEntity(String name, int itemType) {
    this.name = name;
    this.itemType = itemType;
  }

  public ProjectEntity(String name, int itemType, String path) {
    this.name = name;
    this.itemType = itemType;
    this.path = path;
    // Browsing starts at the root path, copied as is, without the trimming that setCurrentPath
    // applies.
    this.currentPath = path;
  }

  @Override
  public int getItemType() {
    return itemType;
  }

  public ProjectEntity setId(int id) {
    this.id = id;
    return this;
  }

  public String getName() {
    return name;
  }

  public ProjectEntity setName(String name) {
    this.name = name;
    return this;
  }

  public String getPath() {
    return path;
  }

  public ProjectEntity setPath(String path) {
    this.path = path;
    return this;
  }

  public String getIcon() {
    return icon;
  }

  public ProjectEntity setIcon(String icon) {
    this.icon = icon;
    return this;
  }

  public String getCurrentPath() {
    return currentPath;
  }

  /**
   * Strips one leading and one trailing slash, so "/demo/src/" becomes "demo/src"; a lone "/"
   * becomes empty, and null throws.
   */
  public void setCurrentPath(String path) {
    if(path.startsWith("/")){
      path = path.replaceFirst("/","");
    }
    if(path.endsWith("/")){
      path = path.substring(0,path.length()-1);
    }
    currentPath = path;
  }

  public String getFilePath() {
    return filePath;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public void setRead(boolean read) {
    isRead = read;
  }

  public boolean isRead() {
    return isRead;
  }
}
