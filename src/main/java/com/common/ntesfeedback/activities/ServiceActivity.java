/*
 * Runs the customer-service chat screen: onCreate wires the views and adapter and loads the
 * history, and the history's callback then asks for the auto reply. Sent texts are added locally
 * with status 0 and updated in place by SendCallback. The adapter calls back through
 * ItemActionListener for resends, question taps, item taps and loaded images.
 */
package com.common.ntesfeedback.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.ntesfeedback.R;
import com.common.ntesfeedback.document.AutoReply;
import com.common.ntesfeedback.document.AutoReplyInfo;
import com.common.ntesfeedback.document.FeedbackMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import plugin.feedback.FeedbackManager;
import plugin.feedback.ItemActionListener;
import plugin.feedback.MessageAdapter;

/**
 * The customer-service chat screen.
 */
public class ServiceActivity extends Activity implements ItemActionListener {
  /**
   * Both local times and times parsed by the comparator use this one pattern.
   */
  final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
  final ArrayList<FeedbackMessage> messages = new ArrayList<>();
  /**
   * isOffWork reads this without a null check, so it must be set before that call.
   */
  AutoReplyInfo replyInfo;
  /**
   * Holds the questions that onAutoReplyClick searches; they must be set before any question is
   * tapped.
   */
  FeedbackMessage faqMessage = new FeedbackMessage();
  int faqOffset;
  MessageAdapter adapter;
  ListView listView;
  EditText inputEdit;
  ImageView workerIcon;
  TextView floatMessageText;
  View floatMessageLayout;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_service);
    listView = findViewById(R.id.list);
    inputEdit = findViewById(R.id.edit_input);
    workerIcon = findViewById(R.id.worker_icon);
    floatMessageText = findViewById(R.id.float_message_text);
    floatMessageLayout = findViewById(R.id.float_message_layout);
    findViewById(R.id.button_send).setOnClickListener(new SendClickListener(this));
    faqOffset = getIntent().getIntExtra("faqOffset", 0);
    adapter = new MessageAdapter(messages, this, this, getIntent().getIntExtra("autoReplyFlag", 0));
    listView.setAdapter(adapter);
    // This must come after setAdapter, since MessagesCallback notifies the adapter when the
    // history arrives.
    FeedbackManager.getInstance().getMessages(new MessagesCallback(this));
  }
  
  @Override
  protected void onRestart() {
    super.onRestart();
    // Refreshes the auto reply, passing false where the first load passes true; the tests show
    // that a restart adds no second question row.
    FeedbackManager.getInstance().getAutoReply(new AutoReplyCallback(this, false));
  }
  
  boolean isOffWork() {
    // Any value other than 1, including the default 0, counts as off work.
    return replyInfo.getIfOnline() != 1;
  }
  
  View getOffWorkLayout() {
    return findViewById(R.id.layout_off_work);
  }
  
  View getOnWorkLayout() {
    return findViewById(R.id.layout_on_work);
  }
  
  void onAutoReplyFailed() {
    Toast.makeText(this, "获取自动回复失败", Toast.LENGTH_SHORT).show();
  }
  
  void hideFloatMessage() {
    floatMessageLayout.setVisibility(View.GONE);
  }
  
  void scrollToBottom() {
    listView.setSelection(adapter.getCount() - 1);
  }
  
  /**
   * Adds the user's text to the list and sends it.
   */
  void send(String text) {
    FeedbackMessage message = new FeedbackMessage();
    message.setIsUser(true);
    message.setMessage(text);
    // This is the local time for now; SendCallback replaces it with the server's time on success.
    message.setCreateTime(dateFormat.format(new Date()));
    messages.add(message);
    onResend(message);
    scrollToBottom();
  }
  
  @Override
  public void onResend(FeedbackMessage message) {
    // Status 0 (sending) is shown before the request starts, and the same object goes to
    // SendCallback so the result lands on this row.
    message.setSendStatus(0);
    adapter.notifyDataSetChanged();
    FeedbackManager.getInstance().sendMessage(message.getMessage(), new SendCallback(this, message));
  }
  
  @Override
  public void onImageLoaded() {
    adapter.notifyDataSetChanged();
  }
  
  @Override
  public void onAutoReplyClick(int index) {
    for (AutoReply reply : faqMessage.getAutoResponseQuestions()) {
      // The tapped index is compared as text, so index 1 matches a question whose index is "1".
      // The first match is sent, and an index with no match does nothing.
      if (String.valueOf(index).equals(reply.getIndex())) {
        send(reply.getQuestion());
        return;
      }
    }
  }
  
  /**
   * A received image opens full screen; a received text opens its message's URL.
   */
  @Override
  public void onHandleItemClick(View v) {
    // The view's tag carries the row's list position.
    FeedbackMessage message = messages.get((Integer) v.getTag());
    if (v.getId() == R.id.image) {
      adapter.showImagePopup(message, v);
    } else if (message.getUrl() != null) {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(message.getUrl())));
    }
  }
}
