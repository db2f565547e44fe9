package com.common.ntesfeedback.document;

/**
 * The logged-in user, as the host app sets it.
 */
public class UserInfo {
  /**
   * The head image's cache key is TextUtil.toCacheKey of this address.
   */
  private String headUrl;
  
  public String getHeadUrl() {
    return headUrl;
  }
  
  public void setHeadUrl(String headUrl) {
    this.headUrl = headUrl;
  }
}
