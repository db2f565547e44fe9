package com.common.ntesfeedback.document;

/**
 * One question of the auto reply, with its index and the flag that filters it.
 */
public class AutoReply {
  /**
   * The index is kept as text, and onAutoReplyClick matches it against String.valueOf of the
   * clicked number.
   */
  private final String index;
  private final int flag;
  private final String question;
  
  public AutoReply(String index, int flag, String question) {
    this.index = index;
    this.flag = flag;
    this.question = question;
  }
  
  public String getIndex() {
    return index;
  }
  
  public int getFlag() {
    return flag;
  }
  
  public String getQuestion() {
    return question;
  }
}
