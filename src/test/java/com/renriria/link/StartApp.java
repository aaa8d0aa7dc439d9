package com.renriria.link;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start example (not a test: surefire's default includes don't match it). Starts the server stand-in, launches
 * the app's launcher screen under Robolectric, follows each screen the app starts and prints it with its visible texts.
 * Run: mvn -B test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        System.out.println("server stand-in on " + System.getProperty("link.server"));
        Activity screen = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        print(screen);
        screen = next(screen);
        print(screen);
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getName() + ": " + visibleTexts(screen));
    }
}
