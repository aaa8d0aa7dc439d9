package com.renriria.link;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quamenix.info.libraryapi.net.utils.RetrofitUtil;
import com.renriria.link.db.LinkDbCore;
import com.renriria.link.db.LinkDbUtil;
import com.renriria.link.login.view.BLoginActivity;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.ToastUtil;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import linkserver.LinkServer;

/**
 * Starts the server stand-in once, points the app at it through the "link.server" setting, and waits on the main
 * looper for what the app's background work posts back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static LinkServer server;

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
        // ButterKnife lets the next click through only once the main loop has run; a test may end before it does.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /** StartUpActivity starts Bugly, whose crash handler would end the whole test JVM on a background thread's error. */
    @After
    public void dropCrashHandler() {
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

    /** Waits until the activity starts another one and launches that one with the intent it built. */
    protected static Activity next(final Activity from) {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return launch(started[0]);
    }

    /** Signs in through the sign-in screen, as a user does, and returns the screen the app opens next. */
    protected static Activity signIn(String account, String password) {
        Activity login = launch(new Intent(RuntimeEnvironment.getApplication(), BLoginActivity.class));
        ((EditText) login.findViewById(R.id.login_ed_accout)).setText(account);
        ((EditText) login.findViewById(R.id.login_ed_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return next(login);
    }

    @SuppressWarnings("unchecked")
    protected static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts a user sees on the screen: shown TextViews, and the hints of empty fields. */
    protected static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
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
