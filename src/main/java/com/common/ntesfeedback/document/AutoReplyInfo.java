package com.common.ntesfeedback.document;

/**
 * The service's auto reply: its float message, whether it is on duty (ifOnline 1), its result
 * and its questions.
 */
public class AutoReplyInfo {
  private String floatMessage;
  /**
   * 1 means on duty. Any other value, including 0 from a missing field, is off work.
   */
  private int ifOnline;
  private int result;
  /**
   * This is null when the answer had no autoreply array.
   */
  private AutoReply[] autoreply;
  
  public String getFloatMessage() {
    return floatMessage;
  }
  
  public void setFloatMessage(String floatMessage) {
    this.floatMessage = floatMessage;
  }
  
  public int getIfOnline() {
    return ifOnline;
  }
  
  public void setIfOnline(int ifOnline) {
    this.ifOnline = ifOnline;
  }
  
  public int getResult() {
    return result;
  }
  
  public void setResult(int result) {
    this.result = result;
  }
  
  public AutoReply[] getAutoreply() {
    return autoreply;
  }
  
  public void setAutoreply(AutoReply[] autoreply) {
    this.autoreply = autoreply;
  }
}
