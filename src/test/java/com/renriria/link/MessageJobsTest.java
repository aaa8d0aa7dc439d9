package com.renriria.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quamenix.info.libraryapi.net.utils.RetrofitUtil;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.common.emoji.People;
import com.renriria.link.db.LinkDbUtil;
import com.renriria.link.db.greedao.LIK_IM_MESSAGE;
import com.renriria.link.db.greedao.LIK_IM_MESSAGEDao;
import com.renriria.link.message.BIMPersonalDetailActivity;
import com.renriria.link.message.ConversationActivity;
import com.renriria.link.message.MessageHistoryActivity;
import com.renriria.link.message.MessageSetActivity;
import com.renriria.link.microblog.Bean.ImageInfo;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.SoundUtil;
import com.renriria.link.view.MyImKeyboardView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Group 2 (messages and chat): the app's user is mostly wangli (u1001); the others are driven through the server's HTTP API. */
public class MessageJobsTest extends AppTestBase {

    // ------------------------------------------------------------------ the other users, through the server's API

    static String login(String account, String password) {
        return api("", "POST", "login", "userName", account, "password", password).getAsJsonObject().get("token").getAsString();
    }

    /** Posts message/send as the holder of the token; returns the server's answer (code, message). */
    static JsonObject send(String token, String type, String content, String toUser, String toTopic, File file, String duration) throws Exception {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("type", type).addFormDataPart("content", content)
                .addFormDataPart("toUserId", toUser).addFormDataPart("toTopicId", toTopic)
                .addFormDataPart("sendTime", String.valueOf(System.currentTimeMillis())).addFormDataPart("duration", duration);
        if (file != null) {
            body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        Request request = new Request.Builder().url(serverUrl() + "/message/send").header("token", token).header("schoolCode", "qhsy")
                .post(body.build()).build();
        return JsonParser.parseString(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
    }

    /** A new group of the token's user with these members; returns its id. */
    static String newGroup(String token, String members) {
        return api(token, "POST", "group/create", "userArray", members, "topicName", "G" + System.nanoTime())
                .getAsJsonObject().get("topicId").getAsString();
    }

    /** What the server stored between the token's user and the target (message/logs, or topicLogs for a group). */
    static String serverLog(String token, String targetId) {
        return api(token, "GET", "message/logs?targetId=" + targetId + "&pageNum=1&pageSize=100").toString();
    }

    static void waitForServer(final String token, final String targetId, final String text, final int times) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return count(serverLog(token, targetId), text) == times;
            }
        });
    }

    // ------------------------------------------------------------------ the app's screens

    static Activity openMessagesTab(Activity main) {
        main.findViewById(R.id.message_rl_layout).performClick();
        idle();
        return main;
    }

    /** The chat as LinkMessageUitl opens it (category "1" private, "2" group). */
    static ConversationActivity openChat(String targetId, String targetName, String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class)
                .putExtra("targetId", targetId).putExtra("targetName", targetName).putExtra("category", category);
        ConversationActivity chat = (ConversationActivity) launch(intent);
        // The chat loads its stored rows on a background thread; a row sent before that load ends would be listed twice.
        final RecyclerView rows = chat.findViewById(R.id.fragment_messagelist_recyclerView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter() != null;
            }
        });
        return chat;
    }

    static void type(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.keyboard_text)).setText(text);
        chat.findViewById(R.id.btn_textview_send).performClick();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitForText(final Activity screen, final String text) {
        try {
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return visibleTexts(screen).contains(text);
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" in " + visibleTexts(screen));
        }
    }

    /** Long-presses the text the way a finger does: the nearest view that listens gets it. */
    static void longPress(Activity screen, String text) {
        View v = findText(screen.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        while (!v.isLongClickable()) {
            v = (View) v.getParent();
        }
        v.performLongClick();
        idle();
    }

    /** The list row that shows this text. */
    static View row(Activity screen, String text) {
        View row = findText(screen.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
        idle();
    }

    /** Confirms the shown dialog that asks this question. */
    static void confirm(String question) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = (TextView) d.findViewById(R.id.tv_dialog_msg);
            if (d.isShowing() && message != null && question.equals(message.getText().toString())) {
                d.findViewById(R.id.btn_dialog_sure).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no dialog \"" + question + "\"");
    }

    static List<LIK_IM_MESSAGE> stored(String targetId) {
        return LinkDbUtil.getMessageService().queryBuilder().where(LIK_IM_MESSAGEDao.Properties.Target_id.eq(targetId)).build().list();
    }

    static int count(String hay, String needle) {
        int n = 0;
        for (int i = hay.indexOf(needle); i >= 0; i = hay.indexOf(needle, i + 1)) n++;
        return n;
    }

    static int count(List<LIK_IM_MESSAGE> rows, String category) {
        int n = 0;
        for (LIK_IM_MESSAGE m : rows) if (category.equals(m.getMessage_category())) n++;
        return n;
    }

    static File picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    static File voiceFile(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("#!AMR\n".getBytes("UTF-8"));
        }
        return f;
    }

    /** A recorder that, like a device's, writes its file once started. */
    @Implements(MediaRecorder.class)
    public static class RecordingShadow extends ShadowMediaRecorder {
        @Implementation
        protected void start() {
            super.start();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write("#!AMR\n".getBytes("UTF-8"));
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    // ------------------------------------------------------------------ jobs

    /** M1 + M15: a text liming sends reaches the open Messages tab at once: a row with his text, its unread count, the tab's red dot. */
    @Test
    public void receivedTextIsListedOnTheMessagesTab() throws Exception {
        Activity main = openMessagesTab(signIn("wangli", "123456"));
        String text = "M1 hello " + System.nanoTime();
        assertEquals("200", send(login("liming", "123456"), "TxtMsg", text, "u1001", "", null, "").get("code").getAsString());
        waitForText(main, text);
        final View badge = main.findViewById(R.id.message_tv_num);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return badge.isShown();
            }
        });
        assertEquals("1", ((TextView) row(main, text).findViewById(R.id.conversation_unread)).getText().toString());
    }

    /** M3 + M4 + M15: the row opens the chat with the stored text; a typed text reaches the server; the answer appears in the open chat. */
    @Test
    public void chatOpenedFromTheListSendsAndReceives() throws Exception {
        Activity main = openMessagesTab(signIn("wangli", "123456"));
        String token = login("liming", "123456");
        String first = "M3 first " + System.nanoTime();
        send(token, "TxtMsg", first, "u1001", "", null, "");
        waitForText(main, first);
        waitForText(main, "李明");
        tapText(main, first);
        Activity chat = next(main);
        waitForText(chat, first);
        assertTrue(visibleTexts(chat).contains("李明"));
        final View badge = main.findViewById(R.id.message_tv_num);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !badge.isShown();
            }
        });
        String mine = "M4 mine " + System.nanoTime();
        type(chat, mine);
        waitForText(chat, mine);
        waitForServer(token, "u1001", mine, 1);
        waitForText(main, mine);
        // Two texts in a row: each is marked sent by its own answer.
        final String a = "M4 quick a " + System.nanoTime(), b = "M4 quick b " + System.nanoTime();
        type(chat, a);
        type(chat, b);
        waitForServer(token, "u1001", b, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                int sent = 0;
                for (LIK_IM_MESSAGE m : stored("u1002")) if ((a.equals(m.getContent()) || b.equals(m.getContent())) && "1".equals(m.getSend_status())) sent++;
                return sent == 2;
            }
        });
        // A burst of answers: each is shown once in the open chat.
        RecyclerView list = chat.findViewById(R.id.fragment_messagelist_recyclerView);
        int shown = list.getAdapter().getItemCount();
        String answer = "M15 answer " + System.nanoTime();
        for (int i = 0; i < 3; i++) send(token, "TxtMsg", answer + i, "u1001", "", null, "");
        waitForText(chat, answer + 2);
        GroupJobsTest.settle();
        assertEquals(shown + 3, list.getAdapter().getItemCount());
        chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(chat.isFinishing());
    }

    /** M4 resend: after a pull to the older page, a text that could not be sent shows on the newest page with the retry icon; its "确定重发消息吗?" sends it again. */
    @Test
    public void failedTextIsResentFromItsRetryIcon() throws Exception {
        signIn("wangli", "123456");
        String token = login("liming", "123456");
        for (int i = 0; i < 16; i++) send(token, "TxtMsg", "M4 page " + i, "u1001", "", null, "");
        waitFor(() -> stored("u1002").size() >= 16);
        final ConversationActivity chat = openChat("u1002", "李明", "1");
        final RecyclerView list = chat.findViewById(R.id.fragment_messagelist_recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 15);
        // A pull down: what the swipe layout calls once the finger lets go.
        Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pulled.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pulled.get(chat.findViewById(R.id.swipe_refresh_widget))).onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() > 15);
        final String text = "M4 resend " + System.nanoTime();
        RetrofitUtil.API_HOST = "http://127.0.0.1:1";
        type(chat, text);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (LIK_IM_MESSAGE m : stored("u1002")) {
                    if (text.equals(m.getContent())) return "2".equals(m.getSend_status());
                }
                return false;
            }
        });
        RetrofitUtil.API_HOST = serverUrl();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return row(chat, text).findViewById(R.id.im_loadingorerror).hasOnClickListeners();
            }
        });
        View retry = row(chat, text).findViewById(R.id.im_loadingorerror);
        assertTrue(retry.isShown());
        retry.performClick();
        confirm("确定重发消息吗?");
        waitForServer(login("liming", "123456"), "u1001", text, 1);
    }

    /** M2: a long press on a row and "确定" delete the conversation and its messages. */
    @Test
    public void conversationIsDeletedFromTheList() throws Exception {
        final Activity main = openMessagesTab(signIn("wangli", "123456"));
        final String text = "M2 delete " + System.nanoTime();
        send(login("zhangsan", "123456"), "TxtMsg", text, "u1001", "", null, "");
        waitForText(main, text);
        longPress(main, text);
        confirm();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "删除成功".equals(toastText()) && stored("u2001").isEmpty();
            }
        });
        assertFalse(visibleTexts(main).contains(text));
    }

    /** M5: a held recording is sent with its length; a press under 0.5 s is discarded. */
    @Test
    @Config(shadows = RecordingShadow.class)
    public void heldRecordingIsSentAndAShortPressDiscarded() throws Exception {
        signIn("wangli", "123456");
        ConversationActivity chat = openChat("u1002", "李明", "1");
        String token = login("liming", "123456");
        int before = count(serverLog(token, "u1001"), "VcMsg");
        // Robolectric's stereo microphone reports a buffer size its own AudioRecord refuses: the probe listens in mono.
        MyImKeyboardView.channelConfig = AudioFormat.CHANNEL_IN_MONO;
        chat.findViewById(R.id.keyboard_sound).performClick();
        View record = chat.findViewById(R.id.keyboard_record);
        CacheUtils.getInstance().getACache().remove("constant_IM_sound_time");
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "2".equals(CacheUtils.getInstance().getACache().getAsString("constant_IM_sound_time"));
            }
        });
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
        final File sounds = new File(SoundUtil.getInstance().getDiskFielsDir(chat));
        waitForServer(token, "u1001", "VcMsg", before + 1);
        waitForText(chat, "2\"");
        final int kept = sounds.list().length;
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sounds.list().length == kept;
            }
        });
        assertEquals(1, count(stored("u1002"), "AudMsg"));
    }

    /** M6: two album pictures come back from the album screen and are uploaded one by one. */
    @Test
    public void albumPicturesAreUploaded() throws Exception {
        signIn("wangli", "123456");
        ConversationActivity chat = openChat("u1002", "李明", "1");
        String token = login("liming", "123456");
        int before = count(serverLog(token, "u1001"), "ImgMsg");
        chat.findViewById(R.id.keyboard_add).performClick();
        chat.findViewById(R.id.ll_more_selectpic).performClick();
        Intent album = shadowOf(chat).getNextStartedActivity();
        assertEquals("com.renriria.link.microblog.AlbumActivityTwo", album.getComponent().getClassName());
        ArrayList<ImageInfo> picked = new ArrayList<>();
        picked.add(new ImageInfo(picture("m6a.jpg")));
        picked.add(new ImageInfo(picture("m6b.jpg")));
        shadowOf(chat).receiveResult(album, 1, new Intent().putParcelableArrayListExtra("selectImgList", picked));
        waitForServer(token, "u1001", "ImgMsg", before + 2);
    }

    /** M7: the camera's photo, written where the chat asked, is sent as a picture. */
    @Test
    public void cameraPhotoIsUploaded() throws Exception {
        signIn("wangli", "123456");
        ConversationActivity chat = openChat("u1002", "李明", "1");
        String token = login("liming", "123456");
        int before = count(serverLog(token, "u1001"), "ImgMsg");
        chat.findViewById(R.id.keyboard_add).performClick();
        chat.findViewById(R.id.ll_more_camera).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivity();
        android.net.Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertTrue(picture("m7.jpg").renameTo(new File(out.getPath())));
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        waitForServer(token, "u1001", "ImgMsg", before + 1);
    }

    /** M8: "new task" opens the task form with this chat as the task's origin. */
    @Test
    public void newTaskFromChatCarriesItsOrigin() {
        signIn("wangli", "123456");
        ConversationActivity chat = openChat("u1002", "李明", "1");
        chat.findViewById(R.id.keyboard_add).performClick();
        chat.findViewById(R.id.ll_more_task).performClick();
        Intent task = shadowOf(chat).getNextStartedActivity();
        assertEquals("0,1,李明,u1002", task.getStringExtra("from"));
        assertNotNull(launch(task));
    }

    /** M9 + M10: a task handed over by the group picker is sent as a card; tapping the card opens the task. */
    @Test
    public void sharedTaskIsSentAndOpensFromItsCard() throws Exception {
        signIn("wangli", "123456");
        String title = "M9 task " + System.nanoTime();
        LinkApplication.getInstance().setTaskName("2," + title + ",t1,任务");
        ConversationActivity chat = openChat("u1002", "李明", "1");
        waitForServer(login("liming", "123456"), "u1001", "2," + title + ",t1,任务", 1);
        waitForText(chat, title);
        tapText(chat, title);
        Intent detail = shadowOf(chat).getNextStartedActivity();
        assertEquals("t1", detail.getStringExtra("taskId"));
    }

    /** M15 + M14: a picture, a voice and a card sent by liming appear in the open chat; tapping the voice plays it and clears its red dot. */
    @Test
    public void receivedPictureVoiceAndCardShowAndTheVoicePlays() throws Exception {
        signIn("wangli", "123456");
        ConversationActivity chat = openChat("u1002", "李明", "1");
        String token = login("liming", "123456");
        String title = "M15 card " + System.nanoTime();
        send(token, "ImgMsg", "", "u1001", "", picture("m15.jpg"), "");
        send(token, "VcMsg", "", "u1001", "", voiceFile("m15.amr"), "7");
        send(token, "ShaMsg", "2," + title + ",t1,任务", "u1001", "", null, "");
        waitForText(chat, title);
        waitForText(chat, "7\"");
        assertTrue(count(stored("u1002"), "ImgMsg") > 0);
        LIK_IM_MESSAGE voice = null;
        for (LIK_IM_MESSAGE m : stored("u1002")) if ("VcMsg".equals(m.getMessage_category())) voice = m;
        assertTrue(new File(android.net.Uri.parse(voice.getContent()).getPath()).exists());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(android.net.Uri.parse(voice.getContent()).getPath()),
                new ShadowMediaPlayer.MediaInfo(7000, 0));
        View bubble = row(chat, "7\"");
        assertTrue(bubble.findViewById(R.id.item_chat_me_sund_red).isShown());
        bubble.findViewById(R.id.relativeLayout1).performClick();
        assertFalse(bubble.findViewById(R.id.item_chat_me_sund_red).isShown());
        final Long id = voice.getId();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (LIK_IM_MESSAGE m : stored("u1002")) if (id.equals(m.getId())) return "0".equals(m.getPlaystate());
                return false;
            }
        });
    }

    /** M11: "@" in a group chat opens the member picker; the pick inserts "@name " and one backspace removes it. */
    @Test
    public void mentionIsInsertedAndRemovedWhole() {
        signIn("wangli", "123456");
        ConversationActivity chat = openChat("g100", "测试群", "2");
        EditText text = (EditText) chat.findViewById(R.id.keyboard_text);
        text.setText("hi ");
        text.append("@");
        Intent at = shadowOf(chat).getNextStartedActivity();
        assertEquals("g100", at.getStringExtra("topicId"));
        shadowOf(chat).receiveResult(at, Activity.RESULT_OK, new Intent().putExtra("userId", "u1002").putExtra("userName", "李明"));
        assertEquals("hi @李明 ", text.getText().toString());
        text.setSelection(text.length());
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("hi ", text.getText().toString());
    }

    /** M12: the emoji panel inserts the tapped emoji and its delete cell removes it. */
    @Test
    public void emojiIsInsertedAndDeleted() {
        signIn("wangli", "123456");
        ConversationActivity chat = openChat("u1002", "李明", "1");
        chat.findViewById(R.id.keyboard_face).performClick();
        idle();
        assertTrue(chat.findViewById(R.id.ly_emoji).isShown());
        GridView page = (GridView) ((android.support.v4.view.ViewPager) chat.findViewById(R.id.view_pager)).getChildAt(0);
        page.performItemClick(null, 0, 0);
        EditText text = (EditText) chat.findViewById(R.id.keyboard_text);
        assertEquals(People.DATA[0].getEmoji(), text.getText().toString());
        page.performItemClick(null, 23, 23);
        assertEquals("", text.getText().toString());
    }

    /** M13: a long press on an own text offers 复制 (to the clipboard) and 删除 (row gone). */
    @Test
    public void textBubbleIsCopiedAndDeleted() throws Exception {
        signIn("wangli", "123456");
        ConversationActivity chat = openChat("u1002", "李明", "1");
        final String text = "M13 bubble " + System.nanoTime();
        type(chat, text);
        waitForServer(login("liming", "123456"), "u1001", text, 1);
        // The app stores the send's outcome after the server's answer; a row deleted before that would come back.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (LIK_IM_MESSAGE m : stored("u1002")) if (text.equals(m.getContent())) return "1".equals(m.getSend_status());
                return false;
            }
        });
        longPress(chat, text);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_im_pop_window_copy).performClick();
        android.content.ClipboardManager clip = (android.content.ClipboardManager) chat.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(text, clip.getPrimaryClip().getItemAt(0).getText().toString());
        longPress(chat, text);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_im_pop_window_dele).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (LIK_IM_MESSAGE m : stored("u1002")) if (text.equals(m.getContent())) return false;
                return !visibleTexts(chat).contains(text);
            }
        });
    }

    /** M16: when the owner mutes the group, a member's keyboard is covered and says "群主已经设置群禁言". */
    @Test
    public void groupMuteCoversTheKeyboard() throws Exception {
        String owner = login("wangli", "123456");
        String group = newGroup(owner, "u1002");
        signIn("liming", "123456");
        ConversationActivity chat = openChat(group, "M16", "2");
        api(owner, "POST", "group/changeStatus", "topicId", group, "status", "1");
        final View cover = chat.findViewById(R.id.keyboard_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cover.isShown();
            }
        });
        cover.performClick();
        assertEquals("群主已经设置群禁言", toastText());
    }

    /** M17: a member removed from the group sees the settings icon hidden and "你已被移出了群聊" when sending. */
    @Test
    public void kickedMemberCannotSend() throws Exception {
        String owner = login("wangli", "123456");
        String group = newGroup(owner, "u1002");
        signIn("liming", "123456");
        final ConversationActivity chat = openChat(group, "M17", "2");
        api(owner, "DELETE", "group/removeUsers?topicId=" + group + "&userArray=u1002");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !chat.findViewById(R.id.view_head2_ll_right).isShown();
            }
        });
        type(chat, "still here?");
        assertEquals("你已被移出了群聊", toastText());
    }

    /** M18: the same account signing in elsewhere signs this app out: "你的帐号在其他设备登录", token cleared, restart at sign-in. */
    @Test
    public void kickedOfflineSignsOut() throws Exception {
        signIn("zhaomin", "654321");
        String token = LinkApplication.getToken();
        new OkHttpClient().newWebSocket(new Request.Builder().url(serverUrl().replace("http", "ws") + "/im/connect?token=" + token).build(),
                new okhttp3.WebSocketListener() { });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowProcess.wasKilled(android.os.Process.myPid());
            }
        });
        assertEquals("你的帐号在其他设备登录", toastText());
        assertTrue(LinkApplication.getToken() == null || LinkApplication.getToken().isEmpty());
    }

    /** M19 + M21: the private chat's settings show the other user; the info row opens his profile, loaded from the server. */
    @Test
    public void privateSettingsOpenTheOtherUsersProfile() {
        signIn("wangli", "123456");
        ConversationActivity chat = openChat("u1002", "李明", "1");
        chat.findViewById(R.id.view_head2_ll_right).performClick();
        Activity settings = next(chat);
        assertEquals(MessageSetActivity.class, settings.getClass());
        waitForText(settings, "李明");
        settings.findViewById(R.id.mesageset_rl_info).performClick();
        Activity profile = next(settings);
        assertEquals(BIMPersonalDetailActivity.class, profile.getClass());
        waitForText(profile, "T2016002");
        assertTrue(visibleTexts(profile).contains("男"));
        // wangli's own tags, and the button to add one, stay off 李明's page
        idle();
        assertFalse(visibleTexts(profile).contains("认真负责"));
        assertFalse(profile.findViewById(R.id.tag_add_btn).isShown());
        profile.findViewById(R.id.send_im_btn).performClick();
        assertEquals("u1002", shadowOf(profile).getNextStartedActivity().getStringExtra("targetId"));
    }

    /** M19 + M23: the "history" row opens the server's history of this chat. */
    @Test
    public void historyRowShowsTheServersHistory() throws Exception {
        signIn("wangli", "123456");
        String text = "M23 history " + System.nanoTime();
        send(login("liming", "123456"), "TxtMsg", text, "u1001", "", null, "");
        ConversationActivity chat = openChat("u1002", "李明", "1");
        waitForText(chat, text);
        chat.findViewById(R.id.view_head2_ll_right).performClick();
        Activity settings = next(chat);
        settings.findViewById(R.id.messageset_history).performClick();
        Activity history = next(settings);
        assertEquals(MessageHistoryActivity.class, history.getClass());
        waitForText(history, text);
        // 李明's text stands on the other side, not as wangli's own
        assertEquals(R.id.im_tv_other_content, findText(history.getWindow().getDecorView(), text).getId());
    }

    /** M20: "clear history" empties the chat after its confirmation. */
    @Test
    public void clearingHistoryEmptiesTheChat() throws Exception {
        signIn("wangli", "123456");
        String text = "M20 clear " + System.nanoTime();
        send(login("wangwu", "123456"), "TxtMsg", text, "u1001", "", null, "");
        final ConversationActivity chat = openChat("u2003", "王五", "1");
        waitForText(chat, text);
        chat.findViewById(R.id.view_head2_ll_right).performClick();
        Activity settings = next(chat);
        settings.findViewById(R.id.messageset_clean).performClick();
        confirm();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "清空聊天记录成功".equals(toastText()) && stored("u2003").isEmpty();
            }
        });
        idle();
        assertFalse(visibleTexts(chat).contains(text));
    }


    // ------------------------------------------------------------------ rules and branches

    /** M21: on one's own profile the chat button answers "自己不能和自己聊天". */
    @Test
    public void ownProfileRefusesAChatWithOneself() {
        signIn("wangli", "123456");
        Activity profile = launch(new Intent(RuntimeEnvironment.getApplication(), BIMPersonalDetailActivity.class).putExtra("targetId", "u1001"));
        waitForText(profile, "T2015001");
        waitForText(profile, "认真负责");
        profile.findViewById(R.id.send_im_btn).performClick();
        assertEquals("自己不能和自己聊天", toastText());
        for (Intent i = shadowOf(profile).getNextStartedActivity(); i != null; i = shadowOf(profile).getNextStartedActivity()) {
            assertFalse(ConversationActivity.class.getName().equals(i.getComponent() == null ? "" : i.getComponent().getClassName()));
        }
    }

    /** M16: a mute notice of a group leaves an open private chat (and any other group's chat) as it is. */
    @Test
    public void muteNoticeOfAGroupLeavesOtherChatsAlone() throws Exception {
        String owner = login("wangli", "123456");
        final String group = newGroup(owner, "u1002");
        signIn("liming", "123456");
        ConversationActivity chat = openChat("u1001", "王丽", "1");
        api(owner, "POST", "group/changeStatus", "topicId", group, "status", "1");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return String.valueOf(CacheUtils.getInstance().getStringNOEncrypt("constant_link_im_gruop_gag")).endsWith(group);
            }
        });
        idle();
        assertFalse(chat.findViewById(R.id.keyboard_view).isShown());
        assertFalse(openChat("u2001", "张三", "1").findViewById(R.id.keyboard_view).isShown());
    }

    /** M23: the history shows pages of 7; pulling up adds the next page. */
    @Test
    public void historyPagesOnPullUp() throws Exception {
        signIn("wangli", "123456");
        String token = login("chenchen", "123456");
        for (int i = 0; i < 9; i++) send(token, "TxtMsg", "M23 page " + i, "u1001", "", null, "");
        MessageHistoryActivity history = (MessageHistoryActivity) launch(new Intent(RuntimeEnvironment.getApplication(),
                MessageHistoryActivity.class).putExtra("targetId", "u2004").putExtra("chatTpye", "single"));
        android.widget.ListView list = ((com.renriria.link.view.refresh.PullToRefreshMenuView) history
                .findViewById(R.id.message_history_list)).getRefreshableView();
        waitForRows(list, 7);
        history.onPullUpToRefresh(null);
        waitForRows(list, 9);
    }

    /** Waits until the list holds n rows (its own, without the pull-to-refresh header and footer). */
    static void waitForRows(final android.widget.ListView list, final int n) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list) == n;
            }
        });
    }

    /** M10: a card of another kind (3, a notice) is opened through the message detail the server gives. */
    @Test
    public void noticeCardOpensTheNoticeDetail() {
        signIn("wangli", "123456");
        LinkApplication.getInstance().setTaskName("3,关于国庆节放假的通知,n1,通知公告");
        final ConversationActivity chat = openChat("u2002", "李四", "1");
        waitForText(chat, "关于国庆节放假的通知");
        tapText(chat, "关于国庆节放假的通知");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent started = shadowOf(chat).getNextStartedActivity();
                return started != null && "com.renriria.link.index.DetailInfoActivity".equals(started.getComponent().getClassName());
            }
        });
        assertEquals("通知公告", LinkApplication.getInstance().getMssageItemTitle());
    }
}
