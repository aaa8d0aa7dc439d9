/*
 * Two tests run APIServiceManage's observables to their end through run, which subscribes, keeps
 * the value and any error in a two-slot array, and lets AppTestBase.waitFor idle the main looper
 * until an error or completion sets the done flag. await fails the test on an error and returns
 * the value; awaitError fails when no error came. The app-list call reuses the user id and token
 * from the sign-in reply, so it depends on the sign-in succeeding first.
 */
package com.quamenix.info.libraryapi.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quamenix.info.libraryapi.net.bean.AppListBean;
import com.quamenix.info.libraryapi.net.bean.AppListsBean;
import com.quamenix.info.libraryapi.net.bean.AppTypeBean;
import com.quamenix.info.libraryapi.net.bean.LoginBaen;
import com.quamenix.info.libraryapi.net.utils.RetrofitUtil;
import com.renriria.link.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * The app's network layer against the server stand-in: sign-in, its refusal, and a list read with the token it gave.
 */
public class APIServiceManageTest extends AppTestBase {

    private static final String SCHOOL = "qhsy";

    private final APIServiceManage manage = new APIServiceManage();

    @Test
    public void signInGivesTokenThatOpensTheUsersAppList() {
        LoginBaen login = await(manage.loginApi("", SCHOOL, "", "", "wangli", "123456"));
        assertEquals("u1001", login.getUserId());
        assertFalse(login.getToken().isEmpty());

        AppListsBean list = await(manage.getAppList(login.getUserId(), login.getToken(), SCHOOL));
        List<String> names = new ArrayList<>();
        // Apps come grouped by type; flattening them into one name list keeps the checks
        // independent of which group holds an app.
        for (AppTypeBean type : list.apps) {
            for (AppListBean app : type.getApp()) {
                names.add(app.getAppName());
            }
        }
        // "项目" is for teachers only: it shows only when the token named the signed-in teacher
        assertTrue(names.toString(), names.contains("通讯录") && names.contains("项目"));
        assertFalse(names.toString(), names.contains("成绩查询"));
    }

    @Test
    public void wrongPasswordFailsWithServersMessage() {
        Throwable error = awaitError(manage.loginApi("", SCHOOL, "", "", "wangli", "wrong"));
        // The error's text is the assertion message, so a wrong error type shows what was actually
        // thrown.
        assertTrue(String.valueOf(error), error instanceof RetrofitUtil.APIException);
        assertEquals("密码错误", ((RetrofitUtil.APIException) error).message);
    }

    private static <T> T await(Observable<T> observable) {
        Object[] outcome = run(observable);
        if (outcome[1] != null) {
            throw new AssertionError((Throwable) outcome[1]);
        }
        // This returns null when the observable completed without emitting a value.
        @SuppressWarnings("unchecked") T value = (T) outcome[0];
        return value;
    }

    private static Throwable awaitError(Observable<?> observable) {
        Object[] outcome = run(observable);
        assertTrue("expected an error, got " + outcome[0], outcome[1] != null);
        return (Throwable) outcome[1];
    }

    /** Subscribes and waits on the main looper for { value, error }. */
    private static Object[] run(Observable<?> observable) {
        final Object[] outcome = new Object[2];
        final boolean[] done = new boolean[1];
        // Each value overwrites slot 0, so only the last one stays. A value alone never sets done;
        // only an error or completion does.
        observable.subscribe(value -> outcome[0] = value, error -> {
            outcome[1] = error;
            done[0] = true;
        }, () -> done[0] = true);
        // If neither callback runs, waitFor fails the test after its thousand rounds.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return done[0];
            }
        });
        return outcome;
    }
}
