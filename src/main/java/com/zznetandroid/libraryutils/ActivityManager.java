package com.zznetandroid.libraryutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import java.util.Stack;

/**
 * Stack of the app's open activities, in the order they were added. Removing an activity also
 * finishes it.
 */
public class ActivityManager {
    private static ActivityManager activityManager;
    private final Stack<Activity> activityStack = new Stack<>();

    public static synchronized ActivityManager getActivityManager() {
        if (activityManager == null) {
            activityManager = new ActivityManager();
        }
        return activityManager;
    }

    public synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Takes the activity off the stack and finishes it. A second call (for example from its own
     * onDestroy) finds it gone or finishing and does nothing more; an activity destroyed for
     * recreation is not finished.
     */
    public synchronized void removeActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStack.remove(activity);
        finish(activity);
    }

    /**
     * Finishes every activity on the stack and empties it.
     */
    public synchronized void removeAllActivity() {
        while (!activityStack.isEmpty()) {
            finish(activityStack.pop());
        }
    }

    /**
     * Finishes every activity above the topmost instance of cls, so that it becomes the shown
     * screen. If no instance is on the stack, cls is started and the stacked activities are
     * finished.
     */
    public synchronized void backToActivity(Class<?> cls) {
        int index = -1;
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (activityStack.get(i).getClass().equals(cls)) {
                index = i;
                break;
            }
        }
        if (index < 0 && !activityStack.isEmpty()) {
            Activity top = activityStack.peek();
            top.startActivity(new Intent(top, cls));
        }
        while (activityStack.size() > index + 1) {
            finish(activityStack.pop());
        }
    }

    private static void finish(Activity activity) {
        if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return;
        }
        activity.finish();
    }
}
