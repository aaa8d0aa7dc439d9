package com.renriria.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.igexin.sdk.message.GTTransmitMessage;
import com.quamenix.info.libraryapi.net.utils.RetrofitUtil;
import com.renriria.link.base.DemoIntentService;
import com.renriria.link.bootpage.IntranetChoiceActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.db.LinkDbUtil;
import com.renriria.link.db.greedao.LIK_IM_MESSAGEDao;
import com.renriria.link.login.view.BLoginActivity;
import com.renriria.link.login.view.LoginActivity;
import com.renriria.link.utils.CacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Group 1: start, sign-in and the main shell, run from the app's screens against the server stand-in. */
public class StartJobsTest extends AppTestBase {

    /**
     * Cache key of the session token: "youke" marks a guest, and the empty string marks a
     * signed-out user.
     */
    private static final String TOKEN = "constant_link_kafjdafafdfd";

    // ------------------------------------------------------------------ S1 splash

    @Test
    public void splashTakesSignedInUserStraightToMain() {
        signIn("zhangsan", "123456");
        assertEquals(MainActivity.class, next(splash()).getClass());
    }

    @Test
    public void splashFollowsTheCachedSession() {
        signIn("zhangsan", "123456");
        put("constant_link_networkflag", "false");
        put("constant_link_wsurl", "127.0.0.1:" + server.port());
        RetrofitUtil.API_HOST = "";
        assertEquals(MainActivity.class, next(splash()).getClass());
        assertEquals("http://127.0.0.1:" + server.port(), RetrofitUtil.API_HOST);
        put("constant_link_networkflag", "true");
        // A token the server does not know and an empty token both lead the splash to sign-in
        // instead of the main screen.
        put(TOKEN, "no-such-token");
        assertEquals(BLoginActivity.class, next(splash()).getClass());
        put(TOKEN, "");
        assertEquals(BLoginActivity.class, next(splash()).getClass());
    }

    // ------------------------------------------------------------------ S2 sign-in, S12 errors

    @Test
    public void signInByEmailOpensMain() {
        assertEquals(MainActivity.class, signIn("lisi@qhsy.edu.cn", "123456").getClass());
        assertEquals("u2002", LinkApplication.getUserID());
        // A successful sign-in records the sign-in kind under this key.
        assertEquals("login", prefs("constant_link_logo_type"));
    }

    @Test
    public void signInChecksItsFieldsAndShowsTheServersMessage() {
        Activity login = launch(new Intent(app(), BLoginActivity.class));
        click(login, R.id.btn_login);
        // Empty fields are rejected locally before any request is made, so the toast can be read
        // right away; the wrong password needs waitForToast because that message comes back from
        // the server.
        assertEquals("请输入帐号", toastText());
        type(login, R.id.login_ed_accout, "wangli");
        click(login, R.id.btn_login);
        assertEquals("请输入密码", toastText());
        type(login, R.id.login_ed_pwd, "000000");
        click(login, R.id.btn_login);
        waitForToast("密码错误");
        // A failed sign-in must not open any screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void expiredSessionSignsOutInsteadOfCrashing() throws Exception {
        signIn("liming", "123456");
        // The server drops the token while the app still holds it, so the app's next request with
        // it is rejected.
        api(prefs(TOKEN), "POST", "logout");
        Activity main = launch(new Intent(app(), MainActivity.class).putExtra("StartUpActivity_type", "StartUpActivity_type"));
        waitForToast("已经失效，请重新登录");
        waitFor(() -> BLoginActivity.class.getName().equals(startedBy(main)));
        // The rejected token is wiped from the cache, not just reported.
        assertEquals("", prefs(TOKEN));
    }

    @Test
    public void expiredSessionSignsOutWithoutACachedUser() throws Exception {
        signIn("liming", "123456");
        api(prefs(TOKEN), "POST", "logout");
        // Removes the cached user object, so the sign-out path is checked without it as well.
        CacheUtils.getInstance().getACache().remove("constant_link_agdgewwqfeefaf");
        Activity main = launch(new Intent(app(), MainActivity.class).putExtra("StartUpActivity_type", "StartUpActivity_type"));
        waitFor(() -> BLoginActivity.class.getName().equals(startedBy(main)));
    }

    // ------------------------------------------------------------------ S3 guest

    @Test
    public void guestEntersMainAndIsAskedToSignIn() {
        Activity login = launch(new Intent(app(), BLoginActivity.class));
        click(login, R.id.return_btn);
        Activity main = next(login);
        // Leaving sign-in by the return button stores the guest token.
        assertEquals("youke", prefs(TOKEN));
        click(main, R.id.me_rl_layout);
        click(main, R.id.view_head_toolbar_right_menu);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("游客请登录", ((TextView) dialog.findViewById(R.id.tv_dialog_msg)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_sure).performClick();
        // Confirming the guest dialog starts sign-in.
        assertEquals(BLoginActivity.class.getName(), startedBy(main));
    }

    // ------------------------------------------------------------------ S4 registration

    @Test
    public void registrationCreatesAnAccountThatCanSignIn() {
        Activity login = launch(new Intent(app(), BLoginActivity.class));
        click(login, R.id.reg_btn);
        Activity reg = next(login);
        type(reg, R.id.reg_phone, "12345");
        // "12345" fails the phone check; with a valid phone, the empty password is caught next.
        click(reg, R.id.subRegBtn);
        assertEquals("请输入正确手机号", toastText());
        type(reg, R.id.reg_phone, "13612345678");
        click(reg, R.id.subRegBtn);
        assertEquals("请输入密码", toastText());
        type(reg, R.id.reg_password, "abc123");
        click(reg, R.id.subRegBtn);
        Activity main = next(reg);
        // The next start connects IM with the new session and opens the main screen (it crashed on an empty host).
        assertEquals(MainActivity.class, next(splash()).getClass());
        assertEquals(serverUrl(), RetrofitUtil.API_HOST);
        click(main, R.id.me_rl_layout);
        click(main, R.id.view_head_toolbar_right_menu);
        // A registered user reaches the option screen here; a guest would get the dialog instead.
        assertEquals("com.renriria.link.me.BMeOptionActivity", startedBy(main));
        // Drops the starts still queued, so started() calls inside the later sign-in read only the
        // screens it opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The new account signs in with the password it was registered with.
        assertEquals(MainActivity.class, signIn("13612345678", "abc123").getClass());
    }

    // ------------------------------------------------------------------ S5 organisation, S6 intranet address, S7 intranet sign-in

    @Test
    public void organisationSearchOpensSignInForTheChosenSchool() {
        Activity login = launch(new Intent(app(), LoginActivity.class));
        click(login, R.id.return_btn);
        final Activity choice = next(login);
        search(choice, "没有这所学校");
        // No matching school shows the error view instead of a list.
        waitFor(() -> choice.findViewById(R.id.show_error).isShown());
        search(choice, "东校区");
        // A single match opens that school directly, without a list.
        assertEquals("青禾实验学校东校区", started(choice).getStringExtra("schoolname"));
        search(choice, "青禾");
        // "青禾" gives the two-row list that pickRow waits for; row 1 is the school whose code
        // starts with "qhdx@".
        Intent chosen = pickRow(choice, 1);
        assertEquals(BLoginActivity.class.getName(), chosen.getComponent().getClassName());
        assertTrue(chosen.getStringExtra("schoolcode").startsWith("qhdx@"));
        // sign-in goes to the chosen school, which this server does not serve
        Activity signIn = launch(chosen);
        type(signIn, R.id.login_ed_accout, "wangli");
        type(signIn, R.id.login_ed_pwd, "123456");
        click(signIn, R.id.btn_login);
        // The server reports the chosen school as unknown, so the sign-in ends with this toast.
        waitForToast("学校不存在");
    }

    @Test
    public void intranetAddressIsCheckedThenSetsTheApiHost() {
        Activity choice = launch(new Intent(app(), IntranetChoiceActivity.class));
        // "127.0.0:80" has only three parts, so it fails the IP check.
        type(choice, R.id.search_text, "127.0.0:80");
        click(choice, R.id.subNextBtn);
        assertEquals("请输入正确的IP地址", toastText());
        RetrofitUtil.API_HOST = "http://127.0.0.1:1";
        assertEquals(LoginActivity.class, intranetLoginScreen().getClass());
        assertEquals("http://127.0.0.1:" + server.port(), RetrofitUtil.API_HOST);
        // A flag value of "false" marks intranet mode, the same flag the splash test sets to
        // follow a cached address.
        assertEquals("false", prefs("constant_link_networkflag"));
    }

    @Test
    public void intranetSignInOpensMainAsASignedInUser() {
        Activity main = intranetSignIn().get();
        assertEquals(MainActivity.class, main.getClass());
        click(main, R.id.me_rl_layout);
        click(main, R.id.view_head_toolbar_right_menu);
        assertEquals("com.renriria.link.me.BMeOptionActivity", startedBy(main));
    }

    // ------------------------------------------------------------------ S8 tabs, S9 toolbar, S10 badge

    @Test
    public void mainShellSwitchesBetweenItsFourTabsAndExitsOnDoubleBack() {
        Activity main = signIn("wangli", "123456");
        // Tab ids and fragment tags pair by index: clicking tabs[1] (message_rl_layout) must leave
        // only "constantMainTag_messageFragment" visible, and the tag names the failing fragment.
        int[] tabs = {R.id.appcenter_rl_layout, R.id.message_rl_layout, R.id.me_rl_layout, R.id.chinaren_rl_layout};
        String[] tags = {"appCenter", "message", "me", "main"};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            for (int j = 0; j < tags.length; j++) {
                Fragment f = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("constantMainTag_" + tags[j] + "Fragment");
                assertEquals(tags[j], i == j, f != null && f.isVisible());
            }
        }
        // The first back press only shows the exit prompt; the second starts the home screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.System_tipe_exitapp), toastText());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void toolbarButtonsOpenTheirScreens() {
        Activity main = signIn("wangli", "123456");
        click(main, R.id.index_search);
        assertEquals("com.renriria.link.index.OptionActivity", startedBy(main));
        // Opening the search also sets the application's main navigation type to "8".
        assertEquals("8", LinkApplication.getInstance().getMainNavigationType());
        click(main, R.id.mian_overduenews);
        assertEquals("com.renriria.link.index.ScanCodeFragment", startedBy(main));
        click(main, R.id.message_rl_layout);
        click(main, R.id.view_head_toolbar_right_menu);
        assertEquals("com.renriria.link.group.MainGroupMenuRightActivity", startedBy(main));
    }

    @Test
    public void unreadBadgeShowsOnANewMessageAndClearsOnMarkAllRead() throws Exception {
        final Activity main = signIn("wangli", "123456");
        click(main, R.id.message_rl_layout);
        // The other user sends through the HTTP API; the text carries a timestamp so it is unique.
        sendText("liming", "u1001", "S10 " + System.nanoTime());
        waitFor(() -> main.findViewById(R.id.message_tv_num).isShown());
        // Lets the list reloads that the new message started run out before marking all as read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(main, R.id.view_head_toolbar_left);
        // a list reload already under way may show the dot once more; the marking's own reloads hide it
        waitFor(() -> !main.findViewById(R.id.message_tv_num).isShown() && LinkDbUtil.getMessageService().queryBuilder()
                .where(LIK_IM_MESSAGEDao.Properties.Read_status.eq("1")).count() == 0);
    }

    // ------------------------------------------------------------------ S11 logout

    @Test
    public void logoutWipesTheSessionAndReturnsToSignIn() throws Exception {
        Activity main = signIn("zhaomin", "654321");
        // The token is kept before logout so the server can be asked afterwards whether it still
        // accepts it.
        final String token = prefs(TOKEN);
        click(main, R.id.me_rl_layout);
        click(main, R.id.view_head_toolbar_right_menu);
        Activity option = next(main);
        click(option, R.id.fragment_me_logout);
        Activity dialog = next(option);
        click(dialog, R.id.btn_dialog_sure);
        assertEquals("退出帐号成功", toastText());
        assertEquals(BLoginActivity.class, next(dialog).getClass());
        assertEquals("", prefs(TOKEN));
        assertEquals("", LinkApplication.getUserID());
        // Polled until the server answers 401 for the old token.
        waitFor(() -> "401".equals(call("me/profile", token, null).get("code").getAsString()));
    }

    // ------------------------------------------------------------------ S13 / S14 push

    @Test
    public void pushThroughTheIntentServiceOpensTheTabItNames() {
        final Activity main = signIn("wangli", "123456");
        // The push service is built and called directly, with the payload the intent service would
        // receive.
        DemoIntentService service = Robolectric.buildIntentService(DemoIntentService.class).create().get();
        service.onReceiveMessageData(service, new GTTransmitMessage(
                "{\"title\":\"新消息\",\"body\":\"b\",\"payloadMsg\":{\"type\":\"4\",\"targetIds\":\"\",\"unReadCount\":\"1\"}}".getBytes()));
        // Passes once the message fragment has been added to the main screen.
        waitFor(() -> ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("constantMainTag_messageFragment") != null);
    }

    @Test
    public void intranetSchoolPushNotifiesAndOpensTheAppsTab() {
        ActivityController<Activity> c = intranetSignIn();
        final Activity main = c.get();
        final NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The push is repeated inside the wait, because the app may not be listening yet when the
        // first one is sent; only the first notification is checked.
        waitFor(() -> {
            server.pushToSchool("qhsy", "放假通知", "明天放假", "2");
            return !shadowOf(nm).getAllNotifications().isEmpty();
        });
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("放假通知", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("明天放假", n.extras.getString(Notification.EXTRA_TEXT));
        // The push also switched the main screen to the apps tab.
        assertTrue(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("constantMainTag_appCenterFragment").isAdded());
        // Each push is handled once: one banner, also after coming back to the main screen.
        assertEquals(1, bannersAfterPush(main, "周六全天停电"));
        // After a full stop and restart, a new push must still give exactly one banner, not one
        // per time the screen was started.
        c.pause().stop().restart().start().resume();
        assertEquals(1, bannersAfterPush(main, "周日全天停电"));
    }

    private static int bannersAfterPush(Activity main, String body) {
        // Counts how often the pushed body appears among the banner texts after the push has been
        // handled.
        final View banners = main.findViewById(R.id.push_activity_main);
        server.pushToSchool("qhsy", "停电通知", body, "1");
        waitFor(() -> texts(banners).contains(body));
        shadowOf(Looper.getMainLooper()).idle();
        return Collections.frequency(texts(banners), body);
    }

    // ------------------------------------------------------------------ S15 / S16 chat notification

    @Test
    public void chatMessageInTheBackgroundNotifiesAndOpensTheChat() throws Exception {
        Activity main = signIn("wangli", "123456");
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), 1, null);
        // The app's process is reported as in the background, the case in which the message comes
        // in as a notification.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        String text = "S15 " + System.nanoTime();
        sendText("liming", "u1001", text);
        final NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("李明", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, n.extras.getString(Notification.EXTRA_TEXT));

        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // A running task whose base is MainActivity is set up before the notification's intent is
        // sent.
        task.baseActivity = new ComponentName(app(), MainActivity.class);
        shadowOf(am).setTasks(Collections.singletonList(task));
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chat = started(main);
        // The first queued start may lack the "detail" extra; in that case the chat start is the
        // next one in the queue.
        if (chat.getStringExtra("detail") == null) {
            chat = started(main);
        }
        assertEquals("detailed", chat.getStringExtra("detail"));
        // Launching the chat intent opens the conversation screen.
        assertEquals("com.renriria.link.message.ConversationActivity", startedBy(launch(chat)));
    }

    // ------------------------------------------------------------------ helpers

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String prefs(String key) {
        return CacheUtils.getInstance().getStringNOEncrypt(key);
    }

    private static void put(String key, String value) {
        CacheUtils.getInstance().putEncrypt(key, value);
    }

    /** The splash of a second start (the first shows the 8 s guide). */
    private static Activity splash() {
        // commit writes the flag synchronously, so the splash reads it when it is created.
        app().getSharedPreferences("is", Context.MODE_PRIVATE).edit().putBoolean("isfer", false).commit();
        return launch(new Intent(app(), StartUpActivity.class));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the main-thread tasks the click posted before the caller asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void waitForToast(final String text) {
        waitFor(() -> text.equals(toastText()));
    }

    private static String startedBy(Activity activity) {
        // Each call consumes one queued start, so two calls in a row return two different screens.
        return started(activity).getComponent().getClassName();
    }

    private static void search(Activity choice, String text) {
        type(choice, R.id.search_text, text);
        click(choice, R.id.subSchoolBtn);
    }

    /** Waits for the list of the two schools and taps a row. */
    private static Intent pickRow(Activity choice, int row) {
        final ListView list = (ListView) choice.findViewById(R.id.setlect_school_list);
        // Waits for the adapter to hold both schools before tapping, because the list loads from
        // the server.
        waitFor(() -> list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Clicks by position with no row view; the row index chooses the school, and the id is
        // unused.
        list.performItemClick(null, row, 0);
        return started(choice);
    }

    /** S6: this machine's address on the intranet screen, then the school from its list. */
    private static Activity intranetLoginScreen() {
        Activity choice = launch(new Intent(app(), IntranetChoiceActivity.class));
        type(choice, R.id.search_text, "127.0.0.1:" + server.port());
        click(choice, R.id.subNextBtn);
        return launch(pickRow(choice, 0));
    }

    /** S7: wangli signs in on the school's intranet sign-in screen. */
    private static ActivityController<Activity> intranetSignIn() {
        Activity login = intranetLoginScreen();
        type(login, R.id.login_ed_accout, "wangli");
        type(login, R.id.login_ed_pwd, "123456");
        click(login, R.id.btn_login);
        // Wraps the started main screen in a controller so callers can drive its lifecycle.
        return controller(started(login));
    }

    /** The other user, through the server's HTTP API: signs in and sends a text. */
    private static void sendText(String account, String toUserId, String text) throws Exception {
        // Signs in with the fixed password "123456", so the account passed in must use that
        // password.
        String token = api("", "POST", "login", "userName", account, "password", "123456").getAsJsonObject().get("token").getAsString();
        JsonObject answer = call("message/send", token, new FormBody.Builder().add("type", "TxtMsg").add("content", text)
                .add("toUserId", toUserId).add("sendTime", String.valueOf(System.currentTimeMillis())).build());
        assertEquals("200", answer.get("code").getAsString());
    }

    private static JsonObject call(String path, String token, RequestBody body) throws java.io.IOException {
        // Every request carries the token and the "qhsy" school code as headers; it is a GET
        // unless a body is given.
        Request.Builder request = new Request.Builder().url(serverUrl() + "/" + path)
                .header("token", token).header("schoolCode", "qhsy");
        if (body != null) {
            request.post(body);
        }
        // The reply body must be a JSON object; any other reply makes the parse throw.
        return JsonParser.parseString(new OkHttpClient().newCall(request.build()).execute().body().string()).getAsJsonObject();
    }
}
