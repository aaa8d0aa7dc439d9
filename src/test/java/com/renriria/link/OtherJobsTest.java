package com.renriria.link;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.renriria.link.common.LinkApplication;
import com.renriria.link.common.dialog.LogoutDialog;
import com.renriria.link.db.LinkDbUtil;
import com.renriria.link.db.greedao.LIK_IM_CONVERSATION;
import com.renriria.link.db.greedao.LIK_IM_CONVERSATIONDao;
import com.renriria.link.db.greedao.LIK_IM_MESSAGE;
import com.renriria.link.message.mode.LinkMessageUitl;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/** Group 7: the Application's set-up (O2), analytics and crash reports (O3), the local IM store (O4). */
public class OtherJobsTest extends AppTestBase {

    /** O2: sign-in leaves the session where the Application hands it out: the user, the school, a token the server takes. */
    @Test
    public void signInLeavesTheSessionTheApplicationHandsOut() throws Exception {
        signIn("liming", "123456");
        assertEquals("u1002", LinkApplication.getUserID());
        assertEquals("qhsy", LinkApplication.getSchoolCode().split("@")[0]);
        assertEquals("u1002", api(null, "GET", "me/profile").getAsJsonObject().get("did").getAsString());
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getPackageName(), LinkApplication.getCurProcessName(app));
    }

    /** O3: the splash starts Bugly, each screen counts its pages with Umeng on resume and pause; none of it stops a screen. */
    @Test
    public void screensRunWithCrashReportsAndPageStats() {
        signedIn("zhangsan");
        ActivityController<? extends Activity> splash = controller(new Intent(RuntimeEnvironment.getApplication(), StartUpActivity.class));
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        ActivityController<? extends Activity> main = controller(started(splash.get()));
        assertEquals(MainActivity.class, main.get().getClass());
        main.pause().stop().destroy();
        splash.pause().stop().destroy();
    }

    /** O4: a text liming sends is stored unread under his id, opening the chat shows it and marks it read, logout wipes the store. */
    @Test
    public void receivedTextIsStoredReadInTheChatAndWipedOnLogout() throws Exception {
        Activity main = signedIn("wangli");
        final String text = "O4 " + System.nanoTime();
        String token = api("", "POST", "login", "userName", "liming", "password", "123456")
                .getAsJsonObject().get("token").getAsString();
        api(token, "POST", "message/send", "type", "TxtMsg", "content", text, "toUserId", "u1001");
        waitFor(() -> "1".equals(readStatus(text)));

        LinkMessageUitl.startPrivateChat(main, "李明", "u1002");
        final Activity chat = next(main);
        waitFor(() -> visibleTexts(chat).contains(text) && "0".equals(readStatus(text)));

        launch(new Intent(chat, LogoutDialog.class)).findViewById(R.id.btn_dialog_sure).performClick();
        assertEquals(0, LinkDbUtil.getMessageService().count());
        assertEquals(0, LinkDbUtil.getConverSationService().count());
    }

    /** O4 rule the conversation list rests on: one row per target however often it is saved, listing the messages stored under it. */
    @Test
    public void conversationStaysOneRowAndListsItsMessages() {
        String target = "o4-" + System.nanoTime();
        for (String content : new String[]{"first", "second"}) {
            LIK_IM_MESSAGE message = new LIK_IM_MESSAGE();
            message.setTarget_id(target);
            message.setContent(content);
            LinkDbUtil.getMessageService().save(message);
            LIK_IM_CONVERSATION conversation = new LIK_IM_CONVERSATION();
            conversation.setTarget_id(target);
            conversation.setLast_time(content);
            LinkDbUtil.getConverSationService().saveOrUpdate(conversation);
        }
        LinkDbUtil.getDaoSession().clear();
        LIK_IM_CONVERSATION stored = LinkDbUtil.getConverSationService().queryBuilder()
                .where(LIK_IM_CONVERSATIONDao.Properties.Target_id.eq(target)).unique();
        assertEquals("second", stored.getLast_time());
        assertEquals(2, stored.getMessages().size());
        assertEquals("first", stored.getMessages().get(0).getContent());
    }

    /** Signs in; screens the main screen starts on its own (the permission request) are left aside. */
    private static Activity signedIn(String account) {
        Activity main = signIn(account, "123456");
        drain();
        return main;
    }

    private static String readStatus(String content) {
        Cursor c = LinkDbUtil.getDaoSession().getDatabase().rawQuery(
                "select READ_STATUS from LIK__IM__MESSAGE where TARGET_ID=? and CONTENT=?", new String[]{"u1002", content});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
