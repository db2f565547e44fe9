/*
 * Runs the chat screen under Robolectric against a local HTTP server from FeedbackServer, which
 * serves JSON files from a temporary directory. A test may rewrite those files before or after
 * opening the screen, then waits for the background requests by idling the main looper. Rows are
 * checked through freshly built adapter views, and sends are checked through the server's own
 * message history.
 */
package com.common.ntesfeedback.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.ntesfeedback.R;
import com.sun.net.httpserver.HttpServer;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import plugin.feedback.FeedbackManager;
import stubs.FeedbackServer;

/**
 * The screen's jobs, run against the feedback server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceActivityTest {
  private Path dir;
  private HttpServer server;
  private String address;
  private ActivityController<ServiceActivity> controller;
  ServiceActivity activity;

  @Before
  public void setUp() throws Exception {
    dir = Files.createTempDirectory("feedback");
    for (String name : new String[] {"messages.json", "autoreply.json"}) {
      // The demo files are copied so that tests can overwrite them without changing the originals.
      Files.copy(Path.of("stubs/demo", name), dir.resolve(name));
    }
    // Port 0 lets the server take a free port, and the address is built from the port it got.
    server = FeedbackServer.start(0, dir);
    address = "http://127.0.0.1:" + server.getAddress().getPort();
    FeedbackManager.getInstance().setServerUrl(address);
  }

  @After
  public void tearDown() {
    server.stop(0);
    // SessionManager is a singleton that outlives the test, so its values are reset here.
    SessionManager.getInstance().setAccount(null);
    SessionManager.getInstance().setMoreUrl(null);
  }

  private void write(String name, String json) throws Exception {
    // Single quotes become double quotes, so JSON can be written inline in Java strings.
    Files.writeString(dir.resolve(name), json.replace('\'', '"'));
  }

  void open(int flag, int offset) {
    // setup runs create, start and resume, so onCreate's history request has already started when
    // this returns.
    controller = Robolectric.buildActivity(ServiceActivity.class,
        new Intent().putExtra("autoReplyFlag", flag).putExtra("faqOffset", offset)).setup();
    activity = controller.get();
    // The screen counts as loaded once the input has a hint, which depends on the duty state, or
    // once a toast has appeared.
    waitFor(() -> activity.inputEdit.getHint() != null || ShadowToast.getLatestToast() != null);
  }

  static void waitFor(BooleanSupplier done) {
    // Waits up to 250 rounds of 20 ms, about five seconds. Each round runs the callbacks posted to
    // the paused main looper before checking again.
    for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      LockSupport.parkNanos(20_000_000L);
    }
    assertTrue(done.getAsBoolean());
  }

  private View row(int position) {
    // A null convert view builds a new row from the current data, independent of the list's
    // laid-out children.
    return activity.adapter.getView(position, null, activity.listView);
  }

  private static String text(View view) {
    return ((TextView) view).getText().toString();
  }

  private static int width(View image) {
    // Assumes the image holds a BitmapDrawable.
    return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getWidth();
  }

  private String history() throws Exception {
    // Reads what the server stored, to confirm that a send reached it.
    return new String(new URL(address + "/messages").openStream().readAllBytes(), "UTF-8");
  }

  @Test
  public void opensOnDutyWithTheFlagsQuestionsBeforeTheLastMessage() {
    // Flag 2 and offset 1 put a one-question row at position 1.
    open(2, 1);
    assertEquals("您好，有什么可以帮您？", text(row(0).findViewById(R.id.text_content)));
    assertEquals("2026-12-01 10:00:04", text(row(1).findViewById(R.id.text_time)));
    ViewGroup questions = row(1).findViewById(R.id.layout_content);
    assertEquals(1, questions.getChildCount());
    assertEquals("如何提现", text(questions.getChildAt(0)));
    assertEquals("请输入您的意见", activity.inputEdit.getHint().toString());
    assertEquals("客服在线时间 9:00-21:00", text(activity.floatMessageText));
    assertEquals(View.VISIBLE, activity.getOnWorkLayout().getVisibility());
    assertEquals(View.GONE, activity.getOffWorkLayout().getVisibility());
  }

  @Test
  public void opensWithoutTheServer() {
    // Stopping the server first makes both the history and the auto reply fail.
    server.stop(0);
    open(0, 0);
    assertEquals("获取自动回复失败", ShadowToast.getTextOfLatestToast());
    assertEquals(View.GONE, activity.floatMessageLayout.getVisibility());
    assertEquals(0, activity.adapter.getCount());
  }

  @Test
  public void comesBackOffDutyWithoutASecondQuestionRow() throws Exception {
    open(0, 0);
    // Switching the answer to off duty and then restarting triggers onRestart's refresh.
    write("autoreply.json", "{'floatMessage':'下班了','ifOnline':0}");
    controller.stop().restart();
    waitFor(() -> "下班了".contentEquals(activity.floatMessageText.getText()));
    assertEquals("客服下班啦,留言我们会尽快回复您", activity.inputEdit.getHint().toString());
    assertEquals(View.VISIBLE, activity.getOffWorkLayout().getVisibility());
    assertEquals(View.GONE, activity.getOnWorkLayout().getVisibility());
    // The count is still three rows, the same as after opening.
    assertEquals(3, activity.adapter.getCount());
  }

  private void type(String text) {
    activity.inputEdit.setText(text);
    activity.findViewById(R.id.button_send).performClick();
  }

  @Test
  public void sendsTheTypedText() throws Exception {
    open(0, 0);
    // A lone space is trimmed to nothing and is not sent.
    type(" ");
    assertEquals(3, activity.adapter.getCount());
    type("能退款吗");
    // The new row shows its sending status before the server answers.
    assertEquals("正在发送", text(row(3).findViewById(R.id.text_time)));
    waitFor(() -> activity.messages.get(3).getSendStatus() == 2);
    assertTrue(text(row(3).findViewById(R.id.text_time)).startsWith("20"));
    assertTrue(history().contains("能退款吗"));
  }

  @Test
  public void resendsAFailedTextOnATap() throws Exception {
    server.stop(0);
    open(0, 0);
    type("请回复");
    waitFor(() -> activity.messages.get(0).getSendStatus() == 1);
    assertEquals("发送失败，点击重试", text(row(0).findViewById(R.id.text_time)));
    assertEquals(View.VISIBLE, row(0).findViewById(R.id.image).getVisibility());
    // Restarting on the same port keeps the manager's server address valid.
    server = FeedbackServer.start(server.getAddress().getPort(), dir);
    // Tapping the failed row's text resends it through the adapter.
    row(0).findViewById(R.id.text_content).performClick();
    waitFor(() -> activity.messages.get(0).getSendStatus() == 2);
  }

  @Test
  public void showsAReceivedImageAfterItsDownloadAndEnlargesIt() throws Exception {
    write("messages.json", "[{'message':'','imageUrl':'" + address + "/pic.png',"
        + "'createTime':'2026-12-01 10:00:00'}]");
    open(0, 0);
    // The image file is added after the screen opens, and the wait passes once the row holds the
    // downloaded bitmap.
    Files.copy(Path.of("src/main/res/drawable/default_head.png"), dir.resolve("pic.png"));
    waitFor(() -> width(activity.listView.getChildAt(0).findViewById(R.id.image)) == 48);
    activity.listView.getChildAt(0).findViewById(R.id.image).performClick();
    PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
    assertTrue(popup.isShowing());
    // Tapping the popup's image closes it through PopupDismissListener.
    popup.getContentView().findViewById(R.id.listview_popup_show_iv).performClick();
    assertFalse(popup.isShowing());
  }

  @Test
  public void showsAMissingSentPictureBesideTheHeadImage() throws Exception {
    Files.copy(Path.of("src/main/res/drawable/icon_send_failed.png"), dir.resolve("head.png"));
    // This is a sent picture whose local file does not exist.
    write("messages.json", "[{'isUser':true,'sendPic':true,'imageUrl':'/no/pic.png',"
        + "'createTime':'2026-12-01 10:00:00'}]");
    SessionManager.getInstance().setAccount("tester");
    FeedbackManager.getInstance().getUserInfo().setHeadUrl(address + "/head.png");
    open(0, 0);
    assertEquals("未找到图片", text(row(0).findViewById(R.id.text_time)));
    ImageView picture = row(0).findViewById(R.id.pic_content);
    assertEquals(R.drawable.image_loading_icon, shadowOf(picture.getDrawable()).getCreatedFromResId());
    // The head image arrives by download, so the row is checked only after the wait.
    waitFor(() -> width(activity.listView.getChildAt(0).findViewById(R.id.head_img)) == 32);
    assertEquals(32, width(row(0).findViewById(R.id.head_img)));
    picture.performClick();
    assertEquals("未找到图片", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void sendsATappedQuestion() {
    open(0, 0);
    ViewGroup questions = row(2).findViewById(R.id.layout_content);
    // With flag 0 the question row holds two questions, and the second one is tapped.
    assertEquals(2, questions.getChildCount());
    questions.getChildAt(1).performClick();
    assertEquals("如何提现", activity.messages.get(3).getMessage());
    waitFor(() -> activity.messages.get(3).getSendStatus() == 2);
  }

  @Test
  public void opensAReceivedKeywordLink() throws Exception {
    write("messages.json", "[{'message':'见 https://m.example.com 或 ntescaipiao://Proj 。',"
        + "'createTime':'2026-12-01 10:00:00'}]");
    open(0, 0);
    TextView content = row(0).findViewById(R.id.text_content);
    // The first link found in the text is the web address.
    assertEquals("https://m.example.com", content.getUrls()[0].getURL());
    content.performClick();
    Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    // The tap opens the custom-scheme address, lowercased.
    assertEquals("ntescaipiao://proj", intent.getDataString());
  }

  @Test
  public void opensTheMorePage() {
    SessionManager.getInstance().setMoreUrl(address + "/more");
    open(0, 0);
    // Setting a more address adds a third entry to the question row.
    View more = ((ViewGroup) row(2).findViewById(R.id.layout_content)).getChildAt(2);
    assertEquals("更多", text(more));
    more.performClick();
    Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
    assertEquals(address + "/more", intent.getDataString());
  }
}
