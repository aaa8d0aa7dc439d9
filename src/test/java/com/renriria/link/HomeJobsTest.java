/*
 * Robolectric tests for the home feed, the banner, message rows and the app center. Each test
 * signs in through AppTestBase helpers, then drives the screen with clicks and synthetic drags. It
 * checks the intents that get started, the URL the web view loaded, and what the list shows after
 * the server answers. The list fills asynchronously, so most steps wait on a condition with
 * waitFor instead of asserting at once. After changing the selection, a test idles the main looper
 * so layout settles before the next drag. The static helpers at the end open the app tab, read the
 * web view's last URL, and map data rows past any list header views.
 */
package com.renriria.link;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quamenix.info.libraryapi.net.bean.MsgsListBean;
import com.renriria.link.appliancebox.ApplicanActivity;
import com.renriria.link.appliancebox.module.project.ProjectActivity;
import com.renriria.link.appliancebox.module.report.ReportActivity;
import com.renriria.link.appliancebox.module.task.CreateTaskActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.group.CreateGroupActivity;
import com.renriria.link.index.CreateAgentActivity;
import com.renriria.link.index.DetailInfoActivity;
import com.renriria.link.index.OptionActivity;
import com.renriria.link.login.view.BLoginActivity;
import com.renriria.link.me.MeWebView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Jobs H1-H7 and H21: the home feed, the app center and the web view they open. */
@Config(qualifiers = "w360dp-h2000dp")
public class HomeJobsTest extends AppTestBase {

    /** H1: banner, navigation grid and 7 rows; scrolling to the end adds page 2, a pull-down shows page 1 again. */
    @Test
    public void homeFeedPagesAndRefreshes() {
        Activity main = signIn("chenchen", "123456");
        final ListView list = homeList(main);
        // waitFor polls until the first page has arrived; for this account the server's first page
        // is seven rows.
        waitFor(() -> rows(list) == 7);
        // The banner view holds its ViewPager as its first child, and the cast depends on that
        // layout.
        final ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        waitFor(() -> pager.getAdapter().getCount() == 3);
        GridView grid = (GridView) main.findViewById(R.id.main_grid);
        assertEquals(4, grid.getAdapter().getCount());
        assertTrue(visibleTexts(main).contains("图书馆"));
        assertTrue(visibleTexts(main).toString().contains("关于国庆节放假的通知"));

        // Selecting the last item and idling lays the list out at its end. The upward drag from y
        // 400 to 100 then goes past the last row and loads page 2, which adds one row, so the
        // count goes from 7 to 8.
        list.setSelection(list.getCount() - 1);
        shadowOf(getMainLooper()).idle();
        drag(list, 100, 400, 100, 100);
        waitFor(() -> rows(list) == 8);

        // The list is scrolled back to the top first, so the downward drag can act as a pull-down.
        list.setSelection(0);
        shadowOf(getMainLooper()).idle();
        // The drag from y 20 to 900 targets the refresh container, not the inner list. The refresh
        // replaces the rows with page 1 only, so the count falls back from 8 to 7.
        drag(main.findViewById(R.id.main_info_list), 100, 20, 100, 900);
        waitFor(() -> rows(list) == 7);
    }

    /** H1 offline: a pull-down tells the user the network is down and keeps the rows. */
    @Test
    public void offlinePullSaysSo() {
        Activity main = signIn("chenchen", "123456");
        final ListView list = homeList(main);
        waitFor(() -> rows(list) == 7);
        // Clearing the active network info makes ConnectivityManager report no connection, so the
        // pull-down takes its offline path.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        drag(main.findViewById(R.id.main_info_list), 100, 20, 100, 900);
        // The toast is read right after the drag with no waitFor, so the offline message appears
        // synchronously and no request replaces the 7 rows.
        assertEquals(main.getString(R.string.no_network_message), toastText());
        assertEquals(7, rows(list));
    }

    /** H2: a banner picture opens its link in the web view with the browser bar. */
    @Test
    public void bannerTapOpensItsLink() {
        Activity main = signIn("chenchen", "123456");
        final ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        // The pager creates its page views only on layout, so the wait also needs the first child
        // before it can be clicked.
        waitFor(() -> pager.getAdapter().getCount() == 3 && pager.getChildAt(0) != null);
        pager.getChildAt(0).performClick();
        Activity web = next(main);
        assertEquals(MeWebView.class, web.getClass());
        // The banner link is loaded exactly as given, with no accessToken parameter. Compare
        // webAppOpensWithToken, where the same path gets the token.
        assertEquals(serverUrl() + "/web/a7", loadedUrl(web));
        // webView_title2 is the browser-style bar; the web-app case asserts webView_title instead
        // and expects this one hidden.
        assertTrue(web.findViewById(R.id.webView_title2).isShown());
    }

    /** H3: a tap on the first row opens that message (not the next one) and the server marks it read; page 1 stays listed. */
    @Test
    public void rowTapOpensThatMessageAndMarksItRead() {
        Activity main = signIn("chenchen", "123456");
        final ListView list = homeList(main);
        waitFor(() -> rows(list) == 7);
        // row() skips header views, so this is the first message. Its state "1" turns into "2"
        // once the server has marked it read.
        final MsgsListBean first = row(list, 0);
        assertEquals("1", first.getState());
        // with page 2 loaded, the reload after the tap still lists page 1
        list.setSelection(list.getCount() - 1);
        shadowOf(getMainLooper()).idle();
        drag(list, 100, 400, 100, 100);
        waitFor(() -> rows(list) == 8);
        // getNextStartedActivity consumes the intent. The id and desc extras must come from row 0
        // itself, and desc carries the title.
        tapRow(list, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(first.getId(), opened.getStringExtra("id"));
        assertEquals(first.getTitle(), opened.getStringExtra("desc"));
        // Both conditions are needed. The state must read "2", and row 0 must still be the same
        // message, which shows the reload listed page 1 again rather than a shifted page.
        waitFor(() -> "2".equals(row(list, 0).getState()) && first.getId().equals(row(list, 0).getId()));
    }

    /** H3 branches: a memo row opens the memo editor, a task row the task detail. */
    @Test
    public void memoAndTaskRowsOpenTheirEditors() {
        Activity main = signIn("zhangsan", "123456");
        final ListView list = homeList(main);
        waitFor(() -> rows(list) == 7);
        // indexOf finds the row by message id. This account's feed holds the memo message n10 and
        // the task t1.
        tapRow(list, indexOf(list, "n10"));
        Intent memo = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateAgentActivity.class.getName(), memo.getComponent().getClassName());
        assertEquals("编辑备忘录", memo.getStringExtra("Name"));
        assertEquals("备忘录提醒", memo.getStringExtra("title"));
        tapRow(list, indexOf(list, "t1"));
        Intent task = shadowOf(main).getNextStartedActivity();
        assertEquals(ApplicanActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("任务详情", task.getStringExtra("titleName"));
        assertEquals("t1", task.getStringExtra("taskId"));
    }

    /** H4: the row's "更多" sheet starts a task, a memo or a group from this message. */
    @Test
    public void moreActionsStartFromTheMessage() {
        Activity main = signIn("chenchen", "123456");
        ListView list = homeList(main);
        waitFor(() -> rows(list) == 7);
        MsgsListBean first = row(list, 0);
        // The origin string handed to the new task and group is "3,title,id,type". For example,
        // title A, id n1 and type 2 give "3,A,n1,2".
        String from = "3," + first.getTitle() + "," + first.getId() + "," + first.getType();

        // swipeAndTap swipes row 0 open and taps the action with the given text. The sheet is
        // opened anew before each choice, and getLatestDialog returns the newest one.
        swipeAndTap(list, 0, "更多");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_content1).performClick();
        Intent task = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateTaskActivity.class.getName(), task.getComponent().getClassName());
        assertEquals(first.getTitle(), task.getStringExtra("title"));
        assertEquals(from, task.getStringExtra("from"));

        swipeAndTap(list, 0, "更多");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_content2).performClick();
        Intent memo = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateAgentActivity.class.getName(), memo.getComponent().getClassName());
        assertEquals("创建备忘录", memo.getStringExtra("Name"));

        swipeAndTap(list, 0, "更多");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_content4).performClick();
        Intent group = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateGroupActivity.class.getName(), group.getComponent().getClassName());
        // The group screen receives the same origin string, under the taskName key.
        assertEquals(from, group.getStringExtra("taskName"));
    }

    /** H5: "删除" removes the row, and the server no longer lists it. */
    @Test
    public void deleteRemovesTheMessage() {
        Activity main = signIn("wangwu", "123456");
        final ListView list = homeList(main);
        waitFor(() -> rows(list) == 7);
        // The id is captured before the delete, because afterwards row 0 holds a different
        // message.
        final String id = row(list, 0).getId();
        swipeAndTap(list, 0, "删除");
        waitFor(() -> !id.equals(row(list, 0).getId()));
        list.setSelection(0);
        shadowOf(getMainLooper()).idle();
        // A pull-down reloads from the server. Waiting for a full page of 7 and then finding no
        // row with the id shows the server dropped it.
        drag(main.findViewById(R.id.main_info_list), 100, 20, 100, 900);
        waitFor(() -> rows(list) == 7);
        assertEquals(-1, indexOf(list, id));
    }

    /** H6: the app tab shows the school and the student's apps grouped by type. */
    @Test
    public void appCenterListsAppsByType() {
        Activity main = signIn("chenchen", "123456");
        // The tab click runs through the main looper, so the looper is idled before the list is
        // looked up.
        main.findViewById(R.id.appcenter_rl_layout).performClick();
        shadowOf(getMainLooper()).idle();
        final ListView apps = (ListView) main.findViewById(R.id.applican_list);
        // Four adapter entries are expected for this account's app list.
        waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getCount() == 4);
        List<String> texts = visibleTexts(main);
        assertTrue(texts.contains("青禾实验学校"));
        assertTrue(texts.contains("沟通协作"));
        assertTrue(texts.contains("成绩查询"));
        // This account has no project app, while liming's list in appKindsOpenTheirScreens does.
        assertFalse(texts.contains("项目"));
        assertFalse(main.findViewById(R.id.no_app_view).isShown());
    }

    /** H7 and H21: a web app opens in the web view with its title, the plain bar and the access token. */
    @Test
    public void webAppOpensWithToken() {
        Activity main = appTab("chenchen");
        tapText(main, "通知公告");
        Activity web = next(main);
        assertEquals(MeWebView.class, web.getClass());
        // A web app's URL gets "?accessToken=" plus the token LinkApplication holds at that
        // moment.
        assertEquals(serverUrl() + "/web/a7?accessToken=" + LinkApplication.getAccessToken(), loadedUrl(web));
        assertTrue(web.findViewById(R.id.webView_title).isShown());
        assertFalse(web.findViewById(R.id.webView_title2).isShown());
        assertEquals("通知公告", ((TextView) web.findViewById(R.id.webView_head_title)).getText().toString());
        // The back area finishes the web activity.
        web.findViewById(R.id.webView_back_layout).performClick();
        assertTrue(web.isFinishing());
    }

    /** H7: each app kind opens its own screen. */
    @Test
    public void appKindsOpenTheirScreens() {
        Activity main = appTab("liming");
        // tapApp returns the intent started by tapping the named app, so each line checks one kind
        // of app.
        assertEquals(ApplicanActivity.class.getName(), tapApp(main, "通讯录").getComponent().getClassName());
        assertEquals("任务", tapApp(main, "任务").getStringExtra("titleName"));
        assertEquals(ReportActivity.class.getName(), tapApp(main, "慧报").getComponent().getClassName());
        assertEquals(OptionActivity.class.getName(), tapApp(main, "备忘录").getComponent().getClassName());
        Intent listen = tapApp(main, "谛听");
        // This web app's URL is passed without a token, and the flag travels as the string "true".
        assertEquals(serverUrl() + "/web/a6", listen.getStringExtra("web_url"));
        assertEquals("true", listen.getStringExtra("AppHeadFlag"));
        assertEquals(ProjectActivity.class.getName(), tapApp(main, "项目").getComponent().getClassName());
    }

    /** H7: a guest gets the sign-in prompt, which leads to the sign-in screen. */
    @Test
    public void guestAppTapAsksToSignIn() {
        // The sign-in screen is launched directly. return_btn continues as a guest into the main
        // screen, which next() then returns.
        Activity login = launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BLoginActivity.class));
        login.findViewById(R.id.return_btn).performClick();
        Activity main = next(login);
        main.findViewById(R.id.appcenter_rl_layout).performClick();
        shadowOf(getMainLooper()).idle();
        final ListView apps = (ListView) main.findViewById(R.id.applican_list);
        // The guest's app count is not fixed, so the wait only needs a non-empty list.
        waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getCount() > 0);
        tapText(main, "通知公告");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(texts(prompt.getWindow().getDecorView()).contains("游客请登录"));
        // Confirming the prompt leads to the sign-in screen.
        prompt.findViewById(R.id.btn_dialog_sure).performClick();
        assertEquals(BLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ helpers (also used by MeJobsTest)

    static Activity appTab(String account) {
        // Signs in, lets pending sign-in work finish with drain, then switches to the app tab. It
        // returns once the app list has at least one entry.
        Activity main = signIn(account, "123456");
        drain();
        main.findViewById(R.id.appcenter_rl_layout).performClick();
        shadowOf(getMainLooper()).idle();
        final ListView apps = (ListView) main.findViewById(R.id.applican_list);
        waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getCount() > 0);
        return main;
    }

    static String loadedUrl(Activity web) {
        // The web view is the first child of webview_container, and its shadow reports the URL of
        // the last loadUrl call.
        WebView view = (WebView) ((FrameLayout) web.findViewById(R.id.webview_container)).getChildAt(0);
        return shadowOf(view).getLastLoadedUrl();
    }

    static MsgsListBean row(ListView list, int i) {
        // Adapter positions count header views first, so data row i sits at i plus the header
        // count. With one header, row 0 is position 1.
        return (MsgsListBean) list.getItemAtPosition(i + list.getHeaderViewsCount());
    }

    static int indexOf(ListView list, String id) {
        // A linear scan that returns the first row with a matching id, or -1 when none has it.
        for (int i = 0; i < rows(list); i++) {
            if (id.equals(row(list, i).getId())) {
                return i;
            }
        }
        return -1;
    }
}
