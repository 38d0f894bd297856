package com.zaldara.pythonclass.pojos.result;

/**
 * store/detail: one store item, as the list gives it, with its code and result picture.
 */
public class StoreDetailResult extends StoreResult.ListBean {

  private String show_img;

  private String code;

  public String getShow_img() {
    return show_img;
  }

  public String getCode() {
    return code;
  }
}
