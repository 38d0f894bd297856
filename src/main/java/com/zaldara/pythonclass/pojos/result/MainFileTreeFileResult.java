package com.zaldara.pythonclass.pojos.result;

/**
 * One file of the sandbox; content is its bytes in Base64. The same shape is PUT to write it.
 */
public class MainFileTreeFileResult extends MainFileTreeResult {

  private String content;

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }
}
