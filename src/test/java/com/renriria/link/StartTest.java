package com.renriria.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.renriria.link.login.view.BLoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    /** S1 on a fresh install: the splash leads to the sign-in screen with its account and password fields. */
    @Test
    public void freshInstallReachesSignIn() {
        Activity screen = next(launch(new Intent(RuntimeEnvironment.getApplication(), StartUpActivity.class)));
        assertEquals(BLoginActivity.class, screen.getClass());
        assertTrue(screen.findViewById(R.id.login_ed_accout).isShown());
        assertTrue(screen.findViewById(R.id.login_ed_pwd).isShown());
    }
}
