/*
 * Runs task and project scenarios through the app's activities under Robolectric, and creates and
 * inspects fixtures through the same APIServiceManage requests the app sends. The helpers come in
 * layers: call blocks on an RxJava Observable until it emits; find, tap, tapInDialog and click
 * locate shown views by text or id and click them; cover, followed by restart().resume(), mimics
 * one screen being covered by another and then returned to. A typical job signs in, makes tasks
 * with unique titles via newTask, opens screens, then polls with waitFor until the UI and the
 * server's detail agree. The static api client, the static seq counter and the token read from
 * LinkApplication are shared, and every job signs in before any request that reads that token.
 */
package com.renriria.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.view.MotionEvent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.SearchTaskBean;
import com.quamenix.info.libraryapi.net.bean.taskDetailBean;
import com.renriria.link.appliancebox.ApplicanActivity;
import com.renriria.link.appliancebox.module.task.CreateTaskModuleActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.Utils;
import com.renriria.link.view.MyKeyboardView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import rx.Observable;
import rx.functions.Action1;

/** Jobs T1-T25 (tasks and projects) run through the app's screens against the server stand-in. */
public class TaskJobsTest extends AppTestBase {

    /**
     * One client instance is shared by all jobs and helpers, because each request passes the token
     * and school code explicitly.
     */
    static final APIServiceManage api = new APIServiceManage();

    // ------------------------------------------------------------------ helpers

    /** Waits for the server's reply to a request made the app's way. */
    static <T> T call(Observable<T> request) {
        // A one-element array lets the callback store the reply while staying effectively final;
        // waitFor polls it from the test thread.
        final Object[] got = new Object[1];
        request.subscribe(new Action1<T>() {
            public void call(T t) {
                // Each emission overwrites the slot, and an emitted null leaves it unset, so the
                // wait below never sees a reply for a null value.
                got[0] = t;
            }
        });
        waitFor(() -> got[0] != null);
        // The cast is unchecked, but the slot only ever holds values the Observable emitted as T.
        @SuppressWarnings("unchecked") T t = (T) got[0];
        return t;
    }

    static View find(View v, String text) {
        // Only shown, non-editable TextViews whose whole text equals the target match; Buttons are
        // TextViews and so match, while EditText is excluded so that typed input is never mistaken
        // for a label.
        if (v instanceof TextView && !(v instanceof EditText) && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            // The search is depth-first in child index order, so the first shown match in layout
            // order wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Waits until the text shows under root, then clicks it (or the row / button that holds it). */
    static void tap(final View root, final String text) {
        // Waits first because lists and labels are often filled only after a server reply arrives.
        waitFor(() -> find(root, text) != null);
        View v = find(root, text);
        // Climbs from the matched label through its ancestors: the first view with its own click
        // listener is clicked; otherwise, when a view's parent is an AdapterView, that view is
        // clicked as a list item. For example, a label inside a ListView row with no listeners
        // climbs to the row and fires performItemClick at the row's position.
        while (true) {
            ViewParent p = v.getParent();
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                // getPositionForView resolves the row's adapter position, which is needed for the
                // item id passed to performItemClick.
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                return;
            }
            v = (View) p;
        }
    }

    static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    /** Taps a text in the dialog or sheet that is showing. */
    static void tapInDialog(final String text) {
        // Array slot so the lambda can publish which dialog holds the text.
        final View[] root = new View[1];
        waitFor(() -> {
            // Every shown dialog is scanned on each poll; when several contain the text, the last
            // one in the list is used.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // isShowing excludes dialogs that were dismissed but are still listed by the
                // shadow.
                if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) root[0] = d.getWindow().getDecorView();
            }
            return root[0] != null;
        });
        tap(root[0], text);
    }

    static void waitText(final Activity a, final String text) {
        waitFor(() -> find(a.getWindow().getDecorView(), text) != null);
    }

    /** Waits until the view shows, then clicks it. */
    static void click(final Activity a, final int id) {
        // The id is looked up again on each poll, since the view may be added or shown only after
        // data loads.
        waitFor(() -> a.findViewById(id) != null && a.findViewById(id).isShown());
        a.findViewById(id).performClick();
    }

    /** Opens the screen `under` started on top of it: `under` is paused and stopped, as when covered. */
    static ActivityController<Activity> cover(ActivityController<Activity> under) {
        // The intent that under started is captured first; under is then paused and stopped the
        // way Android does when a screen is covered, and callers later call restart().resume() on
        // it to mimic returning.
        Intent intent = started(under.get());
        under.pause().stop();
        return controller(intent);
    }

    /** Signs in and opens an app of the app centre (应用 tab) by its name. */
    static Activity openApp(String account, String password, String app) {
        Activity main = signIn(account, password);
        // The app-centre tab is clicked directly; the wait for the app's name happens inside tap.
        main.findViewById(R.id.appcenter_rl_layout).performClick();
        tap(main, app);
        return next(main);
    }

    /** A task made through the app's own request, as the create screen sends it; returns its id. */
    static String newTask(String title, String parent, String project, String board, String alloc, String cc, String priority,
                          String expired, String origin) {
        // The type argument is "1" for a top-level task and "2" when a parent id is given; unused
        // picks are sent as empty strings.
        call(api.createTasks(LinkApplication.getToken(), LinkApplication.getSchoolCode(), parent.isEmpty() ? "1" : "2", title, parent,
                project, board, alloc, cc, priority, expired, origin, "", ""));
        // The id is recovered by searching for the title, which is why jobs pass titles from
        // unique: a repeated title would make task.get(0) ambiguous, and an empty result throws.
        SearchTaskBean found = call(api.getSearchTask(LinkApplication.getToken(), LinkApplication.getSchoolCode(), title));
        return found.task.get(0).id;
    }

    static String newTask(String title, String alloc) {
        // Defaults: no parent, project, board, cc, deadline or origin; priority "1".
        return newTask(title, "", "", "", alloc, "", "1", "", "");
    }

    static taskDetailBean detail(String id) {
        return call(api.getTaskDetail(LinkApplication.getToken(), LinkApplication.getSchoolCode(), id));
    }

    static String ids(taskDetailBean d) {
        StringBuilder b = new StringBuilder();
        // Joins the assignee ids with a trailing comma, e.g. "u1,u2,", the form in which setStatus
        // sends them back.
        for (taskDetailBean.allocUserBean u : d.allocUser) b.append(u.id).append(',');
        return b.toString();
    }

    static void setStatus(String id, String status) {
        taskDetailBean d = detail(id);
        // Every field except status is sent as read back from the detail, so title, project,
        // board, assignees, priority, deadline, origin and description are kept while only the
        // status changes.
        call(api.updateTasks(LinkApplication.getToken(), LinkApplication.getSchoolCode(), id, d.title, status, d.projectId, d.projectTitle,
                d.taskBoardId, d.taskBoardTitle, ids(d), "", d.priority, d.expiredTime, d.origin, d.desc, "", ""));
    }

    /** Real time in ms (the server keeps real time; Robolectric fakes System.currentTimeMillis). */
    static long now() {
        return new Date().getTime();
    }

    static ActivityController<Activity> openDetail(String id, String from) {
        // The extras mirror how the app opens a task detail; activityName is the list the detail
        // returns to, which t5 checks after back.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplicanActivity.class);
        intent.putExtra("titleName", "任务详情");
        intent.putExtra("taskId", id);
        intent.putExtra("activityName", from);
        ActivityController<Activity> c = controller(intent);
        final Activity a = c.get();
        // A filled creation-time field marks that the detail has arrived from the server.
        waitFor(() -> !text(a, R.id.task_create_time).isEmpty());
        return c;
    }

    /**
     * The counter lives for the whole JVM, so it keeps increasing across jobs in one run.
     */
    static int seq;

    static String unique(String prefix) {
        // For example, the third call at now() = 1700000012345 gives prefix + "3-12345"; seq
        // separates titles within a run, and the time part varies from run to run.
        return prefix + (++seq) + "-" + now() % 100000;
    }

    static String minute(long ms) {
        // Minute-precision format, used in t6 to compare the deadline shown on the create form
        // with the stored expiredTime.
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(ms));
    }

    /** Signs in as liming and makes a task with a voice description; its id. */
    static String voiceTask() throws Exception {
        signIn("liming", "123456");
        // A small temporary file with fixed bytes serves as the voice description; its path is the
        // last argument of createTasks below.
        File voice = File.createTempFile("desc", ".amr");
        Files.write(voice.toPath(), new byte[]{35, 33, 65, 77, 82, 10});
        String title = unique("语音任务");
        call(api.createTasks(LinkApplication.getToken(), LinkApplication.getSchoolCode(), "1", title, "", "", "", "u1001", "", "1", "", "",
                "", voice.getPath()));
        return call(api.getSearchTask(LinkApplication.getToken(), LinkApplication.getSchoolCode(), title)).task.get(0).id;
    }

    // ------------------------------------------------------------------ jobs

    /** T1: the home counts what is open for the user; a row opens that list. */
    @Test
    public void t1HomeCountsAndOpensList() {
        Activity home = openApp("liming", "123456", "任务");
        // The expected count is read from the server first, so the assertion compares the home
        // screen with the server and not with a fixed number.
        int before = Integer.parseInt(call(api.taskIndex(LinkApplication.getToken(), LinkApplication.getSchoolCode())).getAllNum());
        waitFor(() -> text(home, R.id.num_all).equals(String.valueOf(before)));
        String title = unique("T1任务");
        newTask(title, "u1002");
        // Relaunching the home intent loads the counts afresh after the new task is made.
        Activity again = launch(home.getIntent());
        // The new task must raise the shown total by exactly one.
        waitFor(() -> text(again, R.id.num_all).equals(String.valueOf(before + 1)));
        tap(again, "我负责的");
        Activity list = next(again);
        waitText(list, title);
        assertEquals("分配给我", text(list, R.id.task_head_toolbar_title));
    }

    /** T6, T7, T8, T9: a new task with every pick; the server stores each pick and the lists show the task. */
    @Test
    public void t6CreateTaskWithEveryPick() {
        Activity home = openApp("liming", "123456", "任务");
        click(home, R.id.create_task);
        ActivityController<Activity> form = controller(started(home));
        Activity create = form.get();
        // Submitting with no title must be rejected with a validation toast before anything is
        // sent.
        click(create, R.id.app_sub_btn);
        assertEquals("项目名称不能为空", toastText());
        String title = unique("T6任务");
        ((EditText) create.findViewById(R.id.task_name)).setText(title);

        click(create, R.id.entry_name_layout);
        // The project picker covers the form; a board is chosen on the screen it opens, and
        // restart().resume() returns to the form as Android would.
        ActivityController<Activity> projects = cover(form);
        tap(projects.get(), "校园开放日筹备");
        Activity boards = next(projects.get());
        tap(boards, "进行中");
        click(boards, R.id.app_back_btn);
        form.restart().resume();

        click(create, R.id.responsible_person);
        Activity people = cover(form).get();
        tap(people, "王丽");
        tap(people, "张三");
        click(people, R.id.tv_select_save);
        form.restart().resume();

        // The cc picker is first saved with nothing picked and then opened again with one pick, so
        // an empty save must not block the later choice.
        click(create, R.id.create_cc);
        click(cover(form).get(), R.id.tv_select_save);
        form.restart().resume();
        click(create, R.id.create_cc);
        Activity cc = cover(form).get();
        tap(cc, "陈晨");
        click(cc, R.id.tv_select_save);
        form.restart().resume();

        click(create, R.id.create_priority);
        Activity priority = cover(form).get();
        tap(priority, "紧急");
        click(priority, R.id.app_back_btn);
        form.restart().resume();

        click(create, R.id.as_of_time);
        // The date dialog is confirmed with its preset value, which must then appear in the
        // deadline field.
        tapInDialog("确定");
        waitFor(() -> !text(create, R.id.as_time).isEmpty());
        assertTrue(visibleTexts(create).toString(),
                visibleTexts(create).containsAll(Arrays.asList("校园开放日筹备", "进行中", "王丽,张三", "陈晨", "紧急")));

        click(create, R.id.app_sub_btn);
        // A successful submit finishes the create screen.
        assertTrue(create.isFinishing());
        tap(home, "我创建的");
        waitText(next(home), title);
        SearchTaskBean found = call(api.getSearchTask(LinkApplication.getToken(), LinkApplication.getSchoolCode(), title));
        taskDetailBean d = detail(found.task.get(0).id);
        assertEquals("p1", d.projectId);
        assertEquals("tb2", d.taskBoardId);
        // The picked priority is stored as "2", and both picked assignees are stored.
        assertEquals("2", d.priority);
        assertEquals(2, d.allocUser.size());
        assertEquals("u2004", d.ccUser.get(0).id);
        // Compared at minute precision because the form shows the deadline only to the minute.
        assertEquals(text(create, R.id.as_time), minute(Long.parseLong(d.expiredTime)));
    }

    /** T2: 进行中 shows open tasks, 已完成 the done ones, also after coming back and after a cancelled new task. */
    @Test
    public void t2InProgressAndDoneTabs() {
        Activity home = openApp("zhaomin", "654321", "任务");
        String open = unique("T2进行"), done = unique("T2完成");
        newTask(open, "u1003");
        // Status "1" marks the second task done, the same value t17 reads as completed.
        setStatus(newTask(done, "u1003"), "1");
        tap(home, "我负责的");
        ActivityController<Activity> c = controller(started(home));
        Activity list = c.get();
        waitText(list, open);
        // The done task must not be on the first page.
        assertNull(find(list.getWindow().getDecorView(), done));
        // A full stop and restart cycle comes first, so switching to the second page is also
        // tested after coming back.
        c.pause().stop().restart().resume();
        ((ViewPager) list.findViewById(R.id.task_page)).setCurrentItem(1);
        waitText(list, done);
        click(list, R.id.create_task);
        Activity create = next(list);
        click(create, R.id.app_cancel_btn);
        Activity again = next(create);
        // After cancelling a new task, the list must come back still on page index 1.
        assertEquals(1, ((ViewPager) again.findViewById(R.id.task_page)).getCurrentItem());
        waitText(again, done);
    }

    /** T3: sorting by deadline, then by priority, re-orders the list. */
    @Test
    public void t3SortByDeadlineAndPriority() {
        Activity home = openApp("zhaomin", "654321", "任务");
        final String soon = unique("T3早"), urgent = unique("T3急");
        // Deadlines 1 h and 2 h ahead with priorities "1" and "3" make the two sort orders
        // opposite: by deadline the first task leads, by priority the second.
        newTask(soon, "", "", "", "u1003", "", "1", String.valueOf(now() + 3600000), "");
        newTask(urgent, "", "", "", "u1003", "", "3", String.valueOf(now() + 7200000), "");
        tap(home, "我负责的");
        final Activity list = next(home);
        waitText(list, urgent);
        click(list, R.id.task_sort_btn);
        tapInDialog("按截止时间排序");
        // The >= 0 check is needed because indexOf returns -1 for a missing title, which would
        // otherwise count as coming first.
        waitFor(() -> visibleTexts(list).indexOf(soon) >= 0 && visibleTexts(list).indexOf(soon) < visibleTexts(list).indexOf(urgent));
        click(list, R.id.task_sort_btn);
        tapInDialog("按优先级排序");
        waitFor(() -> visibleTexts(list).indexOf(urgent) >= 0 && visibleTexts(list).indexOf(urgent) < visibleTexts(list).indexOf(soon));
    }

    /** T4: a keyword with no match says so; a keyword finds the task and opens its detail. */
    @Test
    public void t4SearchTasks() {
        Activity home = openApp("liming", "123456", "任务");
        String title = unique("T4搜索");
        newTask(title, "u1002");
        click(home, R.id.app_search_btn);
        Activity search = next(home);
        ((EditText) search.findViewById(R.id.search_ed_search)).setText("没有这个任务");
        click(search, R.id.search_tv_sub);
        // The toast appears only after the search reply, hence the wait.
        waitFor(() -> "没有搜索到任务".equals(toastText()));
        ((EditText) search.findViewById(R.id.search_ed_search)).setText(title);
        click(search, R.id.search_tv_sub);
        tap(search, title);
        Activity info = next(search);
        waitFor(() -> title.equals(text(info, R.id.edit_task_name)));
    }

    /** T5, T10: the detail shows every field; coming back adds no copy; a new title is saved when focus leaves it; back goes to the list. */
    @Test
    public void t5DetailAndTitleEdit() {
        signIn("liming", "123456");
        long due = now() + 86400000L;
        String title = unique("T5详情");
        // Project p1, board tb1, two assignees, one cc, priority "2" and a deadline one day ahead,
        // so every field of the detail has a value to show.
        String id = newTask(title, "", "p1", "tb1", "u1001,u2001", "u2002", "2", String.valueOf(due), "");
        ActivityController<Activity> c = openDetail(id, "全部");
        Activity info = c.get();
        assertTrue(visibleTexts(info).toString(), visibleTexts(info).containsAll(Arrays.asList(
                "校园开放日筹备", title, "张三,王丽", "李四", "紧急", Utils.getDate(due), "李明", "添加子任务")));
        c.pause().stop().restart().resume();
        waitFor(() -> true);
        // After the lifecycle cycle the detail must still hold exactly one fragment, so resuming
        // adds no copy.
        assertEquals(1, ((FragmentActivity) info).getSupportFragmentManager().getFragments().size());

        EditText name = info.findViewById(R.id.edit_task_name);
        name.requestFocus();
        name.setText(title + "改");
        // An ACTION_DOWN at (5,5) on the container takes focus away from the title, which is what
        // triggers the save.
        info.findViewById(R.id.task_info_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        waitFor(() -> (title + "改").equals(detail(id).title));
        // Saving the title must leave both assignees in place.
        assertEquals(2, detail(id).allocUser.size());
        click(info, R.id.app_back_btn);
        assertEquals("全部", started(info).getStringExtra("titleName"));
        assertTrue(info.isFinishing());
    }

    /** T11, T8, T13: each edit of the detail (assignees, priority, deadline) is stored; the others stay. */
    @Test
    public void t11EditAssigneesPriorityDeadline() {
        signIn("liming", "123456");
        String id = newTask(unique("T11编辑"), "", "p1", "", "u1001,u2001", "u2002", "2", "", "");
        ActivityController<Activity> c = openDetail(id, "全部");
        final Activity info = c.get();

        click(info, R.id.layout_task_name);
        Activity people = cover(c).get();
        waitText(people, "王丽");
        // The delete button is looked up inside the row that holds the assignee's name label.
        View row = (View) find(people.getWindow().getDecorView(), "王丽").getParent();
        row.findViewById(R.id.del_select_user).performClick();
        click(people, R.id.back_btn);
        c.restart().resume();
        // Removing one of the two assignees must leave exactly one on the server.
        waitFor(() -> detail(id).allocUser.size() == 1);
        waitText(info, "张三");

        click(info, R.id.layout_task_leve);
        Activity priority = cover(c).get();
        tap(priority, "普通");
        click(priority, R.id.app_back_btn);
        c.restart().resume();
        waitFor(() -> "1".equals(detail(id).priority));

        click(info, R.id.layout_task_endtime);
        tapInDialog("确定");
        waitFor(() -> !detail(id).expiredTime.isEmpty());
        taskDetailBean d = detail(id);
        assertEquals(1, d.allocUser.size());
        // The remaining assignee must be u2001, and the cc and project must be unchanged by the
        // three edits.
        assertEquals("u2001", d.allocUser.get(0).id);
        assertEquals("u2002", d.ccUser.get(0).id);
        assertEquals("p1", d.projectId);
        waitText(info, Utils.getDate(Long.parseLong(d.expiredTime)));
    }

    /** T16: a text comment is stored and shown in the timeline. */
    @Test
    public void t16CommentOnTask() {
        signIn("liming", "123456");
        String id = newTask(unique("T16评论"), "u1001");
        Activity info = openDetail(id, "全部").get();
        ((EditText) info.findViewById(R.id.keyboard_text)).setText("下午三点前完成");
        click(info, R.id.btn_textview_send);
        waitText(info, "下午三点前完成");
    }

    /** T17, T18: completing locks the detail; reopening from the menu unlocks it. */
    @Test
    public void t17CompleteAndReopen() {
        signIn("liming", "123456");
        String id = newTask(unique("T17完成"), "u1001");
        Activity info = openDetail(id, "全部").get();
        click(info, R.id.task_info_subBtn);
        waitFor(() -> "1".equals(detail(id).status));
        // Completing sets status "1" and must disable the complete button; reopening sets "0" and
        // enables it again.
        waitFor(() -> !info.findViewById(R.id.task_info_subBtn).isEnabled());
        click(info, R.id.app_search_btn);
        tapInDialog("重新打开任务");
        waitFor(() -> "0".equals(detail(id).status));
        waitFor(() -> info.findViewById(R.id.task_info_subBtn).isEnabled());
    }

    /** T19, T20: the menu shares the task to a chat (as a task card) and deletes it (back to the list). */
    @Test
    public void t19ShareAndDelete() {
        signIn("liming", "123456");
        String title = unique("T19删除");
        String id = newTask(title, "u1001");
        Activity info = openDetail(id, "我创建的").get();
        click(info, R.id.app_search_btn);
        tapInDialog("发起群聊");
        // The share extra is a comma-joined "2,title,id,label" card, the same shape t23 uses as a
        // task's origin.
        assertEquals("2," + title + "," + id + ",任务", started(info).getStringExtra("taskName"));
        click(info, R.id.app_search_btn);
        tapInDialog("删除任务");
        Intent list = started(info);
        while (!list.getComponent().getClassName().endsWith("TaskSecondLevel")) list = started(info);
        assertEquals("我创建的", list.getStringExtra("titleName"));
        // The task must also be gone on the server, so the search by title returns nothing.
        assertEquals(0, call(api.getSearchTask(LinkApplication.getToken(), LinkApplication.getSchoolCode(), title)).task.size());
    }

    /** T21, T22: a task without sub-tasks offers to create one; with sub-tasks it lists them with progress. */
    @Test
    public void t21SubTasks() {
        signIn("liming", "123456");
        String parent = newTask(unique("T21父"), "u1001");
        ActivityController<Activity> c = openDetail(parent, "全部");
        click(c.get(), R.id.layout_subtask);
        ActivityController<Activity> form = cover(c);
        String child = unique("T22子");
        ((EditText) form.get().findViewById(R.id.task_name)).setText(child);
        click(form.get(), R.id.app_sub_btn);
        // The child made through the form must raise the parent's childNum to "1".
        waitFor(() -> detail(parent).childNum.equals("1"));
        // A second child is made directly under the parent and marked done, so progress reads
        // "1/2": one done out of two.
        setStatus(newTask(unique("T22子"), parent, "", "", "u1001", "", "1", "", ""), "1");

        Activity info = openDetail(parent, "全部").get();
        waitText(info, "1/2");
        click(info, R.id.layout_subtask);
        Activity subs = next(info);
        waitText(subs, child);
        assertTrue(visibleTexts(subs).contains("1/2"));
        tap(subs, child);
        assertEquals("子任务详情", started(subs).getStringExtra("titleName"));
    }

    /** T23: the origin row of a task made from another task opens that task. */
    @Test
    public void t23OpenOrigin() {
        signIn("liming", "123456");
        String source = newTask(unique("T23源"), "u1001");
        // The origin is the comma-joined card of the source task, which the detail must show as an
        // origin row.
        String id = newTask(unique("T23"), "", "", "", "u1001", "", "1", "", "2,源任务," + source + ",任务");
        Activity info = openDetail(id, "全部").get();
        waitText(info, "任务来源于,任务：源任务");
        click(info, R.id.layout_task_form);
        Intent opened = started(info);
        assertEquals(source, opened.getStringExtra("taskId"));
        assertEquals("Im", opened.getStringExtra("Im"));
    }

    /** T25: the projects overview shows the open-task count and the user's and followed projects. */
    @Test
    public void t25ProjectsOverview() {
        Activity projects = openApp("wangli", "123456", "项目");
        waitText(projects, "校园开放日筹备");
        waitText(projects, "信息化平台升级");
        // The open-task count is matched with a digit pattern because its value depends on the
        // server's data.
        assertTrue(visibleTexts(projects).toString(), visibleTexts(projects).stream().anyMatch(t -> t.matches("我还有\\d+个任务未完成")));
    }

    /** T15: the voice description plays (call audio mode) to its end. */
    @Test
    public void t15PlayVoiceDescription() throws Exception {
        String id = voiceTask();
        // Registers a 1000 ms clip with no preparation delay for the file's data source, so the
        // shadow media player can prepare and play it to the end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(detail(id).descFile), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity info = openDetail(id, "全部").get();
        AudioManager audio = (AudioManager) info.getSystemService(Context.AUDIO_SERVICE);
        click(info, R.id.task_sound_btn);
        // Call audio mode is set during playback and must fall back to normal once the clip ends.
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        waitFor(() -> audio.getMode() == AudioManager.MODE_NORMAL);
    }

    /** T14: a voice held on 编辑语音描述 is sent on back as the task's new voice description. */
    @Test
    @Config(shadows = MessageJobsTest.RecordingShadow.class)
    public void t14ReRecordVoiceDescription() throws Exception {
        String id = voiceTask();
        // The old file reference is kept so the final wait can detect that a new recording
        // replaced it.
        String before = detail(id).descFile;
        ActivityController<Activity> c = openDetail(id, "全部");
        click(c.get(), R.id.edit_task_sound_btn);
        Activity edit = cover(c).get();
        assertEquals("编辑语音描述", text(edit, R.id.applican_head_toolbar_title));
        // Robolectric's stereo microphone reports a buffer size its own AudioRecord refuses: the probe listens in mono.
        MyKeyboardView.channelConfig = AudioFormat.CHANNEL_IN_MONO;
        // Switches the keyboard to voice input so the record button can be pressed.
        click(edit, R.id.keyboard_sound);
        View record = edit.findViewById(R.id.keyboard_record);
        // The cached recording time is cleared so the wait below sees only the value written by
        // this recording.
        CacheUtils.getInstance().getACache().remove("constant_IM_sound_time");
        // Pressing at (10,300) starts recording, and it is held until the cached time reaches "2"
        // before being released.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        waitFor(() -> "2".equals(CacheUtils.getInstance().getACache().getAsString("constant_IM_sound_time")));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
        // Releasing must leave the recorded file's path on the edit screen before back is pressed.
        waitFor(() -> !((CreateTaskModuleActivity) edit).file.isEmpty());
        click(edit, R.id.app_back_btn);
        c.restart().resume();
        // On return the server's voice description must point to a different file than before.
        waitFor(() -> !before.equals(detail(id).descFile));
    }
}
