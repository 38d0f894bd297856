/*
 * Holds one page of credit records from a reply: the page number and page count, and each record's
 * description, sign, score and creation time as text. Only getters exist, so the fields are filled
 * by reflection from keys named like them.
 */
package com.zaldara.pythonclass.pojos.result;

import com.zaldara.pythonclass.core.base.BaseResult;

import java.util.List;

/**
 * One page of credit records; sign is "income" or "expense".
 */
public class CreditRecordsResult extends BaseResult {

  /**
   * The snake_case field names must match the reply's keys exactly.
   */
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

  public static class ListBean {

    private String desc;

    private String sign;

    private int score;

    private String created_at;

    public String getDesc() {
      return desc;
    }

    public String getSign() {
      return sign;
    }

    public int getScore() {
      return score;
    }

    public String getCreated_at() {
      return created_at;
    }
  }
}
