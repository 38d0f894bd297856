package com.zaldara.pythonclass.pojos.result;

import com.zaldara.pythonclass.core.base.BaseResult;

import java.util.List;

/**
 * One page of the code store.
 */
public class StoreResult extends BaseResult {

  private int current_page;

  private int total_page;

  private List<ListBean> list;

  public int getCurrent_page() {
    return current_page;
  }

  public int getTotal_page() {
    return total_page;
  }

  public List<ListBean> getList() {
    return list;
  }

  /**
   * has_downloaded comes from the server: the user got the item before. haveNow and downloading
   * are kept by the screen: the item's folder is in the sandbox, a get is under way.
   */
  public static class ListBean {

    private int id;

    private String bundle_id;

    private String name;

    private String desc;

    private String author;

    private String avatar = "";

    private String cover = "";

    private int price;

    private boolean has_downloaded;

    private transient boolean haveNow;

    private transient boolean downloading;

    public int getId() {
      return id;
    }

    public String getBundle_id() {
      return bundle_id;
    }

    public String getName() {
      return name;
    }

    public String getDesc() {
      return desc;
    }

    public String getAuthor() {
      return author;
    }

    public String getAvatar() {
      return avatar;
    }

    public String getCover() {
      return cover;
    }

    public int getPrice() {
      return price;
    }

    public boolean isHas_downloaded() {
      return has_downloaded;
    }

    public void setHas_downloaded(boolean has_downloaded) {
      this.has_downloaded = has_downloaded;
    }

    public boolean isHaveNow() {
      return haveNow;
    }

    public void setHaveNow(boolean haveNow) {
      this.haveNow = haveNow;
    }

    /**
     * The older store screen's one flag for "got, and in the sandbox": both flags above at once.
     */
    public boolean isHasDownload() {
      return has_downloaded && haveNow;
    }

    public void setHasDownload(boolean hasDownload) {
      has_downloaded = hasDownload;
      haveNow = hasDownload;
    }

    public boolean isDownloading() {
      return downloading;
    }

    public void setDownloading(boolean downloading) {
      this.downloading = downloading;
    }
  }
}
