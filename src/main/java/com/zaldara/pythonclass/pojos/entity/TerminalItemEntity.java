/*
 * Holds one terminal row as a pair of public left and right strings.
 */
package com.zaldara.pythonclass.pojos.entity;

public class TerminalItemEntity {

  public String leftStr = "";

  public String rightStr = "";

  public TerminalItemEntity(String leftStr, String rightStr) {
    this.leftStr = leftStr;
    this.rightStr = rightStr;
  }
}
