/*
 * Robolectric tests for the Me tab, its settings screens, tags, password change, feedback, about
 * and person pages. Tests enter through meTab, settings or signIn, then click views. They check
 * visible texts, started activities, dialog messages and toasts. Server-side effects are read back
 * with serverStore, which reaches into the server object's store field by reflection. Tests that
 * change shared server data undo the change, so later tests that sign in with the same accounts
 * still find the expected state: the added tag is deleted, the name is restored in a finally
 * block, and the password is changed back to 123456. The update tests overwrite the app's
 * versionName through Robolectric's package manager shadow before checking.
 */
package com.renriria.link;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.common.dialog.LogoutDialog;
import com.renriria.link.index.OptionActivity;
import com.renriria.link.login.view.BLoginActivity;
import com.renriria.link.me.AboutActivity;
import com.renriria.link.me.BMeOptionActivity;
import com.renriria.link.me.MeAddTag;
import com.renriria.link.me.MeFeedBackFragment;
import com.renriria.link.me.MeOptionActivity;
import com.renriria.link.me.MeTagList;
import com.renriria.link.me.MeWebView;
import com.renriria.link.me.ModifyPassWordFragment;
import com.renriria.link.me.SetPassWord;
import com.renriria.link.microblog.ImageDetailsActivity;
import com.renriria.link.microblog.PersonalDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.List;

/** Jobs H8-H20 and H24-H25: the Me tab, settings, tags and the person pages. */
@Config(qualifiers = "w360dp-h2000dp")
public class MeJobsTest extends AppTestBase {

    /** H8 and H24: the Me tab shows the profile from the server; the avatar opens in the image viewer. */
    @Test
    public void meTabShowsProfile() {
        Activity main = meTab("chenchen", "123456");
        List<String> texts = visibleTexts(main);
        // Passing s as the message names the profile value that is missing if the check fails.
        for (String s : new String[]{"陈晨", "女", "高一(1)班", "S2021004", "13700000004", "BR-0004", "EC-0004"}) {
            assertTrue(s, texts.contains(s));
        }
        assertTrue(main.findViewById(R.id.tag_add_btn).isShown());
        main.findViewById(R.id.fragment_me_touxiang).performClick();
        Activity viewer = next(main);
        assertEquals(ImageDetailsActivity.class, viewer.getClass());
        // The avatar goes to the image viewer as the first element of the imagelist_url list.
        assertEquals(serverUrl() + "/img/avatar-u2004.png", viewer.getIntent().getStringArrayListExtra("imagelist_url").get(0));
        main.findViewById(R.id.consume_notes).performClick();
        assertEquals(MeWebView.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** H8 and H18: a tag opens my tag list with its counts; 编辑 shows the delete buttons. */
    @Test
    public void tagOpensMyTagList() {
        Activity main = meTab("wangli", "123456");
        // The tag bar fills in after the profile loads, so the test waits for it before tapping a
        // tag text.
        waitFor(() -> main.findViewById(R.id.bardian_tag).isShown());
        tapText(main, "认真负责");
        Activity tags = next(main);
        assertEquals(MeTagList.class, tags.getClass());
        final ListView list = (ListView) tags.findViewById(R.id.tag_list);
        // With two tags listed, the screen says 8 more can be added.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(visibleTexts(tags).contains("还可以添加8个标签"));
        // Delete buttons stay hidden until the right header button switches the list to edit mode.
        assertFalse(tags.findViewById(R.id.item_tag_dell).isShown());
        tags.findViewById(R.id.view_head2_ll_right).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(tags.findViewById(R.id.item_tag_dell).isShown());
    }

    /** H20 then H18: a tag added on the add screen is stored and listed; deleting it removes it on the server. */
    @Test
    public void addThenDeleteATag() throws Exception {
        meTab("wangwu", "123456");
        // The add screen is launched directly, relying on the sign-in that meTab just did.
        Activity add = launch(new Intent(RuntimeEnvironment.getApplication(), MeAddTag.class));
        ((EditText) add.findViewById(R.id.add_tag_text)).setText("热爱劳动");
        add.findViewById(R.id.view_head2_ll_right).performClick();
        // The add screen closes only after saving, so the store is checked once it is finishing.
        waitFor(add::isFinishing);
        assertTrue(serverStore("labels").contains("热爱劳动"));

        // The listflag extra picks the list's mode. "BMeFragment" is used here for one's own tags
        // with delete buttons, while likeATag uses "IMPersonalDetail".
        Activity tags = launch(new Intent(RuntimeEnvironment.getApplication(), MeTagList.class).putExtra("listflag", "BMeFragment"));
        final ListView list = (ListView) tags.findViewById(R.id.tag_list);
        waitFor(() -> findText(list, "热爱劳动") != null);
        tags.findViewById(R.id.view_head2_ll_right).performClick();
        shadowOf(getMainLooper()).idle();
        // findText returns the tag's text view, and its parent is the row that holds that tag's
        // delete button.
        View row = (View) findText(list, "热爱劳动").getParent();
        row.findViewById(R.id.item_tag_dell).performClick();
        waitFor(() -> findText(list, "热爱劳动") == null);
        // serverStore gives the field as text, so a substring test tells whether the tag is still
        // stored.
        assertFalse(serverStore("labels").contains("热爱劳动"));
    }

    /** H19: from a person page the tag list likes a tag; the server counts it. */
    @Test
    public void likeATag() throws Exception {
        meTab("zhangsan", "123456");
        Activity tags = launch(new Intent(RuntimeEnvironment.getApplication(), MeTagList.class).putExtra("listflag", "IMPersonalDetail"));
        final ListView list = (ListView) tags.findViewById(R.id.tag_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        final TextView count = (TextView) tags.findViewById(R.id.me_tag_num);
        // The count is read before the click. The wait then re-reads the same view by id until it
        // shows one more, for example 3 becomes 4.
        final int before = Integer.parseInt(count.getText().toString());
        // In this list mode the row button likes the tag.
        tags.findViewById(R.id.item_tag_dell).performClick();
        waitFor(() -> Integer.parseInt(((TextView) tags.findViewById(R.id.me_tag_num)).getText().toString()) == before + 1);
        tags.findViewById(R.id.view_head2_ll_right).performClick();
        assertTrue(tags.isFinishing());
    }

    /** H9: a new name typed on the Me tab is sent when the field loses focus; the server stores it. */
    @Test
    public void renameMyself() throws Exception {
        Activity main = meTab("chenchen", "123456");
        rename(main, "陈晨晨");
        try {
            waitFor(() -> serverStore("users").contains("\"name\":\"陈晨晨\""));
        } finally {
            // The name is reset through the API in finally, even when the wait fails. Otherwise
            // the profile test expecting "陈晨" would see the new name. The one-element array lets
            // the lambda flag completion for waitFor.
            final boolean[] restored = {false};
            new APIServiceManage().updateName(LinkApplication.getToken(), LinkApplication.getSchoolCode(), "陈晨")
                    .subscribe(done -> restored[0] = true);
            waitFor(() -> restored[0]);
        }
    }

    /** H10: the Me tab's right menu opens the settings, whose rows open their screens. */
    @Test
    public void settingsRowsOpenTheirScreens() {
        Activity settings = settings("chenchen");
        // Each settings row is checked by the class name of the activity its click starts,
        // including the logout dialog, which is an activity here.
        assertEquals(MeOptionActivity.class.getName(), opens(settings, R.id.fragment_me_option));
        assertEquals(MeFeedBackFragment.class.getName(), opens(settings, R.id.fragment_me_feedback));
        assertEquals(AboutActivity.class.getName(), opens(settings, R.id.fragment_me_about));
        assertEquals(LogoutDialog.class.getName(), opens(settings, R.id.fragment_me_logout));
    }

    /** H11: the server's version differs from the app's: the update dialog offers it; confirming downloads the package and opens the installer. */
    @Test
    public void versionUpdateOffersTheServersVersion() {
        Activity settings = settings("chenchen");
        // versionName is set after the settings open but before the click. The check then compares
        // "0.9.0" with the server's 1.0.0, as the dialog title shows.
        appVersion("0.9.0");
        settings.findViewById(R.id.fragment_me_updateapp).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("版本更新(V1.0.0)"));
        Dialog offer = ShadowDialog.getLatestDialog();
        // Pending work is drained before confirming, so the download starts from a settled state.
        drain();
        offer.findViewById(R.id.btn_dialog_sure).performClick();
        // Confirming replaces the offer with a new dialog that holds the download progress bar.
        assertTrue(ShadowDialog.getLatestDialog() != offer);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.download_proBar) != null);
        // The installer intent carries the package-archive MIME type and a file URI. That file's
        // non-zero length shows the download wrote it.
        Intent installer = started(settings);
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(new File(installer.getData().getPath()).length() > 0);
    }

    /** H11: the same version as the server's says so. */
    @Test
    public void sameVersionSaysSo() {
        Activity settings = settings("chenchen");
        // A versionName equal to the server's gets the up-to-date toast instead of a dialog.
        appVersion("1.0.0");
        settings.findViewById(R.id.fragment_me_updateapp).performClick();
        waitFor(() -> "已是最新的版本".equals(toastText()));
    }

    /** H12 and H13: options show the cache size and clear it; the rows open security and push settings. */
    @Test
    public void optionsClearTheCache() throws Exception {
        signIn("chenchen", "123456");
        // A file set to 2 * 1024 * 1024 bytes fills the cache dir. The options screen shows it as
        // "2.00", and the confirm dialog offers "2.00MB".
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        try (RandomAccessFile f = new RandomAccessFile(junk, "rw")) {
            f.setLength(2 * 1024 * 1024);
        }
        Activity options = launch(new Intent(RuntimeEnvironment.getApplication(), MeOptionActivity.class));
        assertTrue(visibleTexts(options).contains("2.00"));
        options.findViewById(R.id.fragment_me_clear_cache).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("可以清除2.00MB"));
        confirm.findViewById(R.id.btn_dialog_sure).performClick();
        // After clearing, the size reads "0MB" and the file is gone.
        assertTrue(visibleTexts(options).contains("0MB"));
        assertFalse(junk.exists());
        assertEquals(SetPassWord.class.getName(), opens(options, R.id.fragment_me_set_security));
        assertEquals(OptionActivity.class.getName(), opens(options, R.id.fragment_me_set_remind));
    }

    /** H14: each mistake gets its message; a real change is needed by the next sign-in. */
    @Test
    public void changePassword() {
        signIn("wangwu", "123456");
        Activity security = launch(new Intent(RuntimeEnvironment.getApplication(), SetPassWord.class));
        security.findViewById(R.id.fragment_me_set_password).performClick();
        Activity form = next(security);
        // The four checks run in order on one form: empty old password, empty new password,
        // mismatched confirmation, then a valid change.
        assertEquals("请输入老密码", submit(form, "", "", ""));
        assertEquals("请输入新密码", submit(form, "123456", "", ""));
        assertEquals("新老密码不一致", submit(form, "123456", "abc123", "abc124"));
        assertEquals("密码修改完成", submit(form, "123456", "abc123", "abc123"));
        // The same values sent again on the same form get the repeat message, not a second change.
        assertEquals("请勿重复提交", submit(form, "123456", "abc123", "abc123"));
        drain();
        // Signing in with the new password must not land back on the sign-in screen.
        assertFalse(signIn("wangwu", "abc123") instanceof BLoginActivity);
        // A fresh form changes the password back to 123456, which other tests using this account
        // sign in with.
        Activity again = launch(new Intent(RuntimeEnvironment.getApplication(), ModifyPassWordFragment.class));
        assertEquals("密码修改完成", submit(again, "abc123", "123456", "123456"));
    }

    /** H15: empty feedback is refused; a written one is stored by the server and the screen closes. */
    @Test
    public void feedbackIsStored() throws Exception {
        Activity settings = settings("chenchen");
        settings.findViewById(R.id.fragment_me_feedback).performClick();
        Activity feedback = next(settings);
        feedback.findViewById(R.id.saveFeedBackBtn).performClick();
        // Submitting with an empty text gives the refusal toast at once.
        assertEquals(feedback.getString(R.string.MeFeedBack_tipe), toastText());
        shadowOf(getMainLooper()).idle();
        ((EditText) feedback.findViewById(R.id.feedBackText)).setText("希望增加夜间模式");
        ((EditText) feedback.findViewById(R.id.me_tel)).setText("13900000004");
        feedback.findViewById(R.id.saveFeedBackBtn).performClick();
        // Waiting until the toast is no longer the refusal makes sure the server's answer is what
        // gets checked next.
        waitFor(() -> !feedback.getString(R.string.MeFeedBack_tipe).equals(toastText()));
        assertEquals("成功保存用户反馈", toastText());
        waitFor(feedback::isFinishing);
        assertTrue(serverStore("feedbacks").contains("希望增加夜间模式"));
    }

    /** H17: the about screen shows the school's about picture across the screen. */
    @Test
    public void aboutShowsThePicture() {
        Activity settings = settings("chenchen");
        settings.findViewById(R.id.fragment_me_about).performClick();
        Activity about = next(settings);
        View img = about.findViewById(R.id.about_img);
        assertTrue(img.isShown());
        // The picture's layout width is set to the screen's full pixel width.
        assertEquals(about.getResources().getDisplayMetrics().widthPixels, img.getLayoutParams().width);
    }

    /** H25: a contact's page shows the person; sending a message to oneself is refused. */
    @Test
    public void personDetail() {
        signIn("chenchen", "123456");
        // u1002 is another person. The later u2004 is the signed-in account's own id, the same id
        // that appears in its avatar file name in meTabShowsProfile.
        Activity person = launch(new Intent(RuntimeEnvironment.getApplication(), PersonalDetailActivity.class).putExtra("targetId", "u1002"));
        waitFor(() -> visibleTexts(person).contains("教研室"));
        List<String> texts = visibleTexts(person);
        assertTrue(texts.contains("李明"));
        assertTrue(texts.contains("男"));
        assertTrue(texts.contains("13800000002"));
        assertTrue(texts.contains("数学教师"));
        Activity me = launch(new Intent(RuntimeEnvironment.getApplication(), PersonalDetailActivity.class).putExtra("targetId", "u2004"));
        waitFor(() -> visibleTexts(me).contains("陈晨"));
        me.findViewById(R.id.sendmessageBtn).performClick();
        // On one's own page, the send button answers with a toast instead of opening a chat.
        assertEquals("自己不能和自己聊天", toastText());
    }

    // ------------------------------------------------------------------ helpers

    static Activity meTab(String account, String password) {
        // Signs in, settles pending work, switches to the Me tab, and returns once the name field
        // holds text, meaning the profile has loaded.
        Activity main = signIn(account, password);
        drain();
        main.findViewById(R.id.me_rl_layout).performClick();
        shadowOf(getMainLooper()).idle();
        final TextView name = (TextView) main.findViewById(R.id.me_name);
        waitFor(() -> name.getText().length() > 0);
        return main;
    }

    static Activity settings(String account) {
        Activity main = meTab(account, "123456");
        // The Me tab's right toolbar menu opens the settings, which next returns.
        main.findViewById(R.id.view_head_toolbar_right_menu).performClick();
        return next(main);
    }

    /**
     * Clicks the view, idles so the handler's posted work runs, and returns the class name of the
     * activity it started. getNextStartedActivity consumes that intent.
     */
    static String opens(Activity from, int id) {
        from.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The name is typed into the focused field. Then a tap in the horizontal center of the info
     * container, 5 px above its bottom edge, moves focus off the field, which is what makes the
     * name get sent.
     */
    static void rename(Activity main, String name) {
        EditText field = (EditText) main.findViewById(R.id.me_name);
        field.requestFocus();
        field.setText(name);
        View container = main.findViewById(R.id.me_info_view);
        float x = container.getWidth() / 2f, y = container.getHeight() - 5;
        container.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    static void appVersion(String name) {
        // The mutable package info is the record the shadow package manager reports, so later
        // version reads see the new name.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = name;
    }

    /** Fills the three password fields, submits, and returns the message of the dialog that answers. */
    static String submit(Activity form, String old, String fresh, String confirm) {
        ((EditText) form.findViewById(R.id.me_old_password)).setText(old);
        ((EditText) form.findViewById(R.id.me_new_password)).setText(fresh);
        ((EditText) form.findViewById(R.id.me_confirm_password)).setText(confirm);
        // The current dialog is kept so the wait recognizes a new one. The new dialog must be
        // showing and contain a message view.
        final Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.me_modify_sub).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg) != null);
        Dialog answer = ShadowDialog.getLatestDialog();
        String text = ((TextView) answer.findViewById(R.id.tv_dialog_msg)).getText().toString();
        // The answer is dismissed with its confirm button, so the next submit starts with no
        // dialog open.
        answer.findViewById(R.id.btn_dialog_sure).performClick();
        return text;
    }

    /** What the server stand-in stored under the given field of its store. */
    static String serverStore(String field) throws Exception {
        // server's private store field is reached by reflection, then the named field inside it.
        Field store = server.getClass().getDeclaredField("store");
        store.setAccessible(true);
        Object st = store.get(server);
        Field f = st.getClass().getDeclaredField(field);
        f.setAccessible(true);
        // The field is read while holding the store's monitor. String.valueOf turns a null field
        // into "null".
        synchronized (st) {
            return String.valueOf(f.get(st));
        }
    }
}
