/*
 * Drives the app's contacts, group and member-picker screens under Robolectric, checking each step
 * against what the server reports through the api helper. The static helpers at the top find, wait
 * for and tap views by their visible text. They also carry intents and results between screens
 * through a Parcel, and they create or query groups on the server. Each test signs in, often makes
 * a group on the server first, then walks the screens from the group list to the chat to its
 * settings. It ends by asserting on toasts, on started intents and on the server's own view of the
 * group.
 */
package com.renriria.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quamenix.info.libraryapi.net.bean.GroupBean;
import com.renriria.link.appliancebox.ApplicanActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.db.LinkDbUtil;
import com.renriria.link.db.greedao.LIK_IM_MESSAGE;
import com.renriria.link.group.AtGroupUserListActivity;
import com.renriria.link.group.CreateGroupActivity;
import com.renriria.link.group.GroupListActivity;
import com.renriria.link.group.GroupRenameActivity;
import com.renriria.link.group.GroupSettingActivity;
import com.renriria.link.group.GroupUserListActivity;
import com.renriria.link.group.MainGroupMenuRightActivity;
import com.renriria.link.group.SearchPersonActivity;
import com.renriria.link.group.SelectROrganizActivity;
import com.renriria.link.group.SelectStudentActivity;
import com.renriria.link.group.SelectTeacherActivity;
import com.renriria.link.group.UpdateSelectUserActivity;
import com.renriria.link.message.AllGroupUserActivity;
import com.renriria.link.message.BIMPersonalDetailActivity;
import com.renriria.link.message.ConversationActivity;
import com.renriria.link.message.GroupMessageSetActivity;
import com.renriria.link.utils.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Jobs G1-G18: contacts page, groups, the pickers and group settings, against the server stand-in. */
@Config(qualifiers = "w480dp-h2400dp")
public class GroupJobsTest extends AppTestBase {

    /**
     * Runs before every test so that screens asking for audio or camera permission find them
     * already granted instead of stopping at a request.
     */
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    // ------------------------------------------------------------------ helpers (SearchJobsTest uses them too)

    static int count(View view, String text) {
        // Counts this view only if it is on screen (isShown also needs every ancestor visible) and
        // is a TextView whose whole text equals the target. For a tree with two shown matching
        // TextViews and one hidden one, the result is 2.
        int n = view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString()) ? 1 : 0;
        // Recurses into every child, so the count covers the whole subtree below the view passed
        // in.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += count(((ViewGroup) view).getChildAt(i), text);
        return n;
    }

    /**
     * Waits until some view under the window's decor view shows the text, then returns that view.
     */
    static TextView await(final Activity a, final String text) {
        try {
            // findText runs again on each check, so a view that is added or changes text later is
            // still found.
            waitFor(() -> findText(a.getWindow().getDecorView(), text) != null);
        } catch (AssertionError e) {
            // Replaces the plain timeout failure with one that lists the texts on screen and the
            // current toast, so a failing run shows what was there instead.
            throw new AssertionError("no " + text + " in " + visibleTexts(a) + " toast " + toastText());
        }
        // Searches again after the wait, because the lambda cannot hand back the view it found.
        return findText(a.getWindow().getDecorView(), text);
    }

    /** Taps what shows the text: the nearest clickable view around it, or its row in a list. */
    static void tap(Activity a, String text) {
        // Starts from the TextView and climbs toward the root until it reaches a view with a click
        // listener.
        View v = await(a, text);
        // The loop also stops at the root, whose parent is not a View; then the root itself gets
        // the click.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            // Checked before climbing, so when the parent is a list, v is the row inside it and
            // not the text itself.
            if (v.getParent() instanceof AbsListView) {
                AbsListView list = (AbsListView) v.getParent();
                int position = list.getPositionForView(v);
                // A list row is clicked through the list's item listener with its adapter position
                // and id, as a real tap on a row would be.
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = (View) v.getParent();
        }
        // Reached when v or an ancestor has its own click listener, or when the climb ended at the
        // root.
        v.performClick();
    }

    /**
     * Waits until the latest toast shows exactly this text. A toast that differs only in spaces or
     * punctuation does not match.
     */
    static void awaitToast(final String text) {
        try {
            waitFor(() -> text.equals(toastText()));
        } catch (AssertionError e) {
            // Reports the toast actually shown, which is often an error message from the server.
            throw new AssertionError("toast " + toastText() + " instead of " + text);
        }
    }

    /** Lets the app handle the reply the server has just given (so nothing reaches the next test). */
    static void settle() {
        // An array holds the counter because the lambda can only capture effectively final
        // variables.
        final int[] rounds = {0};
        // The condition first holds on its sixth check, so this simply lasts that many of
        // waitFor's rounds and tests nothing about the app.
        waitFor(() -> ++rounds[0] > 5);
    }

    /** Hands a finished screen's result back to the screen that started it, parcelled as Android does. */
    static void back(Activity child, Activity parent) {
        // A result is only delivered once the child has called finish, so the test fails here if
        // the screen stayed open.
        assertTrue(child.isFinishing());
        // The child's own starting intent is passed as the request to answer, and the result
        // intent is parcelled so that extras which could not survive a Parcel fail here as they
        // would on a device.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), parcelled(shadowOf(child).getResultIntent()));
    }

    /** Like next(), but the new screen gets its extras through a Parcel, as between real screens. */
    static Activity open(Activity from) {
        // Takes the intent that `from` started, sends it through a Parcel and launches it, so the
        // new screen reads its extras as between real screens.
        return launch(parcelled(started(from)));
    }

    /** A new group of the signed-in user with these members; returns its topicId. */
    static String newGroup(String name, String userArray) throws Exception {
        // userArray is a comma-separated list of user ids. The signed-in user is not in it, yet
        // the tests later find it as a member, so the creator joins on its own.
        return api(null, "POST", "group/create", "topicName", name, "userArray", userArray)
                .getAsJsonObject().get("topicId").getAsString();
    }

    /** The group as group/sync tells it to the signed-in user, or null. */
    static JsonObject synced(String topicId) throws Exception {
        // Scans the groups that group/sync returns for the signed-in user. Tests rely on a null
        // result to show that a group was dissolved or left.
        for (JsonElement g : api(null, "GET", "group/sync").getAsJsonObject().getAsJsonArray("groups"))
            if (topicId.equals(g.getAsJsonObject().get("topicId").getAsString())) return g.getAsJsonObject();
        return null;
    }

    /**
     * Lists the group's member ids in the order group/users returns them, separated by single
     * spaces. A group with no users gives an empty string.
     */
    static String members(String topicId) throws Exception {
        StringBuilder b = new StringBuilder();
        // The topicId is appended to the query string as it is, without encoding; the ids the
        // server hands out are used directly.
        for (JsonElement u : api(null, "GET", "group/users?topicId=" + topicId).getAsJsonObject().getAsJsonArray("users"))
            b.append(u.getAsJsonObject().get("did").getAsString()).append(' ');
        return b.toString().trim();
    }

    /** My groups (G2) -> the group's chat (M3). */
    static Activity chatOf(String topicName) {
        Activity groups = launch(new Intent(RuntimeEnvironment.getApplication(), GroupListActivity.class));
        ListView list = groups.findViewById(R.id.groupListView);
        // An array holds the found position because the lambda cannot assign a local variable; -1
        // means not found yet.
        final int[] at = {-1};
        // Loading is asynchronous, so this waits until the adapter exists and holds a group with
        // this name. With duplicate names, the last match wins.
        waitFor(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
                if (topicName.equals(((GroupBean) list.getAdapter().getItem(i)).topicName)) at[0] = i;
            return at[0] >= 0;
        });
        // Scrolls the row into the laid-out part of the list so tap can find its text among the
        // list's children.
        list.setSelection(at[0]);
        tap(groups, topicName);
        // The tapped row starts the chat, which is opened here with its extras parcelled.
        Activity chat = open(groups);
        assertEquals(ConversationActivity.class, chat.getClass());
        return chat;
    }

    /** The chat's toolbar icon -> group settings (G11), once the member count shows. */
    static Activity settingsOf(Activity chat, String count) {
        // The right-hand toolbar area of the chat is what starts the group settings.
        chat.findViewById(R.id.view_head2_ll_right).performClick();
        Activity settings = open(chat);
        assertEquals(GroupSettingActivity.class, settings.getClass());
        // Waiting for the member count, shown like "( 4 )", ensures the member grid has loaded
        // before the caller touches its cells.
        await(settings, count);
        return settings;
    }

    /** Taps the grid cell at this position (members first, then "+" and "−"). */
    static void cell(Activity settings, int position) {
        // getChildAt only sees cells that are laid out, so positions count from the first cell on
        // screen.
        GridView grid = settings.findViewById(R.id.gw_userlist);
        // In a group of four the members fill cells 0 to 3, "+" is cell 4 and "−" is cell 5. In a
        // group of three, "+" is cell 3.
        grid.getChildAt(position).findViewById(R.id.adapter_groupuser_touxiang).performClick();
    }

    /**
     * Needs a dialog to be showing; it presses the confirm button of the most recently shown one.
     */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
    }

    /** The main screen's group menu -> create group (G3), once the contacts show. */
    static Activity createGroupScreen() {
        // The menu screen is launched directly; its create entry starts the create-group screen.
        Activity menu = launch(new Intent(RuntimeEnvironment.getApplication(), MainGroupMenuRightActivity.class));
        menu.findViewById(R.id.main_group_menu_create).performClick();
        Activity create = open(menu);
        assertEquals(CreateGroupActivity.class, create.getClass());
        // Waits for a known contact so the list has loaded before any taps.
        await(create, "李明");
        return create;
    }

    /**
     * The count of picked people as the screen shows it, read as a string such as "2".
     */
    static String selected(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_select_num)).getText().toString();
    }

    // ------------------------------------------------------------------ jobs

    /** G1 contacts page, G2 my groups, G11 group settings: counts, the group, its members. */
    @Test
    public void contactsPageLeadsToMyGroupsAndTheGroupSettings() throws Exception {
        // The user ids in the assertions below are the ids this account and its contacts have on
        // the server.
        signIn("wangli", "123456");
        String topicId = newGroup("通讯录测试群", "u1002,u2001,u2002");
        // An empty updateTime asks for the full index. Its group, teacher and student counts must
        // appear on screen in parentheses.
        JsonObject index = api(null, "GET", "contacts/index?updateTime=").getAsJsonObject();
        Activity contacts = launch(new Intent(RuntimeEnvironment.getApplication(), ApplicanActivity.class).putExtra("titleName", "通讯录"));
        await(contacts, "李明");
        assertTrue(visibleTexts(contacts).containsAll(Arrays.asList("(" + index.get("groupSize").getAsString() + ")",
                "(" + index.get("teacherSize").getAsString() + ")", "(" + index.get("studentSize").getAsString() + ")", "青禾实验学校", "赵敏", "张三")));
        // The signed-in user must not be listed among their own contacts.
        assertNull(findText(contacts.getWindow().getDecorView(), "王丽"));
        contacts.findViewById(R.id.rl_group).performClick();
        assertEquals(GroupListActivity.class, open(contacts).getClass());
        Activity chat = chatOf("通讯录测试群");
        assertEquals(topicId, chat.getIntent().getStringExtra("targetId"));
        // Four members: the creator plus the three ids passed to newGroup.
        Activity settings = settingsOf(chat, "( 4 )");
        assertTrue(visibleTexts(settings).containsAll(Arrays.asList("王丽", "李明", "张三", "李四", "解散群聊")));
        // Cell 0 is the creator, so cell 1 is the first member given at creation, whose profile
        // must open.
        cell(settings, 1);
        Intent profile = shadowOf(settings).getNextStartedActivity();
        assertEquals(BIMPersonalDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u1002", profile.getStringExtra("targetId"));
    }

    /** G3: two picks create the group, named after me and them, and open its chat. */
    @Test
    public void twoPicksCreateTheGroupAndOpenItsChat() throws Exception {
        signIn("wangli", "123456");
        Activity create = createGroupScreen();
        // Each tap on a contact row toggles its pick; two taps on different rows give a count of
        // 2.
        tap(create, "李明");
        tap(create, "张三");
        assertEquals("2", selected(create));
        create.findViewById(R.id.tv_select_save).performClick();
        awaitToast("新建群聊成功");
        Intent chat = shadowOf(create).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        // The default group name joins the creator's name and the picks' names with the Chinese
        // list comma, followed by an ellipsis.
        assertEquals("王丽、李明、张三...", chat.getStringExtra("targetName"));
        // Members are the signed-in user u1001 followed by the two picks.
        assertEquals("u1001 u1002 u2001", members(chat.getStringExtra("targetId")));
        assertTrue(create.isFinishing());
        // G12: the new group's notifications are on: the switch shows off and nothing is sent.
        Activity settings = settingsOf(launch(parcelled(chat)), "( 3 )");
        // The switch is do-not-disturb, so unchecked means notifications are on.
        assertFalse(((CompoundButton) settings.findViewById(R.id.switchbutton)).isChecked());
        // Gives the settings screen time to send any request before the server is asked; notify
        // must still be 1.
        settle();
        assertEquals(1, synced(chat.getStringExtra("targetId")).get("notify").getAsInt());
    }

    /** G3 from a share (taskName): one pick opens a private chat that gets the share; no group is made. */
    @Test
    public void onePickOpensAPrivateChat() throws Exception {
        signIn("wangli", "123456");
        // Counted before, to prove afterwards that no group was created.
        int before = api(null, "GET", "group/sync").getAsJsonObject().getAsJsonArray("groups").size();
        // The taskName extra marks the screen as opened from a share; the same string must end up
        // stored in the application.
        Activity create = launch(new Intent(RuntimeEnvironment.getApplication(), CreateGroupActivity.class).putExtra("taskName", "2,秋季运动会报名开始,n2,通知公告"));
        tap(create, "赵敏");
        create.findViewById(R.id.tv_select_save).performClick();
        Intent chat = shadowOf(create).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        // Category "1" is a private chat, aimed at the single pick's own id instead of a group.
        assertEquals("1", chat.getStringExtra("category"));
        assertEquals("u1003", chat.getStringExtra("targetId"));
        assertEquals("2,秋季运动会报名开始,n2,通知公告", ((LinkApplication) RuntimeEnvironment.getApplication()).getTaskName());
        assertEquals(before, api(null, "GET", "group/sync").getAsJsonObject().getAsJsonArray("groups").size());
    }

    /** G4: the search picker lists matches without me; two ticks there create the group. */
    @Test
    public void searchPickerFindsPeopleAndCreatesTheGroup() throws Exception {
        signIn("wangli", "123456");
        Activity create = createGroupScreen();
        create.findViewById(R.id.chinaren_search_rl).performClick();
        Activity search = open(create);
        assertEquals(SearchPersonActivity.class, search.getClass());
        ((EditText) search.findViewById(R.id.search_ed_search)).setText("王");
        await(search, "王五");
        // The signed-in user is left out of the matches.
        assertNull(findText(search.getWindow().getDecorView(), "王丽"));
        ((EditText) search.findViewById(R.id.search_ed_search)).setText("李");
        tap(search, "李明");
        tap(search, "李四");
        assertEquals("2", selected(search));
        search.findViewById(R.id.tv_select_save).performClick();
        awaitToast("新建群聊成功");
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals("u1001 u1002 u2002", members(chat.getStringExtra("targetId")));
        // Delivering the search screen's result is what makes the create screen finish too.
        back(search, create);
        assertTrue(create.isFinishing());
    }

    /** G5: classmates by college > grade > class, my college open; an empty class says so; review (G8) resyncs ticks; two make a group. */
    @Test
    public void classmatePickerWalksTheTreeAndCreatesTheGroup() throws Exception {
        signIn("wangli", "123456");
        Activity create = createGroupScreen();
        create.findViewById(R.id.chinaren_search_rl_student).performClick();
        Activity pick = open(create);
        assertEquals(SelectStudentActivity.class, pick.getClass());
        // Opens the grade, then tries an empty class, which must only show a toast.
        tap(pick, "初一");
        tap(pick, "初一(2)班");
        awaitToast("该班级无成员");
        tap(pick, "初一(1)班");
        tap(pick, "张三");
        tap(pick, "李四");
        // The selection count area opens the review screen listing the current picks.
        pick.findViewById(R.id.ll_select_num).performClick();
        Activity review = open(pick);
        // Tapping a pick on the review screen unticks it. Once the result comes back, the picker
        // shows 1.
        tap(review, "张三");
        review.findViewById(R.id.tv_ok).performClick();
        back(review, pick);
        assertEquals("1", selected(pick));
        // Ticking the same student again gives 2, which shows the picker took the reviewed
        // selection and not its own old one.
        tap(pick, "张三");
        assertEquals("2", selected(pick));
        pick.findViewById(R.id.tv_select_save).performClick();
        awaitToast("新建群聊成功");
        Intent chat = shadowOf(pick).getNextStartedActivity();
        // The re-ticked student is listed last, after the one that stayed picked.
        assertEquals("u1001 u2002 u2001", members(chat.getStringExtra("targetId")));
    }

    /** G6: teachers by college, loaded when the college opens. */
    @Test
    public void teacherPickerListsEachCollegesTeachers() throws Exception {
        signIn("wangli", "123456");
        Activity create = createGroupScreen();
        create.findViewById(R.id.chinaren_search_rl_teacher).performClick();
        Activity pick = open(create);
        assertEquals(SelectTeacherActivity.class, pick.getClass());
        // Each college's teachers load when the college opens, so picks come from two colleges.
        tap(pick, "初中部");
        tap(pick, "李明");
        tap(pick, "高中部");
        tap(pick, "赵敏");
        pick.findViewById(R.id.tv_select_save).performClick();
        awaitToast("新建群聊成功");
        Intent chat = shadowOf(pick).getNextStartedActivity();
        assertEquals("u1001 u1002 u1003", members(chat.getStringExtra("targetId")));
    }

    /** G7: each department once, each with its own staff; an empty one says so. */
    @Test
    public void organisationPickerShowsEachDepartmentsOwnStaff() throws Exception {
        signIn("wangli", "123456");
        Activity create = createGroupScreen();
        create.findViewById(R.id.chinaren_search_rl_organiz).performClick();
        Activity pick = open(create);
        assertEquals(SelectROrganizActivity.class, pick.getClass());
        // A department name must appear exactly once on the whole screen, not once per load.
        assertEquals(1, count(await(pick, "教务处").getRootView(), "教务处"));
        tap(pick, "信息中心");
        tap(pick, "赵敏");
        tap(pick, "教务处");
        tap(pick, "教研室");
        tap(pick, "李明");
        // After a person picked in one department, opening other departments must not show that
        // person twice.
        assertEquals(1, count(pick.getWindow().getDecorView(), "赵敏"));
        tap(pick, "校长办公室");
        // An empty department only shows a toast and leaves the two picks as they are.
        awaitToast("该部门无成员");
        pick.findViewById(R.id.tv_select_save).performClick();
        awaitToast("新建群聊成功");
        Intent chat = shadowOf(pick).getNextStartedActivity();
        // Members are the creator, then the picks in the order they were ticked.
        assertEquals("u1001 u1003 u1002", members(chat.getStringExtra("targetId")));
    }

    /** G8: the review screen unticks a pick; the changed selection goes back to the picker. */
    @Test
    public void reviewUnticksAPickAndReturnsTheSelection() {
        signIn("wangli", "123456");
        Activity create = createGroupScreen();
        tap(create, "李明");
        tap(create, "张三");
        tap(create, "李四");
        create.findViewById(R.id.ll_select_num).performClick();
        Activity review = open(create);
        assertEquals(UpdateSelectUserActivity.class, review.getClass());
        // The header shows the number of picks, three here; it drops to two after one untick.
        await(review, "已选择3人");
        tap(review, "张三");
        await(review, "已选择2人");
        review.findViewById(R.id.tv_ok).performClick();
        back(review, create);
        // After the result returns, the create screen shows 2, and ticking the unticked person
        // again gives 3.
        assertEquals("2", selected(create));
        tap(create, "张三");
        assertEquals("3", selected(create));
    }

    /** G9 through a picker: nothing picked does nothing; a single pick is added, not chatted with. */
    @Test
    public void pickerInAddModeAddsASinglePick() throws Exception {
        signIn("wangli", "123456");
        String topicId = newGroup("单人加入测试群", "u1002,u2001");
        Activity settings = settingsOf(chatOf("单人加入测试群"), "( 3 )");
        // Cell 3 is "+" in a group of three, which opens the create screen in add mode.
        cell(settings, 3);
        Activity add = open(settings);
        // Opens the teacher picker from the add screen, once its contacts have loaded.
        await(add, "赵敏").getRootView().findViewById(R.id.chinaren_search_rl_teacher).performClick();
        Activity pick = open(add);
        assertEquals(SelectTeacherActivity.class, pick.getClass());
        // Saving with nothing picked must start no screen.
        pick.findViewById(R.id.tv_select_save).performClick();
        assertNull(shadowOf(pick).getNextStartedActivity());
        tap(pick, "高中部");
        tap(pick, "赵敏");
        pick.findViewById(R.id.tv_select_save).performClick();
        awaitToast("添加成员成功");
        // In add mode a single pick is added to the group and no private chat is started.
        assertNull(shadowOf(pick).getNextStartedActivity());
        // The added member comes last in the server's member order.
        assertEquals("u1001 u1002 u2001 u1003", members(topicId));
    }

    /** G9: "+" opens the add mode with members dimmed; a new pick is added and the grid reloads. */
    @Test
    public void plusAddsAMemberAndTheSettingsReload() throws Exception {
        signIn("wangli", "123456");
        newGroup("加人测试群", "u1002,u2001");
        Activity settings = settingsOf(chatOf("加人测试群"), "( 3 )");
        cell(settings, 3);
        Activity add = open(settings);
        assertEquals(CreateGroupActivity.class, add.getClass());
        await(add, "添加群成员");
        // The first contact tapped is already a member, so the tap is not counted; only the second
        // raises the count to 1.
        tap(add, "李明");
        tap(add, "赵敏");
        assertEquals("1", selected(add));
        add.findViewById(R.id.tv_select_save).performClick();
        awaitToast("添加成员成功");
        // Returning the result makes the settings reload: the count becomes four and the new
        // member's name appears.
        back(add, settings);
        await(settings, "( 4 )");
        await(settings, "赵敏");
    }

    /** G10: "−" removes members, but never below the minimum of 3 the code keeps. */
    @Test
    public void minusRemovesMembersDownToTheMinimum() throws Exception {
        signIn("wangli", "123456");
        String topicId = newGroup("移除测试群", "u1002,u2001,u2002");
        Activity settings = settingsOf(chatOf("移除测试群"), "( 4 )");
        // In a group of four the "−" cell is position 5.
        cell(settings, 5);
        Activity remove = open(settings);
        assertEquals(UpdateSelectUserActivity.class, remove.getClass());
        await(remove, "移除群成员");
        AbsListView list = remove.findViewById(R.id.my_listview);
        // The first row's delete icon removes that member from the list at once; the server is
        // told only on confirm.
        list.getChildAt(0).findViewById(R.id.img_del).performClick();
        // Waits for the list to shrink to two rows before trying the next removal.
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.img_del).performClick();
        // The second removal would leave the group below three members, so it is refused and the
        // list keeps two rows.
        awaitToast("群组最少人数为3个人！");
        assertEquals(2, list.getChildCount());
        remove.findViewById(R.id.tv_ok).performClick();
        awaitToast("移除用户成功");
        // Only the first listed member was removed, leaving the creator and the other two.
        assertEquals("u1001 u2001 u2002", members(topicId));
        back(remove, settings);
        await(settings, "( 3 )");
    }

    /** G12: settings also open for a group no longer cached (its conversation was deleted), and do-not-disturb still reaches the server. */
    @Test
    public void settingsOpenForAGroupNoLongerCached() throws Exception {
        signIn("wangli", "123456");
        String topicId = newGroup("缓存测试群", "u1002,u2001");
        Activity chat = chatOf("缓存测试群");
        // Drops the group's cached entry so the settings must work without it.
        CacheUtils.getInstance().getACache().remove(topicId);
        settingsOf(chat, "( 3 )").findViewById(R.id.switchbutton).performClick();
        // Polls the server until do-not-disturb arrives, shown as notify 0.
        waitFor(() -> synced(topicId).get("notify").getAsInt() == 0);
    }

    /** G12: do-not-disturb is stored; coming back to the screen does not send the old value again. */
    @Test
    public void doNotDisturbStaysAsSetAfterReturningToTheScreen() throws Exception {
        signIn("wangli", "123456");
        String topicId = newGroup("免打扰测试群", "u1002,u2001");
        Activity chat = chatOf("免打扰测试群");
        chat.findViewById(R.id.view_head2_ll_right).performClick();
        // The settings are driven through a controller so the test can take them through a stop
        // and restart cycle.
        ActivityController<Activity> c = controller(shadowOf(chat).getNextStartedActivity());
        CompoundButton dnd = c.get().findViewById(R.id.switchbutton);
        assertFalse(dnd.isChecked());
        dnd.performClick();
        // Do-not-disturb must reach the server as notify 0 before the screen is cycled.
        waitFor(() -> synced(topicId).get("notify").getAsInt() == 0);
        settle();
        // Leaving and coming back must not send the switch's old value again.
        c.pause().stop().restart().start().resume();
        settle();
        // After the cycle the switch stays checked and the server still has notify 0.
        assertTrue(dnd.isChecked());
        assertEquals(0, synced(topicId).get("notify").getAsInt());
    }

    /** G13: the creator mutes the whole group, and lifts it. */
    @Test
    public void creatorMutesTheGroup() throws Exception {
        signIn("wangli", "123456");
        String topicId = newGroup("禁言测试群", "u1002,u2001");
        Activity settings = settingsOf(chatOf("禁言测试群"), "( 3 )");
        // The mute switch sets status "1" on the server; a second click sets it back to "0".
        settings.findViewById(R.id.gag_switchbutton).performClick();
        waitFor(() -> "1".equals(synced(topicId).get("status").getAsString()));
        settings.findViewById(R.id.gag_switchbutton).performClick();
        waitFor(() -> "0".equals(synced(topicId).get("status").getAsString()));
        // Lets the last reply be handled so it does not reach the next test.
        settle();
    }

    /** G14: clearing the history deletes this group's stored messages only. */
    @Test
    public void clearingHistoryDeletesTheGroupsMessages() throws Exception {
        signIn("wangli", "123456");
        String topicId = newGroup("清空测试群", "u1002,u2001");
        // Saves two messages to the group and one to a private chat, so the clear can be checked
        // as not touching other targets.
        for (String target : new String[]{topicId, topicId, "u1002"}) {
            LIK_IM_MESSAGE m = new LIK_IM_MESSAGE();
            m.setTarget_id(target);
            m.setContent("你好");
            m.setMessage_category("TxtMsg");
            m.setMessage_direction("1");
            // Category "2" marks the group messages and "1" the private one.
            m.setCategory_id(target.equals(topicId) ? "2" : "1");
            m.setSend_time("1700000000000");
            m.setReceive_time("1700000000000");
            LinkDbUtil.getMessageService().save(m);
        }
        Activity settings = settingsOf(chatOf("清空测试群"), "( 3 )");
        settings.findViewById(R.id.rl_clear_chatlog).performClick();
        // Clearing asks first; the dialog's confirm button does the delete.
        confirm();
        awaitToast("清空聊天记录成功");
        assertEquals(0, stored(topicId));
        // The private chat's message survives, so only this group's messages were removed.
        assertEquals(1, stored("u1002"));
    }

    /**
     * Counts every stored message with this target id, reading the whole table.
     */
    static int stored(String target) {
        int n = 0;
        for (LIK_IM_MESSAGE m : LinkDbUtil.getMessageService().queryAll()) if (target.equals(m.getTarget_id())) n++;
        return n;
    }

    /** G15: the creator dissolves the group; the chat is told to close. */
    @Test
    public void creatorDissolvesTheGroup() throws Exception {
        signIn("wangli", "123456");
        String topicId = newGroup("解散测试群", "u1002,u2001");
        Activity settings = settingsOf(chatOf("解散测试群"), "( 3 )");
        tap(settings, "解散群聊");
        confirm();
        awaitToast("解散群聊成功");
        assertTrue(settings.isFinishing());
        // The result tells the chat to close through the isQuit extra; the group is also gone from
        // the server.
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("isQuit", false));
        assertNull(synced(topicId));
    }

    /** G15: a member (no mute row) quits; the group goes on without them. */
    @Test
    public void memberQuitsTheGroup() throws Exception {
        signIn("wangli", "123456");
        String topicId = newGroup("退出测试群", "u1002,u2001");
        // Switches to a member, who sees the same group in their list.
        signIn("liming", "123456");
        Activity settings = settingsOf(chatOf("退出测试群"), "( 3 )");
        // Only the creator gets the mute row, so it is hidden for a member.
        assertFalse(settings.findViewById(R.id.gag_layout).isShown());
        tap(settings, "退出群聊");
        confirm();
        awaitToast("退出群聊成功");
        // The group no longer shows for the member who left.
        assertNull(synced(topicId));
        // Signed in as the creator again to read the member list, which no longer has u1002.
        signIn("wangli", "123456");
        assertEquals("u1001 u2001", members(topicId));
    }

    /** G16: rename; an empty name is refused; the name is cut at 30 (a CJK char counts 2). */
    @Test
    public void renameRefusesEmptyNamesAndCutsLongOnes() throws Exception {
        signIn("wangli", "123456");
        String topicId = newGroup("改名测试群", "u1002,u2001");
        Activity settings = settingsOf(chatOf("改名测试群"), "( 3 )");
        settings.findViewById(R.id.rl_group_name).performClick();
        Activity rename = open(settings);
        assertEquals(GroupRenameActivity.class, rename.getClass());
        EditText name = rename.findViewById(R.id.et_group_name);
        TextView left = rename.findViewById(R.id.tv_max_num);
        // The counter shows CJK characters still allowed: the 5-character name uses 10 of 30
        // units, leaving 20, shown as 10.
        assertEquals("10字", left.getText().toString());
        name.setText("");
        rename.findViewById(R.id.view_head2_ll_right).performClick();
        // The empty-name toast is read at once, without waiting.
        assertEquals("群名称不能为空", toastText());
        // Seventeen CJK characters need 34 units, so only the first 15 (30 units) are kept and the
        // counter shows 0.
        name.getText().append("一二三四五六七八九十一二三四五六七");
        assertEquals("一二三四五六七八九十一二三四五", name.getText().toString());
        assertEquals("0字", left.getText().toString());
        // Clears the text again so that only the short new name is saved.
        name.setText("");
        name.getText().append("教研组");
        rename.findViewById(R.id.view_head2_ll_right).performClick();
        awaitToast("修改成功");
        // The new name reaches the server, and after the result returns it shows on the settings
        // screen.
        assertEquals("教研组", synced(topicId).get("topicName").getAsString());
        back(rename, settings);
        await(settings, "教研组");
    }

    /** G17: the member list filters by pinyin and opens a member's profile. */
    @Test
    public void memberListFiltersByPinyin() throws Exception {
        signIn("wangli", "123456");
        newGroup("成员测试群", "u1002,u2001,u2002");
        Activity settings = settingsOf(chatOf("成员测试群"), "( 4 )");
        settings.findViewById(R.id.rl_group_alluser).performClick();
        Activity list = open(settings);
        assertEquals(GroupUserListActivity.class, list.getClass());
        ((EditText) list.findViewById(R.id.search_ed_search)).setText("li");
        await(list, "李四");
        assertNull(findText(list.getWindow().getDecorView(), "张三"));
        tap(list, "李明");
        // Tapping a member opens their profile with that member's id.
        assertEquals("u1002", shadowOf(list).getNextStartedActivity().getStringExtra("targetId"));
    }

    /** M22: a group of more than ten shows "全部成员(N)"; it opens the list of every member by name. */
    @Test
    public void allMembersListShowsTheirNames() throws Exception {
        signIn("wangli", "123456");
        // Six existing users plus five new ones plus the creator make twelve, more than ten.
        StringBuilder users = new StringBuilder("u1002,u1003,u2001,u2002,u2003,u2004");
        for (int i = 1; i <= 5; i++) {
            // The nanoTime suffix gives each run new account names, so repeated runs do not
            // collide on the server.
            users.append(',').append(api(null, "POST", "contacts/addUser", "account", "m22_" + System.nanoTime(),
                    "name", "周成员" + i, "password", "123456").getAsJsonObject().get("did").getAsString());
        }
        String topicId = newGroup("全员测试群", users.toString());
        // The group's message settings are launched directly with the group's id.
        Activity set = launch(new Intent(RuntimeEnvironment.getApplication(), GroupMessageSetActivity.class).putExtra("targetId", topicId));
        tap(set, "全部成员(12)");
        Activity all = open(set);
        assertEquals(AllGroupUserActivity.class, all.getClass());
        // The list must show the creator, existing members and both the first and last new member
        // by name.
        for (String name : new String[]{"王丽", "李明", "陈晨", "周成员1", "周成员5"}) await(all, name);
    }

    /** G18: the @ picker lists the others, filters, and returns the tapped member. */
    @Test
    public void atPickerReturnsTheTappedMember() throws Exception {
        signIn("wangli", "123456");
        String topicId = newGroup("提醒测试群", "u1002,u2001,u2002");
        // Launched with only the group id, as a chat would launch it for an @ mention.
        Activity at = launch(new Intent(RuntimeEnvironment.getApplication(), AtGroupUserListActivity.class).putExtra("topicId", topicId));
        await(at, "张三");
        // The signed-in user is left out; one cannot mention oneself.
        assertNull(findText(at.getWindow().getDecorView(), "王丽"));
        ((EditText) at.findViewById(R.id.atperson_user_edite)).setText("zhang");
        // Filtering by the pinyin "zhang" must hide members whose names do not match.
        waitFor(() -> findText(at.getWindow().getDecorView(), "李明") == null);
        tap(at, "张三");
        assertTrue(at.isFinishing());
        // The picker finishes with the tapped member's id and name in its result intent.
        assertEquals("u2001", shadowOf(at).getResultIntent().getStringExtra("userId"));
        assertEquals("张三", shadowOf(at).getResultIntent().getStringExtra("userName"));
    }
}
