/*
 * Holds the host app's session in one eagerly created instance: the account and the more-page
 * address. A null address means the more entry is disabled.
 */
package com.common.ntesfeedback.activities;

/**
 * The host app's session: the logged-in account and the "more" page address.
 */
public class SessionManager {
  private static final SessionManager instance = new SessionManager();
  private String account;
  private String moreUrl;
  
  public static SessionManager getInstance() {
    return instance;
  }
  
  public String getAccount() {
    return account;
  }
  
  public void setAccount(String account) {
    this.account = account;
  }
  
  public boolean isMoreEnabled() {
    // Any non-null address, even an empty one, enables the more entry.
    return moreUrl != null;
  }
  
  public String getMoreUrl() {
    return moreUrl;
  }
  
  public void setMoreUrl(String moreUrl) {
    this.moreUrl = moreUrl;
  }
}
