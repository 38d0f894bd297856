package com.zaldara.pythonclass.pojos.result;

import com.zaldara.pythonclass.core.base.BaseResult;

/**
 * The scheduler's answer once the sandbox runs (code 201): where it is and its token.
 */
public class SandBoxInitResult extends BaseResult {

  private int code;

  private DataBean data;

  public DataBean getData() {
    return data;
  }

  public static class DataBean {

    private String endpoint;

    private String token;

    public String getEndpoint() {
      return endpoint;
    }

    public String getToken() {
      return token;
    }
  }
}
