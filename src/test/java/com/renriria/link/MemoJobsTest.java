package com.renriria.link;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.quamenix.info.libraryapi.net.bean.MsgsListBean;
import com.quamenix.info.libraryapi.net.bean.memoListBean;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.index.CreateAgentActivity;
import com.renriria.link.index.OptionActivity;
import com.renriria.link.view.refresh.PullToRefreshMenuView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Group 5, memos: X1 list, X2 delete, X3 create, X4 cycle picker, X5 edit. */
@Config(qualifiers = "w360dp-h2000dp")
public class MemoJobsTest extends AppTestBase {

    /** X1: 备忘录 in the app centre lists the memos with their cycle and time. */
    @Test
    public void appCentreMemoListShowsEachCycle() {
        Activity main = appTab("wangwu");
        memo("早读", "Week", "30", "7", "-1", "20", "-1");
        memo("交班费", "Month", "0", "21", "5,17", "-1", "1");
        memo("家长会", "Day", "5", "9", "-1", "-1", "-1");
        ActivityController<OptionActivity> list = controller(tapApp(main, "备忘录"));
        List<String> rows = rows(list, "家长会");
        assertTrue(rows.contains("每周 星期一,星期三  07:30"));
        assertTrue(rows.contains("每月 5日,17日  21:00"));
        assertTrue(rows.contains("每天  09:05"));
        assertTrue(rows.contains("早读") && rows.contains("交班费"));
    }

    /** X1: no memo shows 暂无备忘; the header's back closes the list. */
    @Test
    public void emptyListAndBack() {
        signIn("liming", "123456");
        ActivityController<OptionActivity> list = openList();
        waitFor(() -> list.get().findViewById(R.id.no_remind_view).isShown());
        assertTrue(visibleTexts(list.get()).contains("暂无备忘"));
        list.get().findViewById(R.id.opt_back_layout).performClick();
        assertTrue(list.get().isFinishing());
    }

    /** X2: swiping a row and tapping 删除 deletes that memo only. */
    @Test
    public void swipeDeleteRemovesTheMemo() {
        signIn("zhaomin", "654321");
        memo("倒垃圾", "Day", "0", "8", "-1", "-1", "-1");
        memo("浇花", "Day", "0", "9", "-1", "-1", "-1");
        ActivityController<OptionActivity> list = openList();
        rows(list, "浇花");
        swipeAndTap(listView(list), indexOf(listView(list), "倒垃圾"), "删除");
        waitFor(() -> !visibleTexts(list.get()).contains("倒垃圾"));
        assertTrue(visibleTexts(list.get()).contains("浇花"));
        assertTrue(!api(null, "POST", "memo/list").toString().contains("倒垃圾"));
    }

    /** X3: the form names each missing part, then saves a weekly memo that the list shows. */
    @Test
    public void createdMemoShowsInList() {
        signIn("wangwu", "123456");
        ActivityController<OptionActivity> list = openList();
        Activity form = newForm(list);
        form.findViewById(R.id.optBtn).performClick();
        assertEquals("请先设置完备忘录再创建", toastText());
        form.findViewById(R.id.remindFrequencyLayout).performClick();
        assertEquals("请先选择提醒时间", toastText());
        Activity picker = picker(form, "升旗仪式", 8, 5, 2, R.id.week_list, 1, 5);
        picker.findViewById(R.id.opt_back_btn).performClick();
        Activity back = next(picker);
        assertTrue(visibleTexts(back).contains("每周星期一,星期五"));
        assertTrue(visibleTexts(back).contains("08:05"));
        assertTrue(save(back, list, "升旗仪式").contains("每周 星期一,星期五  08:05"));
        assertEquals(1, ((ViewGroup) list.get().findViewById(R.id.opt_content)).getChildCount());
    }

    /** X4: system Back on the cycle picker returns to the form with the picked days; the memo saves. */
    @Test
    public void systemBackOnPickerKeepsTheCycle() {
        signIn("wangwu", "123456");
        ActivityController<OptionActivity> list = openList();
        Activity picker = picker(newForm(list), "交水费", 21, 0, 3, R.id.setlect_month_list, 4, 16);
        picker.onBackPressed();
        Activity back = next(picker);
        assertEquals(CreateAgentActivity.class, back.getClass());
        assertTrue(visibleTexts(back).contains("每月5日,17日"));
        assertTrue(save(back, list, "交水费").contains("每月 5日,17日  21:00"));
    }

    /** X4: 仅一次 and 每天 are saved with the picked time. */
    @Test
    public void onceAndDailyCycles() {
        signIn("wangwu", "123456");
        ActivityController<OptionActivity> list = openList();
        Activity picker = picker(newForm(list), "体检", 9, 30, 0, 0);
        picker.findViewById(R.id.opt_back_btn).performClick();
        assertTrue(save(next(picker), list, "体检").contains("仅一次  09:30"));
        picker = picker(newForm(list), "跑步", 18, 0, 1, 0);
        picker.findViewById(R.id.opt_back_btn).performClick();
        assertTrue(save(next(picker), list, "跑步").contains("每天  18:00"));
    }

    /** X5: a tapped row opens that memo in the editor, and OK saves that memo. */
    @Test
    public void editSavesTheOpenedMemo() {
        signIn("zhaomin", "654321");
        memo("值班", "Day", "0", "7", "-1", "-1", "-1");
        memo("巡课", "Day", "0", "10", "-1", "-1", "-1");
        ActivityController<OptionActivity> list = openList();
        rows(list, "巡课");
        tapRow(listView(list), indexOf(listView(list), "值班"));
        Activity form = next(list.get());
        assertTrue(visibleTexts(form).containsAll(java.util.Arrays.asList("编辑备忘录", "值班", "07:00", "每天 ")));
        ((EditText) form.findViewById(R.id.create_title_name)).setText("周末值班");
        List<String> rows = save(form, list, "周末值班");
        assertTrue(rows.contains("巡课") && !rows.contains("值班"));
    }

    /** X5 from the home list (H3): a memo message edits the memo it points to, whatever was edited before. */
    @Test
    public void homeMemoMessageEditsItsMemo() {
        Activity main = signIn("zhangsan", "123456");
        ListView home = homeList(main);
        waitFor(() -> rows(home) > 0);
        int n10 = 0;
        while (!"n10".equals(((MsgsListBean) row(home, n10)).getId())) {
            n10++;
        }
        LinkApplication.getInstance().setMemoId("m2");
        tapRow(home, n10);
        Activity form = next(main);
        ((EditText) form.findViewById(R.id.create_title_name)).setText("交物理作业!");
        try {
            form.findViewById(R.id.optBtn).performClick();
            waitFor(form::isFinishing);
            assertEquals("交物理作业!", api(null, "POST", "memo/get", "memoId", "m1").getAsJsonObject().get("title").getAsString());
        } finally {
            api(null, "POST", "memo/update", "memoId", "m1", "title", "交物理作业", "body", "", "cycleType", "Week", "min", "30",
                    "hour", "7", "day", "-1", "weekOpts", "20", "monthOpts", "-1");
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The memo list as its callers open it: navigation type "1", then OptionActivity. */
    static ActivityController<OptionActivity> openList() {
        LinkApplication.getInstance().setMainNavigationType("1");
        return controller(new Intent(RuntimeEnvironment.getApplication(), OptionActivity.class));
    }

    static ListView listView(ActivityController<OptionActivity> list) {
        ViewGroup content = (ViewGroup) list.get().findViewById(R.id.opt_content);
        View newest = content.getChildAt(content.getChildCount() - 1);
        return ((PullToRefreshMenuView) newest.findViewById(R.id.remind_list)).getRefreshableView();
    }

    /** Texts of the newest list once it shows the title. */
    static List<String> rows(ActivityController<OptionActivity> list, final String title) {
        waitFor(() -> texts(listView(list)).contains(title));
        return texts(listView(list));
    }

    static int indexOf(ListView list, String title) {
        for (int i = 0; i < rows(list); i++) {
            if (title.equals(((memoListBean) row(list, i)).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    static Activity newForm(ActivityController<OptionActivity> list) {
        list.get().findViewById(R.id.optBtnLayout).performClick();
        return next(list.get());
    }

    /** Fills the title, picks the time, opens the cycle picker and taps the cycle and the given rows of listId. */
    static Activity picker(Activity form, String title, int hour, int min, int cycle, int listId, int... rows) {
        ((EditText) form.findViewById(R.id.create_title_name)).setText(title);
        form.findViewById(R.id.rmind_time_layout).performClick();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(form.getWindow().getDecorView(), wheels);
        wheels.get(3).setValue(hour);
        wheels.get(4).setValue(min);
        findText(form.getWindow().getDecorView(), "确定").performClick();
        form.findViewById(R.id.remindFrequencyLayout).performClick();
        Activity picker = next(form);
        tap((ListView) picker.findViewById(R.id.setlect_agent_list), cycle);
        for (int row : rows) {
            tap((android.widget.AbsListView) picker.findViewById(listId), row);
        }
        return picker;
    }

    static void tap(android.widget.AbsListView list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        shadowOf(getMainLooper()).idle();
    }

    private static void wheels(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                wheels(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Taps OK on the form, comes back to the list as the user does, and returns the list's texts. */
    static List<String> save(Activity form, ActivityController<OptionActivity> list, String title) {
        form.findViewById(R.id.optBtn).performClick();
        waitFor(form::isFinishing);
        list.pause().stop().restart().resume();
        return rows(list, title);
    }

    /** Signs in and opens the app centre tab once its apps are in. */
    static Activity appTab(String account) {
        Activity main = signIn(account, "123456");
        main.findViewById(R.id.appcenter_rl_layout).performClick();
        waitFor(() -> findText(main.getWindow().getDecorView(), "备忘录") != null);
        return main;
    }

    /** Row i of the data (after the list's headers). */
    static Object row(ListView list, int i) {
        return list.getItemAtPosition(i + list.getHeaderViewsCount());
    }

    /** Adds a memo for the signed-in user straight on the server stand-in. */
    static void memo(String title, String cycleType, String min, String hour, String day, String weekOpts, String monthOpts) {
        api(null, "POST", "memo/add", "title", title, "body", "", "cycleType", cycleType, "min", min, "hour", hour, "day", day,
                "weekOpts", weekOpts, "monthOpts", monthOpts);
    }
}
