/*
 * Holds the newest version's code, download address, notes and forced flag from the app/update
 * reply.
 */
package com.zaldara.pythonclass.pojos.result;

import com.zaldara.pythonclass.core.base.BaseResult;

/**
 * app/update: the newest version, and whether updating to it is forced.
 */
public class UpdateResult extends BaseResult {

  private ContentBean content;

  public ContentBean getContent() {
    return content;
  }

  public static class ContentBean {

    /**
     * An integer, of the same kind as the value that CommonUtil.getVersionCode returns.
     */
    private int versioncode;

    private String apkurl;

    private String info;

    private boolean force;

    public int getVersioncode() {
      return versioncode;
    }

    public String getApkurl() {
      return apkurl;
    }

    public String getInfo() {
      return info;
    }

    public boolean isForce() {
      return force;
    }
  }
}
