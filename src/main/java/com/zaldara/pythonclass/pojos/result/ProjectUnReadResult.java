/*
 * Carries the unread entries, as plain strings, that come with a base result; the list stays null
 * until set.
 */
package com.zaldara.pythonclass.pojos.result;

import com.zaldara.pythonclass.core.base.BaseResult;

import java.util.List;

public class ProjectUnReadResult extends BaseResult {

  private List<String> unread_list;

  public List<String> getUnread_list() {
    return unread_list;
  }

  public void setUnread_list(List<String> unread_list) {
    this.unread_list = unread_list;
  }

}
