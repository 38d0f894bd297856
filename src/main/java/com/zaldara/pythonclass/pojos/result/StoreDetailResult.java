package com.zaldara.pythonclass.pojos.result;

import com.zaldara.pythonclass.core.base.BaseResult;

/**
 * store/detail: one store item with its code.
 */
public class StoreDetailResult extends BaseResult {

  private int id;

  private String bundle_id;

  private String name;

  private String desc;

  private String author;

  private String avatar;

  private String cover = "";

  private String show_img;

  private String code;

  private int price;

  private boolean has_downloaded;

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

  public String getShow_img() {
    return show_img;
  }

  public String getCode() {
    return code;
  }

  public int getPrice() {
    return price;
  }

  public boolean isHas_downloaded() {
    return has_downloaded;
  }
}
