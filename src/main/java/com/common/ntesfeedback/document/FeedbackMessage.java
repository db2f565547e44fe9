/*
 * Carries one chat row's data between the history parser, the send path and the adapter.
 * SendCallback moves the send status from 0 to 1 or 2.
 */
package com.common.ntesfeedback.document;

import android.graphics.Bitmap;

/**
 * One chat message: the user's, the service's, or an auto reply with its questions.
 */
public class FeedbackMessage {
  /**
   * This flag is public, unlike the others, and is set from the history's isAutoResponse field.
   */
  public boolean isAutoResponse;
  private boolean isUser, sendPic;
  /**
   * createTime uses the screen's date pattern so that CreateTimeComparator can parse it; url is
   * what a tap on a received text opens.
   */
  private String message, createTime, imageUrl, url;
  // 0 正在发送, 1 发送失败, 2 已发送
  private int sendStatus = 2;
  private Bitmap image;
  /**
   * onAutoReplyClick searches these for a tapped index.
   */
  private AutoReply[] autoResponseQuestions;
  
  public void setAutoResponse(boolean isAutoResponse) {
    this.isAutoResponse = isAutoResponse;
  }
  
  public boolean getIsUser() {
    return isUser;
  }
  
  public void setIsUser(boolean isUser) {
    this.isUser = isUser;
  }
  
  public String getMessage() {
    return message;
  }
  
  public void setMessage(String message) {
    this.message = message;
  }
  
  public String getCreateTime() {
    return createTime;
  }
  
  public void setCreateTime(String createTime) {
    this.createTime = createTime;
  }
  
  public String getImageUrl() {
    return imageUrl;
  }
  
  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }
  
  public boolean isSendPic() {
    return sendPic;
  }
  
  public void setSendPic(boolean sendPic) {
    this.sendPic = sendPic;
  }
  
  public int getSendStatus() {
    return sendStatus;
  }
  
  public void setSendStatus(int sendStatus) {
    this.sendStatus = sendStatus;
  }
  
  public String getUrl() {
    return url;
  }
  
  public void setUrl(String url) {
    this.url = url;
  }
  
  public void setImage(Bitmap image) {
    this.image = image;
  }
  
  public AutoReply[] getAutoResponseQuestions() {
    return autoResponseQuestions;
  }
  
  public void setAutoResponseQuestions(AutoReply[] autoResponseQuestions) {
    this.autoResponseQuestions = autoResponseQuestions;
  }
}
