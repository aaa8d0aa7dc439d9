package com.renriria.link;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quamenix.info.libraryapi.net.utils.RetrofitUtil;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.db.LinkDbCore;
import com.renriria.link.db.LinkDbUtil;
import com.renriria.link.login.view.BLoginActivity;
import com.renriria.link.message.event.RongCloudEvent;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.RxEventBus;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.view.refresh.PullToRefreshMenuView;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import linkserver.LinkServer;

/**
 * Starts the server stand-in once, points the app at it through the "link.server" setting, and waits on the main
 * looper for what the app's background work posts back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static LinkServer server;

    /** The screens the running test built, in order. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = LinkServer.start(0);
        }
        System.setProperty("link.server", "http://127.0.0.1:" + server.port());
    }

    @Before
    public void pointAppAtServer() throws Exception {
        RetrofitUtil.API_HOST = System.getProperty("link.server");
        // Robolectric gives each test a new Application (and files); the app's singletons would keep the last one's.
        forget(CacheUtils.class, "instance");
        forget(LinkDbCore.class, "daoSession");
        forget(LinkDbUtil.class, "converSationService", "groupService", "messageService", "userService");
        forget(ToastUtil.class, "myToast");
        forget(RongCloudEvent.class, "mRongCloudInstance");
        // The screens of earlier tests (never destroyed) must stop receiving the bus's events.
        Field receivers = RxEventBus.class.getDeclaredField("subjectMapper");
        receivers.setAccessible(true);
        ((Map<?, ?>) receivers.get(RxEventBus.getDefault())).clear();
        // ButterKnife lets the next click through only once the main loop has run; a test may end before it does.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /**
     * Runs the layout passes still pending, while this test's Application is there for them, then closes this test's
     * screens, as a user leaving the app does: their windows and subscriptions end with them, so their threads' late
     * results lay out nothing in the next test's set-up, which has no Application yet. StartUpActivity starts Bugly,
     * whose crash handler would end the whole test JVM on a background thread's error.
     */
    @After
    public void dropCrashHandler() {
        shadowOf(Looper.getMainLooper()).idle();
        List<ActivityController<?>> built = new ArrayList<>(screens);
        screens.clear();
        for (int i = built.size() - 1; i >= 0; i--) {
            built.get(i).close();
        }
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private static void forget(Class<?> owner, String... fields) throws Exception {
        for (String name : fields) {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Idles the main looper (advancing its clock a little) until the condition holds; about 20 s at most. */
    protected static void waitFor(Callable<Boolean> condition) {
        for (int i = 0; i < 1000; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting");
    }

    /** Waits until the activity starts another one, passing over the permission screens MainActivity starts; its intent. */
    protected static Intent started(final Activity from) {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                do {
                    started[0] = shadowOf(from).getNextStartedActivity();
                } while (started[0] != null && started[0].getComponent() != null
                        && started[0].getComponent().getClassName().startsWith("com.yanzhenjie.permission"));
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Waits until the activity starts another one (not a permission screen) and launches that one with the intent it built. */
    protected static Activity next(Activity from) {
        return launch(started(from));
    }

    /** Signs in through the sign-in screen, as a user does, and returns the screen the app opens next. */
    protected static Activity signIn(String account, String password) {
        Activity login = launch(new Intent(RuntimeEnvironment.getApplication(), BLoginActivity.class));
        ((EditText) login.findViewById(R.id.login_ed_accout)).setText(account);
        ((EditText) login.findViewById(R.id.login_ed_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return next(login);
    }

    protected static Activity launch(Intent intent) {
        return controller(intent).get();
    }

    /** Builds the activity the intent names and takes it to resumed; the controller drives its later life. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> controller(Intent intent) {
        try {
            ActivityController<T> screen = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
            screens.add(screen);
            return screen.setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Forgets the screens started so far (Robolectric keeps one queue for the whole app). */
    protected static void drain() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The intent as another screen gets it on a device: a copy through a Parcel, not the same objects. */
    protected static Intent parcelled(Intent intent) {
        if (intent == null) {
            return null;
        }
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    /** The text of the latest toast (ToastUtil shows its own view), or null. */
    protected static String toastText() {
        Toast t = ShadowToast.getLatestToast();
        View v = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.toast_message);
        return v != null ? ((TextView) v).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The server stand-in's base URL. */
    protected static String serverUrl() {
        return System.getProperty("link.server");
    }

    /** Calls the server stand-in as the token's holder (null: the signed-in user), form as name/value pairs; the reply's data. */
    protected static JsonElement api(String token, String method, String path, String... form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(serverUrl() + "/" + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("token", token != null ? token : LinkApplication.getToken());
            c.setRequestProperty("schoolcode", LinkApplication.getSchoolCode());
            if (!method.equals("GET")) {
                StringBuilder body = new StringBuilder();
                for (int i = 0; i < form.length; i += 2) {
                    body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
                }
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
            }
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return JsonParser.parseString(in.next()).getAsJsonObject().get("data");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The texts a user sees on the screen: shown TextViews, and the hints of empty fields. */
    protected static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The shown TextView under root with exactly this text, or null. */
    protected static TextView findText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView hit = findText(((ViewGroup) root).getChildAt(i), text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /** The texts of the shown TextViews under root, empty ones too. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView && root.isShown()) {
            out.add(((TextView) root).getText().toString());
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** Taps the clickable view that holds the shown text. */
    protected static void tapText(Activity activity, String text) {
        View v = findText(activity.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the app (or other clickable text) on the main screen and returns the intent it started. */
    protected static Intent tapApp(Activity main, String text) {
        drain();
        tapText(main, text);
        return shadowOf(main).getNextStartedActivity();
    }

    /** The home feed's list on the main screen. */
    protected static ListView homeList(Activity main) {
        return ((PullToRefreshMenuView) main.findViewById(R.id.main_info_list)).getRefreshableView();
    }

    /** The list's data rows (without headers and footers). */
    protected static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Brings data row i into view and taps it, as ListView reports a tap (its position counts the headers). */
    protected static void tapRow(ListView list, int i) {
        int position = i + list.getHeaderViewsCount();
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Swipes data row i to the left with the finger and taps the menu button with the given title. */
    protected static void swipeAndTap(ListView list, int i, String button) {
        int position = i + list.getHeaderViewsCount();
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        drag(list, list.getWidth() - 10, y, 10, y);
        findText(row, button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a finger over the view from (x0, y0) to (x1, y1) in ten moves. */
    protected static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the TextView with this id, "" where the screen has none. */
    protected static String text(Activity a, int id) {
        TextView v = a.findViewById(id);
        return v == null ? "" : v.getText().toString();
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() == 0 && tv instanceof EditText ? tv.getHint() : tv.getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
