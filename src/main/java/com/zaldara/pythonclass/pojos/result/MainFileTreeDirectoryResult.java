/*
 * Holds a directory listing that Gson fills with ContentBean entries, one per file or folder, each
 * with a name, path, size and modification time. Besides the parsed entries, setGoBack and
 * setLocalData turn a bean into a go-back row or a locally built row. The item type stored in each
 * bean tells the list which of the three kinds a row is.
 */
package com.zaldara.pythonclass.pojos.result;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MainFileTreeDirectoryResult extends MainFileTreeResult {

  /**
   * Row kinds stored in ContentBean.itemType; a bean that never gets setItemType keeps the
   * file-tree kind, 0.
   */
  public static int ITEM_TYPE_GO_BACK = 1;

  public static int ITEM_TYPE_ADD_FILE = 2;

  public static int ITEM_TYPE_FILE_TREE = 0;

  /**
   * Starts as an empty list, so callers can iterate it before any content is set.
   */
  private List<ContentBean> content = new ArrayList<>();

  public List<ContentBean> getContent() {
    return content;
  }

  public void setContent(List<ContentBean> content) {
    this.content = content;
  }

  public static class ContentBean implements Comparator{

    @SerializedName("last_modified")
    private String last_modifiedX;
    @SerializedName("is_dir")
    private boolean is_dirX;

    @SerializedName("path")
    private String pathX;

    @SerializedName("size")
    private int sizeX;

    /**
     * Defaults to empty, so isPy returns false rather than failing when no name was set.
     */
    @SerializedName("name")
    private String nameX = "";

    private int itemType = ITEM_TYPE_FILE_TREE;

    public boolean isFolder(){
      return isIs_dirX();
    }

    public boolean isPy() {
      return getNameX().endsWith(".py");
    }

    public boolean isAdd() {
      return getItemType() == ITEM_TYPE_ADD_FILE;
    }

    public int getItemType() {
      return itemType;
    }

    public void setItemType(int itemType) {
      this.itemType = itemType;
    }

    /**
     * Reuses the bean as a navigation row. goBack becomes the shown name and currentPath the path.
     * It is flagged as a folder, so isFolder is true and getType reports "directory".
     */
    public void setGoBack(String goBack,String currentPath){
      setNameX(goBack);
      setPathX(currentPath);
      setItemType(ITEM_TYPE_GO_BACK);
      setIs_dirX(true);
    }

    public void setLocalData(String projectName,String path,boolean is_dir){
      setNameX(projectName);
      setPathX(path);
      setItemType(ITEM_TYPE_FILE_TREE);
      setIs_dirX(is_dir);
    }

    /**
     * Maps the folder flag to "directory" or "file"; go-back rows count as directories.
     */
    public String getType(){
      if(isFolder()){
        return "directory";
      }
      return "file";
    }

    public String getLast_modifiedX() {
      return last_modifiedX;
    }

    public void setLast_modifiedX(String last_modifiedX) {
      this.last_modifiedX = last_modifiedX;
    }

    public String getNameX() {
      return nameX;
    }

    public void setNameX(String nameX) {
      this.nameX = nameX;
    }

    public String getPathX() {
      return pathX;
    }

    public void setPathX(String pathX) {
      this.pathX = pathX;
    }

    public int getSizeX() {
      return sizeX;
    }

    public void setSizeX(int sizeX) {
      this.sizeX = sizeX;
    }

    public boolean isIs_dirX() {
      return is_dirX;
    }

    public void setIs_dirX(boolean is_dirX) {
      this.is_dirX = is_dirX;
    }

    @Override
    public int compare(Object o1, Object o2) {
      return 0;
    }
  }
}
