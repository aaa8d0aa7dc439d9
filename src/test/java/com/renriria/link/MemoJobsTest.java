package com.renriria.link;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quamenix.info.libraryapi.net.bean.MsgsListBean;
import com.quamenix.info.libraryapi.net.bean.memoListBean;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.index.CreateAgentActivity;
import com.renriria.link.index.OptionActivity;
import com.renriria.link.view.refresh.PullToRefreshMenuView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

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
        ActivityController<OptionActivity> list = Robolectric.buildActivity(OptionActivity.class,
                tapApp(main, "备忘录")).setup();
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
        assertTrue(!server("memo/list").toString().contains("倒垃圾"));
    }

    /** X3: the form names each missing part, then saves a weekly memo that the list shows. */
    @Test
    public void createdMemoShowsInList() {
        signIn("wangwu", "123456");
        ActivityController<OptionActivity> list = openList();
        Activity form = newForm(list);
        form.findViewById(R.id.optBtn).performClick();
        assertEquals("请先设置完备忘录再创建", toast());
        form.findViewById(R.id.remindFrequencyLayout).performClick();
        assertEquals("请先选择提醒时间", toast());
        Activity picker = picker(form, "升旗仪式", 8, 5, 2, R.id.week_list, 1, 5);
        picker.findViewById(R.id.opt_back_btn).performClick();
        Activity back = nextScreen(picker);
        assertTrue(visibleTexts(back).contains("每周星期一,星期五"));
        assertTrue(visibleTexts(back).contains("08:05"));
        assertTrue(save(back, list, "升旗仪式").contains("每周 星期一,星期五  08:05"));
    }

    /** X4: system Back on the cycle picker returns to the form with the picked days; the memo saves. */
    @Test
    public void systemBackOnPickerKeepsTheCycle() {
        signIn("wangwu", "123456");
        ActivityController<OptionActivity> list = openList();
        Activity picker = picker(newForm(list), "交水费", 21, 0, 3, R.id.setlect_month_list, 4, 16);
        picker.onBackPressed();
        Activity back = nextScreen(picker);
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
        assertTrue(save(nextScreen(picker), list, "体检").contains("仅一次  09:30"));
        picker = picker(newForm(list), "跑步", 18, 0, 1, 0);
        picker.findViewById(R.id.opt_back_btn).performClick();
        assertTrue(save(nextScreen(picker), list, "跑步").contains("每天  18:00"));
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
        Activity form = nextScreen(list.get());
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
        Activity form = nextScreen(main);
        ((EditText) form.findViewById(R.id.create_title_name)).setText("交物理作业!");
        try {
            form.findViewById(R.id.optBtn).performClick();
            waitFor(form::isFinishing);
            assertEquals("交物理作业!", server("memo/get", "memoId", "m1").get("title").getAsString());
        } finally {
            server("memo/update", "memoId", "m1", "title", "交物理作业", "body", "", "cycleType", "Week", "min", "30",
                    "hour", "7", "day", "-1", "weekOpts", "20", "monthOpts", "-1");
        }
    }

    // ------------------------------------------------------------------ helpers (also used by IndexJobsTest)

    /** The memo list as its callers open it: navigation type "1", then OptionActivity. */
    static ActivityController<OptionActivity> openList() {
        LinkApplication.getInstance().setMainNavigationType("1");
        return Robolectric.buildActivity(OptionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OptionActivity.class)).setup();
    }

    /** Forgets the screens started so far (the main screen's permission requests). */
    static void drain() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            shadowOf(getMainLooper()).idle();
        }
    }

    /** next(), passing over the permission requests the main screen sends. */
    static Activity nextScreen(final Activity from) {
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
                if (!i.getComponent().getClassName().startsWith("com.yanzhenjie.permission")) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        return launch(started[0]);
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
        return nextScreen(list.get());
    }

    /** Fills the title, picks the time, opens the cycle picker and taps the cycle and the given rows of listId. */
    static Activity picker(Activity form, String title, int hour, int min, int cycle, int listId, int... rows) {
        ((EditText) form.findViewById(R.id.create_title_name)).setText(title);
        form.findViewById(R.id.rmind_time_layout).performClick();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(form.getWindow().getDecorView(), wheels);
        wheels.get(3).setValue(hour);
        wheels.get(4).setValue(min);
        find(form.getWindow().getDecorView(), "确定").performClick();
        form.findViewById(R.id.remindFrequencyLayout).performClick();
        Activity picker = nextScreen(form);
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

    static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
    }

    /** Signs in and opens the app centre tab once its apps are in. */
    static Activity appTab(String account) {
        Activity main = signIn(account, "123456");
        main.findViewById(R.id.appcenter_rl_layout).performClick();
        waitFor(() -> find(main.getWindow().getDecorView(), "备忘录") != null);
        return main;
    }

    /** Taps the clickable view that shows the text and returns the intent it started. */
    static Intent tapApp(Activity main, String text) {
        drain();
        View v = find(main.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    static ListView homeList(Activity main) {
        return ((PullToRefreshMenuView) main.findViewById(R.id.main_info_list)).getRefreshableView();
    }

    static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Row i of the data (after the list's headers). */
    static Object row(ListView list, int i) {
        return list.getItemAtPosition(i + list.getHeaderViewsCount());
    }

    /** Brings the row into view and taps it. */
    static void tapRow(ListView list, int i) {
        int position = i + list.getHeaderViewsCount();
        list.setSelection(position);
        shadowOf(getMainLooper()).idle();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        shadowOf(getMainLooper()).idle();
    }

    /** Swipes the row to the left with the finger and taps the menu button with the title. */
    static void swipeAndTap(ListView list, int i, String button) {
        list.setSelection(i + list.getHeaderViewsCount());
        shadowOf(getMainLooper()).idle();
        View row = list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
        for (int k = 1; k <= 10; k++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE,
                    list.getWidth() - 10 - (list.getWidth() - 20) * k / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 10, y, 0));
        shadowOf(getMainLooper()).idle();
        find(row, button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static View find(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View hit = find(((ViewGroup) root).getChildAt(i), text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView && root.isShown()) {
            out.add(((TextView) root).getText().toString());
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** Adds a memo for the signed-in user straight on the server stand-in. */
    static void memo(String title, String cycleType, String min, String hour, String day, String weekOpts, String monthOpts) {
        server("memo/add", "title", title, "body", "", "cycleType", cycleType, "min", min, "hour", hour, "day", day,
                "weekOpts", weekOpts, "monthOpts", monthOpts);
    }

    /** Posts the form to the server stand-in as the signed-in user and returns the reply's data. */
    static JsonObject server(String path, String... form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("link.server") + "/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("token", LinkApplication.getToken());
            c.setRequestProperty("schoolCode", LinkApplication.getSchoolCode());
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                JsonElement data = JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject().get("data");
                return data.getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
